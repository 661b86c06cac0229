/*
 * Shows a grid or list of workbench entries, each with an icon, a name and an unread count badge,
 * and opens the matching destination when an entry is tapped. A click passes a shared two-second
 * throttle and then goes to startWorkDetail. That method sends URLs that match the host and path
 * of HttpUrls.META_URL to the token exchange or MetaActivity. Every other entry is routed by
 * urlType: native screens, workbench H5 pages, third-party links with optional auth codes, or an
 * external app by package name. The network calls run through RxSchedulerHelper.io_main, so their
 * callbacks open activities or show toasts on the main thread, and the URLs they build end up in
 * goWebViewAct.
 */
package com.zalralix.ckg.ui.workbench.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadevo.base.Utils.PicOptionsUtil;
import com.quadevo.base.Utils.ToastUtils;
import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.http.HttpUrls;
import com.quadevo.base.loader.GlideImageLoader;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.common.api.NetJsonParameterUtils;
import com.quadevo.common.bean.AuthCodeBean;
import com.quadevo.common.bean.ExChangeMetaTokenBean;
import com.quadevo.common.bean.workbench.WorkDetailBean;
import com.quadevo.utilslibrary.LogManager;
import com.quadevo.utilslibrary.PreferenceUtils;
import com.quadevo.utilslibrary.StringUtils;
import com.quadevo.xmpp.xmpp.util.Mylog;
import com.zalralix.ckg.R;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.ui.WebViewActivity;
import com.zalralix.ckg.ui.message.map.MapUtil;
import com.zalralix.ckg.ui.meta.MetaActivity;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.MyFileActivity;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.TextUtil;
import com.zalralix.ckg.ui.work.memo.RemindMemoActivityNew;
import com.zalralix.ckg.utils.CommonVar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import rx.Subscription;

public class WorkDetailAdapter extends BaseAdapter {
    List<WorkDetailBean> list;
    private Context mContext;
    DisplayImageOptions options;
    private RxManager mRxManager;


    /**
     * Minimum gap in milliseconds between two accepted clicks, compared against the date field.
     */
    public static final int MIN_CLICK_TIME = 2000;
    /**
     * Time of the last accepted click, shared by every row of this adapter. A quick tap on a
     * second entry is therefore throttled too. It stays null until the first click.
     */
    private Long date;
    /**
     * Organization id set by the caller. It is sent by setRecentApp and attached to the intent in
     * startHtml.
     */
    private String dir_id;

    public WorkDetailAdapter(List<WorkDetailBean> list, Context context) {
        this.mContext = context;
        this.list = list;

        mRxManager = new RxManager();
        options = PicOptionsUtil.getOptions(R.drawable.default_group_icon);

    }

    /**
     * Only swaps the reference; the caller must call notifyDataSetChanged for the views to change.
     */
    public void setData(List<WorkDetailBean> list) {
        this.list = list;
    }

    public void setDir_id(String dir_id) {
        this.dir_id = dir_id;
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Recycles the row: a new row is inflated and its holder is stored as the tag, and a
        // reused row gets its holder back from the tag.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_work_detail_view, null);
            holder = new ViewHolder();
            holder.iv_work_icon = convertView.findViewById(R.id.iv_work_icon);
            holder.tv_name = convertView.findViewById(R.id.tv_name);
            holder.tv_number = convertView.findViewById(R.id.tv_number);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        WorkDetailBean detailBean = list.get(position);
        // workType 1 marks the add button, which shows the add drawable and no name. Both branches
        // set the name and the icon because a recycled row would otherwise keep the previous
        // entry's values.
        if(detailBean.workType==1){
            holder.tv_name.setText("");
            holder.iv_work_icon.setImageResource(R.drawable.btn_add1);
        }else{
            GlideImageLoader.getInstance().displayImage(mContext,detailBean.workMenuImage,holder.iv_work_icon);
            holder.tv_name.setText(detailBean.workMenuName);
        }
        // The badge appears only for a positive count and is capped in text: 42 shows "42", 150
        // shows "99+", and 0 or less hides it.
        if (detailBean.count > 0) {
            holder.tv_number.setVisibility(View.VISIBLE);
            String tmp = "";
            if (detailBean.count > 99) {
                tmp = "99+";
            } else {
                tmp = detailBean.count + "";
            }
            holder.tv_number.setText(tmp);
        } else {
            holder.tv_number.setVisibility(View.GONE);
        }

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // ignore repeated clicks within MIN_CLICK_TIME
                if (date == null) {
                    // The first ever click is always accepted. Even a click on the add entry
                    // starts the throttle window, although it opens nothing.
                    date = System.currentTimeMillis();
                    if (list.get(position).workType != 1) {
                        startWorkDetail(list.get(position));
                    }
                } else {
                    // The gap must be strictly greater than 2000 ms. With an accepted click at
                    // t=0, a click at t=1500 is dropped without resetting the timer, and a click
                    // at t=2500 is accepted and becomes the new reference.
                    if (System.currentTimeMillis() - date > MIN_CLICK_TIME) {
                        date = System.currentTimeMillis();
                        if (list.get(position).workType != 1) {
                            startWorkDetail(list.get(position));
                        }
                    }
                }

            }
        });
        return convertView;
    }

    /**
     * Records the entry name with LogManager and then picks exactly one destination. A META URL
     * wins over urlType, and an unknown urlType, or a missing workKey for types 2 and 4, opens
     * nothing.
     */
    private void startWorkDetail(WorkDetailBean workDetailBean) {
        LogManager.getInstance().reportFunctionPoint("办公应用",workDetailBean.workMenuName);
        Mylog.i("查找须臾那个"+workDetailBean.urlType);


        if(isMetaUrl(workDetailBean.workMenuUrl)){
            startMetaApp(workDetailBean);
            return;
        }//支持跳转到 META APP 分支


        if ("1".equals(workDetailBean.urlType)) {//原生内部服务
            startWorkNative(workDetailBean.workKey);
        } else if ("2".equals(workDetailBean.urlType)) {//工作台创建的h5
            if (!TextUtil.isEmpty(workDetailBean.workKey)) {
                startHtml(workDetailBean.workKey, workDetailBean.workMenuName, workDetailBean.appId, workDetailBean.workMenuUrl);
            }
        } else if ("3".equals(workDetailBean.urlType)) {//第三方连接
            checkUrl(workDetailBean);
        } else if ("4".equals(workDetailBean.urlType)) {
            if (!TextUtils.isEmpty(workDetailBean.workKey)) {
                startIntent(workDetailBean.workKey, workDetailBean.workMenuUrl);
            }
        }
    }

    /**
     * Posts the app id with dir_id and ignores the result and any error. The subscription is kept
     * in the adapter's own RxManager.
     */
    private void setRecentApp(WorkDetailBean detailBean) {
        Subscription sb = NetWorks.getInstance().getCommonRequestJsonApi()
                .setRecentApp(NetJsonParameterUtils.setAppIdAndOrgId(mContext, detailBean.appId, dir_id))
                .compose(RxSchedulerHelper.<BaseBean<String>>io_main())
                .subscribe(new Subscriber<BaseBean<String>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(BaseBean<String> baseBean) {
                    }
                });
        mRxManager.add(sb);
    }

    /**
     * Links whose host is the partner office domain always use the older authCode request. Other
     * links request a code only when isAuth is 1, and otherwise open as they are. The workType is
     * sent as text, for example 0 becomes "0".
     */
    private void checkUrl(WorkDetailBean workDetailBean) {
        if (isPartnerOfficeUrl(workDetailBean.workMenuUrl)) {
            getAuthCode(workDetailBean.workMenuUrl, workDetailBean.chooseBrowser, workDetailBean.appId, workDetailBean.workType + "");
        } else {
            if (workDetailBean.isAuth == 1) {
                getNewAuthCode(workDetailBean.workMenuUrl, workDetailBean.chooseBrowser, workDetailBean.appId, workDetailBean.workType + "");
            } else {
                goWebViewAct(workDetailBean.workMenuUrl, workDetailBean.chooseBrowser);
            }
        }
    }

    private boolean isPartnerOfficeUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        host = host.toLowerCase(Locale.ROOT);
        return host.equals("partner-office.example") || host.endsWith(".partner-office.example");
    }

    private boolean isMetaUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url), meta = Uri.parse(HttpUrls.META_URL);
        // The host is compared without regard to case and the path exactly, so query strings and
        // fragments play no part in the match.
        return meta.getHost().equalsIgnoreCase(uri.getHost()) && meta.getPath().equals(uri.getPath());
    }

    /**
     * 跳转到 meta App
     */
    private void startMetaApp(WorkDetailBean workDetailBean) {
        // chooseBrowser 1 means the system browser, which first needs an exchanged token. Any
        // other value opens MetaActivity without passing the URL.
        if (1 == workDetailBean.chooseBrowser) {
            //外部浏览器，先进行授权
            exchangeMetaTokenAndOpenBrowser(workDetailBean.workMenuUrl);
        } else {
            //内部浏览器
            Intent intent = new Intent(mContext, MetaActivity.class);
            mContext.startActivity(intent);
        }
    }

    /**
     * 先换取 authToken  后使用浏览器打开
     */
    private void exchangeMetaTokenAndOpenBrowser(final String url) {
        // This local RxManager hides the adapter's field, so the subscription is added to a new
        // manager and not to the adapter's.
        RxManager mRxManager = new RxManager();
        Subscription subscription = NetWorks.getInstance().getCommonRequestJsonApi()
                .exchangeMetaToken(NetJsonParameterUtils.exChangeMetaToken(mContext, "META1"))
                .compose(RxSchedulerHelper.<BaseBean<ExChangeMetaTokenBean>>io_main())
                .subscribe(new Subscriber<BaseBean<ExChangeMetaTokenBean>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.showDownToast(mContext, "授权失败", 60);

                    }

                    @Override
                    public void onNext(BaseBean<ExChangeMetaTokenBean> baseBean) {
                        // A URL is built and opened in the external browser only when result is 1
                        // and data is present; any other response shows the failure toast.
                        if (1 == baseBean.result && baseBean.data != null) {
                            String newUrl = buildMetaUrl(url, baseBean.data.Authorization, baseBean.data.refreshToken);
                            goWebViewAct(newUrl, 1);
                        } else {
                            //授权失败了
                            ToastUtils.showDownToast(mContext, "授权失败", 60);
                        }
                    }
                });
        mRxManager.add(subscription);
    }

    /**
     * 组装出新的地址
     */
    private String buildMetaUrl(String url, String Authorization, String refreshToken) {
        // LinkedHashMap keeps the parameters in insertion order: token, refreshToken, hide_head,
        // inject_h5_str, hide_right.
        Map<String, String> podsMap = new LinkedHashMap<String, String>();
        podsMap.put("token", Authorization);
        podsMap.put("refreshToken", refreshToken);
        podsMap.put("hide_head", "false");//隐藏头部
        podsMap.put("inject_h5_str", "true");
        podsMap.put("hide_right", "false");
        return StringUtils.urlAddValue(url, podsMap);
    }

    /**
     * Type 1 hands the URL to any app that handles ACTION_VIEW, and a launch failure is only
     * printed. Any other type opens the in-app WebViewActivity with the URL in the "url" extra.
     */
    private void goWebViewAct(String url, int type) {
        if (type == 1) {
            try {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri url_dir = Uri.parse(url);
                intent.setData(url_dir);
                mContext.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            Intent intent2web = new Intent(mContext, WebViewActivity.class);
            intent2web.putExtra("url", url);
            mContext.startActivity(intent2web);
        }

    }

    /**
     * For this type workKey is a package name. An installed package is launched in a new or reset
     * task. Otherwise workMenuUrl must be JSON whose "download" value is opened through
     * downloadApk, and bad JSON opens nothing.
     */
    private void startIntent(String workKey, String workMenuUrl) {
        if (MapUtil.isInstalled(workKey, mContext)) {
            Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(workKey);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            mContext.startActivity(intent);
            return;
        } else {
            try {
                JSONObject jsonObject = new JSONObject(workMenuUrl);
                downloadApk(jsonObject.optString("download"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens the store details page for the package, limited to marketPackageName when that is
     * given. An empty package name returns at once, and launch errors are only printed.
     */
    private void launchAppDetail(String appPackageName, String marketPackageName) {
        try {
            if (TextUtils.isEmpty(appPackageName))
                return;
            Uri uri = Uri.parse("market://details?id=" + appPackageName);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (!TextUtils.isEmpty(marketPackageName))
                intent.setPackage(marketPackageName);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * An empty URL is ignored; any other URL goes to the system browser through goWebViewAct type
     * 1.
     */
    protected void downloadApk(String apkUrl) {
        if (TextUtils.isEmpty(apkUrl)) {
            return;
        }
        goWebViewAct(apkUrl, 1);
    }

    /**
     * 通过标识，进入系统功能
     */
    private void startWorkNative(String workKey) {
        // Unknown keys and "publish" do nothing, and "matter" only shows a notice.
        if (TextUtils.isEmpty(workKey)) {
            return;
        }
        if (workKey.equals("matter")) {
            ToastUtils.showTextToast(mContext, "事项功能已停止服务", true, 60);
        } else if (workKey.equals("file")) {
            Intent contactInto = new Intent(mContext, MyFileActivity.class);
            mContext.startActivity(contactInto);
        } else if (workKey.equals("memo")) {
            Intent contactInto = new Intent(mContext, RemindMemoActivityNew.class);
            mContext.startActivity(contactInto);
        } else if (workKey.equals("publish")) {
        }
    }

    /**
     * 跳转至工作台创建的h5页面
     */
    private void startHtml(String workKey, String workMenuName, String appId, String workMenuUrl) {
        // mContext must be an Activity because of this cast; dir_id is added to the returned
        // intent before it starts.
        Intent intent = CommonVar.getInstance().startHtmlPage((Activity) mContext, workMenuUrl, workMenuName, "", 3, appId);
        intent.putExtra("dir_id", dir_id);
        mContext.startActivity(intent);
    }

    public void getAuthCode(final String UrlString, final int mType, String appId, String num) {
        RxManager mRxManager = new RxManager();
        Subscription sb = NetWorks.getInstance().getCommonRequestJsonApi()
                .authCode(NetJsonParameterUtils.getAuthCode(mContext, appId, num))
                .compose(RxSchedulerHelper.<BaseBean<AuthCodeBean>>io_main())
                .subscribe(new Subscriber<BaseBean<AuthCodeBean>>() {

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("CloudFileActivity", "onError", e);
                        ToastUtils.showDownToast(mContext, "授权失败", 60);
                    }

                    @Override
                    public void onNext(BaseBean<AuthCodeBean> baseBean) {
                        // With result 1 the page always opens; the authCode is appended only when
                        // it is not the "error code" sentinel. A result other than 1 shows the
                        // failure toast instead.
                        if (1 == baseBean.result) {
                            String url = UrlString;
                            Map<String, String> podsMap = new HashMap<>();
                            //获取成功
                            if (!"error code".equals(baseBean.data.authCode)) {
                                //拼接地址
                                podsMap.put("authCode", baseBean.data.authCode);
                                url = StringUtils.urlAddValue(UrlString, podsMap);
                            }
                            goWebViewAct(url, mType);
                        } else {
                            //授权失败了
                            ToastUtils.showDownToast(mContext, "授权失败", 60);
                        }
                    }
                });

        mRxManager.add(sb);
    }

    public void getNewAuthCode(final String UrlString, final int mType, String appId, String num) {
        // The user id, company id and organization id come from shared state and preferences at
        // call time. The local dir_id read from "org_id" hides the field set by setDir_id, so this
        // method uses the preference value.
        String user_id = CommonVar.getInstance().getPerferceMap().get("uid");
        PreferenceUtils prefs = PreferenceUtils.getInstance(CommonVar.getInstance().getContext());
        String companyId = prefs.getString("company_id", "");
        String dir_id = prefs.getString("org_id", "");
        RxManager mRxManager = new RxManager();
        Subscription sb = NetWorks.getInstance().getCommonRequestJsonApi()
                .getAuthCode(NetJsonParameterUtils.getNewAuthCode(mContext, appId, companyId))
                .compose(RxSchedulerHelper.<BaseBean<AuthCodeBean>>io_main())
                .subscribe(new Subscriber<BaseBean<AuthCodeBean>>() {

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("CloudFileActivity", "onError", e);
                        ToastUtils.showDownToast(mContext, "授权失败", 60);
                    }

                    @Override
                    public void onNext(BaseBean<AuthCodeBean> baseBean) {
                        // An inner app gets token parameters instead of an authCode. token and
                        // refreshToken are added only when token is non-null, while user_id is
                        // always added. The HashMap gives no fixed order to the parameters.
                        if (1 == baseBean.result) {
                            //获取成功
                            if(baseBean.data.isInnerApp != null && baseBean.data.isInnerApp){

                                Map<String, String> podsMap = new HashMap<>();

                                if (baseBean.data.token != null) {
                                    podsMap.put("token", baseBean.data.token);
                                    podsMap.put("refreshToken", baseBean.data.refreshToken);
                                }
                                if (!TextUtils.isEmpty(dir_id)) {
                                    podsMap.put("orgId", dir_id);
                                }

                                if (!TextUtils.isEmpty(companyId)) {
                                    podsMap.put("qy_company_id", companyId);
                                }


                                podsMap.put("user_id", user_id);

                                //拼接地址
                                String url = StringUtils.urlAddValue(UrlString, podsMap);
                                goWebViewAct(url, mType);
                            } else {
                                // For other apps this falls back to the same sentinel check as
                                // getAuthCode, so the URL opens with or without an authCode.
                                String url = UrlString;
                                Map<String, String> podsMap = new HashMap<>();
                                if (!"error code".equals(baseBean.data.authCode)) {
                                    //拼接地址
                                    podsMap.put("authCode", baseBean.data.authCode);
                                    url = StringUtils.urlAddValue(UrlString, podsMap);
                                }
                                goWebViewAct(url, mType);
                            }
                        } else {
                            //授权失败了
                            ToastUtils.showDownToast(mContext, "授权失败", 60);
                        }
                    }
                });

        mRxManager.add(sb);
    }

    /**
     * Caches the three child views of a row so that a recycled view skips findViewById.
     */
    class ViewHolder {
        ImageView iv_work_icon;
        TextView tv_name;
        TextView tv_number;
    }
}

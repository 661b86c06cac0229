/*
 * Backs a RecyclerView of work app entries shown inside a MoreAppDialog, binding each
 * WorkDetailBean's icon and name and switching every row between a delete mode and a launch mode
 * according to the type field. A tap in launch mode goes to startWorkDetail, which routes by
 * urlType to a native screen, an internal HTML page built through CommonVar, an external web URL
 * or another installed app. External web URLs may first fetch an auth code through one of two
 * network requests. On success the code or tokens are added to the URL as parameters, and
 * goWebViewAct opens the result either in an outside browser or in WebViewActivity. The adapter
 * shares its list with the caller and keeps the dialog reference for deletions and for the org id.
 */
package com.zalralix.ckg.ui.message.adapter.moreapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quadevo.base.Utils.ToastUtils;
import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.loader.GlideImageLoader;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.common.api.NetJsonParameterUtils;
import com.quadevo.common.bean.AuthCodeBean;
import com.quadevo.common.bean.workbench.WorkDetailBean;
import com.quadevo.utilslibrary.PreferenceUtils;
import com.quadevo.utilslibrary.StringUtils;
import com.quadevo.xmpp.xmpp.util.Mylog;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.ui.WebViewActivity;
import com.zalralix.ckg.ui.message.ChatActivity;
import com.zalralix.ckg.ui.message.fragment.MoreAppDialog;
import com.zalralix.ckg.ui.message.map.MapUtil;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.MyFileActivity;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.TextUtil;
import com.zalralix.ckg.ui.work.memo.RemindMemoActivityNew;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.imlibrary.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import rx.Subscription;
import okhttp3.RequestBody;

public class NewMoreAppAdapter extends RecyclerView.Adapter<MoreAppViewHolder> {

    /**
     * Null until setLists is first called. The first list passed in is kept by reference, so later
     * setLists calls clear and refill that same caller-owned instance.
     */
    private List<WorkDetailBean> lists;
    private Context mContext;
    /**
     * Read on every bind: 1 shows the delete icon and disables launching, and any other value
     * shows the arrow and makes the row open its app.
     */
    private int type;
    private int typeCode;
    /**
     * Owning dialog, told about deletions and read for orgId when an internal HTML page is opened.
     */
    private MoreAppDialog moreAppDialog;


    public NewMoreAppAdapter(Context mContext, MoreAppDialog moreAppDialog,int typeCode) {
        this.typeCode = typeCode;
        this.mContext = mContext;
        this.moreAppDialog = moreAppDialog;
    }

    public List<WorkDetailBean> getLists() {
        return lists;
    }

    /**
     * Neither branch notifies the RecyclerView, so the caller has to trigger a refresh after
     * replacing the data.
     */
    public void setLists(List<WorkDetailBean> lists) {
        if (this.lists == null) {
            this.lists = lists;
        } else {
            this.lists.clear();
            this.lists.addAll(lists);
        }
    }

    /**
     * Only stores the mode; rows keep their old look until the adapter is notified and rebinds
     * them.
     */
    public void setType(int type) {
        this.type = type;
    }

    @Override
    public MoreAppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflating with attachToRoot false leaves attaching the row to RecyclerView, which
        // requires it.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_more_app, parent, false);
        return new MoreAppViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MoreAppViewHolder holder, final int position) {

        final WorkDetailBean workDetailBean = lists.get(position);
        GlideImageLoader.getInstance().displayImage(mContext, workDetailBean.workMenuImage, holder.iv_app_icon);
        holder.tv_app_name.setText(workDetailBean.workMenuName);
        if (type == 1) {
            holder.iv_delete_app.setVisibility(View.VISIBLE);
            holder.iv_app_more.setVisibility(View.GONE);
            holder.iv_delete_app.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // appId is parsed as an int and sent to the dialog as a one-element array, so
                    // a non-numeric appId throws NumberFormatException before anything is removed.
                    int[] agrs = new int[]{Integer.parseInt(lists.get(position).appId)};
                    moreAppDialog.deleteApp(agrs);
                    // After the local removal, the full refresh rebinds every row, so each
                    // listener captures a position that matches the shortened list.
                    lists.remove(position);
                    notifyDataSetChanged();
                }
            });
            // Holders are recycled, so a launch listener set while the row was in the other mode
            // has to be cleared here.
            holder.itemView.setOnClickListener(null);
        } else {
            holder.iv_delete_app.setVisibility(View.GONE);
            holder.iv_app_more.setVisibility(View.VISIBLE);
            holder.iv_app_more.setImageResource(R.drawable.icon_arrow_right);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item is read from lists when the click happens, using the position
                    // captured at bind time.
                    startWorkDetail(lists.get(position));
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Reports no rows before setLists has ever been called.
        if (lists == null) {
            return 0;
        }
        return lists.size();
    }

    private void startWorkDetail(WorkDetailBean workDetailBean) {

        // urlType is compared as a string: "1" opens a native screen, "2" opens an internal page,
        // "3" opens an external web URL and "4" opens another app. Null or any other value does
        // nothing, and types 2 and 4 also do nothing when workKey is empty.
        if ("1".equals(workDetailBean.urlType)) {//进入原生
            startWorkNative(workDetailBean.workKey);
        } else if ("2".equals(workDetailBean.urlType)) {//进入H5版块
            if (!TextUtil.isEmpty(workDetailBean.workKey)) {
                startHtml(workDetailBean.workKey, workDetailBean.workMenuName, workDetailBean.appId);
            }
        } else if ("3".equals(workDetailBean.urlType)) {//进入外部h5
            checkUrl(workDetailBean);
        } else if ("4".equals(workDetailBean.urlType)) {//进入外部原生

            if(!TextUtils.isEmpty(workDetailBean.workKey)) {
                startIntent(workDetailBean.workKey, workDetailBean.workMenuUrl);
            }
        }
    }

    private void goWebViewAct(String url, int chooseBrowser) {
        // A chooseBrowser of 1 hands the URL to whatever app handles ACTION_VIEW. Any other value
        // opens it inside WebViewActivity under the "url" extra.
        if (chooseBrowser == 1) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            mContext.startActivity(intent);
        } else {
            Intent intent = new Intent(mContext, WebViewActivity.class);
            intent.putExtra("url", url);
            mContext.startActivity(intent);
        }
    }

    private void startIntent(String packName,String workMenuUrl){
        // An installed package is started in a new task. Otherwise workMenuUrl is parsed as JSON
        // and its "download" field is opened as a link, and malformed JSON is only logged.
        if(MapUtil.isInstalled(packName,mContext)){
            Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(packName);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            mContext.startActivity(intent);
        }else {
            try {
                JSONObject jsonObject = new JSONObject(workMenuUrl);
                // optString gives an empty string when the key is absent, and downloadApk then
                // returns without doing anything.
                downloadApk(jsonObject.optString("download"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Any failure to start the view intent, such as no app being able to handle the link, is
     * caught and logged rather than thrown.
     */
    protected void downloadApk(String code) {
        if (TextUtils.isEmpty(code)) {
            return;
        }
        try {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(code);
            intent.setData(content_url);
            mContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startWorkNative(String workKey) {

        if (TextUtils.isEmpty(workKey)) {
            return;
        }

        // Only the keys "matter", "file" and "memo" have an effect. "matter" shows a toast saying
        // the feature has stopped service, while "publish" and unknown keys do nothing.
        if (workKey.equals("matter")) {

            ToastUtils.showTextToast(mContext,"事项功能已停止服务",true,60);
        } else if (workKey.equals("file")) {
            Intent intent = new Intent(mContext,MyFileActivity.class);
            mContext.startActivity(intent);

        } else if (workKey.equals("memo")) {
            Intent intent = new Intent(mContext, RemindMemoActivityNew.class);
            mContext.startActivity(intent);
        } else if (workKey.equals("publish")) {

        }
    }

    /**
     * 打开h5版块
     */
    private void startHtml(String workKey, String workMenuName, String appId) {
        // Builds the page path from workKey. "approve" and "attendance" map to fixed pages, and
        // any other key, for example "notice", becomes "/notice.html".
        StringBuilder sb = new StringBuilder();
        if (workKey.equals("approve")) {//审批
            sb.append("/application.html");
        } else if (workKey.equals("attendance")) {//考勤
            sb.append("/attendanceNew.html");
        } else {
            sb.append("/").append(workKey).append(".html");
        }
        // mContext is cast to Activity, so this path needs the adapter to be built with an
        // Activity context.
        Intent intent = CommonVar.getInstance().startHtmlPage((Activity) mContext,
                sb.toString(), workMenuName,
                "", 3, appId);//跳转H5
        intent.putExtra("dir_id", moreAppDialog.orgId);
        // When the host is the chat screen, its current group and subject go along as
        // StorageJsonData.
        if (mContext instanceof ChatActivity) {
            intent.putExtra("StorageJsonData",
                    ((ChatActivity) mContext).getCurrentGroupAndSubject());
        }
        mContext.startActivity(intent);
    }

    private void checkUrl(WorkDetailBean workDetailBean) {
        // URLs containing the fixed host marker always use the older authCode request. Other URLs
        // use getNewAuthCode only when isAuth is 1 and are opened directly otherwise, and workType
        // is turned into a string by concatenation.
        if(!TextUtils.isEmpty(workDetailBean.workMenuUrl) && workDetailBean.workMenuUrl.contains("portal.example")){
            getAuthCode(workDetailBean.workMenuUrl,workDetailBean.chooseBrowser,workDetailBean.appId,workDetailBean.workType+"");
        }else{

            if(workDetailBean.isAuth == 1){//走授权步骤
                getNewAuthCode(workDetailBean.workMenuUrl,workDetailBean.chooseBrowser,workDetailBean.appId,workDetailBean.workType+"");
            }else{//不走授权步骤
                goWebViewAct(workDetailBean.workMenuUrl,workDetailBean.chooseBrowser);
            }
        }
    }
    public void getAuthCode(final String url, final int chooseBrowser, String workId, String workType) {

        RxManager rxManager = new RxManager();
        RequestBody parameter = NetJsonParameterUtils.getAuthCode(mContext,workId, workType);
        Subscription sub = NetWorks.getInstance().getCommonRequestJsonApi().authCode(parameter)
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
                        // Nothing is opened once the host screen is finishing.
                        if (mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
                            return;
                        }

                        // Only result 1 counts as success, and its authCode is added to the URL as
                        // an "authCode" parameter by StringUtils.urlAddValue. Any other result
                        // shows the same failure toast as a transport error.
                        if (baseBean.result == 1) {
                            Map<String, String> map = new HashMap<String, String>();
                            map.put("authCode", baseBean.data.authCode);
                            Mylog.i("getAuthCode=url=" + url);
                            String finalUrl = StringUtils.urlAddValue(url, map);
                            Mylog.i("getAuthCode=finalUrl built");
                            goWebViewAct(finalUrl, chooseBrowser);
                        } else {
                            ToastUtils.showDownToast(mContext, "授权失败", 60);
                        }
                    }
                });
        rxManager.add(sub);

    }

    public void getNewAuthCode(final String url, final int chooseBrowser, String workId, String workType) {

        // The user id comes from CommonVar's preference map, and the company and org ids come from
        // PreferenceUtils, with an empty string when they are missing. They are captured before
        // the request so the callback can add them to the URL.
        final String user_id = CommonVar.getInstance().getPerferceMap().get("uid");
        PreferenceUtils preference = PreferenceUtils.getInstance(CommonVar.getInstance().getContext());
        final String companyId = preference.getString("company_id", "");
        final String dir_id = preference.getString("org_id", "");

        RxManager rxManager = new RxManager();
        RequestBody parameter = NetJsonParameterUtils.getNewAuthCode(mContext, workId, companyId);
        Subscription sub = NetWorks.getInstance().getCommonRequestJsonApi().getAuthCode(parameter)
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
                        // Nothing is opened once the host screen is finishing.
                        if (mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
                            return;
                        }

                        // Only result 1 counts as success. Any other result shows the failure
                        // toast, as do transport errors.
                        if (baseBean.result == 1) {
                            // isInnerApp is a boxed Boolean, so a null value falls through to the
                            // external-app branch.
                            Boolean innerApp = baseBean.data.isInnerApp;
                            if(innerApp != null && innerApp){//内部应用
                                Map<String, String> map = new HashMap<String, String>();
                                // Both token fields are added only when token is non-null. orgId
                                // and qy_company_id are added only when they are non-empty, while
                                // user_id is always put in the map, even when it is null.
                                if (baseBean.data.token != null) {
                                    map.put("token", baseBean.data.token);
                                    map.put("refreshToken", baseBean.data.refreshToken);
                                }
                                if(!TextUtils.isEmpty(dir_id)){
                                    map.put("orgId", dir_id);
                                }
                                if(!TextUtils.isEmpty(companyId)){
                                    map.put("qy_company_id", companyId);
                                }
                                map.put("user_id", user_id);
                                String finalUrl = StringUtils.urlAddValue(url, map);
                                goWebViewAct(finalUrl, chooseBrowser);
                            }else{//外部应用
                                // External apps get the same single authCode parameter as in
                                // getAuthCode.
                                Map<String, String> map = new HashMap<String, String>();
                                map.put("authCode", baseBean.data.authCode);
                                Mylog.i("getAuthCode=url=" + url);
                                String finalUrl = StringUtils.urlAddValue(url, map);
                                Mylog.i("getAuthCode=finalUrl built");
                                goWebViewAct(finalUrl, chooseBrowser);
                            }
                        } else {
                            ToastUtils.showDownToast(mContext, "授权失败", 60);
                        }
                    }
                });
        rxManager.add(sub);

    }
}

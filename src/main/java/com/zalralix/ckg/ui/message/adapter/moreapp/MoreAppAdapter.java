/*
 * Turns a list of workbench menu entries into app rows and decides what a tap on each row does.
 * When setType has set 1, each row shows a delete icon that removes its entry; otherwise a tap
 * runs startWorkDetail. startWorkDetail picks by urlType between a native screen, an H5 page, a
 * web URL or an installed external app. Web URLs pass through checkUrl, which may first request an
 * authorization code or token over the network and add it to the URL. goWebViewAct then opens the
 * URL in an outside app or in WebViewActivity. Until setLists is called the adapter reports no
 * items.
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

public class MoreAppAdapter extends RecyclerView.Adapter<MoreAppViewHolder> {
    public MoreAppAdapter(Context context, MoreAppDialog moreAppDialog, int type) {
        // typeCode comes from the constructor, but the display mode in type comes only from
        // setType, so it stays 0 (open mode) until set.
        this.typeCode = type;
        mContext = context;
        this.moreAppDialog = moreAppDialog;
    }

    private Context mContext;
    /**
     * Display mode read at bind time: 1 shows delete icons for editing, and any other value makes
     * rows open their app. A change shows only after the rows are rebound.
     */
    private int type;
    private int typeCode;
    private MoreAppDialog moreAppDialog;
    private List<WorkDetailBean> lists;

    public List<WorkDetailBean> getLists() {
        return lists;
    }

    public void setLists(List<WorkDetailBean> lists) {
        // The first call keeps the caller's list object itself, so edits by either side are
        // shared. Each later call clears the held list and copies the new entries into that same
        // object.
        if (this.lists == null) {
            this.lists = lists;
        } else {
            this.lists.clear();
            this.lists.addAll(lists);
        }
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public MoreAppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_more_app, parent, false);
        return new MoreAppViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MoreAppViewHolder holder, final int position) {
        // position is captured as final by the click listeners below; this stays correct because a
        // deletion calls notifyDataSetChanged, which rebinds every row with its new index.
        final WorkDetailBean workDetail = lists.get(position);
        GlideImageLoader.getInstance().displayImage(mContext, workDetail.workMenuImage, holder.iv_app_icon);//图标
        holder.tv_app_name.setText(workDetail.workMenuName);
        if (type == 1) {
            holder.iv_delete_app.setVisibility(View.VISIBLE);
            holder.iv_app_more.setVisibility(View.GONE);
            holder.iv_delete_app.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //移除app
                    Integer.parseInt(lists.get(position).appId);

                    //removeList
                    lists.remove(position);
                    // A full refresh, rather than removing a single item, is what gives the
                    // remaining rows listeners holding their new positions.
                    notifyDataSetChanged();
                }
            });
            // Clearing the row click matters because holders are recycled: a holder last bound in
            // open mode would otherwise still launch its old app while in delete mode.
            holder.itemView.setOnClickListener(null);
        } else {
            // Open mode: the arrow replaces the delete icon, and a tap anywhere on the row runs
            // startWorkDetail for the entry at this position.
            holder.iv_delete_app.setVisibility(View.GONE);
            holder.iv_app_more.setVisibility(View.VISIBLE);
            holder.iv_app_more.setImageResource(R.drawable.icon_arrow_right);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //打开应用
                    startWorkDetail(lists.get(position));
                }
            });
        }


    }

    @Override
    public int getItemCount() {
        // Returns 0 while no list has been set, so the adapter can be attached before data
        // arrives.
        return lists == null ? 0 : lists.size();
    }

    /**
     * 跳转H5页面
     */
    private void startHtml(String pageName, String workMenuName, String appId) {
        String keyPage = pageName;
        StringBuilder pageBuilder = new StringBuilder();
        // Maps the work key to a page path: "approve" becomes "/application.html", "attendance"
        // becomes "/attendanceNew.html", and any other key k becomes "/k.html", for example
        // "report" gives "/report.html".
        if (keyPage.equals("approve")) {
            pageBuilder.append("/application" + ".html");
        } else if (keyPage.equals("attendance")) {
            pageBuilder.append("/attendanceNew" + ".html");
        } else {
            pageBuilder.append("/" + keyPage + ".html");
        }
        String urlString = pageBuilder.toString();
        // The context is cast to Activity, so this path needs the adapter to have been built with
        // an Activity as its context.
        Intent openHtmlIntent = CommonVar.getInstance().startHtmlPage((Activity) mContext, urlString, workMenuName, "", 3, appId);
        // The dialog's org id is read at tap time, so it reflects the dialog's current value
        // rather than the one at bind time.
        openHtmlIntent.putExtra("dir_id",moreAppDialog.orgId);
        // The current group and subject are passed as StorageJsonData only when the host is a chat
        // screen.
        if (mContext instanceof ChatActivity){
            openHtmlIntent.putExtra("StorageJsonData",((ChatActivity)mContext).getCurrentGroupAndSubject());
        }
        mContext.startActivity(openHtmlIntent);
    }

    /**
     * Chooses between three ways to open a web entry. URLs containing the fixed marker string use
     * the older auth code request, other entries with isAuth 1 use the newer request, and the rest
     * open directly.
     */
    private void checkUrl(WorkDetailBean workDetail) {
        // 判断是否为需要旧授权码的页面
        if (!TextUtils.isEmpty(workDetail.workMenuUrl) && workDetail.workMenuUrl.contains("portal.example")) {
            //需要使用授权码打开的url
            getAuthCode(workDetail.workMenuUrl, workDetail.chooseBrowser, workDetail.appId, workDetail.workType + "");
        } else {
            if (workDetail.isAuth == 1) {
                //需要使用授权码打开的url
                getNewAuthCode(workDetail.workMenuUrl, workDetail.chooseBrowser, workDetail.appId, workDetail.workType + "");
            } else {
                goWebViewAct(workDetail.workMenuUrl, workDetail.chooseBrowser);
            }
        }
    }

    //获取授权码结果对象
    public void getAuthCode(final String url, final int chooseBrowser, String workId, String type) {
        // The RxManager is local and kept nowhere else, so the reply can arrive after the screen
        // has gone; this is why onNext checks whether the host activity is finishing.
        RxManager rxManger = new RxManager();
        rxManger.add(NetWorks.getInstance().getCommonRequestJsonApi().authCode(
                NetJsonParameterUtils.getAuthCode(mContext, workId, type))
                .compose(RxSchedulerHelper.<BaseBean<AuthCodeBean>>io_main())
                .subscribe(new Subscriber<BaseBean<AuthCodeBean>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A network or parsing failure is only logged, so the user sees no toast
                        // here, unlike a result other than 1.
                        Log.e("CloudFileActivity", "onError", e);
                    }

                    @Override
                    public void onNext(BaseBean<AuthCodeBean> authCodeResp) {
                        // A result of 1 means success. The code is added to the URL as the
                        // authCode parameter. Any other result shows a failure toast. Nothing
                        // is opened once the host screen is finishing.
                        if (mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
                            return;
                        }
                        if (1 == authCodeResp.result) {
                            Map<String, String> params = new HashMap<>();
                            params.put("authCode", authCodeResp.data.authCode);
                            Mylog.i("getAuthCode=url=" + url);
                            String finalUrl = StringUtils.urlAddValue(url, params);
                            goWebViewAct(finalUrl, chooseBrowser);
                        } else {
                            ToastUtils.showDownToast(mContext, "授权失败", 60);
                        }
                    }
                }));
    }

    /**
     * Works like getAuthCode but sends the stored company id with the work id. The reply then
     * decides the URL parameters: inner apps get session tokens and org, company and user ids, and
     * other apps get an authCode.
     */
    public void getNewAuthCode(final String url, final int chooseBrowser, String workId, String type) {
        // The user id comes from CommonVar's preference map, and the company and org ids come from
        // PreferenceUtils, defaulting to "". All three are read once when the request starts, not
        // when the reply arrives.
        final String finalUid = CommonVar.getInstance().getPerferceMap().get("uid");//uid
        PreferenceUtils hwPreferenceUtils = PreferenceUtils.getInstance(CommonVar.getInstance().getContext());
        final String company_id = hwPreferenceUtils.getString("company_id", "");
        final String dir_id = hwPreferenceUtils.getString("org_id", "");
        RxManager rxManger = new RxManager();
        rxManger.add(NetWorks.getInstance().getCommonRequestJsonApi().getAuthCode(
                NetJsonParameterUtils.getNewAuthCode(mContext, workId, company_id))
                .compose(RxSchedulerHelper.<BaseBean<AuthCodeBean>>io_main())
                .subscribe(new Subscriber<BaseBean<AuthCodeBean>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("CloudFileActivity", "onError", e);
                    }

                    @Override
                    public void onNext(BaseBean<AuthCodeBean> authCodeResp) {
                        // Nothing is opened once the host screen is finishing.
                        if (mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
                            return;
                        }
                        // Result 1 is success; any other value shows the failure toast and opens
                        // nothing.
                        if (1 == authCodeResp.result) {
                            //对authCodeResp.data.isInnerApp是否是内供应用做处理
                            if (authCodeResp.data.isInnerApp != null && authCodeResp.data.isInnerApp) {
                                // token and refreshToken are added only when token is non-null,
                                // orgId and qy_company_id only when non-empty, and user_id always.
                                // For example, token "t", org "" and company "c" give token,
                                // refreshToken, qy_company_id and user_id but no orgId.
                                Map<String, String> params = new HashMap<>();
                                if (authCodeResp.data.token != null) {
                                    params.put("token", authCodeResp.data.token);
                                    params.put("refreshToken", authCodeResp.data.refreshToken);
                                }
                                if (!TextUtils.isEmpty(dir_id)) {
                                    params.put("orgId", dir_id);
                                }
                                if (!TextUtils.isEmpty(company_id)) {
                                    params.put("qy_company_id", company_id);
                                }
                                params.put("user_id", finalUid);
                                String finalUrl = StringUtils.urlAddValue(url, params);
                                goWebViewAct(finalUrl, chooseBrowser);
                            } else {
                                // Entries not marked as inner apps, including those whose
                                // isInnerApp flag is null, get the same authCode parameter as the
                                // older path.
                                Map<String, String> params = new HashMap<>();
                                params.put("authCode", authCodeResp.data.authCode);
                                Mylog.i("getAuthCode=url=" + url);
                                String finalUrl = StringUtils.urlAddValue(url, params);
                                goWebViewAct(finalUrl, chooseBrowser);
                            }
                        } else {
                            ToastUtils.showDownToast(mContext, "授权失败", 60);
                        }
                    }
                }));
    }

    private void goWebViewAct(String url, int chooseBrowser) {
        // chooseBrowser 1 hands the URL to whatever app handles an ACTION_VIEW intent for it; any
        // other value opens it inside WebViewActivity under the "url" extra.
        if (chooseBrowser == 1) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri oUri = Uri.parse(url);
            intent.setData(oUri);
            mContext.startActivity(intent);
        } else {
            Intent intent = new Intent(mContext, WebViewActivity.class);
            intent.putExtra("url", url);
            mContext.startActivity(intent);
        }
    }

    private void startWorkNative(String workKey) {
        // Only "file" and "memo" open screens and "matter" shows a toast; "publish", any other
        // key, and an empty or null key do nothing.
        if (TextUtils.isEmpty(workKey))
            return;
        if (workKey.equals("matter")) {
            ToastUtils.showTextToast(mContext, "事项功能已停止服务", true, 60);
        } else if (workKey.equals("file")) {
            Intent intent = new Intent(mContext, MyFileActivity.class);
            mContext.startActivity(intent);
        } else if (workKey.equals("memo")) {
            Intent intent = new Intent(mContext, RemindMemoActivityNew.class);
            mContext.startActivity(intent);
        } else if (workKey.equals("publish")) {
        }
    }

    /**
     * 下载安装包
     */
    protected void downloadApk(String url) {
        // Opens the download URL through ACTION_VIEW, leaving the download itself to whichever app
        // handles the link.
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri oUri = Uri.parse(url);
        intent.setData(oUri);
        mContext.startActivity(intent);
    }

    /**
     * workMenuId is used as an Android package name. If that package is installed, its launch
     * intent is started; otherwise workMenuUrl is read as a JSON object whose "download" field
     * gives the URL to open.
     */
    private void startIntent(String workMenuId, String workMenuUrl) {
        boolean installed = MapUtil.isInstalled(workMenuId, mContext);
        if (installed) {
            Intent mAndroid = mContext.getPackageManager().getLaunchIntentForPackage(workMenuId);
            // FLAG_ACTIVITY_NEW_TASK lets the other app start in its own task from this context,
            // and FLAG_ACTIVITY_RESET_TASK_IF_NEEDED resets that task when Android finds it
            // needed.
            mAndroid.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            mContext.startActivity(mAndroid);
        } else {
            try {
                JSONObject object = new JSONObject(workMenuUrl);
                // If workMenuUrl is not valid JSON, the exception is only printed and nothing
                // opens.
                downloadApk(object.optString("download"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void startWorkDetail(WorkDetailBean workDetail) {
        // urlType is compared with the constant first, so a null urlType matches no branch and the
        // tap does nothing. "1" opens a native screen, "2" an H5 page named by workKey, "3" a web
        // URL, and "4" an external app whose package is workKey.
        if ("1".equals(workDetail.urlType)) {
            //原生Android页面
            startWorkNative(workDetail.workKey);
        } else if ("2".equals(workDetail.urlType)) {
            //h5页面
            if (!TextUtil.isEmpty(workDetail.workKey)) {
                startHtml(workDetail.workKey, workDetail.workMenuName, workDetail.appId);
            }
        } else if ("3".equals(workDetail.urlType)) {
            checkUrl(workDetail);
        } else if ("4".equals(workDetail.urlType)) {
            if (!TextUtils.isEmpty(workDetail.workKey))
                startIntent(workDetail.workKey, workDetail.workMenuUrl);
        }
    }
}

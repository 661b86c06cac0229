/*
 * Shows one organisation's task list, either to-do items or copied (cc) items, chosen by the
 * "type" extra the activity is opened with. Each time the screen resumes it requests the company's
 * task info, copies both returned arrays into the two list fields and rebuilds the adapter or
 * shows the no-data view. Tapping a row opens the task according to its taskOpenType: a native
 * screen, an in-app HTML page, or a URL that may first need an auth code from the server. Requests
 * are added to one RxManager, which onDestroy clears.
 */
package com.zalralix.ckg.ui.workbench;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadevo.base.Utils.ToastUtils;
import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.base.views.SecondTitleBarViewTv;
import com.quadevo.common.api.NetJsonParameterUtils;
import com.quadevo.common.bean.AuthCodeBean;
import com.quadevo.common.bean.workbench.BaseWorkTaskBean;
import com.quadevo.common.bean.workbench.WorkTaskDetailBean;
import com.quadevo.utilslibrary.PreferenceUtils;
import com.quadevo.utilslibrary.StringUtils;
import com.quadevo.xmpp.xmpp.util.Mylog;
import com.zalralix.ckg.R;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.ui.WebViewActivity;
import com.zalralix.ckg.ui.message.map.MapUtil;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.MyFileActivity;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.TextUtil;
import com.zalralix.ckg.ui.work.memo.RemindMemoActivityNew;
import com.zalralix.ckg.ui.workbench.adapter.RcToDoAdapter;
import com.zalralix.ckg.utils.CommonVar;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;

/**
 * Relies on BaseActivity to call initTitleView and initView, and to route title-bar clicks to
 * onClick, since this class registers itself as the left-button listener.
 */
public class ToDoActivity extends BaseActivity {
    /**
     * Replaced with a new instance on every successful load, so click state lives only until the
     * next refresh.
     */
    RcToDoAdapter rcToDoAdapter;
    private RecyclerView rc_to_do_list;
    private SwipeRefreshLayout swipe_layout_to_do_list;
    private RxManager mRxManager;
    private RelativeLayout rl_no_data;
    private TextView tv_tip_msg;

    private String org_id;
    private String type;

    /**
     * Filled in place by updateCopyList; the adapter receives this same list object in the cc
     * case.
     */
    List<WorkTaskDetailBean> copyList = new ArrayList<>();
    public static final int MIN_CLICK_TIME = 2000;
    private Long date;
    /**
     * Index of the last tapped row, handed to the adapter so it can mark that row.
     */
    int positionCount = 0;

    private SecondTitleBarViewTv rl_titlebar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_to_do_list);
        Intent intent = getIntent();

        // Sent with the task query and passed on as "dir_id" to HTML pages and as the org id for
        // recent-app records.
        org_id = intent.getStringExtra("orgId");//打开该界面携带过来的orgid
        // Only "to_do" selects the to-do list and title; any other value uses the cc title and
        // copyList.
        type = intent.getStringExtra("type");//入口
        // Must exist before onResume, which runs after onCreate and adds the first request to it.
        mRxManager = new RxManager();

    }

    @Override
    protected void onDestroy() {
        // Unsubscribes pending requests before the views go away, so late callbacks do not touch a
        // destroyed screen.
        mRxManager.clear();
        super.onDestroy();
    }

    @Override
    public void initTitleView() {
        rl_titlebar = (SecondTitleBarViewTv) findViewById(R.id.rl_titlebar);
        rl_titlebar.setTitleText("to_do".equals(type) ? getString(R.string.to_do_list_title) : getString(R.string.cc_matters_list_title));
        rl_titlebar.setTvLeftOnclickListener(this);
    }

    @Override
    public void initView() {
        rc_to_do_list = (RecyclerView) findViewById(R.id.rc_to_do_list);
        rl_no_data = (RelativeLayout) findViewById(R.id.rl_no_data);
        tv_tip_msg = (TextView) findViewById(R.id.tv_tip_msg);

        // Starts with the list visible; initAdapter switches to the no-data view once a response
        // shows the selected list is empty.
        rl_no_data.setVisibility(View.GONE);
        rc_to_do_list.setVisibility(View.VISIBLE);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rc_to_do_list.setLayoutManager(layoutManager);
    }

    private void getCompanyTaskInfo() {


        // Loads both lists in one call; only onNext changes state.
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().getCompanyTaskInfo(NetJsonParameterUtils.getParameterTaskInfo(this, org_id))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<BaseWorkTaskBean>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the lists and views are left as they were, so whatever was
                        // shown before stays on screen.
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(BaseBean<BaseWorkTaskBean> Bean) {

                        Mylog.i("接口请求的数据数据" + new Gson().toJson(Bean.data));
                        Mylog.i("接口请求的数据数据" +new Gson().toJson(Bean.data));

                        // A zero count empties the list; a nonzero count replaces it through
                        // updateTodoList, which keeps the old entries if the returned array is
                        // empty.
                        if (Bean.data.todoCount != 0) {
                            updateTodoList(Arrays.asList(Bean.data.todoList));
                            Mylog.i("待办数量：" + todoList.size() + "字符串"+new Gson().toJson(todoList));
                        } else {
                            todoList.clear();
                        }

                        if (Bean.data.copyCount != 0) {
                            updateCopyList(Arrays.asList(Bean.data.copyList));
                        } else {
                            copyList.clear();
                        }
                        // Runs after both lists are settled, including when they were just
                        // cleared, so the no-data view can appear.
                        initAdapter();
                    }
                }));
    }


    /**
     * Declared here but used by getCompanyTaskInfo above; updated in place so it keeps the same
     * object.
     */
    List<WorkTaskDetailBean> todoList = new ArrayList<>();

    /**
     * Null or empty input is ignored, so only a non-empty response replaces the old contents.
     */
    private void updateTodoList(List<WorkTaskDetailBean> responseBody) {
        if (responseBody != null && !responseBody.isEmpty()) {

            todoList.clear();
            todoList.addAll(responseBody);
            Mylog.i("待办数量：" + todoList.size() + " 字符串"+new Gson().toJson(todoList));
        }
    }

    private void updateCopyList(List<WorkTaskDetailBean> responseCopyBody) {
        if (responseCopyBody != null && !responseCopyBody.isEmpty()) {

            copyList.clear();
            copyList.addAll(responseCopyBody);
        }
    }

    /**
     * Empty state is checked only for "to_do" and "cc_matters"; for any other type the adapter is
     * built over copyList even when it is empty.
     */
    public void initAdapter() {
        Mylog.i("数据"+new Gson().toJson(todoList));
        if ("to_do".equals(type) && todoList.isEmpty()) {
            rl_no_data.setVisibility(View.VISIBLE);
            rc_to_do_list.setVisibility(View.GONE);
            return;
        }

        if ("cc_matters".equals(type) && copyList.isEmpty()) {
            rl_no_data.setVisibility(View.VISIBLE);
            rc_to_do_list.setVisibility(View.GONE);
            return;
        }
        rl_no_data.setVisibility(View.GONE);
        rc_to_do_list.setVisibility(View.VISIBLE);
        rcToDoAdapter = new RcToDoAdapter(ToDoActivity.this,"to_do".equals(type) ? todoList: copyList);

        //给adapter设置点击事件
        rcToDoAdapter.setOnItemClickListener(new RcToDoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(WorkTaskDetailBean data, int position) {
                Mylog.i("是否店家"+new Gson().toJson(data));
                // Stored before the refresh so the adapter redraws with the tapped row marked.
                positionCount = position;
                //刷新视图显示，否则点击按钮没效果
                rcToDoAdapter.setCurrentPosition(positionCount);
                rcToDoAdapter.notifyDataSetChanged();

                // Only tasks flagged 1 open here; others just show a toast asking the user to open
                // them on another client.
                if(data.isAndroid == 1){
                    // Indexes the same list the adapter was built with, so the task opened matches
                    // the row tapped.
                    startWorkDetail(("to_do".equals(type) ? todoList : copyList).get(position));
                }else{
                    ToastUtils.showDownToast(ToDoActivity.this, "请在其它端打开", 60);
                }


            }
        });

        //设置适配器
        rc_to_do_list.setAdapter(rcToDoAdapter);
    }

    /**
     * Any taskOpenType other than "native", "h5", "url_inner" or "url_out" does nothing.
     */
    private void startWorkDetail(WorkTaskDetailBean menuBean) {
        Mylog.i("查找须臾那个" + new Gson().toJson(menuBean));
        if ("native".equals(menuBean.taskOpenType)){
            //原生
            startWorkNative(menuBean.appKey);
        }else if("h5".equals(menuBean.taskOpenType)){

            // An h5 task without an appKey is ignored; url_inner below opens without that check.
            if (!TextUtil.isEmpty(menuBean.appKey)) {
                startHtml(menuBean.appKey, menuBean.appName, String.valueOf(menuBean.appId), menuBean.taskOpenUrl, "");
            }
        }else if("url_inner".equals(menuBean.taskOpenType)){

            // Any non-empty last argument makes startHtml pass "5"; the h5 branch passes "" and so
            // gets "".
            startHtml(menuBean.appKey, menuBean.appName, String.valueOf(menuBean.appId), menuBean.taskOpenUrl, "5");
        }else if("url_out".equals(menuBean.taskOpenType)){
            // External URLs always use chooseBrowser 1, so they open outside the app.
            checkUrl(menuBean, 1);
        }
    }

    /**
     * Launches the installed app whose package name is workKey; otherwise reads the "download"
     * field from workMenuUrl parsed as JSON and opens it in a browser, and malformed JSON is only
     * logged.
     */
    private void startIntent(String workKey, String workMenuUrl) {
        if (MapUtil.isInstalled(workKey, this)) {
            Intent intent = this.getPackageManager().getLaunchIntentForPackage(workKey);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            startActivity(intent);
        } else {
            try {
                JSONObject js = new JSONObject(workMenuUrl);
                downloadApk(js.optString("download"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * An empty URL is ignored; a non-empty one goes to the system browser.
     */
    protected void downloadApk(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        goWebViewAct(url, 1);
    }

    /**
     * Asks the server for an auth code for this app and, on success, adds it to the URL as
     * "authCode" before opening with the given chooseBrowser mode.
     */
    public void getAuthCode(final String url, final int chooseBrowser, String id, String appcode) {

        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().authCode(NetJsonParameterUtils.getAuthCode(this, id, appcode))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<AuthCodeBean>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("CloudFileActivity", "onError", e);
                        ToastUtils.showDownToast(ToDoActivity.this, "授权失败", 60);
                    }

                    @Override
                    public void onNext(BaseBean<AuthCodeBean> result) {

                        // Any result other than 1, or a request error, shows a failure toast and
                        // opens nothing.
                        if (result.result == 1) {//授权成功
                            String uri = url;
                            Map<String, String> parameterMap = new HashMap<>();//授权码
                            // The literal "error code" means no usable code, so the URL is opened
                            // without the parameter.
                            if (!"error code".equals(result.data.authCode)) {
                                parameterMap.put("authCode", result.data.authCode);
                                uri = StringUtils.urlAddValue(url, parameterMap);
                            }
                            goWebViewAct(uri, chooseBrowser);
                        } else {
                            ToastUtils.showDownToast(ToDoActivity.this, "授权失败", 60);
                        }


                    }
                }));
    }


    /**
     * Unlike getAuthCode, the request carries the company id from preferences, and "orgId" comes
     * from the stored "org_id" preference, not from this activity's org_id field.
     */
    public void getNewAuthCode(final String url, final int chooseBrowser, String id, String appcode) {
        String userId = CommonVar.getInstance().getPerferceMap().get("uid");
        PreferenceUtils preferenceUtils = PreferenceUtils.getInstance(CommonVar.getInstance().getContext());
        String companyId = preferenceUtils.getString("company_id", "");
        String dir_id = preferenceUtils.getString("org_id", "");
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().getAuthCode(NetJsonParameterUtils.getNewAuthCode(this, id, companyId))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<AuthCodeBean>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("CloudFileActivity", "onError", e);
                        ToastUtils.showDownToast(ToDoActivity.this, "授权失败", 60);
                    }

                    @Override
                    public void onNext(BaseBean<AuthCodeBean> result) {

                        if (result.result == 1) {//授权成功
                            // A null flag counts as not inner, so that case takes the plain
                            // authCode path.
                            Boolean isInner = result.data.isInnerApp;
                            if (isInner != null && isInner) {
                                //内部应用
                                Map<String, String> parameterMap = new HashMap<>();
                                // Tokens are added only when a token is present, orgId and
                                // qy_company_id only when non-empty, while user_id is always
                                // added.
                                if (result.data.token != null) {
                                    parameterMap.put("token", result.data.token);
                                    parameterMap.put("refreshToken", result.data.refreshToken);
                                }
                                if (!TextUtils.isEmpty(dir_id)) {
                                    parameterMap.put("orgId", dir_id);
                                }
                                if (!TextUtils.isEmpty(companyId)) {
                                    parameterMap.put("qy_company_id", companyId);
                                }
                                parameterMap.put("user_id", userId);
                                String uri = StringUtils.urlAddValue(url, parameterMap);
                                goWebViewAct(uri, chooseBrowser);
                            } else {
                                String uri = url;
                                Map<String, String> parameterMap = new HashMap<>();//授权码
                                if (!"error code".equals(result.data.authCode)) {
                                    parameterMap.put("authCode", result.data.authCode);
                                    uri = StringUtils.urlAddValue(url, parameterMap);
                                }
                                goWebViewAct(uri, chooseBrowser);
                            }

                        } else {
                            ToastUtils.showDownToast(ToDoActivity.this, "授权失败", 60);
                        }


                    }
                }));
    }


    /**
     *  应用跳转**/
    private void goWebViewAct(String uri, int chooseBrowser) {
        // Mode 1 sends a generic VIEW intent to whatever app handles the URI; if starting it
        // throws, the exception is only logged. Any other value opens WebViewActivity with the URL
        // in the "url" extra.
        if (chooseBrowser == 1) {
            try {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri contentUrl = Uri.parse(uri);

                intent.setData(contentUrl);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("url", uri);
            startActivity(intent);
        }
    }

    /**
     * The portal check comes first, so a portal URL uses getAuthCode even when isAuth is 1; only
     * non-portal tasks with isAuth 1 use getNewAuthCode, and all others open directly. urlType is
     * passed through as the chooseBrowser mode.
     */
    private void checkUrl(WorkTaskDetailBean menuBean,int urlType) {
        if (isPortalUrl(menuBean.taskOpenUrl)) {
            getAuthCode(menuBean.taskOpenUrl, urlType, String.valueOf(menuBean.appId), menuBean.appKey + "");
        } else if(menuBean.isAuth == 1){//需要免登录
            getNewAuthCode(menuBean.taskOpenUrl, urlType, String.valueOf(menuBean.appId), menuBean.appKey + "");
        }else {
            goWebViewAct(menuBean.taskOpenUrl, urlType);
        }
    }

    /**
     * Matches the portal host exactly or as a subdomain: the host is lowercased with Locale.ROOT,
     * so the result does not depend on the device locale, and a host that merely ends with the
     * domain text without a dot before it does not match. Empty URLs and URLs without a host
     * return false.
     */
    private static boolean isPortalUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        host = host.toLowerCase(Locale.ROOT);
        return host.equals("office-portal.example") || host.endsWith(".office-portal.example");
    }

    private void startHtml(String workKey, String workMenuName, String id, String url, String webOpenType) {
        // The page intent comes from CommonVar; the org id is added afterwards as "dir_id".
        Intent intent1 = CommonVar.getInstance().startHtmlPage(this, url, workMenuName, TextUtils.isEmpty(webOpenType) ? "" : "5", 3, id);
        intent1.putExtra("dir_id", org_id);
        startActivity(intent1);
    }

    /**
     * Empty keys are ignored; "matter" only shows a service-stopped toast, "file" and "memo" open
     * their screens, and "publish" or any other key does nothing.
     */
    private void startWorkNative(String workKey) {
        if (TextUtils.isEmpty(workKey)) {
            return;
        }
        if (workKey.equals("matter")) {//事项
            ToastUtils.showTextToast(this,"事项功能已停止服务",true,60);
        }
        else if (workKey.equals("file")) {
            startActivity(new Intent(this, MyFileActivity.class));
        } else if (workKey.equals("memo")) {
            startActivity(new Intent(this, RemindMemoActivityNew.class));
        } else if (workKey.equals("publish")) {

        }
    }
    /*记录最近使用的应用*/
    private void setRecentApp(WorkTaskDetailBean menuBean) {
        // Posts the app id and org id; the response and any error are ignored.
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi()
                .setRecentApp(NetJsonParameterUtils.setAppIdAndOrgId(this, String.valueOf(menuBean.appId), org_id))
                .compose(RxSchedulerHelper.io_main()).subscribe(new Subscriber<BaseBean<String>>() {

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(BaseBean<String> stringBaseBean) {

                    }

                    @Override
                    public void onCompleted() {

                    }
                }));

    }
    @Override
    protected void onResume() {
        super.onResume();
        Mylog.i("是从新加载");
        // Reloading here covers both the first display and coming back from a task screen, so a
        // handled task disappears from the list.
        getCompanyTaskInfo();
    }

    @Override
    public void initLoad() {

        super.initLoad();

    }

    @Override
    public void onClick(View view) {
        Mylog.i("点击了"+view.getId());
        // Only the title bar's left button is handled, and it acts as back.
        switch (view.getId()) {
            case R.id.iv_left:
                onBackPressed();
                break;
        }
    }
}

/*
 * Hosts a web page with a JavaScript bridge inside a tab or activity. initLoad trades the session
 * for a token pair through RxJava, builds the page URL from it and loads it into the
 * ProgressWebView. When the page asks for authorization, the bridge posts its JSON to mHandler,
 * which requests an app token. The token goes back as JSON through the saved CompletionHandler, or
 * a consent dialog either repeats the request with sure=1 or completes with an empty string.
 * MyWebViewClient decides where each link opens, and webChromeClient drives the title, progress
 * bar, full-screen view and camera or microphone grants.
 */
package com.zalralix.ckg.ui.meta;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.MimeTypeMap;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.common.BaseFragment;
import com.quadevo.base.http.HttpUrls;
import com.quadevo.base.loader.GlideImageLoader;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.base.views.activity.ProgressWebView;
import com.quadevo.base.views.dsbridge.CompletionHandler;
import com.quadevo.common.api.NetJsonParameterUtils;
import com.quadevo.common.bean.ExChangeMetaTokenBean;
import com.quadevo.common.bean.account.AppTokenBean;
import com.quadevo.utilslibrary.DialogUtil;
import com.quadevo.utilslibrary.PreferenceUtils;
import com.quadevo.utilslibrary.SignUtils;
import com.quadevo.utilslibrary.StringUtils;
import com.quadevo.utilslibrary.SystemUtils;
import com.quadevo.xmpp.xmpp.util.Mylog;
import com.zalralix.ckg.R;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.app.MyApplication;
import com.zalralix.ckg.ui.WebViewActivity;
import com.zalralix.ckg.widget.view.HomeTabClickListener;
import com.zalralix.ckg.widget.view.TabButton;
import com.zalralix.permission.view.HiPermission;
import com.zalralix.permission.view.PermissionCallback;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.RequestBody;

import org.json.JSONObject;

import rx.Subscriber;

public class MetaFragment extends BaseFragment implements HomeTabClickListener {
    /**
     * currentCompanyId is read from preferences in setWebView and sent with every app-token
     * request unless the page passes notCompany; mineType is not read in this class.
     */
    String currentCompanyId, mineType;
    /**
     * Latest page URL: set by startMeta and by MyWebViewClient for own-host links, and read by the
     * back arrow and the open-in-browser button.
     */
    private String url;
    private Dialog load_dialog;
    FrameLayout fl_full_view;
    Button btn_back;
    View mCustomView;
    /**
     * Handler from the latest AppH5Authorization call; the token request, its error path and both
     * dialog buttons answer through it, so a newer call replaces the one still pending.
     */
    private CompletionHandler completionHandler;
    /**
     * Saved when a full-screen view is shown, and told in onHideCustomView that the view was
     * hidden.
     */
    private WebChromeClient.CustomViewCallback mCustomViewCallback;
    private TextView tv_title, refuse, tv_allow, tv_app_name, tv_auth_detail;
    TextView tv_right;
    ImageView iv_left;
    private ImageView iv_app_logo;
    private ProgressBar web_progressbar;
    private PreferenceUtils preferences;
    private ProgressWebView wedview;
    /**
     * Time in milliseconds of the previous tab click, or 0 right after a double tap fired;
     * onTabClick compares against it.
     */
    long firstTime;
    private RxManager mRxManager;
    private Dialog authorizationDialog;
    private RelativeLayout rl_web_title;
    /**
     * Most recent media request passed to checkPermission.
     */
    PermissionRequest request;
    /**
     * Bridge calls arrive here as message 0 with the page's JSON, so the token request and dialog
     * run on the looper of the thread that created the fragment.
     */
    private Handler mHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only message 0 is handled, and only the authType "exchangeAppToken" starts a
            // request; other auth types do nothing here.
            if (msg.what == 0) {
                JSONObject json = (JSONObject) msg.obj;
                String appId = json.optString("appId"),
                        authType = json.optString("authType"),
                        notCompanyString = json.optString("notCompany");
                // optString returns an empty string for a missing key, so a missing authType
                // simply fails the equals test below.
                if (authType != null) {
                    if (authType.equals("exchangeAppToken")) {
                        boolean notCompany = false;
                        // A JSON boolean true also reads as "true" through optString; any other
                        // value keeps the current company id in the request.
                        if (!TextUtils.isEmpty(notCompanyString) && notCompanyString.equals("true"))
                            notCompany = true;
                        // The first attempt always uses sure=0; the consent dialog's allow button
                        // repeats the call with 1.
                        getOpenAuthCode(appId, 0, notCompany);
                    }
                }

            }
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // RxManager is created here, before any request, so every subscription added later can be
        // cleared together in onDestroy.
        setContentView(R.layout.activity_webview);
        mRxManager = new RxManager();
    }

    /**
     * Requests the token pair for the page. Result 1 passes Authorization and refreshToken to
     * startMeta, any other result shows the server error through setErrorToast, and a network
     * failure shows a retry toast. initLoad calls it, and so does a double tap on the tab.
     */
    private void getMetaToken() {
        // The subscription goes into mRxManager, so onDestroy drops it and no late result touches
        // a destroyed WebView.
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().exchangeMetaToken(NetJsonParameterUtils.exChangeMetaToken(getActivity(), "META1")).compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<ExChangeMetaTokenBean>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        showToast("加载失败，请稍后重试");
                    }

                    @Override
                    public void onNext(BaseBean<ExChangeMetaTokenBean> baseBean) {
                        if (baseBean.result == 1) {
                            startMeta(baseBean.data.Authorization, baseBean.data.refreshToken);
                        } else {
                            setErrorToast(baseBean);
                        }
                    }
                }));
    }


    private void startMeta(String token, String refreshToken) {
        // Example: token "a" and refreshToken "b" give
        // META_URL?token=a&refreshToken=b&hide_head=false&inject_h5_str=true&hide_right=false. The
        // field is set before loading, so the title buttons act on this URL.
        url = HttpUrls.META_URL + "?token=" + token + "&refreshToken=" + refreshToken + "&hide_head=false&inject_h5_str=true&hide_right=false";
        wedview.loadUrl(checkUrl(url));
    }

    @Override
    public void initView() {
        // The loading dialog must exist before getOpenAuthCode, which shows it on every request.
        load_dialog = DialogUtil.getCenterProgressDialog(getContext(), "处理中...",true);
        wedview = (ProgressWebView) mContentView.findViewById(R.id.wedview);
        fl_full_view = (FrameLayout) mContentView.findViewById(R.id.fl_full_view);
        // Kept so webChromeClient can show, hide and advance the bar as pages load.
        web_progressbar = wedview.getProgressbar();
        setWebView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                // In MetaActivity the arrow closes the activity. Otherwise it only steps back in
                // WebView history, and only when the current URL is on the support host the code
                // checks for and there is history to go back to.
                if (getActivity() instanceof MetaActivity)
                    getActivity().finish();
                else {
                    if (url != null) {
                        if (url.contains("support.qq.com") && wedview.canGoBack())
                            wedview.goBack();
                    }
                }
                break;
            case R.id.tv_right:
                // Opens the current page in an outside app through ACTION_VIEW; does nothing until
                // a URL has been set.
                if (TextUtils.isEmpty(url))
                    break;
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(url);
                intent.setData(content_url);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void initTitleView() {
        iv_left = (ImageView) mContentView.findViewById(R.id.iv_left);
        tv_title = (TextView) mContentView.findViewById(R.id.tv_title);
        tv_right = (TextView) mContentView.findViewById(R.id.tv_right);
        rl_web_title = (RelativeLayout) mContentView.findViewById(R.id.rl_web_title);
        iv_left.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        // The back arrow shows only when MetaActivity hosts the fragment.
        iv_left.setVisibility(getActivity() instanceof MetaActivity ? View.VISIBLE : View.GONE);
        // The right title button always offers to open the page in a browser; its click is handled
        // in onClick.
        tv_right.setText("浏览器打开");
    }

    @Override
    public void onDestroy() {
        // Subscriptions and pending bridge messages are cleared before the WebView is destroyed,
        // so no callback reaches it afterwards.
        mRxManager.clear();
        mHandler.removeCallbacksAndMessages(null);
        if (wedview != null) {
            wedview.destroy();
        }
        super.onDestroy();
    }

    private void setWebView() {
        // Login details such as phone, email, location, tokens and company id come from this
        // preference file; the city comes from the default preferences of the application.
        preferences = PreferenceUtils.getInstance(getActivity().getApplicationContext(), "LoginPref_v3");
        WebSettings webSettings = wedview.getSettings();
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setDisplayZoomControls(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAllowUniversalAccessFromFileURLs(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setSupportMultipleWindows(false);
        // url is null on a fresh fragment, so a first setup keeps the cache; when a URL is set and
        // is off the support host, the cache is cleared.
        if (url != null && !url.contains("support.qq.com"))
            wedview.clearCache(true);
        String ua = webSettings.getUserAgentString();
        // The suffix is appended directly to the default agent string, with no space before it.
        webSettings.setUserAgentString(ua + "fangyuanjian-android");
        wedview.setWebChromeClient(webChromeClient);
        wedview.setWebViewClient(new MyWebViewClient());
        // Downloads are not saved here: the download URL is handed to another app through
        // ACTION_VIEW.
        wedview.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String uri, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Uri u = Uri.parse(uri);
                Intent intent = new Intent(Intent.ACTION_VIEW, u);
                startActivity(intent);
            }
        });

        // Latitude and longitude default to "0" when unset; the city is passed through
        // cityMatching when present and is otherwise an empty string.
        String customer_phone = preferences.getString("login_phone", ""),
                nickname = MyApplication.getInstance().getPerferceMap().get("nickname"),
                customer_email = preferences.getString("login_email", ""),
                sX = preferences.getString("lat_key", "0"),
                sY = preferences.getString("lon_key", "0"),
                sCity = PreferenceUtils.getInstance(MyApplication.getInstance()).getString("City_Key", "");
        if (!TextUtils.isEmpty(sCity)) {
            sCity = StringUtils.cityMatching(sCity);
        } else {
            sCity = "";
        }
        String customer_id = MyApplication.getInstance().getPerferceMap().get("uid");
        currentCompanyId = preferences.getString("company_id", "");
        // The user id and refresh token are encrypted with SignUtils' public-key method before
        // being handed to the view, while setRefreshToken gets both stored tokens as stored.
        wedview.setAuth(SignUtils.strEncryptByPublicKey(customer_id), SignUtils.strEncryptByPublicKey(preferences.getString("refreshToken", "")));
        wedview.setRefreshToken(preferences.getString("token", ""), preferences.getString("refreshToken", ""));
        // Arguments are positional. The user, location, version and company values come first,
        // followed by fixed literal values.
        wedview.setJsData(customer_id, nickname, customer_phone, customer_email, sX, sY, sCity, SystemUtils.getVersionName(getActivity()), currentCompanyId, "0", "estt_fyj", "", "", "", "", "");
        // 与js交互
        wedview.setJavascriptInterface(new Object() {
            @JavascriptInterface
            public void AppH5Authorization(JSONObject json, CompletionHandler handler) {
                Mylog.i("DWebView===AppH5Authorization" + (json == null ? "" : json.toString()));
                if (json != null) {
                    completionHandler = handler;
                    Message message = mHandler.obtainMessage(0, json);
                    mHandler.sendMessage(message);
                }
            }

            @JavascriptInterface
            public void AppOpenBrowser(JSONObject json, CompletionHandler handler) {
                Mylog.i("DWebView===AppOpenBrowser" + (json == null ? "" : json.toString()));
                if (json != null) {
                    String url = json.optString("url");
                    openExternalBrowser(url);
                }
                if (handler != null) {
                    handler.complete();
                }
            }
        });
    }

    private void openExternalBrowser(String url) {
        if (TextUtils.isEmpty(url)) {
            showToast("链接不能为空");
            return;
        }
        String newUrl = url.trim();
        if (!newUrl.contains("://")) {
            newUrl = "http://" + newUrl;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(newUrl));
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            showToast("无法打开链接");
        }
    }

    /**
     * @param notCompany true company_id为空 false 有company_id
     */
    private void getOpenAuthCode(final String appId, int sure, final boolean notCompany) {
        // Requests an app token for appId. sure is 0 on the first try and 1 after the user allows
        // in the consent dialog. The loading dialog shown here is cancelled by onCompleted or
        // onError.
        load_dialog.show();
        String companyId = "";
        // With notCompany the request carries an empty company id instead of the stored one.
        if (!notCompany) {
            companyId = currentCompanyId;
        }
        RequestBody requestBody = NetJsonParameterUtils.exchangeAppToken(getActivity(), appId, sure, companyId);
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().exchangeAppToken(requestBody).compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<AppTokenBean>>() {
                    @Override
                    public void onCompleted() {
                        load_dialog.cancel();
                    }

                    @Override
                    public void onError(Throwable e) {
                        load_dialog.cancel();
                        // A network failure still answers the page, with an empty string, so its
                        // callback fires.
                        completionHandler.complete("");
                    }

                    @Override
                    public void onNext(BaseBean<AppTokenBean> appTokenBeanBaseBean) {
                        if (appTokenBeanBaseBean.result == 1) {
                            // On success the whole token bean is serialized with Gson and handed
                            // back to the page as a JSON string.
                            Gson gson=new Gson();
                            String str = gson.toJson(appTokenBeanBaseBean.data);
                            completionHandler.complete(str);
                        } else if (appTokenBeanBaseBean.result == 403) {
                            String name = appTokenBeanBaseBean.data.name, icon = appTokenBeanBaseBean.data.icon, authMessage = "";
                            if (appTokenBeanBaseBean.data.authMsgList != null) {
                                for (String authMsg : appTokenBeanBaseBean.data.authMsgList) {
                                    authMessage += authMsg;
                                    authMessage += "\n";
                                }
                            }
                            showAuthorizationDialog(name, icon, appId, authMessage, notCompany);
                        } else {
                            // Any other result only shows the server message.
                            showToast(appTokenBeanBaseBean.message);
                        }
                    }
                }));
    }

    private void showAuthorizationDialog(String appName, String appLogo, final String appId, String authMessage, final boolean notCompany) {
        // The dialog and its views are built once and reused; later calls only refresh the text,
        // logo and listeners.
        if (authorizationDialog == null) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_authorization, null);
            authorizationDialog = DialogUtil.getMenuDialog(getActivity(), view);
            refuse = (TextView) authorizationDialog.findViewById(R.id.tv_refuse);
            tv_allow = (TextView) authorizationDialog.findViewById(R.id.tv_allow);
            tv_app_name = (TextView) authorizationDialog.findViewById(R.id.tv_app_name);
            iv_app_logo = (ImageView) authorizationDialog.findViewById(R.id.iv_app_logo);
            tv_auth_detail = (TextView) authorizationDialog.findViewById(R.id.tv_auth_detail);
        }
        // The detail line shows only when at least one auth message arrived.
        if (!TextUtils.isEmpty(authMessage)) {
            tv_auth_detail.setVisibility(View.VISIBLE);
            tv_auth_detail.setText(authMessage);
        } else {
            tv_auth_detail.setVisibility(View.GONE);
        }
        // Listeners are replaced on each call, so they capture the latest appId and notCompany.
        tv_allow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Allowing repeats the request with sure=1; the dialog closes while that request
                // runs.
                getOpenAuthCode(appId, 1, notCompany);
                authorizationDialog.cancel();
            }
        });
        refuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refusing answers the page with an empty string.
                completionHandler.complete("");
                authorizationDialog.cancel();
            }
        });
        GlideImageLoader.getInstance().displayRadiusImage(getActivity(), appLogo, iv_app_logo);
        tv_app_name.setText(appName);
        authorizationDialog.show();
    }

    /**
     * Decides where each link loads: the support host opens in-app WebViewActivity with type 3,
     * other foreign hosts go to an outside browser, and own hosts stay in this view.
     */
    final class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // This test comes first, so a support-host URL is never checked with isOwnHost.
            if (url.contains("support.qq.com")) {
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("type", 3);
                startActivity(intent);
                return true;
            } else if (!HttpUrls.isOwnHost(url)) {
                // 桥接了登录信息的页面只留在元宇宙站点内，其他站点用浏览器打开
                openExternalBrowser(url);
                return true;
            } else {
                Mylog.i("===============" + url);
                // Own-host links are recorded so the back arrow and browser button use the page
                // actually shown.
                MetaFragment.this.url = url;
                return super.shouldOverrideUrlLoading(view, url);
            }

        }

        public void onPageFinished(WebView view, String url) {
            Log.d("WebView", "onPageFinished ");
            // After each finished page, runs a script that passes the page's html innerHTML,
            // wrapped in head tags, to window.local_obj.showSource.
            view.loadUrl("javascript:window.local_obj.showSource('<head>'+" + "document.getElementsByTagName('html')[0].innerHTML+'</head>');");
            super.onPageFinished(view, url);
        }
    }

    /**
     * Chrome callbacks that keep the title bar, progress bar, full-screen layout and media
     * permissions in step with the page.
     */
    WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // The title bar follows the page's own title.
            tv_title.setText(title);
        }


        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // The bar hides at 100 and reappears as soon as a new load reports less, so each
            // navigation shows progress again.
            if (newProgress == 100) {
                web_progressbar.setVisibility(View.GONE);
            } else {
                if (web_progressbar.getVisibility() == View.GONE) {
                    web_progressbar.setVisibility(View.VISIBLE);
                }
                web_progressbar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onPermissionRequest(PermissionRequest request) {
            // PermissionRequest exists only from Lollipop on; older systems fall back to the
            // default handling.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Mylog.i("onPermissionRequest===============");
                checkPermission(request);
            } else {
                super.onPermissionRequest(request);
            }

        }

        /*
         * 直接确认js的alert，不弹出对话框
         */
        @Override
        public boolean onJsAlert(WebView webView, String s, String s1, JsResult result) {
            // Alerts are confirmed at once, so the page never waits on one.
            result.confirm();
            return true;
        }


        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            super.onShowCustomView(view, callback);
            // Only one full-screen view at a time: a second one is dismissed at once through its
            // own callback.
            if (mCustomView != null) {
                callback.onCustomViewHidden();
                return;
            }
            if (btn_back == null) {
                btn_back = new Button(getActivity());
                FrameLayout.LayoutParams params =
                        new FrameLayout.LayoutParams(240, 240);
                params.rightMargin = 300;
                params.topMargin = 200;
                params.gravity = Gravity.RIGHT;
                btn_back.setLayoutParams(params);
                btn_back.setBackgroundResource(R.drawable.bg_mate_back_full);
                btn_back.setTextColor(getResources().getColor(R.color.white));
                btn_back.setText("退出全屏");
                btn_back.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
            }
            // The full-screen view takes over fl_full_view, raised to the front, while the title
            // bar and WebView are hidden; onHideCustomView reverses each step.
            mCustomView = view;
            mCustomView.setVisibility(View.VISIBLE);
            mCustomViewCallback = callback;
            fl_full_view.addView(mCustomView);
            fl_full_view.setVisibility(View.VISIBLE);
            fl_full_view.bringToFront();
            rl_web_title.setVisibility(View.GONE);
            wedview.setVisibility(View.GONE);
        }

        @Override
        public void onHideCustomView() {
            super.onHideCustomView();
            // Nothing to restore when no full-screen view is showing.
            if (mCustomView == null)//不是全屏播放状态
                return;

            mCustomView.setVisibility(View.GONE);
            fl_full_view.removeAllViews();
            mCustomView = null;
            fl_full_view.setVisibility(View.GONE);
            rl_web_title.setVisibility(View.VISIBLE);
            wedview.setVisibility(View.VISIBLE);
            // The layout is already restored before the callback runs, and any exception from it
            // is discarded.
            try {
                mCustomViewCallback.onCustomViewHidden();
            } catch (Exception e) {
            }
        }
    };


    @Override
    public void initLoad() {
        // Reloading starts from the token exchange, so the page is rebuilt with fresh tokens.
        getMetaToken();
    }


    @Override
    public void onTabClick(TabButton tabButton) {
        // Example: taps at 1000 and 1300 ms differ by 300, under 500, so the page reloads and
        // firstTime resets to 0. A third tap at 1400 then differs by 1400 from 0, so it only
        // starts a new pair.
        long secondTime = System.currentTimeMillis();
        if (secondTime - firstTime < 500) {
            notifyView();
            firstTime = 0;
        } else {
            firstTime = secondTime;
        }
    }

    private void notifyView() {
        initLoad();
    }

    private String checkUrl(String url) {
        Mylog.i("checkUrl=" + url);
        if (!(url.contains("http://") || url.contains("https://") || url.contains("ftp://"))) {
            url = "http://" + url;
        }
        return url;
    }


    /**
     * 检查权限
     */
    private void checkPermission(final PermissionRequest request) {
        // Answers a page's media request in parts. Resources other than audio and video are
        // granted outright, and each audio or video resource starts its own runtime permission
        // check. pending counts the checks still open, and onResourceResult answers the request
        // once it reaches zero.
        this.request = request;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            List<String> permission = new ArrayList<>();
            final List<String> granted = new ArrayList<>();
            final int[] pending = {0};
            String[] resources = request.getResources();
            if (resources != null) {
                for (String res : resources) {
                    // Counted first, before any check starts, so a quick callback cannot drive
                    // pending to zero while checks remain.
                    if (PermissionRequest.RESOURCE_AUDIO_CAPTURE.equals(res) || PermissionRequest.RESOURCE_VIDEO_CAPTURE.equals(res)) {
                        pending[0]++;
                    } else {
                        granted.add(res);
                    }
                }
                // With no media resources a single call turns pending from 0 to -1, which grants
                // the collected list at once or denies an empty one.
                if (pending[0] == 0) {
                    onResourceResult(request, granted, pending, null);
                }
                // Example: [VIDEO_CAPTURE, PROTECTED_MEDIA_ID] gives pending 1 and granted
                // [PROTECTED_MEDIA_ID]. If the camera is allowed, both are granted; if it is
                // denied, only PROTECTED_MEDIA_ID is granted.
                for (int i = 0; i < resources.length; i++) {
                    final String resource = resources[i];
                    switch (resources[i]) {

                        case PermissionRequest.RESOURCE_AUDIO_CAPTURE:
                            // A denial still reaches onResourceResult with a null resource, so the
                            // count drops without adding audio to the grant.
                            HiPermission.create(getActivity()).checkSinglePermission(Manifest.permission.RECORD_AUDIO, new PermissionCallback() {
                                @Override
                                public void onClose() {
                                    showToast("授权失败");
                                }

                                @Override
                                public void onFinish() {

                                }

                                @Override
                                public void onDeny(String permission, int position) {
                                    showToast("授权失败");
                                    onResourceResult(request, granted, pending, null);
                                }

                                @Override
                                public void onGuarantee(String permission, int position) {
                                    onResourceResult(request, granted, pending, resource);
                                }
                            });
                            break;
                        case PermissionRequest.RESOURCE_VIDEO_CAPTURE:
                            // Shows an explanatory title and message before asking for the camera
                            // permission.
                            HiPermission.create(getActivity()).title("方圆间申请获取相机权限").msg("在下方弹窗中选择允许后，你可以使用[拍摄]进行拍摄照片。你还可以其他场景中访问摄像头进行拍摄照片和视频。").checkSinglePermission(Manifest.permission.CAMERA, new PermissionCallback() {
                                @Override
                                public void onClose() {
                                    showToast("授权失败");
                                }

                                @Override
                                public void onFinish() {

                                }

                                @Override
                                public void onDeny(String permission, int position) {
                                    showToast("授权失败");
                                    onResourceResult(request, granted, pending, null);
                                }

                                @Override
                                public void onGuarantee(String permission, int position) {
                                    onResourceResult(request, granted, pending, resource);
                                }
                            });
                            break;
                        default:
                            break;


                    }
                }
            }

        }
    }


    private void onResourceResult(PermissionRequest request, List<String> granted, int[] pending, String resource) {
        // granted and pending are shared by every callback of one request. Each call adds its
        // resource if any and decrements the count, and the request is granted, or denied when
        // nothing was collected, once the count is zero or below.
        if (resource != null) {
            granted.add(resource);
        }
        pending[0]--;
        if (pending[0] <= 0) {
            if (granted.isEmpty()) {
                request.deny();
            } else {
                request.grant(granted.toArray(new String[0]));
            }
        }
    }

    /**
     * Example: [".png,image/jpeg"] splits into ".png" and "image/jpeg". ".png" maps to
     * "image/png", and "image/jpeg" is kept because it has a known extension. Unknown types are
     * dropped and duplicates are kept once, in first-seen order.
     */
    private List<String> extractValidMimeTypes(String[] mimeTypes) {
        List<String> validMimeTypes = new ArrayList<>();
        List<String> types;
        //如果长度为1,并且含有逗号,则将其裁剪为多个字符串.
        if (mimeTypes.length == 1 && mimeTypes[0].contains(",")) {
            types = Arrays.asList(mimeTypes[0].split(","));
        } else {
            types = Arrays.asList(mimeTypes);
        }

        MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
        for (String mimeType : types) {
            // An entry starting with a dot, after trimming, is treated as a file extension and
            // looked up without the dot.
            if (mimeType != null && mimeType.trim().startsWith(".")) {
                //以点开头的当作文件后缀处理
                String _mimeType = mimeTypeMap.getMimeTypeFromExtension(mimeType.trim().substring(1, mimeType.trim().length()));
                if (_mimeType != null && !validMimeTypes.contains(_mimeType)) {
                    validMimeTypes.add(_mimeType);
                }
            } else {
                if (mimeTypeMap.getExtensionFromMimeType(mimeType) != null && !validMimeTypes.contains(mimeType)) {
                    validMimeTypes.add(mimeType);
                }
            }
        }

        return validMimeTypes;
    }

    public void initMeta() {

    }
}

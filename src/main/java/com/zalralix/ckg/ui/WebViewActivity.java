/*
 * Generic in-app browser built on a ProgressWebView, configured from intent extras and login
 * preferences. initData reads url, title, isSystemOpen and the preferences. initTitleView and
 * initView then use those values, so they rely on initData running first. Pages call the JS
 * bridge. AppH5Authorization stores the page's CompletionHandler and posts the request to
 * mHandler. That leads to getOpenAuthCode, which answers the page with token JSON or an empty
 * string, or asks the user through a dialog when the server returns 403. Full-screen video swaps
 * the WebView for a custom view. goBack leaves full screen first, then walks the page history,
 * then finishes the activity.
 */
package com.zalralix.ckg.ui;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.loader.GlideImageLoader;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.base.views.activity.ProgressWebView;
import com.quadevo.base.views.dsbridge.CompletionHandler;
import com.quadevo.common.api.NetJsonParameterUtils;
import com.quadevo.common.bean.account.AppTokenBean;
import com.quadevo.utilslibrary.DialogUtil;
import com.quadevo.utilslibrary.PreferenceUtils;
import com.quadevo.utilslibrary.SignUtils;
import com.quadevo.utilslibrary.StringUtils;
import com.quadevo.utilslibrary.SystemUtils;
import com.quadevo.xmpp.xmpp.util.Mylog;
import com.zalralix.ckg.R;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.utils.CommonVar;

import org.json.JSONObject;

import rx.Subscriber;

/**
 * 通用 H5 页面
 * <p>
 * url 页面地址；title 固定标题(没有时显示网页标题)；
 * isSystemOpen / is_other_open 显示"浏览器打开"；is_landscape 横屏。
 * 页面通过 JS 调用 AppH5Authorization(换取应用授权码)、AppOpenBrowser(浏览器打开链接)。
 */
public class WebViewActivity extends BaseActivity {

    protected ProgressWebView wedview;
    private FrameLayout fl_full_view;
    private RelativeLayout rl_web_title;
    private ProgressBar web_progressbar;
    private ImageView iv_left;
    private TextView tv_title, tv_right;
    private TextView tv_refuse, tv_allow, tv_app_name, tv_auth_detail;
    private ImageView iv_app_logo;
    private Dialog authorizationDialog;
    private Dialog load_dialog;

    /**
     * Updated on every http(s) navigation, so "open in browser" opens the page currently shown.
     */
    protected String url;
    private String title;
    private boolean isSystemOpen;
    private PreferenceUtils preferences;
    private RxManager mRxManager;
    /**
     * Only one pending authorization is kept. A second bridge call replaces the handler, and only
     * the latest page request gets an answer.
     */
    private CompletionHandler completionHandler;
    /**
     * Non-null while a page shows a full-screen view. goBack and onShowCustomView check it.
     */
    private View mCustomView;
    private WebChromeClient.CustomViewCallback mCustomViewCallback;

    /**
     * Bridge methods are not called on the main thread. Routing through this main-looper handler
     * lets getOpenAuthCode show dialogs and start Rx work from the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                JSONObject json = (JSONObject) msg.obj;
                String appId = json.optString("appId"),
                        authType = json.optString("authType"),
                        notCompanyString = json.optString("notCompany");
                // Any other authType is ignored, and the stored handler is left uncompleted.
                if ("exchangeAppToken".equals(authType)) {
                    // sure 0 marks the first attempt. Only the exact string "true" sends the
                    // request without a company id.
                    getOpenAuthCode(appId, 0, "true".equals(notCompanyString));
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        // Collects the network subscriptions so onDestroy can cancel them all together.
        mRxManager = new RxManager();
    }

    @Override
    public void initData() {
        super.initData();
        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        title = intent.getStringExtra("title");
        // Either extra name turns on the "open in browser" button.
        isSystemOpen = intent.getBooleanExtra("isSystemOpen", false) || intent.getBooleanExtra("is_other_open", false);
        if (intent.getBooleanExtra("is_landscape", false)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        preferences = PreferenceUtils.getInstance(getApplicationContext(), "LoginPref_v3");
    }

    @Override
    public void initTitleView() {
        super.initTitleView();
        iv_left = (ImageView) findViewById(R.id.iv_left);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_right = (TextView) findViewById(R.id.tv_right);
        rl_web_title = (RelativeLayout) findViewById(R.id.rl_web_title);
        iv_left.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        tv_right.setText("浏览器打开");
        tv_right.setVisibility(isSystemOpen ? View.VISIBLE : View.GONE);
        // A null title shows blank text until onReceivedTitle fills in the page title.
        tv_title.setText(title == null ? "" : title);
    }

    @Override
    public void initView() {
        super.initView();
        // Built once and reused for every authorization request.
        load_dialog = DialogUtil.getCenterProgressDialog(this, "处理中...", true);
        wedview = (ProgressWebView) findViewById(R.id.wedview);
        fl_full_view = (FrameLayout) findViewById(R.id.fl_full_view);
        web_progressbar = wedview.getProgressbar();
        setWebView();
    }

    @Override
    public void initLoad() {
        super.initLoad();
        // With no url extra, nothing is loaded and the page stays blank.
        if (!TextUtils.isEmpty(url)) {
            wedview.loadUrl(checkUrl(url));
        }
    }

    private void setWebView() {
        WebSettings webSettings = wedview.getSettings();
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setSupportMultipleWindows(false);
        // Appends a fixed suffix directly to the default user agent, with no space before it.
        webSettings.setUserAgentString(webSettings.getUserAgentString() + "fangyuanjian-android");
        wedview.setWebChromeClient(webChromeClient);
        wedview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String newUrl) {
                // http and https links load inside the WebView and become the current url.
                // Returning false lets the WebView handle the load itself.
                if (newUrl.startsWith("http://") || newUrl.startsWith("https://")) {
                    url = newUrl;
                    return false;
                }
                // tel:、mailto:、第三方应用的链接交给系统
                try {
                    // Any other scheme goes to the system. If no app can handle it, the exception
                    // is caught and nothing happens.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(newUrl)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        });
        wedview.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String uri, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                try {
                    // Downloads are not saved by the WebView. The link is handed to whatever app
                    // views it.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Unset preferences fall back to defaults: "0" for both coordinates and an empty string
        // for the others.
        String customer_phone = preferences.getString("login_phone", ""),
                nickname = CommonVar.getInstance().getPerferceMap().get("nickname"),
                customer_email = preferences.getString("login_email", ""),
                sX = preferences.getString("lat_key", "0"),
                sY = preferences.getString("lon_key", "0"),
                sCity = preferences.getString("City_Key", "");
        // The city name is passed through cityMatching only when one is stored.
        sCity = TextUtils.isEmpty(sCity) ? "" : StringUtils.cityMatching(sCity);
        String customer_id = CommonVar.getInstance().getPerferceMap().get("uid");
        String companyId = preferences.getString("company_id", "");
        // The user id and refresh token go through SignUtils public-key encryption before the
        // WebView gets them.
        wedview.setAuth(SignUtils.strEncryptByPublicKey(customer_id), SignUtils.strEncryptByPublicKey(preferences.getString("refreshToken", "")));
        wedview.setRefreshToken(preferences.getString("token", ""), preferences.getString("refreshToken", ""));
        // The arguments are positional, so their order must match the setJsData parameter list.
        wedview.setJsData(customer_id, nickname, customer_phone, customer_email, sX, sY, sCity, SystemUtils.getVersionName(this), companyId, "0", "estt_fyj", "", "", "", "", "");
        // 与js交互
        wedview.setJavascriptInterface(new Object() {
            @JavascriptInterface
            public void AppH5Authorization(JSONObject json, CompletionHandler handler) {
                Mylog.i("DWebView===AppH5Authorization" + (json == null ? "" : json.toString()));
                if (json != null) {
                    // Stored so the answer can be sent later from the network callbacks or the
                    // dialog.
                    completionHandler = handler;
                    mHandler.sendMessage(mHandler.obtainMessage(0, json));
                }
            }

            @JavascriptInterface
            public void AppOpenBrowser(JSONObject json, CompletionHandler handler) {
                Mylog.i("DWebView===AppOpenBrowser" + (json == null ? "" : json.toString()));
                if (json != null) {
                    // A missing url key gives an empty string, which openExternalBrowser rejects
                    // with a toast.
                    openExternalBrowser(json.optString("url"));
                }
                if (handler != null) {
                    // The page gets its completion at once, whether or not a browser could be
                    // opened.
                    handler.complete();
                }
            }
        });
    }

    private void openExternalBrowser(String link) {
        if (TextUtils.isEmpty(link)) {
            showToast("链接不能为空");
            return;
        }
        String newUrl = link.trim();
        if (!newUrl.contains("://")) {
            newUrl = "http://" + newUrl;
        }
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(newUrl)));
        } catch (Exception e) {
            e.printStackTrace();
            showToast("无法打开链接");
        }
    }

    /**
     * 换取应用授权码；403 时先请用户授权
     */
    private void getOpenAuthCode(final String appId, int sure, final boolean notCompany) {
        // Shown for each request. onCompleted or onError closes it.
        load_dialog.show();
        String companyId = notCompany ? "" : preferences.getString("company_id", "");
        // The request runs on the io scheduler and delivers its results on the main thread. The
        // subscription is added to mRxManager so it can be cancelled.
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().exchangeAppToken(NetJsonParameterUtils.exchangeAppToken(this, appId, sure, companyId))
                .compose(RxSchedulerHelper.<BaseBean<AppTokenBean>>io_main())
                .subscribe(new Subscriber<BaseBean<AppTokenBean>>() {
                    @Override
                    public void onCompleted() {
                        load_dialog.cancel();
                    }

                    @Override
                    public void onError(Throwable e) {
                        load_dialog.cancel();
                        // An empty string tells the page the exchange failed.
                        completionHandler.complete("");
                    }

                    @Override
                    public void onNext(BaseBean<AppTokenBean> bean) {
                        // Result 1 returns the token data as JSON. Result 403 asks the user for
                        // consent. Any other result shows the server message and answers with an
                        // empty string.
                        if (bean.result == 1) {
                            completionHandler.complete(new Gson().toJson(bean.data));
                        } else if (bean.result == 403) {
                            String authMessage = "";
                            if (bean.data.authMsgList != null) {
                                for (String authMsg : bean.data.authMsgList) {
                                    // Each message is followed by a newline, so ["a", "b"] becomes
                                    // "a\nb\n".
                                    authMessage += authMsg + "\n";
                                }
                            }
                            // The page stays unanswered until the user taps allow or refuse in
                            // this dialog.
                            showAuthorizationDialog(bean.data.name, bean.data.icon, appId, authMessage, notCompany);
                        } else {
                            showToast(bean.message);
                            completionHandler.complete("");
                        }
                    }
                }));
    }

    private void showAuthorizationDialog(String appName, String appLogo, final String appId, String authMessage, final boolean notCompany) {
        // The dialog and its views are built once. The click listeners are reattached on every
        // call so they use the current appId and notCompany.
        if (authorizationDialog == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.view_authorization, null);
            authorizationDialog = DialogUtil.getMenuDialog(this, view);
            tv_refuse = (TextView) authorizationDialog.findViewById(R.id.tv_refuse);
            tv_allow = (TextView) authorizationDialog.findViewById(R.id.tv_allow);
            tv_app_name = (TextView) authorizationDialog.findViewById(R.id.tv_app_name);
            iv_app_logo = (ImageView) authorizationDialog.findViewById(R.id.iv_app_logo);
            tv_auth_detail = (TextView) authorizationDialog.findViewById(R.id.tv_auth_detail);
        }
        tv_auth_detail.setVisibility(TextUtils.isEmpty(authMessage) ? View.GONE : View.VISIBLE);
        tv_auth_detail.setText(authMessage);
        tv_allow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeats the request with sure set to 1 instead of 0. The new request answers the
                // same stored handler.
                getOpenAuthCode(appId, 1, notCompany);
                authorizationDialog.cancel();
            }
        });
        tv_refuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                completionHandler.complete("");
                authorizationDialog.cancel();
            }
        });
        GlideImageLoader.getInstance().displayRadiusImage(this, appLogo, iv_app_logo);
        tv_app_name.setText(appName);
        authorizationDialog.show();
    }

    private WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onReceivedTitle(WebView view, String webTitle) {
            super.onReceivedTitle(view, webTitle);
            // A title given through the intent always wins over the page's own title.
            if (TextUtils.isEmpty(title)) {
                tv_title.setText(webTitle);
            }
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (web_progressbar != null) {
                // The bar hides at 100 and reappears whenever a new load reports less.
                if (newProgress == 100) {
                    web_progressbar.setVisibility(View.GONE);
                } else {
                    web_progressbar.setVisibility(View.VISIBLE);
                    web_progressbar.setProgress(newProgress);
                }
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public boolean onJsAlert(WebView webView, String s, String s1, JsResult result) {
            // Alerts are confirmed at once without showing a dialog, so page scripts continue
            // without waiting.
            result.confirm();
            return true;
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // A second full-screen request while one is showing is declined straight away.
            if (mCustomView != null) {
                callback.onCustomViewHidden();
                return;
            }
            mCustomView = view;
            mCustomViewCallback = callback;
            // The custom view replaces both the title bar and the WebView until onHideCustomView
            // restores them.
            fl_full_view.addView(mCustomView);
            fl_full_view.setVisibility(View.VISIBLE);
            rl_web_title.setVisibility(View.GONE);
            wedview.setVisibility(View.GONE);
        }

        @Override
        public void onHideCustomView() {
            if (mCustomView == null) {
                return;
            }
            fl_full_view.removeAllViews();
            mCustomView = null;
            fl_full_view.setVisibility(View.GONE);
            rl_web_title.setVisibility(View.VISIBLE);
            wedview.setVisibility(View.VISIBLE);
            // The page is told the view is hidden only after the normal layout is back.
            mCustomViewCallback.onCustomViewHidden();
        }
    };

    private String checkUrl(String link) {
        if (!(link.startsWith("http://") || link.startsWith("https://") || link.startsWith("ftp://") || link.startsWith("file://"))) {
            link = "http://" + link;
        }
        return link;
    }

    @Override
    protected void click(View v) {
        super.click(v);
        switch (v.getId()) {
            case R.id.iv_left:
                goBack();
                break;
            case R.id.tv_right:
                openExternalBrowser(url);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key is always consumed, so goBack alone decides between leaving full
            // screen, going back a page and finishing.
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void goBack() {
        if (mCustomView != null) {
            webChromeClient.onHideCustomView();
        } else if (wedview != null && wedview.canGoBack()) {
            wedview.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        if (mRxManager != null) {
            // Cancels pending requests so their callbacks do not touch dialogs or views after the
            // activity is gone.
            mRxManager.clear();
        }
        if (wedview != null) {
            wedview.destroy();
        }
        super.onDestroy();
    }
}

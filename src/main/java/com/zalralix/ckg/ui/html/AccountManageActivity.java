package com.zalralix.ckg.ui.html;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.http.HttpUrls;
import com.zalralix.ckg.R;

/**
 * H5 页面：h5_location_path 为页面路径（如 /account.html#/fav），完整地址时直接打开；
 * title_name 为标题，页面没有给出时显示网页自己的标题
 */
public class AccountManageActivity extends BaseActivity {

    private WebView webview;
    private ImageView iv_left;
    private TextView tv_title;
    private String path;
    private String titleName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_account_manage_h5);
    }

    @Override
    public void initData() {
        super.initData();
        path = getIntent().getStringExtra("h5_location_path");
        titleName = getIntent().getStringExtra("title_name");
    }

    @Override
    public void initTitleView() {
        super.initTitleView();
        iv_left = (ImageView) findViewById(R.id.iv_left);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(titleName == null ? "" : titleName);
        iv_left.setOnClickListener(this);
    }

    @Override
    public void initView() {
        super.initView();
        webview = (WebView) findViewById(R.id.webview);
        WebSettings settings = webview.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (TextUtils.isEmpty(titleName)) {
                    tv_title.setText(title);
                }
            }
        });
    }

    @Override
    public void initLoad() {
        super.initLoad();
        webview.loadUrl(getUrl(path));
    }

    /**
     * 相对路径拼在 H5 根地址后
     */
    public static String getUrl(String path) {
        if (path == null) {
            path = "";
        }
        if (path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        if (!path.startsWith("/")) {
            path = "/" + path;
        }
        return HttpUrls.CKGBaseImUrl + "h5" + path;
    }

    @Override
    protected void click(View v) {
        super.click(v);
        if (v.getId() == R.id.iv_left) {
            onBackPressed();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && webview != null && webview.canGoBack()) {
            webview.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        if (webview != null) {
            webview.destroy();
        }
        super.onDestroy();
    }
}

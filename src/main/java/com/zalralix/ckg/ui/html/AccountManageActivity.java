/*
 * Shows an H5 page in a WebView, with a title bar and back handling. When no downloadUrl is given,
 * the page path is loaded from the server's h5 root, or used directly if it is a full http(s) url.
 * Otherwise a zip package named by h5_location_url is unpacked into a local resource directory and
 * the page is loaded from there. A version string saved in preferences lets a matching package
 * skip the download. initLoad uses the fields read in initData and the WebView set up in initView.
 */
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
import com.quadevo.utilslibrary.FileUtils;
import com.quadevo.utilslibrary.PreferenceUtils;
import com.quadevo.xmpp.xmpp.util.Mylog;
import com.zalralix.ckg.R;
import com.zalralix.ckg.utils.download.DownloadUtil;
import com.zalralix.ckg.utils.download.OnDownloadListener;

import java.io.File;
import java.io.IOException;

/**
 * H5 页面：h5_location_path 为页面路径（如 /account.html#/fav），完整地址时直接打开；
 * title_name 为标题，页面没有给出时显示网页自己的标题；
 * 有 downloadUrl 的 zip 包应用（h5_location_url 为应用名，h5Version 为版本）下载解压到本地资源目录后打开本地页面
 */
public class AccountManageActivity extends BaseActivity {

    private WebView webview;
    private ImageView iv_left;
    private TextView tv_title;
    private String path;
    private String titleName;
    private String downloadUrl;
    private String h5Version;
    private String h5LocationUrl;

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
        downloadUrl = getIntent().getStringExtra("downloadUrl");
        h5Version = getIntent().getStringExtra("h5Version");
        h5LocationUrl = getIntent().getStringExtra("h5_location_url");
    }

    @Override
    public void initTitleView() {
        super.initTitleView();
        iv_left = (ImageView) findViewById(R.id.iv_left);
        tv_title = (TextView) findViewById(R.id.tv_title);
        // An empty title here is later replaced by the page's own title in onReceivedTitle.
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
                // Links are loaded in this same WebView instead of leaving the app, and returning
                // true marks the url as handled.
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
        // With no package to download, the path is resolved against the server by getUrl.
        if (TextUtils.isEmpty(downloadUrl)) {
            webview.loadUrl(getUrl(path));
            return;
        }
        final String resRootPath = FileUtils.getResRootPath(getApplicationContext(), h5LocationUrl);
        final PreferenceUtils preferences = PreferenceUtils.getInstance(this, "LoginPref_v3");
        // The unpacked package is reused when the saved version for this app name equals
        // h5Version. Two null values also count as equal.
        if (TextUtils.equals(h5Version, preferences.getString(h5LocationUrl + "_version", null))) {
            loadLocalUrl(resRootPath);
            return;
        }
        DownloadUtil.get().download(downloadUrl, resRootPath, new OnDownloadListener() {
            @Override
            public void onDownloadSuccess(File file, String dir) {
                try {
                    // The version is saved only after unzipping succeeds, so a failed unzip leads
                    // to a new download next time.
                    if (FileUtils.readByApacheZipFile(file, dir)) {
                        preferences.put(h5LocationUrl + "_version", h5Version);
                        // WebView may only be driven on the UI thread, so the local page is loaded
                        // through runOnUiThread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadLocalUrl(resRootPath);
                            }
                        });
                        return;
                    }
                } catch (IOException e) {
                    Mylog.e("downloadFile error", e);
                }
                // Reached when unzipping returns false or throws IOException.
                showLoadFailed();
            }

            @Override
            public void onDownloading(int progress) {
            }

            @Override
            public void onDownloadFailed() {
            }
        });
    }

    private void showLoadFailed() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showToast("页面加载失败");
            }
        });
    }

    /**
     * 资源目录下的本地页面
     */
    private void loadLocalUrl(String resRootPath) {
        webview.loadUrl("file://" + resRootPath + (path.startsWith("/") ? "" : "/") + path);
    }

    /**
     * 相对路径拼在 H5 根地址后
     */
    public static String getUrl(String path) {
        // Null becomes an empty path, so the result is the h5 root itself. Example:
        // "account.html#/fav" gives CKGBaseImUrl + "h5/account.html#/fav".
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
        // The back key first steps back through the WebView's history and leaves the screen only
        // when there is none.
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

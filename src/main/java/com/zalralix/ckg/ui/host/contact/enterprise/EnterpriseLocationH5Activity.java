package com.zalralix.ckg.ui.host.contact.enterprise;

import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.views.dsbridge.CompletionHandler;
import com.quadevo.base.views.dsbridge.DWebView;
import com.quadevo.utilslibrary.FileUtils;
import com.quadevo.utilslibrary.PreferenceUtils;
import com.quadevo.xmpp.xmpp.util.Mylog;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.TextUtil;
import com.zalralix.ckg.utils.download.DownloadUtil;
import com.zalralix.ckg.utils.download.OnDownloadListener;
import com.zalralix.imlibrary.R;

import java.io.File;
import java.io.IOException;

import org.json.JSONObject;

public class EnterpriseLocationH5Activity extends BaseActivity {
    private DWebView mDWebView;
    private ImageView iv_rotate;
    private ImageView imageView;
    private Animation alphaAnimation;
    private Animation operatingAnim;
    private RelativeLayout rl_animation;
    private RelativeLayout titleBar;
    private String resRootPath;//资源文件路径
    private String h5PackageName;
    private String h5Package;
    /**
     * Version this launch expects, read from the intent with a default of 1, while
     * localH5PackageVersion is the stored value under h5PackageName+"_version" with a default of
     * 0, so a package never loaded before is always downloaded.
     */
    private int h5PackageVersion;
    private int localH5PackageVersion;
    private PreferenceUtils preferences;

    /**
     * Two codes are handled: 212 shows msg.obj as a toast for AppToast, and 214 loads the page;
     * downloadFile's failure paths send 214 with arg1 set to 1.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 212:

                    showToast((String) msg.obj);
                    break;
                case 214:
                    // resRootPath is assigned in initLoad before any 214 is sent.
                    File file = new File(resRootPath);
                    String localUrl = findLocalUrl(file);
                    if (!TextUtil.isEmpty(localUrl)) {
                        loadUrl(localUrl);
                        // arg1 is 1 when the new package failed; an older page then loads and the
                        // stored version stays, so the next start downloads again.
                        if (msg.arg1 == 0) {
                            preferences.put(h5PackageName+"_version", h5PackageVersion);
                        }
                    } else {
                        // No page was found, so the screen closes and the stored version is left
                        // as it was.
                        showToast("压缩包有误");
                        onBackPressed();
                    }
                    break;
            }

        }
    };
    /**
     * Depth-first search for the first file whose name contains htmlTag, taken in the order
     * listFiles returns. Subdirectories are searched before later siblings. Returns "" when root
     * is not a listable directory or nothing matches.
     */
    private String findLocalUrl(File root) {
        File[] files = root.listFiles();
        if (files == null) {
            return "";
        }
        for (int i = 0; i < files.length; i++) {
            File file = files[i];
            if (file.isDirectory()) {
                String found = findLocalUrl(file);
                if (!TextUtil.isEmpty(found)) {
                    return found;
                }
            } else {
                if (file.isFile()) {
                    String fileName = file.getName();
                    // Names containing "._" are skipped, so "._index.html" is passed over and
                    // "index.html" is returned.
                    if (!fileName.contains("._")) {
                        if (fileName.contains(htmlTag)) {
                            return file.getAbsolutePath();
                        }
                    }
                }
            }
        }
        return "";
    }
    private void loadUrl(String filePath) {
        String url = "file://"+filePath;
        mDWebView.loadUrl(url);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_location_webview);
    }

    @Override
    public void initData() {
        super.initData();
        Intent intent = getIntent();
        h5PackageName = intent.getStringExtra("h5PackageName");
        h5Package = intent.getStringExtra("h5Package");
        h5PackageVersion = intent.getIntExtra("h5PackageVersion",1);
        preferences= PreferenceUtils.getInstance(this, "LoginPref_v3");
        localH5PackageVersion = preferences.getInt(h5PackageName+"_version",0);
    }

    @Override
    public void initTitleView() {
        super.initTitleView();
        titleBar = (RelativeLayout) findViewById(R.id.rl_title);
        titleBar.setVisibility(View.GONE);

    }

    @Override
    public void initView() {
        super.initView();
        rl_animation = (RelativeLayout) findViewById(R.id.rl_animation);
        mDWebView = (DWebView) findViewById(R.id.webview);
        imageView = (ImageView) findViewById(R.id.iv_logo);
        iv_rotate = (ImageView) findViewById(R.id.iv_rotate);
        // Animations start before the web view is set up so the overlay moves while the package
        // downloads; onProgressChanged and onDestroy stop them.
        changeAlpha();
        initWebView();
    }

    private void changeAlpha() {
        alphaAnimation = AnimationUtils.loadAnimation(this, R.anim.alpha);
        imageView.startAnimation(alphaAnimation);
        // Keeps the logo at the animation's final alpha once it ends.
        alphaAnimation.setFillAfter(true);

        operatingAnim = AnimationUtils.loadAnimation(this, R.anim.tip);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        iv_rotate.startAnimation(operatingAnim);
    }

    private void cancelAnimation() {
        alphaAnimation.cancel();
        operatingAnim.cancel();
    }

    private void initWebView() {

        WebSettings webSetting = mDWebView.getSettings();
        webSetting.setDomStorageEnabled(true);
        // Methods on this object are callable from the page's script through dsbridge, and each
        // receives the page's JSON argument.
        mDWebView.setJavascriptInterface(new Object() {
            @JavascriptInterface
            public void AppGoBack(JSONObject object) {
                String refresh = object.optString("refresh");
                String gzt = object.optString("gzt");
                Mylog.i("DWebView===AppGoBack" + object.toString());
                appGoBack(refresh, gzt);
            }

            @JavascriptInterface
            public void AppToast(JSONObject object, CompletionHandler handler) {

                Mylog.i("DWebView==AppToast" + object);
                if (object != null) {
                    // optString yields "" for a missing title. The message goes through mHandler
                    // because the bridge call does not arrive on the thread that owns the views.
                    Message message = mHandler.obtainMessage(212, "" + object.optString("title"));
                    mHandler.sendMessage(message);
                }
                // complete is called even for a null object so the page always gets its reply.
                handler.complete();
            }

        });
        mDWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling stops the resource with the certificate error from loading.
                handler.cancel();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    mDWebView.getSettings().setMixedContentMode(0);
                }

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            @Override
            public void onPageCommitVisible(WebView view, String url) {
                super.onPageCommitVisible(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true means the WebView never follows a link itself: tel: links open
                // the dialer and every other link is dropped.
                if(url.startsWith("tel:")){
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    startActivity(intent);
                }
                return true;
            }
        });
        mDWebView.setWebChromeClient(webChromeClient);
    }

    /**
     * A non-empty gzt returns without closing. Otherwise the screen always finishes, and only
     * refresh equal to "1" sets RESULT_OK first; "0" or "" finish with no result set.
     */
    protected void appGoBack(final String refresh, String gzt) {
        if (!TextUtil.isEmpty(gzt)) {
            return;
        }
        // Posting to mHandler moves finish off the bridge thread.
        mHandler.post(new Runnable() {
            public void run() {
                if (TextUtil.isEmpty(refresh)) {
                    finish();
                } else {
                    if ("1".equals(refresh)) {
                        setResult(RESULT_OK);
                    }
                    finish();
                }
            }
        });
    }

    WebChromeClient webChromeClient = new WebChromeClient() {

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);

        }
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At full progress the overlay is hidden and both animations stop.
            if (newProgress == 100) {
                rl_animation.setVisibility(View.GONE);
                cancelAnimation();
            }
            super.onProgressChanged(view, newProgress);
        }
    };

    @Override
    public void initLoad() {
        super.initLoad();
        resRootPath = FileUtils.getResRootPath(getApplicationContext(),h5PackageName);
        // For example, intent version 3 and stored 2 downloads the package; stored 3 goes straight
        // to 214 and loads the files already unpacked.
        if(h5PackageVersion>localH5PackageVersion){
            downloadFile(h5Package, resRootPath);
        }else{
            mHandler.sendEmptyMessage(214);
        }
    }

    /**
     * Matched as a substring, so both "index.html" and "page.html.bak" count.
     */
    private String htmlTag = ".html";
    private void downloadFile(String url, final String saveDir) {
        DownloadUtil.get().download(url, saveDir, new OnDownloadListener() {
            @Override
            public void onDownloadSuccess(File file, String path) {
                try {
                    // sendEmptyMessage leaves arg1 at 0, which is what lets the handler save
                    // h5PackageVersion.
                    if(FileUtils.readByApacheZipFile(file,path)){
                        mHandler.sendEmptyMessage(214);
                    } else {
                        // arg1 of 1 makes the handler load whatever page exists without recording
                        // the new version.
                        mHandler.obtainMessage(214, 1, 0).sendToTarget();
                    }
                } catch (IOException e) {
                    Mylog.e("downloadFile error", e);
                    mHandler.obtainMessage(214, 1, 0).sendToTarget();
                }
            }

            @Override
            public void onDownloading(int progress) {
            }

            @Override
            public void onDownloadFailed() {
                mHandler.obtainMessage(214, 1, 0).sendToTarget();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops animations that may still be running if the page never reached full progress.
        cancelAnimation();
    }
}

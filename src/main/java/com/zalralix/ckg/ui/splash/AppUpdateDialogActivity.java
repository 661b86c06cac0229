/*
 * Shows a new-version prompt built from the intent extras "url", "detail", "version" and
 * "isTooOld". Cancel returns RESULT_OK with a "type" extra and finishes. Confirm either opens a
 * non-.apk URL in an external app, or checks write permission, downloads the package into a public
 * Downloads subfolder behind a progress dialog and launches the system installer. A download
 * failure goes through mHandler, which shows a toast and returns the same result as cancel. The
 * back key is swallowed, so the dialog closes only through its buttons or a failed download.
 */
package com.zalralix.ckg.ui.splash;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.quadevo.base.Utils.ToastUtils;
import com.quadevo.utilslibrary.DialogUtil;
import com.quadevo.xmpp.xmpp.util.Mylog;
import com.zalralix.ckg.R;
import com.zalralix.ckg.ui.message.service.UploadProgressBar;
import com.zalralix.ckg.utils.download.DownloadUtil;
import com.zalralix.ckg.utils.download.OnDownloadListener;

import java.io.File;

/**
 * Description:新版本提示弹框
 */

public class AppUpdateDialogActivity extends Activity implements View.OnClickListener {
    private TextView tvShow, tv_btn_cancel, tv_btn_ok, tv_dialog_title;
    private String url, detail, version;
    /**
     * When true, the cancel button is hidden and any result carries type 1 instead of 0.
     */
    private boolean isTooOld;
    /**
     * Created on the first call to showDownloadDialog and reused afterwards; progressBar is the
     * bar inside its view.
     */
    private Dialog downloadDialog;
    private UploadProgressBar progressBar;
    /**
     * Set only in onDownloadSuccess; both install paths read it.
     */
    private File downloadFile;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // requestWindowFeature must run before setContentView, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.act_dialog_update);
        this.url = getIntent().getStringExtra("url");
        this.detail = getIntent().getStringExtra("detail");
        this.version = getIntent().getStringExtra("version");
        // Defaults to false when the extra is absent.
        this.isTooOld = getIntent().getBooleanExtra("isTooOld", false);
        initView();
    }

    public void initView() {
        tvShow = findViewById(R.id.tv_dialog_top);
        tv_btn_cancel = findViewById(R.id.tv_btn_cancel);
        tv_btn_ok = findViewById(R.id.tv_btn_ok);
        tv_dialog_title = findViewById(R.id.tv_dialog_title);
        tv_btn_cancel.setOnClickListener(this);
        tv_btn_ok.setOnClickListener(this);
        tvShow.setText(detail);
        // For version "2.1" the title reads "V2.1版本更新内容如下：".
        tv_dialog_title.setText("V" + version + "版本更新内容如下：");

        // With cancel hidden and back blocked in onKeyDown, the user can only take the update.
        if (isTooOld)
            tv_btn_cancel.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_btn_cancel:
                Intent intent = new Intent();
                if (isTooOld)
                    intent.putExtra("type", 1);
                else
                    intent.putExtra("type", 0);
                // Cancel also reports RESULT_OK, so the caller tells the cases apart by "type"
                // only.
                setResult(RESULT_OK,intent);
                finish();
                break;
            case R.id.tv_btn_ok:
                // A non-null URL without ".apk", such as a web page, goes to an external app. A
                // null URL or one containing ".apk", such as ".../app.apk", is downloaded in-app.
                if (url != null && !url.contains(".apk"))
                    startDownloadUrl(url);
                else
                    checkWritePermission();

                break;
        }
    }
    private void startDownloadUrl(String versionUrl) {//交给浏览器等外部应用打开下载地址
        Uri uri = Uri.parse(versionUrl);
        // This activity stays open behind the external app.
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }
    private void showDownloadDialog() {
        // Inflated once, so repeated taps reuse the same dialog and progress bar.
        if (downloadDialog == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_view_progress, null);
            downloadDialog = DialogUtil.getPersonEditSexDialog(this, view, false);
            progressBar = view.findViewById(R.id.progressbar);
        }
        downloadDialog.show();
        // The target folder is Downloads/fyj/ on shared external storage.
        File tempApkFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/fyj/");
        // Wipes the folder and everything in it before each download, so no earlier file remains
        // there.
        RecursionDeleteFile(tempApkFile);
        downloadFile(url, (tempApkFile.getAbsolutePath()));
    }
    /**
     * Deletes files directly. Directories are emptied depth-first before their own delete, because
     * a non-empty directory cannot be deleted. A path that does not exist matches neither branch
     * and is left alone.
     */
    private void RecursionDeleteFile(File file) {
        if (file.isFile()) {
            file.delete();
            return;
        }
        if (file.isDirectory()) {
            File[] childFile = file.listFiles();
            if (childFile == null || childFile.length == 0) {
                file.delete();
                return;
            }
            for (File childFile1 : childFile) {
                RecursionDeleteFile(childFile1);
            }
            file.delete();
        }
    }

    private void downloadFile(String url, String fileDir) {
        // Success installs and closes the dialog, progress updates the bar, and failure closes the
        // dialog and posts 0xd4 to mHandler.
        DownloadUtil.get().download(url, fileDir, new OnDownloadListener() {
            @Override
            public void onDownloadSuccess(File file, String filePath) {
                // Must be stored before installApk, which reads the field rather than the
                // argument.
                downloadFile = file;
                installApk();
                downloadDialog.cancel();
            }

            @Override
            public void onDownloading(int progress) {
                progressBar.setProgress(progress);
            }

            @Override
            public void onDownloadFailed() {
                downloadDialog.cancel();
                mHandler.sendEmptyMessage(0xd4);
            }
        });
    }

    private void installApk() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
           installApkByVersion();
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Mylog.i("解析地址11111"+Uri.parse("file://" + downloadFile));
            intent.setDataAndType(Uri.parse("file://" + downloadFile), "application/vnd.android.package-archive");
            startActivity(intent);
        }
    }

    private void installApkByVersion() {
        Intent install = new Intent(Intent.ACTION_VIEW);
        // Lets the installer read the content URI that this app owns.
        install.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The authority must match a FileProvider declared for this package, or getUriForFile
        // throws.
        Uri apkUri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".fileprovider", downloadFile);
        Mylog.i("解析地址"+apkUri);
        install.setDataAndType(apkUri, "application/vnd.android.package-archive");
        startActivity(install);
    }

    /**
     * Created while the activity is constructed on the main thread, so its messages run on the
     * main looper.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only the code posted by onDownloadFailed is acted on.
            if (msg.what == 0xd4) {
                ToastUtils.showDownToast(getApplicationContext(), "下载失败", 50);
                Intent intent = new Intent();
                if (isTooOld)
                    intent.putExtra("type", 1);
                else
                    intent.putExtra("type", 0);
                setResult(RESULT_OK,intent);
                finish();
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Consuming back keeps the user from leaving without choosing; other keys get default
            // handling.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 检查是否有写文件权限
     */
    public void checkWritePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // Request code 102 is matched in doNext; the download starts only after the grant
                // arrives.
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 102);
            } else {
                //已有写文件权限
                showDownloadDialog();
            }
        } else {
            //系统低于6.0直接执行
            showDownloadDialog();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        doNext(requestCode, grantResults);
    }

    private void doNext(int requestCode, int[] grantResults) {
        if (requestCode == 102) {
            // grantResults can be empty when the request is interrupted, which is treated as a
            // denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //同意写文件权限
                showDownloadDialog();
            } else {
                // On denial the activity stays open, so the user can tap update again.
                ToastUtils.showDownToast(getApplicationContext(), "授权失败", 60);
            }
        }
    }
}

/*
 * Shows the app's about screen and runs four flows from it. The first opens the protocol, privacy,
 * introduction, website and an external lookup page. The second checks the version and hands off
 * to an update dialog activity. The third is a hidden environment switcher reached by rapid taps
 * on the version row: it stores the chosen host, signs out on the server, then rebuilds host,
 * database and network clients before sending the user to login. The fourth wipes a download
 * folder, fetches an APK, checks its signatures against the installed app and launches the system
 * installer. Tap counting, the lazily built dialogs and the downloaded file live in fields these
 * flows share, and every request is tracked by one RxManager that onDestroy clears.
 */
package com.zalralix.ckg.ui.user.setting.about;

import android.Manifest;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.badge.number.BadgeNumberManager;
import com.quadevo.base.Utils.ActivityStack;
import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.http.HttpUrls;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.base.views.SecondTitleBarViewImg;
import com.quadevo.common.api.NetJsonParameterUtils;
import com.quadevo.common.bean.account.VersionDataBean;
import com.quadevo.common.sqlite.SQLiteDBService;
import com.quadevo.common.xmpp.XmppSmackManager;
import com.quadevo.utilslibrary.DialogUtil;
import com.quadevo.utilslibrary.PreferenceUtils;
import com.quadevo.utilslibrary.StringUtils;
import com.quadevo.utilslibrary.SystemUtils;
import com.zalralix.ckg.R;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.app.MyApplication;
import com.zalralix.ckg.ui.WebViewActivity;
import com.zalralix.ckg.ui.api.CwkNetWorks;
import com.zalralix.ckg.ui.message.DevelopImActivity;
import com.zalralix.ckg.ui.message.service.UploadProgressBar;
import com.zalralix.ckg.ui.register.UserProtocolActivity;
import com.zalralix.ckg.ui.splash.AppUpdateDialogActivity;
import com.zalralix.ckg.ui.userinfo.accountinfo.setup.about.ActCkgDetail;
import com.zalralix.ckg.ui.videocall.VideoManager;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.ckg.utils.download.DownloadUtil;
import com.zalralix.ckg.utils.download.OnDownloadListener;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import rx.Subscriber;

public class AboutAppActivity extends BaseActivity {


    private SecondTitleBarViewImg rl_titlebar;
    private RelativeLayout rl_ckg_version;
    private RelativeLayout rl_test_update, rl_give_me_grade, rl_ckg_introduce, rl_fyj_website;
    private TextView tv_ckg_version, tv_protocol, tv_fyj_privacy, tv_ckg_version_time, tv_ckg_number;
    private ImageView iv_app_logo;
    /**
     * Installed version name, read once in initView; it is shown in the version row and must be
     * non-empty before showVersion acts on a server reply.
     */
    private String version;
    /**
     * Collects every subscription this screen starts so that onDestroy can drop them in one call.
     */
    private RxManager mRxManager;
    /**
     * Written only by the download success callback and read by installApk and
     * installApkByVersion, so it stays null until a download finishes.
     */
    private File downloadFile;
    /**
     * Built on the first showDownloadDialog call and reused on later calls.
     */
    private Dialog downloadDialog;
    /**
     * Carries the update URL across the runtime permission request, because doNext only receives
     * the request code and grant results.
     */
    private String downLoadUrl;
    /**
     * Lives inside the download dialog's view, so onDownloading depends on showDownloadDialog
     * having run first.
     */
    private UploadProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_app);
        // Paired with the removal in onDestroy; signOut calls finishAllStack on the same stack.
        ActivityStack.getInstance().addActivity(this);
        // Created in onCreate so it exists before any click can start a request.
        mRxManager = new RxManager();
    }

    @Override
    public void initView() {
        rl_ckg_version = findViewById(R.id.rl_ckg_version);
        rl_test_update = findViewById(R.id.rl_test_update);
        rl_give_me_grade = findViewById(R.id.rl_give_me_grade);
        rl_ckg_introduce = findViewById(R.id.rl_ckg_introduce);
        rl_fyj_website = findViewById(R.id.rl_fyj_website);

        tv_ckg_version = findViewById(R.id.tv_ckg_version);
        tv_ckg_version_time = findViewById(R.id.tv_ckg_version_time);
        tv_protocol = findViewById(R.id.tv_protocol);
        tv_fyj_privacy = findViewById(R.id.tv_fyj_privacy);
        tv_ckg_number = findViewById(R.id.tv_ckg_number);

        iv_app_logo = findViewById(R.id.iv_app_logo);

        version = SystemUtils.getVersionName(getApplicationContext());
        // The label is a fixed prefix, then HttpUrls.appSurroundings, then the version name; if
        // the version is null, the word null ends up in the text.
        tv_ckg_version.setText("版本 " + HttpUrls.appSurroundings + version);
        tv_ckg_version_time.setVisibility(View.GONE);

        rl_ckg_version.setOnClickListener(this);
        rl_test_update.setOnClickListener(this);
        rl_ckg_introduce.setOnClickListener(this);
        rl_fyj_website.setOnClickListener(this);
        tv_protocol.setOnClickListener(this);
        tv_fyj_privacy.setOnClickListener(this);
        iv_app_logo.setOnClickListener(this);
        tv_ckg_number.setOnClickListener(this);

        // Returning true consumes the long press, so releasing the finger does not also fire the
        // short-click branch that opens the web page.
        tv_ckg_number.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                // getSystemService can return null, and in that case the copy and its toast are
                // skipped.
                if (cmb != null) {
                    ClipData clip = ClipData.newPlainText(null, tv_ckg_number.getText().toString());
                    cmb.setPrimaryClip(clip);
                    showToast("复制成功");
                }
                return true;
            }
        });
    }

    @Override
    public void initTitleView() {
        rl_titlebar = findViewById(R.id.rl_titlebar);
        rl_titlebar.setTitleText(getString(R.string.about_app));
        // The right-hand icon is hidden and only the left button gets a listener, which is why
        // click handles iv_left and no right-side id.
        rl_titlebar.getIvRight().setVisibility(View.GONE);

        rl_titlebar.setBtnLeftOnclickListener(this);
    }

    @Override
    protected void click(View v) {
        // Branches on the view id; an id that matches no branch is ignored.
        int id = v.getId();
        if (id == R.id.iv_left) {     //返回
            onBackPressed();
        } else if (id == R.id.rl_test_update) {     //检测更新
            checkVersion();
        } else if (id == R.id.rl_ckg_introduce) {    //介绍
            startActivity(new Intent(AboutAppActivity.this, ActCkgDetail.class));
        } else if (id == R.id.tv_protocol) {     //用户协议
            Intent intent = new Intent(AboutAppActivity.this, UserProtocolActivity.class);
            intent.putExtra("url", HttpUrls.CKGBaseImUrl + "/website/ad/protocol.html");
            intent.putExtra("title", getString(R.string.ckg_user_protocol_nou));
            startActivity(intent);
        } else if (id == R.id.tv_fyj_privacy) {  //隐私政策
            Intent intent = new Intent(AboutAppActivity.this, UserProtocolActivity.class);
            intent.putExtra("url", HttpUrls.CKGBaseImUrl + "/website/ad/privacy.html");
            intent.putExtra("title", getString(R.string.fyj_privacy_nou));
            startActivity(intent);
        } else if (id == R.id.rl_ckg_version) {  //切换环境
            // Tap counter: the 3000 ms window is measured from click_time, and a plain increment
            // does not move it. From a fresh start, tap 1 sets the time and number to 1, taps 2 to
            // 6 raise number to 6, and tap 7 finds number > 5 and opens the dialog. A tap after
            // the window only resets number to 0 and restarts the window.
            if (click_time == 0) {
                click_time = System.currentTimeMillis();
                number++;
            } else if (click_time + 3000 > System.currentTimeMillis()) {
                if (number > 5) {
                    getHttpHostDialog();
                    number = 0;
                    click_time = System.currentTimeMillis();
                } else {
                    number++;
                }
            } else {
                number = 0;
                click_time = System.currentTimeMillis();
            }
        } else if (id == R.id.iv_app_logo) {    //app logo
            // Uses the same number and click_time as the version row, so taps on the logo and on
            // that row add to one shared count.
            if (click_time == 0) {
                click_time = System.currentTimeMillis();
                number++;
            } else if (click_time + 3000 > System.currentTimeMillis()) {
                if (number > 5) {
                    startActivity(new Intent(this, DevelopImActivity.class));
                    number = 0;
                    click_time = System.currentTimeMillis();
                } else {
                    number++;
                }
            } else {
                number = 0;
                click_time = System.currentTimeMillis();
            }
        } else if (id == R.id.tv_ckg_number) {
            Intent intent = new Intent(AboutAppActivity.this, WebViewActivity.class);
            intent.putExtra("url", "https://beian.miit.gov.cn/");
            intent.putExtra("title", "备案查询");
            startActivity(intent);
        } else if (id == R.id.rl_fyj_website) {
            // startActivity throws ActivityNotFoundException when no app handles ACTION_VIEW for
            // the URL; the catch keeps that from ending this screen.
            try {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(HttpUrls.CKGBaseImUrl));
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Tap count and the time of the first tap in the current window, shared by the version-row and
     * logo branches of click.
     */
    int number = 0;
    long click_time = 0;
    /**
     * Host dialog and its radio group, built once by getHttpHostDialog and kept for reuse;
     * rg_check_http_host is null until the first build.
     */
    Dialog dialog;
    RadioGroup rg_check_http_host;

    private void getHttpHostDialog() {
        // The listeners below refer to the dialog and rg_check_http_host fields, which are
        // assigned by the time a button can be pressed.
        if (dialog == null) {
            View dialog_view = View.inflate(this, R.layout.dialog_check_httphost, null);
            rg_check_http_host = dialog_view.findViewById(R.id.rg_check_http_host);
            Button btn_cancel = dialog_view.findViewById(R.id.btn_cancel);
            Button btn_confirm = dialog_view.findViewById(R.id.btn_confirm);
            rg_check_http_host.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {

                }
            });

            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                }
            });

            btn_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getCheckedRadioButtonId returns -1 when nothing is checked, so any id of
                    // zero or below is treated as no selection.
                    int id = rg_check_http_host.getCheckedRadioButtonId();
                    if (id <= 0) {
                        showToast("请选择环境");
                    } else {
                        // The dialog is dismissed before setHttpHost, because that call starts the
                        // sign-out that finishes activities.
                        dialog.cancel();
                        setHttpHost(id);
                    }
                }
            });
            dialog = DialogUtil.getCenterDialog(this, dialog_view, false);
        }
        // Runs on every show, so a selection left from a cancelled earlier dialog is replaced by
        // the stored environment.
        checkCurrentHttpHost();
        dialog.show();
    }

    private void checkCurrentHttpHost() {
        // A missing preference defaults to FORMAL, and any stored value other than DEV, TEST or
        // RELEASE also selects the formal button.
        String http_host = PreferenceUtils.getInstance(getApplication()).getString("http_host", "FORMAL");
        int id = R.id.rb_formal;
        if ("DEV".equals(http_host)) {
            id = R.id.rb_dev;
        } else if ("TEST".equals(http_host)) {
            id = R.id.rb_test;
        } else if ("RELEASE".equals(http_host)) {
            id = R.id.rb_release;
        }
        rg_check_http_host.check(id);
    }

    private void setHttpHost(int checkedId) {
        String type = "";
        // Each case stores the choice under http_host and sets the same name in type. An id
        // outside these four cases stores nothing and leaves type empty, but signOut still runs.
        switch (checkedId) {
            case R.id.rb_dev:
                PreferenceUtils.getInstance(getApplication()).put("http_host", "DEV");
                type = "DEV";
                break;
            case R.id.rb_formal:
                PreferenceUtils.getInstance(getApplication()).put("http_host", "FORMAL");
                type = "FORMAL";

                break;
            case R.id.rb_release:
                PreferenceUtils.getInstance(getApplication()).put("http_host", "RELEASE");
                type = "RELEASE";

                break;
            case R.id.rb_test:
                PreferenceUtils.getInstance(getApplication()).put("http_host", "TEST");
                type = "TEST";

                break;
        }
        signOut(type);
    }

    private void signOut(final String type) {
        // Sign-out is sent to the server for the current host; the new host only takes effect in
        // onNext after the server reports success.
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi()
                .signOut(NetJsonParameterUtils.singOut(this, "0"))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<String>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "onError: getVersion", e);
                    }

                    @Override
                    public void onNext(BaseBean<String> stringBaseBean) {
                        // Only result 1 tears down the session; any other result shows the server
                        // error, and the stored host has already changed by then.
                        if (stringBaseBean.result == 1) {
                            VideoManager.getInstance().loginOut();
                            XmppSmackManager.getInstence().xmppLogOff();

                            // Clears the stored password, uid and token so that the login screen
                            // opens with no saved session.
                            PreferenceUtils.getInstance(getApplication()).put("Login_upwd", "");
                            PreferenceUtils.getInstance(getApplication()).put("uid", "");
                            PreferenceUtils.getInstance(getApplication()).put("token", "");
                            // The key includes HttpUrls.DB_NAME read before initHttpHost runs, so
                            // this clears the friend-load flag under the name in use before the
                            // switch.
                            PreferenceUtils.getInstance(getApplication()).put("is_load_all_friend" + HttpUrls.DB_NAME, false);
                            CommonVar.getInstance().setUserBean(null);
                            CommonVar.getInstance().finishAllActivity();
                            // Each environment keeps its own spare-host index under http_spare
                            // plus its name, for example http_spareTEST; the default is 0.
                            int position = PreferenceUtils.getInstance(getApplication()).getInt("http_spare" + type, 0);
                            // The host is re-initialised before the database and network clients
                            // are rebuilt and cleared, so that they are created again after the
                            // switch.
                            HttpUrls.initHttpHost(getApplication(), type, position);
                            MyApplication.getInstance().initBaseDaoFactory();
                            SQLiteDBService.getInstance().clearUserId();
                            MyApplication.getInstance().initSQLiteDBService();
                            NetWorks.clear();
                            CwkNetWorks.clear();
                            // Login is opened with this activity as context before finishAllStack
                            // closes the tracked activities.
                            CommonVar.getInstance().startLoginAcitvity(AboutAppActivity.this, 1);
                            setBadgeNumber();
                            ActivityStack.getInstance().finishAllStack();
                        } else {
                            setErrorToast(stringBaseBean);
                        }
                    }
                }));
    }

    private void setBadgeNumber() {
        // The launcher badge is reset to 0 only on API 21 and above, and devices reporting one
        // named manufacturer (compared without case) are skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP  && !Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
            BadgeNumberManager.from(this).setBadgeNumber(0);
        }
    }

    private void checkVersion() {
        String platform = "";
        try {
            // GET_META_DATA is required for metaData to be filled in; if the lookup throws
            // NameNotFoundException, platform stays empty and the request is still sent.
            ApplicationInfo applicationInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            platform = applicationInfo.metaData.getString("FYJ_PLATFORM");

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Errors are only logged, so a failed check gives the user no message; only result 1 goes
        // on to showVersion.
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi()
                .getVersion(NetJsonParameterUtils.checkVersion(this, platform))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<VersionDataBean>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "onError: getVersion", e);
                    }

                    @Override
                    public void onNext(BaseBean<VersionDataBean> versionDataBeanBaseBean) {
                        if (versionDataBeanBaseBean.result == 1) {
                            showVersion(versionDataBeanBaseBean.data);
                        } else {
                            AboutAppActivity.this.setErrorToast(versionDataBeanBaseBean);
                        }
                    }
                }));
    }

    private void showVersion(final VersionDataBean updateEntity) {
        // A null payload counts as a failure even when the server reported success.
        if (updateEntity == null) {
            showToast("更新失败,请检查网络或者联系我们");
        } else {
            // version comes from initView, and an empty value stops here before any comparison.
            if (TextUtils.isEmpty(version)) {
                showToast("获取当前版本失败,请重试");
                return;
            }
            float currentVersion = Float.parseFloat(StringUtils.versionSwitch(version));
            float hostVersionCode = 0f;
            if (!TextUtils.isEmpty(updateEntity.versionName) && updateEntity.versionName.contains(".")) {
                hostVersionCode = Float.parseFloat(StringUtils.versionSwitch(updateEntity.versionName));
            }
            // Whether to prompt rests only on the server's isNewVersion flag; the floats parsed
            // above do not decide the branch.
            if (!updateEntity.isNewVersion) {
                showToast("亲,您当前的是最新版本");
            } else {
                Intent intent = new Intent(this, AppUpdateDialogActivity.class);
                intent.putExtra("detail", updateEntity.detail);
                intent.putExtra("url", updateEntity.url);
                intent.putExtra("version", updateEntity.versionName);
                intent.putExtra("isTooOld", updateEntity.isTooOld);
                // The update detail, URL, version name and isTooOld flag go to
                // AppUpdateDialogActivity, started for result with request code 99.
                startActivityForResult(intent, 99);
            }
        }
    }


    private void showDownloadDialog(String url) {
        // The inflated view is bound once, so progressBar keeps pointing to the view inside the
        // reused dialog.
        if (downloadDialog == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_view_progress, null);
            downloadDialog = DialogUtil.getPersonEditSexDialog(this, view, false);
            progressBar = view.findViewById(R.id.progressbar);
        }
        downloadDialog.show();

        // The target is a fyj folder under the public Downloads directory, and the whole folder is
        // deleted before each download so that no older files are left in it.
        File downloadDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/fyj/");
        RecursionDeleteFile(downloadDirectory);
        downloadFile(url, downloadDirectory.getAbsolutePath());
    }

    /**
     * Deletes depth first: files go at once, a directory is emptied and then removed, and a path
     * that is neither a file nor a directory (for example one that does not exist) is left alone.
     * When listFiles returns null, deleting the directory is tried directly. Every delete result
     * is ignored.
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
            for (File f : childFile) {
                RecursionDeleteFile(f);
            }
            file.delete();
        }
    }

    private void downloadFile(String url, String path) {
        DownloadUtil.get().download(url, path, new OnDownloadListener() {
            @Override
            public void onDownloadSuccess(File file, String url) {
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
                // On failure the dialog closes without any message, and downloadFile keeps
                // whatever value it had before.
                downloadDialog.cancel();
            }
        });
    }

    private void installApk() {
        // A missing file or a signature mismatch deletes the APK if present, shows the failure
        // toast and never reaches the installer.
        if (downloadFile == null || !hasSameSignature(downloadFile)) {
            if (downloadFile != null) {
                downloadFile.delete();
            }
            showToast("更新失败,请检查网络或者联系我们");
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            installApkByVersion();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets the installer run in its own task, separate from this screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.parse("file://" + downloadFile), "application/vnd.android.package-archive");
        startActivity(intent);
    }

    private boolean hasSameSignature(File apk) {
        try {
            PackageManager pm = getPackageManager();
            // The archive is parsed without installing it; a null result, a different package name
            // or no signatures all fail the check.
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archive == null || !getPackageName().equals(archive.packageName)
                    || archive.signatures == null || archive.signatures.length == 0) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] own = installed.signatures;
            // Both signature arrays are turned into sets, so order and duplicates do not matter,
            // and the installed set must be non-empty and equal to the archive's set. Any
            // exception during the check returns false.
            return own != null && own.length > 0
                    && new HashSet<>(Arrays.asList(own)).equals(new HashSet<>(Arrays.asList(archive.signatures)));
        } catch (Exception e) {
            Log.e(TAG, "hasSameSignature", e);
            return false;
        }
    }

    private void installApkByVersion() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The read grant lets the installer open the content URI without access to the file path.
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // getUriForFile throws IllegalArgumentException unless a FileProvider with this authority
        // covers the file's directory.
        Uri uri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".fileprovider", downloadFile);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing drops subscriptions still in flight, so their callbacks do not run against a
        // destroyed activity.
        mRxManager.clear();
        ActivityStack.getInstance().removeAssionAct(this);
    }

    public void checkWritePermission(final VersionDataBean updateEntity) {
        // Below API 23 storage permission is granted at install time, so the download starts at
        // once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int REQUEST_CODE_CONTACT = 102;
            String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
            int result = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (result != PackageManager.PERMISSION_GRANTED) {
                // The URL is saved before the request, because the permission result arrives later
                // in doNext with only code 102.
                downLoadUrl = updateEntity.url;
                this.requestPermissions(permissions, REQUEST_CODE_CONTACT);
            } else {
                showDownloadDialog(updateEntity.url);
            }
        } else {
            showDownloadDialog(updateEntity.url);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        doNext(requestCode, grantResults);
    }

    private void doNext(int requestCode, int[] grantResults) {
        // 102 matches REQUEST_CODE_CONTACT in checkWritePermission; other request codes are
        // ignored.
        if (requestCode == 102) {
            // an interrupted request delivers an empty result array
            if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                showToast("授权失败");
            } else {
                // Uses the URL saved in checkWritePermission.
                showDownloadDialog(downLoadUrl);
            }
        }
    }
}

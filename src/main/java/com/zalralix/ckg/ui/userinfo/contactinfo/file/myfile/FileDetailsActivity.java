/*
 * Shows the details of one file passed in the launching intent and lets the user open it, or
 * download it first. initData fills in a missing storage id and looks up a local path, and
 * initView then picks the button label from whether that path exists on disk. A click asks for
 * storage permission, and only when it is granted does openFile launch a viewer or installer or
 * queue a download. Download callbacks update the progress row, and upload results and download
 * success both go through the handler, which persists the record, sets the activity result and
 * restores the open button.
 */
package com.zalralix.ckg.ui.userinfo.contactinfo.file.myfile;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadevo.base.Utils.ToastUtils;
import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.loader.ImageLoadUtil;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.views.SecondTitleBarViewTv;
import com.quadevo.common.bean.FileGroupDataBean;
import com.quadevo.common.bean.SQLDownLoadInfo;
import com.quadevo.common.bean.file.FileInfo;
import com.quadevo.common.sqlite.ISQLiteDBService;
import com.quadevo.common.sqlite.SQLiteDBService;
import com.quadevo.utilslibrary.FileUtils;
import com.quadevo.utilslibrary.StringUtils;
import com.quadevo.utilslibrary.TimeUtils;
import com.quadevo.xmpp.xmpp.bean.Message;
import com.quadevo.xmpp.xmpp.util.Mylog;
import com.zalralix.ckg.ui.message.service.FileUploadManager;
import com.zalralix.ckg.ui.message.service.ObserverUpload;
import com.zalralix.ckg.ui.message.service.UploadProgressBar;
import com.zalralix.ckg.ui.message.utils.downloads.DownLoadListener;
import com.zalralix.ckg.ui.message.utils.downloads.DownLoadManager;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.OpenFileUtil;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.TextUtil;
import com.zalralix.mylibrary.R;
import com.zalralix.permission.view.HiPermission;
import com.zalralix.permission.view.PermissionCallback;

import java.io.File;

/**
 * Registered as the listener for all download tasks and as an upload observer, so each download
 * callback compares taskID with dataBean.storageId and ignores other tasks.
 */
public class FileDetailsActivity extends BaseActivity implements DownLoadListener, ObserverUpload {

    private ImageView iv_file;
    private TextView tv_file_name;
    private TextView tv_file_size_and_time;
    private TextView tv_file_ben_downloaded;

    private LinearLayout ll_progressbar;
    private LinearLayout ll_open_or_dowmload;
    private LinearLayout ll_file;

    private Button btnopen_or_dowmload;
    private TextView tv_download_state;
    private UploadProgressBar progressBar;
    private ImageView iv_delete_download;

    private FileGroupDataBean dataBean;
    private File mFile;
    private FileInfo fileInfo;

    /**
     * Values for Message.what in the handler; an upload failure is sent under UPLOAD_SUCCESS with
     * arg1 set to 2.
     */
    private final int DOWNLOAD_SUCESS = 0;
    private final int UPLOAD_FAIL = 2;
    private final int UPLOAD_SUCCESS = 1;

    private String gid;
    private String creater;

    private SecondTitleBarViewTv rl_titlebar;
    private RxManager mRxManager = new RxManager();
    public ISQLiteDBService sqliteDBService;
    private boolean is_change;
    /**
     * When non-null on download success, its link_location receives the downloaded path and it is
     * saved again.
     */
    Message message;
    int position;
    InputMethodManager imm;
    /**
     * Read from the TYPE extra, default 0: with 0, openFile starts no download when no local path
     * is known; 4 and 5 add position to the result; 9 keeps upload progress off the bar.
     */
    private int type;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_file_details);
        type = getIntent().getIntExtra("TYPE", 0);
        Mylog.i("type === " + type);
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Both registrations are undone in onDestroy so the singleton managers stop calling back
        // into this activity.
        setDownloadListener();
        FileUploadManager.getInstance().registerObserver(this);
    }


    /**
     * Closing or denying the request only shows a toast, so openFile runs only from onGuarantee.
     */
    private void checkOnePermission() {
        HiPermission.create(this)
                .title("方圆间申请获取存储权限").msg("在下方弹窗中选择允许后，你可以将文件保存至本地文件夹。你还可以在其他场景访问设备的照片视频和文件，以及保存内容到设备")
                .checkSinglePermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionCallback() {
                    @Override
                    public void onClose() {
                        showToast("用户关闭了权限");
                    }

                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onDeny(String permisson, int position) {
                        showToast("用户关闭了权限");
                    }

                    @Override
                    public void onGuarantee(String permisson, int position) {
                        btnopen_or_dowmload.getText().toString().trim().equals("开始下载");
                        openFile();
                    }
                });
    }

    @Override
    public void initData() {
        dataBean = (FileGroupDataBean) getIntent().getSerializableExtra("file_bean");
        // A file without a storageId falls back to its name, which then keys the download task and
        // the taskID checks; this must run before the path lookup below, which uses it.
        if (dataBean != null && TextUtils.isEmpty(dataBean.storageId)) {
            dataBean.storageId = dataBean.name;
        }
        if (dataBean != null && TextUtils.isEmpty(dataBean.filePath)) {
            // The lookup may return an empty path, which initView and openFile treat as not yet
            // downloaded.
            dataBean.filePath = DownLoadManager.getInstance().textFileIsDownload(dataBean.storageId, dataBean.name);
        }
    }

    @Override
    public void initView() {
        //文件 图片
        iv_file = (ImageView) findViewById(R.id.iv_file);
        tv_file_name = (TextView) findViewById(R.id.tv_file_name);
        tv_file_size_and_time = (TextView) findViewById(R.id.tv_file_size_and_time);
        tv_file_ben_downloaded = (TextView) findViewById(R.id.tv_file_ben_downloaded);

        //上传进度 和 下载状态
        ll_progressbar = (LinearLayout) findViewById(R.id.ll_progressbar);
        ll_open_or_dowmload = (LinearLayout) findViewById(R.id.ll_open_or_dowmload);
        tv_download_state = (TextView) findViewById(R.id.tv_download_state);
        progressBar = (UploadProgressBar) findViewById(R.id.progressbar);
        iv_delete_download = (ImageView) findViewById(R.id.iv_delete_download);

        btnopen_or_dowmload = (Button) findViewById(R.id.btnopen_or_dowmload);
        btnopen_or_dowmload.setOnClickListener(this);
        iv_delete_download.setOnClickListener(this);
        //显示上传 下载控件
        ll_progressbar.setVisibility(View.GONE);
        ll_open_or_dowmload.setVisibility(View.VISIBLE);
        if (dataBean != null) {
            if ("img".equals(dataBean.type)) {
                // Images load a thumbnail from a URL resized to 100 by 100, with the icon picked
                // from the name as fallback; other files show only that icon.
                String[] strings = StringUtils.resetUrl(dataBean.url, 100, 100, false);
                ImageLoadUtil.getInstance().displayRoundImgWithDefault(strings[0], iv_file, FileUtils.getFileResuress(dataBean.name));
            } else {
                iv_file.setImageResource(FileUtils.getFileResuress(dataBean.name));
            }
            tv_file_name.setText(dataBean.name);

            // A missing creation time defaults to the current time in milliseconds so the date can
            // be formatted.
            if (dataBean.created == null) dataBean.created = System.currentTimeMillis();

            tv_file_size_and_time.setText(TextUtil.getSizeSting(dataBean.size) + " | " + TimeUtils.getDateToString(dataBean.created, "yyyy-MM-dd HH:mm"));

            // The label depends on the file actually existing: a recorded path whose file is gone
            // gets the download label, and openFile downloads again in that same case.
            if (!TextUtils.isEmpty(dataBean.filePath)) {
                File exitfile = new File(dataBean.filePath);
                if (exitfile.exists()) {
                    //文件已下载
                    ll_open_or_dowmload.setVisibility(View.VISIBLE);
                    ll_progressbar.setVisibility(View.GONE);
                    btnopen_or_dowmload.setText("打开文件");
                } else {
                    //文件未下载或下载失败
                    ll_open_or_dowmload.setVisibility(View.VISIBLE);
                    btnopen_or_dowmload.setText("开始下载");
                }
            } else {
                //文件未下载或下载失败
                ll_open_or_dowmload.setVisibility(View.VISIBLE);
                btnopen_or_dowmload.setText("开始下载");
            }
        }
    }

    @Override
    public void initTitleView() {
        rl_titlebar = (SecondTitleBarViewTv) findViewById(R.id.rl_titlebar);
        rl_titlebar.setCommonTitle(View.VISIBLE, View.VISIBLE, View.VISIBLE);
        rl_titlebar.getCenterTitle().setText("文件详情");
        rl_titlebar.setTvLeftOnclickListener(this);
    }

    @Override
    protected void click(View v) {
        int id = v.getId();
        // The left title view goes back, the main button goes through the permission check, and
        // the delete icon cancels a running download.
        if (id == R.id.iv_left) {
            onBackPressed();
        } else if (id == R.id.btnopen_or_dowmload) {
            checkOnePermission();
        } else if (id == R.id.iv_delete_download) {
            pause(true);
        }
    }

    @Override
    public void onStop(SQLDownLoadInfo sqlDownLoadInfo, boolean isSupportBreakpoint) {
    }

    /**
     * With a path, an existing file opens and a missing one is downloaded again; without a path, a
     * download starts only when type is not 0 and a URL exists, so with type 0 the click does
     * nothing.
     */
    private void openFile() {
        String path = dataBean.filePath;
        if (!TextUtil.isEmpty(path)) {
            mFile = new File(path);
            if (mFile.exists()) {
                openFile(mFile);
            } else {
                is_change = true;
                downLoad();
            }
        } else {
            if (type != 0) {
                if (TextUtils.isEmpty(dataBean.url)) {
                    ToastUtils.showTextToast(getApplicationContext(), "文件已删除，无法下载", true, 60);
                    return;
                }
                is_change = true;
                downLoad();
            }

        }
    }

    private void openFile(File file) {
        // Only an ext of exactly apk goes to the package installer; any other file is saved as a
        // record and opened through the intent built from the file.
        if (!TextUtils.isEmpty(dataBean.ext) && dataBean.ext.equals("apk")) {
            installApk(file);
        } else {
            // The creation time is set in seconds before the record is saved.
            dataBean.created = System.currentTimeMillis() / 1000;

            SQLiteDBService.getInstance().saveFileInfo(dataBean);
            Intent intent = OpenFileUtil.openFileEx(file);
            if (null != intent) {
                // startActivity throws when no app handles the file type, so the failure becomes a
                // toast instead of a crash.
                try {
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showTextToast(getApplicationContext(), "文件格式不支持,请下载相应软件", true, 60);
                }
            }
        }
    }

    private void installApk(File downloadFile) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//Android 7.0（24） 以上时;
            installApkByVersion(downloadFile);
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            String type = "application/vnd.android.package-archive";
            intent.setDataAndType(Uri.parse("file://" + downloadFile), type);
            startActivity(intent);
        }
    }

    private void installApkByVersion(File downloadFile) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The authority must match a provider declared as the package name plus .fileprovider, and
        // the read grant lets the installer open the content URI.
        Uri apkUri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".fileprovider", downloadFile);//包名.fileprovider
        String type = "application/vnd.android.package-archive";
        intent.setDataAndType(apkUri, type);
        startActivity(intent);
    }

    /**
     * Runs for both upload success and failure, hiding the progress row and showing the button row
     * again.
     */
    private void refreshUploadSuccess() {
        ll_open_or_dowmload.setVisibility(View.VISIBLE);
        ll_progressbar.setVisibility(View.GONE);
        is_change = false;
    }

    /**
     * true cancels the task for storageId and shows the button row; false shows the progress row
     * and resumes the task.
     */
    private void pause(boolean isChecked) {
        if (isChecked) {
            DownLoadManager.getInstance().stopTask(dataBean.storageId);
            ll_open_or_dowmload.setVisibility(View.VISIBLE);
            ll_progressbar.setVisibility(View.GONE);
        } else {
            ll_open_or_dowmload.setVisibility(View.GONE);
            ll_progressbar.setVisibility(View.VISIBLE);
            DownLoadManager.getInstance().startTask(dataBean.storageId);
        }
    }

    private void downLoad() {
        // -1 means the file is already downloaded
        if (DownLoadManager.getInstance().addTask(dataBean.storageId, dataBean.url, dataBean.name) == -1) {
            // Any other return means a task was queued, so the progress row replaces the button
            // until success or a cancel restores it.
            showToast("文件已下载");
        } else {
            ll_open_or_dowmload.setVisibility(View.GONE);
            ll_progressbar.setVisibility(View.VISIBLE);
        }
    }

    private void setProgressView(FileGroupDataBean mfileInfo) {
        progressBar.setProgress(mfileInfo.progress);
    }

    /**
     * Breakpoint support is enabled for the tasks this listener will receive.
     */
    public void setDownloadListener() {
        DownLoadManager.getInstance().setAllTaskListener(this);
        DownLoadManager.getInstance().setSupportBreakpoint(true);
    }

    @Override
    public void onStart(SQLDownLoadInfo sqlDownLoadInfo) {
        if (dataBean.storageId.equals(sqlDownLoadInfo.taskID)) {
            // isdownload is set to 1 while running, 2 after an error and 3 after success.
            dataBean.isdownload = 1;
        }
    }

    @Override
    public void onProgress(SQLDownLoadInfo sqlDownLoadInfo, boolean isSupportBreakpoint) {
        if (dataBean.storageId.equals(sqlDownLoadInfo.taskID)) {
            dataBean.progressSize = sqlDownLoadInfo.downloadSize;
            // The product is taken in long before dividing, so large sizes do not overflow int:
            // 5,242,880 of 10,485,760 bytes gives 524,288,000 / 10,485,760 = 50.
            dataBean.progress = (int) ((sqlDownLoadInfo.downloadSize) * 100L / sqlDownLoadInfo.fileSize);
            dataBean.isdownload = 1;
            String ALLfileSize = TextUtil.getSizeSting(sqlDownLoadInfo.fileSize);
            String progressSize = TextUtil.getSizeSting(sqlDownLoadInfo.downloadSize);
            tv_download_state.setText("正在下载（" + progressSize + "/" + ALLfileSize + "）");
            setProgressView(dataBean);

        }
    }

    @Override
    public void onError(SQLDownLoadInfo sqlDownLoadInfo) {
        if (dataBean.storageId.equals(sqlDownLoadInfo.taskID)) {
            dataBean.isdownload = 2;
            ToastUtils.showTextToast(this, sqlDownLoadInfo.fileName + "下载失败", true, 60);
        }
    }

    @Override
    public void onSuccess(SQLDownLoadInfo sqlDownLoadInfo) {
        if (dataBean.storageId.equals(sqlDownLoadInfo.taskID)) {
            dataBean.isdownload = 3;
            dataBean.filePath = sqlDownLoadInfo.filePath;
            // With no known size, the size is taken from the downloaded file when it exists and is
            // not empty.
            if (dataBean.size == 0) {
                File f = new File(dataBean.filePath);
                if (f.exists() && f.length() > 0) dataBean.size = f.length();
            }
            showToast(sqlDownLoadInfo.fileName + "下载完成");
            // The handler was created on the main thread along with the activity, so the view and
            // database work it does runs there whatever thread this callback comes on.
            handler.sendEmptyMessage(DOWNLOAD_SUCESS);
            // The media scanner broadcast lets media indexes pick up the new file.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(sqlDownLoadInfo.filePath))));
        }
    }

    @Override
    public void setProgress(int progress, String url, String md5) {
        // With type 9 the bar is left unchanged by upload progress.
        if (type != 9) progressBar.setProgress(progress);
    }

    @Override
    public void onUploadResult(FileGroupDataBean fileBean, boolean isSuccess, String errorInfo) {
        // The bean from the upload manager replaces the current one, so later download callbacks
        // match against its storageId.
        this.dataBean = fileBean;
        // Both outcomes use what UPLOAD_SUCCESS; arg1 1 means success, 2 failure with the error
        // text in obj.
        android.os.Message msg = handler.obtainMessage();
        msg.what = UPLOAD_SUCCESS;
        if (isSuccess) {
            msg.arg1 = 1;
        } else {
            msg.arg1 = 2;
            msg.obj = errorInfo;
        }
        handler.sendMessage(msg);
    }

    /**
     * Runs upload results and download success on the main thread, so callbacks from other threads
     * can touch the views.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case UPLOAD_SUCCESS:
                    if (msg.arg1 == 1) {
                        showToast("上传成功");
                    } else {
                        // An empty error text falls back to the generic failure toast.
                        String result = (String) msg.obj;
                        if (!TextUtil.isEmpty(result)) {
                            showToast(result);
                        } else {
                            showToast("上传失败");
                        }
                    }
                    refreshUploadSuccess();
                    break;
                case DOWNLOAD_SUCESS:
                    SQLiteDBService.getInstance().saveFileInfo(dataBean); // 将文件信息加入到数据库
                    if (message != null) {
                        message.link_location = dataBean.filePath;
                        SQLiteDBService.getInstance().saveMessageFilePath(message);
                    }
                    // The result tells the caller the file is downloaded and where it is; types 4
                    // and 5 also return position so the caller can update that entry.
                    Intent intent = new Intent();
                    intent.putExtra("type", 1);
                    if (type == 4 || type == 5) {
                        intent.putExtra("position", position);
                    }
                    intent.putExtra("file_path", dataBean.filePath);
                    setResult(RESULT_OK, intent);
                    ll_open_or_dowmload.setVisibility(View.VISIBLE);
                    btnopen_or_dowmload.setText("打开文件");
                    ll_progressbar.setVisibility(View.GONE);
                    break;
            }
            return true;
        }
    });

    @Override
    protected void onDestroy() {
        FileUploadManager.getInstance().unregisterObserver(this);
        mRxManager.clear();
        // Dropping pending messages keeps a late callback from touching views after the activity
        // is destroyed.
        handler.removeCallbacksAndMessages(null);
        DownLoadManager.getInstance().removeAllDownLoadListener(this);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // A successful result for request code 103 also closes this screen, passing RESULT_OK
            // back to the caller.
            if (requestCode == 103) {
                setResult(RESULT_OK);
                finish();
            }
        }
    }

}

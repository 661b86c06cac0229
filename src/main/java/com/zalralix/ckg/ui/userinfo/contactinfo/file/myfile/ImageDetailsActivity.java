/*
 * Shows a swipeable full-screen gallery of images and offers actions on the image being viewed.
 * The urls, names, animation start rects and mode come in as intent extras. The integer TYPE extra
 * picks which bottom toolbar is shown and which item list (FileInfo for mode 0, FileGroupDataBean
 * for modes 1, 2, 3 and 6) backs it. Every toolbar action (send, download, move, rename, delete)
 * works on the item at nowPosition, which the ViewPager listener keeps in step with the visible
 * page. Upload results and download completions are posted to a Handler before they show a toast
 * or write to the database, and onDestroy unregisters the upload observer and download listener
 * that onCreate registered.
 */
package com.zalralix.ckg.ui.userinfo.contactinfo.file.myfile;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadevo.base.Utils.PicOptionsUtil;
import com.quadevo.base.Utils.ToastUtils;
import com.quadevo.base.common.BaseFragmentActivity;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.views.gallery.AnimationRect;
import com.quadevo.base.views.gallery.ZoomOutPageTransformer;
import com.quadevo.common.bean.FileGroupDataBean;
import com.quadevo.common.bean.SQLDownLoadInfo;
import com.quadevo.common.bean.file.FileInfo;
import com.quadevo.common.bean.file.FileUploadBean;
import com.quadevo.common.sqlite.ISQLiteDBService;
import com.quadevo.common.sqlite.SQLiteDBService;
import com.quadevo.utilslibrary.DialogUtil;
import com.quadevo.xmpp.xmpp.util.Mylog;
import com.zalralix.ckg.ui.gallery.fragment.ContainerFragment;
import com.zalralix.ckg.ui.message.service.FileUploadManager;
import com.zalralix.ckg.ui.message.service.ObserverUpload;
import com.zalralix.ckg.ui.message.service.UploadService;
import com.zalralix.ckg.ui.message.utils.downloads.DownLoadListener;
import com.zalralix.ckg.ui.message.utils.downloads.DownLoadManager;
import com.zalralix.ckg.ui.selector.base.BaseSelectActivity;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.chatfile.ActGroupMoveFile;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.TextUtil;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.ckg.utils.DealQRCodeUtil;
import com.zalralix.mylibrary.R;
import com.zalralix.permission.view.HiPermission;
import com.zalralix.permission.view.PermissionCallback;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 图片的详细信息
 */
public class ImageDetailsActivity extends BaseFragmentActivity implements ObserverUpload, DownLoadListener {
    /**
     * Cached in onCreate so that initView can read the list, gid and creater extras from the same
     * intent.
     */
    private Intent intent;
    private InputMethodManager imm;
    /**
     * Item list for mode 0 only, indexed in parallel with urls, so nowPosition selects both the
     * page and its FileInfo.
     */
    private List<FileInfo> localImagList;
    /**
     * Item list for modes 1, 2, 3 and 6, indexed in parallel with urls; in mode 0 it stays null.
     */
    private List<FileGroupDataBean> fileList;
    private ImageView iv_local_send;
    private ImageView iv_local_save_cloud;
    private ImageView iv_local_delete;
    private ImageView iv_recently_download;
    private ImageView iv_recently_send;
    private ImageView iv_recently_save_cloud;
    private ImageView iv_recently_delete;
    /**
     * Mode from the TYPE extra, 0 when absent. The handled values are 0, 1, 2, 3 and 6; any other
     * value shows no toolbar and leaves both item lists null.
     */
    private int type = 0;
    private ImageView iv_cloud_download;
    private ImageView iv_cloud_send;
    private LinearLayout ll_back;
    private LinearLayout ll_local_image;
    private LinearLayout ll_recently_image;
    private LinearLayout ll_cloud_image;
    private ContentResolver mContentResolver;
    private ImageView iv_cloud_remove;
    private ImageView iv_cloud_rename;
    private ImageView iv_cloud_delete;
    TextView tv_description;
    TextView tv_delete_group;
    private ArrayList<String> urls = new ArrayList<>();// 所有图片的地址
    private ArrayList<String> names = new ArrayList<>();// 所有图片的名称
    private int initPosition;// 初始显示位置
    private ViewPager pager;
    private View background;
    /**
     * Index of the page on screen. It starts at initPosition, is updated by onPageSelected, and
     * every toolbar action reads it.
     */
    private int nowPosition;
    /**
     * UPLOAD_SUCCESS is the message "what" for every upload result and also the arg1 marking
     * success; UPLOAD_FAIL is used only as arg1.
     */
    private final int UPLOAD_SUCCESS = 10;
    private final int UPLOAD_FAIL = 12;
    private final int DOWNLOAD_SUCESS = 11;
    /**
     * Read only in mode 3; showMyDialog compares it with the current user's uid to decide whether
     * group deletion is offered.
     */
    private String creater;
    private String gid;
    /**
     * Assigned in initView, so the handler and the delete helpers that use it depend on initView
     * having run.
     */
    public ISQLiteDBService sqliteDBService;
    private RxManager mRxManager = new RxManager();
    /**
     * Fixed at urls.size() in onCreate and used as the denominator of the page indicator.
     */
    private int total;
    /**
     * Item of the most recent downloadImage call. Download callbacks compare its storageId with
     * the task ID, so only that download updates state here.
     */
    private FileGroupDataBean dataBean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_image_file_details);
        intent = getIntent();
        type = intent.getIntExtra("TYPE", 0);
        // getItem indexes rectList with the same position as urls, so it needs at least as many
        // entries as urls has.
        rectList=intent.getParcelableArrayListExtra("rect");
        urls = intent.getStringArrayListExtra("urls");
        names = intent.getStringArrayListExtra("names");
        // urls must be non-null here. The total is taken once and does not follow later changes to
        // the list.
        total=urls.size();
        mContentResolver = getContentResolver();
        // From here on FileUploadManager delivers upload results to onUploadResult; onDestroy
        // removes the registration.
        FileUploadManager.getInstance().registerObserver(this);
        setDownloadListener();
        background = findViewById(android.R.id.content);
        // On recreation the black backdrop is applied directly through showBackgroundImmediately.
        if (savedInstanceState != null) {// 屏幕旋转
            showBackgroundImmediately();
        }
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
    }

    @Override
    public void initTitleView() {
        // initView writes to tv_image_name and tv_indicator, so they must be bound before it runs.
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);
        tv_image_name = (TextView) findViewById(R.id.tv_image_name);
        tv_indicator = (TextView) findViewById(R.id.tv_indicator);
    }

    @Override
    public void initView() {
        // The database service is fetched here rather than in onCreate, so nothing that uses it
        // may run before initView.
        sqliteDBService=SQLiteDBService.getInstance();
        // Each branch reveals one toolbar layout and routes its buttons to click. A mode's item
        // list is read from the same "image_list" extra but cast to the type that mode expects.
        if (type == 0) {
            localImagList = (List<FileInfo>) intent.getSerializableExtra("image_list");
            ll_local_image = (LinearLayout) findViewById(R.id.ll_local_image);
            ll_local_image.setVisibility(View.VISIBLE);
            iv_local_send = (ImageView) findViewById(R.id.iv_local_send);
            iv_local_save_cloud = (ImageView) findViewById(R.id.iv_local_save_cloud);
            iv_local_delete = (ImageView) findViewById(R.id.iv_local_delete);
            iv_local_send.setOnClickListener(this);
            iv_local_save_cloud.setOnClickListener(this);
            iv_local_delete.setOnClickListener(this);
        } else if (type == 1) {
            fileList = (List<FileGroupDataBean>) intent.getSerializableExtra("image_list");
            ll_recently_image = (LinearLayout) findViewById(R.id.ll_recently_image);
            ll_recently_image.setVisibility(View.VISIBLE);
            iv_recently_download = (ImageView) findViewById(R.id.iv_recently_download);
            iv_recently_send = (ImageView) findViewById(R.id.iv_recently_send);
            iv_recently_save_cloud = (ImageView) findViewById(R.id.iv_recently_save_cloud);
            iv_recently_delete = (ImageView) findViewById(R.id.iv_recently_delete);
            iv_recently_download.setOnClickListener(this);
            iv_recently_send.setOnClickListener(this);
            iv_recently_save_cloud.setOnClickListener(this);
            iv_recently_delete.setOnClickListener(this);
        } else if (type == 2) {
            ll_cloud_image = (LinearLayout) findViewById(R.id.ll_cloud_image);
            ll_cloud_image.setVisibility(View.VISIBLE);
            fileList = (List<FileGroupDataBean>) intent.getSerializableExtra("image_list");
            iv_cloud_download = (ImageView) findViewById(R.id.iv_cloud_download);
            iv_cloud_send = (ImageView) findViewById(R.id.iv_cloud_send);
            iv_cloud_remove = (ImageView) findViewById(R.id.iv_cloud_remove);
            iv_cloud_rename = (ImageView) findViewById(R.id.iv_cloud_rename);
            iv_cloud_delete = (ImageView) findViewById(R.id.iv_cloud_delete);
            iv_cloud_download.setOnClickListener(this);
            iv_cloud_send.setOnClickListener(this);
            iv_cloud_remove.setOnClickListener(this);
            iv_cloud_rename.setOnClickListener(this);
            iv_cloud_delete.setOnClickListener(this);
        } else if (type == 3) {
            fileList = (List<FileGroupDataBean>) intent.getSerializableExtra("image_list");
            gid = getIntent().getStringExtra("gid");
            creater = getIntent().getStringExtra("creater");
            // The group layout's views are kept in the iv_recently_* fields. Their view ids are
            // still the R.id.iv_group_* ones, so click sends them to the group branches.
            ll_recently_image = (LinearLayout) findViewById(R.id.ll_group_image);
            ll_recently_image.setVisibility(View.VISIBLE);
            iv_recently_download = (ImageView) findViewById(R.id.iv_group_download);
            iv_recently_send = (ImageView) findViewById(R.id.iv_group_send);
            iv_recently_save_cloud = (ImageView) findViewById(R.id.iv_group_save_cloud);
            iv_recently_delete = (ImageView) findViewById(R.id.iv_group_delete);
            iv_recently_download.setOnClickListener(this);
            iv_recently_send.setOnClickListener(this);
            iv_recently_save_cloud.setOnClickListener(this);
            iv_recently_delete.setOnClickListener(this);
        }else if(type==6){
            fileList = (List<FileGroupDataBean>) intent.getSerializableExtra("image_list");
            ll_recently_image = (LinearLayout) findViewById(R.id.ll_group_image);
            ll_recently_image.setVisibility(View.VISIBLE);
            iv_recently_download = (ImageView) findViewById(R.id.iv_group_download);
            iv_recently_send = (ImageView) findViewById(R.id.iv_group_send);
            iv_recently_save_cloud = (ImageView) findViewById(R.id.iv_group_save_cloud);
            iv_recently_delete = (ImageView) findViewById(R.id.iv_group_delete);
            iv_recently_download.setOnClickListener(this);
            iv_recently_send.setOnClickListener(this);
            iv_recently_save_cloud.setOnClickListener(this);
            iv_recently_delete.setOnClickListener(this);
        }
        // If any url contains ".gif", the scroll listener strips hardware layers from all pages.
        // For example, ["a.jpg", "b.gif"] sets the flag on the second url and stops the scan.
        boolean disableHardwareLayer = false;
        if (urls != null) {
            for (String url : urls) {
                if (url.contains(".gif")) {
                    disableHardwareLayer = true;
                    break;
                }
            }
        }
        // Start page from the "position" extra, 0 when absent; nowPosition starts here too.
        initPosition = getIntent().getIntExtra("position", 0);
        pager = (ViewPager) findViewById(R.id.pager);
        nowPosition = initPosition;
        tv_indicator.setText(String.valueOf(1) + "/" + total);
        tv_image_name.setText(names.get(0));
        adapter = new ImagePagerAdapter(getSupportFragmentManager());
        pager.setAdapter(adapter);
        // Final copy so that the anonymous listener can capture the flag.
        final boolean finalDisableHardwareLayer = disableHardwareLayer;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // The indicator is 1-based: selecting position 2 of 5 images shows "3/5", and
                // names must have an entry for every page.
                nowPosition = position;
                tv_indicator.setText(String.valueOf(position + 1) + "/" + total);
                tv_image_name.setText(names.get(position));
            }

            /**
             * Called when the scroll state changes. Useful for discovering when the user begins dragging, when the pager
             * is automatically settling to the current page, or when it is fully stopped/idle.
             *
             * @param state The new scroll state.
             * @see ViewPager#SCROLL_STATE_IDLE
             * @see ViewPager#SCROLL_STATE_DRAGGING
             * @see ViewPager#SCROLL_STATE_SETTLING
             */
            @Override
            public void onPageScrollStateChanged(int state) {
                // While dragging or settling with a gif present, any child page with a layer type
                // other than NONE is reset to NONE. Nothing here restores the layer when the pager
                // goes idle.
                if (state != ViewPager.SCROLL_STATE_IDLE) {
                    if (finalDisableHardwareLayer) {
                        int childCount = pager.getChildCount();
                        for (int i = 0; i < childCount; ++i) {
                            View child = pager.getChildAt(i);
                            if (child.getLayerType() != View.LAYER_TYPE_NONE) child.setLayerType(View.LAYER_TYPE_NONE, null);
                        }
                    }
                }
            }
        });
        // The listener is attached before this call, so moving to initPosition goes through
        // onPageSelected and updates nowPosition, the indicator and the name.
        pager.setCurrentItem(initPosition);
        // Keeps one page on each side of the current one attached, so fragmentMap holds at most
        // those pages plus any already created.
        pager.setOffscreenPageLimit(1);
        pager.setPageTransformer(true, new ZoomOutPageTransformer());
    }

    @Override
    protected void click(View v) {
        // All toolbar button ids are dispatched here; only the buttons of the layout bound in
        // initView have this listener.
        int id = v.getId();
        if (id == R.id.ll_back) {
            onBackPressed();
        } else if (id == R.id.iv_local_send) {
            sendImage();
        } else if (id == R.id.iv_local_save_cloud) {
            //保存到云端
            upLoadLocalFile();
        } else if (id == R.id.iv_local_delete) {
            deleteImage();
        } else if (id == R.id.iv_recently_download) {
            downloadImage();
        } else if (id == R.id.iv_recently_send) {
            sendImage();
        } else if (id == R.id.iv_recently_save_cloud) {
            netSaveCloud();
        } else if (id == R.id.iv_recently_delete) {
            deleteImage();
        } else if (id == R.id.iv_cloud_download) {
            // Download in the cloud mode first asks for storage permission; the recently-used and
            // group download buttons call downloadImage without asking.
            checkOnePermission();
        } else if (id == R.id.iv_cloud_send) {
            sendImage();
        } else if (id == R.id.iv_cloud_remove) {
            // Opens the move screen with request code 103 for the current item's id;
            // onActivityResult closes this screen when the move returns RESULT_OK.
            Intent intent = new Intent(ImageDetailsActivity.this, ActGroupMoveFile.class);
            intent.putExtra("type", 1);// 1.个人文件
            intent.putExtra("files", fileList.get(nowPosition).id);
            intent.putExtra("dir_id", "0");// 0.从根目录打开
            startActivityForResult(intent, 103);
        } else if (id == R.id.iv_cloud_rename) {
            // Passes the current item's id and name. The position argument is not read by
            // showMySteNameDialog.
            showMySteNameDialog(fileList.get(nowPosition).id, fileList.get(nowPosition).name, nowPosition);
        } else if (id == R.id.iv_cloud_delete) {
            deleteImage();
        } else if (id == R.id.iv_group_download) {
            // An item with an empty url gets a toast saying it was deleted and cannot be
            // downloaded, and no task is added.
            if(TextUtils.isEmpty(fileList.get(nowPosition).url)){
                ToastUtils.showTextToast(getApplicationContext(),"图片已删除，无法下载", true, 60);
            }else {
                downloadImage();
            }
        } else if (id == R.id.iv_group_delete) {
            deleteImage();
        } else if (id == R.id.iv_group_send) {
            sendImage();
        } else if (id == R.id.iv_group_save_cloud) {
            netSaveCloud();
        }
    }

    /**
     * Requests WRITE_EXTERNAL_STORAGE through HiPermission. Closing the prompt and denying it both
     * show the same toast, and only onGuarantee goes on to download.
     */
    private void checkOnePermission() {
        HiPermission.create(ImageDetailsActivity.this)
                .title("方圆间申请获取存储权限")
                .msg("在下方弹窗中选择允许后，你可以将文件保存至本地文件夹。你还可以在其他场景访问设备的照片视频和文件，以及保存内容到设备")
                .checkSinglePermission(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        new PermissionCallback() {
                            @Override
                            public void onClose() {
                                showToast("用户关闭了权限");
                            }

                            @Override
                            public void onFinish() {
                            }

                            @Override
                            public void onDeny(String permission, int position) {
                                showToast("用户关闭了权限");
                            }

                            @Override
                            public void onGuarantee(String permission, int position) {
                                // nowPosition is read when permission is granted, not when it was
                                // requested, so the url is checked again before downloading.
                                if(TextUtils.isEmpty(fileList.get(nowPosition).url)){
                                    ToastUtils.showTextToast(getApplicationContext(),"图片已删除，无法下载", true, 60);
                                }else {
                                    downloadImage();
                                }
                            }
                        });
    }

    /**
     * 上传本地文件
     */
    private void upLoadLocalFile() {
        // Wraps the current local item's path in a one-element list and hands it to UploadService
        // with type 8; the result comes back through onUploadResult.
        ArrayList<String> filePathList = new ArrayList<>();
        filePathList.add(localImagList.get(nowPosition).file_path);
        Intent upLoadService = new Intent(this, UploadService.class);
        upLoadService.putExtra("type", 8);
        upLoadService.putStringArrayListExtra("filePathList", filePathList);
        startService(upLoadService);
    }

    View vSend_pic;
    Dialog sDialog;
    TextView tv_cancel;
    private TextView tv_image_name;
    private TextView tv_indicator;

    @Override
    public void onUploadResult(FileGroupDataBean fileDataBean, boolean isSuccess, String mag) {
        // Upload results are posted to handler rather than handled here, so the toast is shown on
        // the handler's thread. On failure the message text travels in obj.
        Message message = handler.obtainMessage();
        message.what = UPLOAD_SUCCESS;
        if (isSuccess) {
            message.arg1 = UPLOAD_SUCCESS;
        } else {
            message.arg1 = UPLOAD_FAIL;
            message.obj = mag;
        }
        handler.sendMessage(message);
    }

    /**
     * Created in a field initializer with no Looper argument, so it is bound to the looper of the
     * thread that constructs the activity.
     */
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case UPLOAD_SUCCESS:
                    if (msg.arg1 == UPLOAD_SUCCESS) {
                        showToast("上传成功");
                    } else {
                        showToast((String) msg.obj);
                    }
                    break;
                // Runs after onSuccess has set isdownload and filePath on dataBean. It saves that
                // bean and sets a result with type 1, but the screen stays open.
                case DOWNLOAD_SUCESS:
                    sqliteDBService.saveFileInfo(dataBean);
                    Intent intent = new Intent();
                    intent.putExtra("type", 1);
                    setResult(RESULT_OK, intent);
                    break;
            }
            return true;
        }
    });

    @Override
    public void onProgress(SQLDownLoadInfo sqlDownLoadInfo, boolean isSupportBreakpoint) {

    }

    @Override
    public void onStart(SQLDownLoadInfo sqlDownLoadInfo) {

    }

    @Override
    public void onStop(SQLDownLoadInfo sqlDownLoadInfo, boolean isSupportBreakpoint) {

    }

    /**
     * Registers this activity for every download task and turns on breakpoint resume; onDestroy
     * removes the listener.
     */
    public void setDownloadListener() {
        DownLoadManager.getInstance().setAllTaskListener(this);
        DownLoadManager.getInstance().setSupportBreakpoint(true);
    }

    @Override
    public void onError(SQLDownLoadInfo sqlDownLoadInfo) {
        // Events for tasks other than the current dataBean's storageId are ignored; a match marks
        // the bean with isdownload 2 and shows a failure toast.
        if (dataBean != null && dataBean.storageId.equals(sqlDownLoadInfo.taskID)) {
            dataBean.isdownload = 2;
            ToastUtils.showTextToast(this,sqlDownLoadInfo.fileName+"下载失败",true,60);
        }
    }

    @Override
    public void setProgress(int progress, String fileUrl, String md5) {

    }

    @Override
    public void onSuccess(SQLDownLoadInfo sqlDownLoadInfo) {
        // A match marks the bean with isdownload 3 and records the downloaded path, then hands the
        // database write to the handler.
        if (dataBean != null && dataBean.storageId.equals(sqlDownLoadInfo.taskID)) {
            dataBean.isdownload = 3;
            dataBean.filePath = sqlDownLoadInfo.filePath;
            ToastUtils.showTextToast(this,sqlDownLoadInfo.fileName+"下载完成",true,60);
            handler.sendEmptyMessage(DOWNLOAD_SUCESS);
        }
    }

    /**
     * Creates pages lazily and caches them in fragmentMap by position, so each position gets one
     * ContainerFragment.
     */
    private class ImagePagerAdapter extends FragmentPagerAdapter {

        public ImagePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            ContainerFragment containerFragment = fragmentMap.get(position);
            if (containerFragment == null) {
                // alreadyAnimateIn becomes true after the first fragment of any position is built.
                // The entry animation therefore plays only if the initPosition page is the first
                // one this adapter creates.
                boolean shouldAnimateIn = initPosition == position && !alreadyAnimateIn;
                containerFragment = ContainerFragment.newInstance(
                        urls.get(position), rectList.get(position),
                        shouldAnimateIn, initPosition == position);
                alreadyAnimateIn = true;
                fragmentMap.put(position, containerFragment);
            }
            return containerFragment;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            // Replaces the cached entry with the fragment the pager is actually showing, which can
            // differ from the one getItem built, for example when the FragmentManager reuses a
            // page.
            if (object instanceof Fragment) fragmentMap.put(position, (ContainerFragment) object);
        }

        @Override
        public int getCount() {
            // The page count comes from urls, so names, rectList and the item list must be at
            // least as long.
            return urls.size();
        }

    }

    /**
     * Only a content view without a background gets the black ColorDrawable. setBackground exists
     * from API 16 (JELLY_BEAN), so older devices use setBackgroundDrawable.
     */
    public void showBackgroundImmediately() {
        if (background.getBackground() == null) {
            backgroundColor = new ColorDrawable(Color.BLACK);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                background.setBackground(backgroundColor);
            else
                background.setBackgroundDrawable(backgroundColor);
        }
    }

    /**
     * dir_id is always null. The file id comes from id in mode 2 and from fileId in modes 1 and 3.
     * Mode 6 opens the dialog only when the item already has a local filePath and otherwise shows
     * a toast.
     */
    protected void deleteImage() {
        if (type == 0) {
            showMyDialog(null, null);
        } else if(type==2) {
            showMyDialog(null, fileList.get(nowPosition).id);
        }else if(type==1){
            showMyDialog(null, fileList.get(nowPosition).fileId);
        }else if(type==3){
            showMyDialog(null, fileList.get(nowPosition).fileId);
        }else if(type==6){
            if(!TextUtils.isEmpty(fileList.get(nowPosition).filePath)) {
                showMyDialog(null, fileList.get(nowPosition).fileId);
            }else {
                ToastUtils.showTextToast(getApplicationContext(),"该图片还未下载",true,60);
            }
        }

    }

    protected void deleteLocalImage(String filePath) {
        if (!TextUtil.isEmpty(filePath)) {
            int index = mContentResolver.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.MediaColumns.DATA + "=?", new String[]{filePath});
            // Only a return of -1 shows the no-permission toast; any other count, including 0,
            // clears dataBean's path and, outside mode 0, removes the path from the database.
            if (index == -1) {
                ToastUtils.showTextToast(this,"暂无权限删除此图片",true,60);
            } else {
                if (dataBean != null)
                    dataBean.filePath = null;
                if(type!=0){
                    iv_recently_download.setEnabled(true);
                    sqliteDBService.deleteMessageFilePath(filePath);
                }
            }
        }
    }

    /**
     * Removes the database record by storageId, fileType and id, then returns result type 0 with
     * the item's url and closes the screen.
     */
    private void deleteRecentlyImage() {
        sqliteDBService.deleteFileInfo(fileList.get(nowPosition).storageId, fileList.get(nowPosition).fileType, fileList.get(nowPosition).id);
        Intent intent = new Intent();
        intent.putExtra("type", 0);
        intent.putExtra("url", fileList.get(nowPosition).url);
        setResult(RESULT_OK, intent);
        onBackPressed();
    }

    /**
     * Mode 0 sends its FileInfo; every other mode sends its FileGroupDataBean.
     */
    private void sendImage() {
        if (type == 0) {
            sendLocalFiles();
        } else {
            sendImageFile();
        }
    }

    /**
     * Hands a one-item list to BaseSelectActivity with form_type 11, the local-file form.
     */
    private void sendLocalFiles() {
        ArrayList<FileInfo> fileInfos = new ArrayList<>();
        fileInfos.add(localImagList.get(nowPosition));
        Intent intent = new Intent(this, BaseSelectActivity.class);
        intent.putExtra("form_type", 11);
        intent.putExtra("files", fileInfos);
        startActivity(intent);
    }

    /**
     * Same as sendLocalFiles, but with a FileGroupDataBean list and form_type 12.
     */
    private void sendImageFile() {
        ArrayList<FileGroupDataBean> fileInfos = new ArrayList<>();
        fileInfos.add(fileList.get(nowPosition));
        Intent intent = new Intent(this, BaseSelectActivity.class);
        intent.putExtra("form_type", 12);
        intent.putExtra("files", fileInfos);
        startActivity(intent);
    }

    private void downloadImage() {
        // dataBean is set before the task is added, so the callbacks can match it by storageId.
        // The local variable type shadows the mode field.
        dataBean = fileList.get(nowPosition);
        int type = DownLoadManager.getInstance().addTask(dataBean.storageId, dataBean.url, dataBean.name);
        // A result of -1 from addTask shows the "already downloaded" toast; any other result adds
        // nothing here.
        if (type == -1)
            ToastUtils.showTextToast(this,"图片已下载",true,60);
    }

    private ImagePagerAdapter adapter;
    private HashMap<Integer, ContainerFragment> fragmentMap = new HashMap<>();
    private boolean alreadyAnimateIn = false;
    private ArrayList<AnimationRect> rectList;//图片动画起始位置

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Applies the fade transition after the base class handles back.
        overridePendingTransition(R.anim.slide_in_alpha, R.anim.slide_out_alpha);
    }

    private ColorDrawable backgroundColor;

    private void deleteGroupFile(String fileId) {

    }

    EditText ed_set_name;
    Dialog dialog;
    private String renameId;
    private String renameOldName;
    /**
     * The dialog is built once and reused; later calls only reset the text. Because the listeners
     * read renameId and renameOldName instead of the parameters, these fields are stored on every
     * call so that confirming acts on the latest item.
     */
    public void showMySteNameDialog(final String id, final String oldName, int position) {
        renameId = id;
        renameOldName = oldName;
        if (dialog == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.view_cloud_file_name_dialog, null);
            dialog = DialogUtil.getCenterDialog(this, view, false);
            ImageView iv_clear_name = (ImageView) view.findViewById(R.id.iv_clear_name);
            ed_set_name = (EditText) view.findViewById(R.id.ed_set_name);
            // setMaxEms limits the field's width in ems, not the number of characters typed.
            ed_set_name.setMaxEms(10);
            TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
            ed_set_name.setText(oldName);
            tv_title.setText("图片重命名");
            view.findViewById(R.id.tv_left).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(ed_set_name.getWindowToken(), 0);
                    }
                    dialog.dismiss();
                }
            });

            view.findViewById(R.id.tv_right).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A trimmed name that is empty, or equal to the old name, shows a toast and
                    // returns with the dialog still open.
                    String name = ed_set_name.getText().toString().trim();
                    if (TextUtils.isEmpty(name)) {
                        ToastUtils.showTextToast(getApplicationContext(),"文图名不能为空", true, 60);
                        return;
                    }
                    if (name.equals(renameOldName)){
                        ToastUtils.showTextToast(getApplicationContext(),"图片名未做更改", true, 60);
                        return;
                    }
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(ed_set_name.getWindowToken(), 0);
                    }
                    // The keyboard is hidden before renaming and dismissing, while ed_set_name
                    // still has a window token.
                    renameFile(renameId,name);
                    dialog.dismiss();
                }
            });
        } else {
            ed_set_name.setText(oldName);
        }
        dialog.show();
    }

    public void renameFile(String id, final String name) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 103 with RESULT_OK is handled: it passes RESULT_OK back without data and
        // closes the screen.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 103:// 移动文件
                    setResult(RESULT_OK);
                    onBackPressed();
                    break;
            }
        }
    }

    private void netSaveCloud() {
        FileUploadBean fileUploadBean = new FileUploadBean();
        fileUploadBean.storageId = fileList.get(nowPosition).storageId;
        fileUploadBean.name = fileList.get(nowPosition).name;
    }

    /**
     * The dialog is built once, but texts, visibility and click listeners are set again on every
     * call. The delete listeners thus capture this call's dir_id and file_id and the current mode
     * and item.
     */
    private void showMyDialog(final String dir_id, final String file_id) {
        if (sDialog == null) {
            vSend_pic = LayoutInflater.from(ImageDetailsActivity.this).inflate(R.layout.dialog_view_invitefriend, null);
            sDialog = DialogUtil.getMenuDialog(ImageDetailsActivity.this, vSend_pic);
            tv_description = (TextView) vSend_pic.findViewById(R.id.tv_call);
            tv_description.setTextSize(16);
            tv_delete_group = (TextView) vSend_pic.findViewById(R.id.tv_email);
            tv_cancel = (TextView) vSend_pic.findViewById(R.id.tv_cancel);
        }
        if (type == 0) {
            tv_description.setText("从本设备中删除");
            tv_delete_group.setVisibility(View.GONE);
        } else if (type == 1) {
            tv_description.setText("从本设备中删除");
            tv_delete_group.setText("从最近文件中删除");
            // The on-device delete option is hidden when the item has no local filePath.
            if(TextUtils.isEmpty(fileList.get(nowPosition).filePath)){
                tv_description.setVisibility(View.GONE);
            }else {
                tv_description.setVisibility(View.VISIBLE);
            }
        } else if (type == 2) {
            tv_description.setText("从本设备中删除");
            tv_delete_group.setText("从云端文件中删除");
            if(TextUtils.isEmpty(fileList.get(nowPosition).filePath)){
                tv_description.setVisibility(View.GONE);
            }else {
                tv_description.setVisibility(View.VISIBLE);
            }
        } else if (type == 3) {
            tv_description.setText("从本设备中删除");
            // Group deletion is offered only when the current user's uid equals the group's
            // creater or the item's userId.
            String uid=CommonVar.getInstance().getPerferceMap().get("uid");
            if(TextUtils.isEmpty(fileList.get(nowPosition).filePath)){
                tv_description.setVisibility(View.GONE);
            }else {
                tv_description.setVisibility(View.VISIBLE);
            }
            if (uid.equals(creater)||uid.equals(fileList.get(nowPosition).userId)) {
                tv_delete_group.setText("从群文件中删除");
                tv_delete_group.setVisibility(View.VISIBLE);
            }else {
                // A user who cannot delete from the group and has no local copy gets a toast, and
                // the method returns before the dialog is shown.
                if(tv_description.getVisibility()==View.GONE){
                    ToastUtils.showTextToast(getApplicationContext(),"你未下载该图片",true,60);
                    return;
                }
                tv_delete_group.setVisibility(View.GONE);
            }
        }else if (type == 6) {
            tv_description.setText("从本设备中删除");
            tv_delete_group.setVisibility(View.GONE);
        }

        tv_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                sDialog.dismiss();
            }
        });
        tv_delete_group.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (type == 1) {
                    deleteRecentlyImage();
                } else if (type == 2) {
                    deleteFileOrFolder(dir_id, file_id);
                }else if(type == 3){
                    deleteGroupFile(fileList.get(nowPosition).fileId);
                }
                sDialog.dismiss();
            }
        });
        tv_description.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sDialog.cancel();
                if (type == 0) {
                    deleteLocalImage(urls.get(nowPosition).replace("file://", ""));
                    setResult(RESULT_OK);
                    onBackPressed();
                } else if (type == 1) {
                    // In modes 1, 2 and 3 this option is visible only when filePath is non-empty,
                    // and mode 6 checks this before opening the dialog, so the path passed here is
                    // non-empty.
                    deleteImage(fileList.get(nowPosition).filePath);
                } else if(type==2){
                    deleteImage(fileList.get(nowPosition).filePath);
                }else if(type==3){
                    deleteImage(fileList.get(nowPosition).filePath);
                }else if(type==6){
                    deleteImage(fileList.get(nowPosition).filePath);
                }
            }
        });
        sDialog.show();
    }

    /**
     * Deletes the file directly. On success it clears dataBean's path and, outside mode 0, removes
     * the path from the database.
     */
    private void deleteImage(String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            if (file.delete()) {
                ToastUtils.showTextToast(getApplicationContext(), "图片已删除", true, 60);
                if (dataBean != null)
                    dataBean.filePath = null;
                if(type!=0){
                    sqliteDBService.deleteMessageFilePath(filePath);
                }
            } else {
                ToastUtils.showTextToast(this,"暂无权限删除此图片",true,60);
            }
        } else
            ToastUtils.showTextToast(this,"图片不存在",true,60);
        // RESULT_OK is set and the screen closed whether the file was deleted, refused or missing.
        setResult(RESULT_OK);
        onBackPressed();
    }

    private void deleteFileOrFolder(String dir_id, final String file_id) {

    }

    @Override
    protected void onDestroy() {
        // Clears the Rx subscriptions and unregisters the upload observer and download listener
        // before the base class is destroyed, so no callback is delivered to this activity later.
        mRxManager.clear();
        FileUploadManager.getInstance().unregisterObserver(this);
        DownLoadManager.getInstance().removeAllDownLoadListener(this);
        super.onDestroy();
    }

    Dialog dialogQrcode;
    String currentUrl;

    /**
     * currentUrl is stored on every call because the dialog and its listeners are built once; the
     * confirm button always works on the latest url.
     */
    public void showQrcodeDialog(String url) {
        currentUrl = url;
        if (dialogQrcode == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_search_qrcode, null);
            dialogQrcode = DialogUtil.getCenterDialog(this, view, false);
            TextView tvLeft = (TextView) view.findViewById(R.id.tv_left);
            TextView tvRight = (TextView) view.findViewById(R.id.tv_right);
            tvLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    dialogQrcode.dismiss();
                }
            });
            tvRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogQrcode.dismiss();
                    // Confirming loads the bitmap through ImageLoader and decodes a QR code from
                    // it. A non-empty result goes to DealQRCodeUtil.dealWithScanCode, an empty one
                    // shows a toast, and load failures show nothing.
                    ImageLoader.getInstance().loadImage(currentUrl, PicOptionsUtil.getOptions(R.drawable.default_group_icon),new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                        }
                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                        }
                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                            String result = DealQRCodeUtil.readQRImage(bitmap);
                            Mylog.i("读取出来返回的===============" + result);
                            if (!TextUtils.isEmpty(result)) {
                                DealQRCodeUtil.dealWithScanCode(ImageDetailsActivity.this, result);
                            } else {
                                ToastUtils.showDownToast(getApplicationContext(), "无法识别该图片二维码信息!", 100);
                            }
                        }
                        @Override
                        public void onLoadingCancelled(String s, View view) {
                        }
                    });
                }
            });
        }
        dialogQrcode.show();
    }

}

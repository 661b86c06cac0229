/*
 * Lets the user browse local files in four tabs (documents, images, videos, others), filter them
 * by name, and then hand the checked files back to the caller, forward them to a share screen,
 * upload them through a background service or delete them. Document, other and video lists are
 * filled by ScanCategoryThread from MediaStore queries plus a walk of shared storage, while images
 * come from a CursorLoader and are grouped by parent folder into an expandable list. Each of the
 * two list adapters keeps its own selection, and countNumber and combineFiles merge both before
 * any action. initLoad also opens the system document picker, and a file picked there is copied
 * locally and returned as the result. Upload results arrive through the ObserverUpload callback,
 * and mHandler applies them on the activity's thread, marking each file's upload state and leaving
 * upload mode once every selected file has reported.
 */
package com.zalralix.ckg.ui.userinfo.contactinfo.file.myfile;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.LoaderManager;
import android.content.ContentResolver;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quadevo.base.Utils.ToastUtils;
import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.views.ClearEditText;
import com.quadevo.base.views.SecondTitleBarViewTv;
import com.quadevo.base.views.pinnedview.PinnedHeaderExpandableListView;
import com.quadevo.common.bean.FileGroupDataBean;
import com.quadevo.common.bean.FolderInfo;
import com.quadevo.common.bean.file.FileInfo;
import com.quadevo.common.sqlite.ISQLiteDBService;
import com.quadevo.common.sqlite.SQLiteDBService;
import com.quadevo.utilslibrary.DialogUtil;
import com.quadevo.utilslibrary.FileUtils;
import com.quadevo.utilslibrary.corp.CropFileUtils;
import com.quadevo.xmpp.xmpp.util.Mylog;
import com.zalralix.ckg.ui.message.service.FileUploadManager;
import com.zalralix.ckg.ui.message.service.ObserverUpload;
import com.zalralix.ckg.ui.message.service.UploadService;
import com.zalralix.ckg.ui.selector.base.BaseSelectActivity;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.adapter.LocalFileListAdapter;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.adapter.PinnedHeaderExpandableAdapter;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.FileType;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.MediaResourceManager;
import com.zalralix.mylibrary.R;
import com.zalralix.permission.view.HiPermission;
import com.zalralix.permission.view.PermissionCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements ObserverUpload so FileUploadManager can report per-file upload results; the
 * registration made in onCreate is undone in onDestroy.
 */
public class LocalFileActivity extends BaseActivity implements ObserverUpload {

    private SecondTitleBarViewTv rl_titlebar;
    /**
     * The tab labels and their cursor indicators are added to listText and listCursor in the order
     * document, picture, video, others, so index i in either list matches the type value i.
     */
    private TextView tv_document_file, tv_picture_file, tv_video_file, tv_others_file,
            tv_document_file_cursor, tv_picture_file_cursor, tv_video_file_cursor, tv_others_file_cursor,
            tv_select_file_size;
    private ListView listView;
    private ListView list_search;
    private PinnedHeaderExpandableListView explistview;
    private View vSend_pic;
    private Dialog sDialog;
    private ClearEditText search_ed;
    private LinearLayout ll_search, ll_more;
    private ImageView iv_send, iv_save_cloud, iv_delete;
    private Button btn_send_file;

    private Dialog dialog_loading;

    private LocalFileListAdapter localFileListAdapter;
    private PinnedHeaderExpandableAdapter adapter;

    public ISQLiteDBService sqliteDBService;

    /**
     * Also the index into listText and listCursor; only refreshView(int) assigns it, and
     * onUploadResult declares a local of the same name that does not touch this field.
     */
    private int type = 0;// 0：文档 1：图片 2：视频 3：其他
    private List<TextView> listText, listCursor;// 菜单

    private List<FileInfo> mDocumentsList;// 文档
    private List<FileInfo> mVideosList;// 视频
    private List<FileInfo> mOthersList;// 其他

    private List<FileInfo> listSearch;// 搜索后的数据
    /**
     * One inner list per image folder, kept index-aligned with the folder list given to the
     * expandable adapter; cleared and rebuilt on every image load.
     */
    private List<ArrayList<FileInfo>> imagelist;// 二级列表数据

    /**
     * Filled by combineFiles from both adapters' selection caches, then read by sendFiles, upLoad
     * and deleteFiles, and by onUploadResult to know how many results to wait for.
     */
    private ArrayList<FileInfo> allSelectFileInfos;//最终选择的文件列表
    private ContentResolver mContentResolver;

    /**
     * True while rows show selection controls; start types 1 and 2 begin in this mode, and
     * setCancelEditView turns it off.
     */
    private boolean editType = false;// 是否进入编辑模式
    /**
     * Handler message codes: 101 when every selected upload has reported, 100 after each single
     * report.
     */
    private final int UPLOAD_SUCESS = 101;
    private final int UPLOAD_ONE_SUCCESS = 100;
    private ScanCategoryThread mThread = null;
    /**
     * Reset before each image loader restart and set true once folders have been built from a
     * load.
     */
    private boolean hasFolderGened = false; //文件夹列表只生成一次
    private List<FolderInfo> mResultFolder; //扫描结果

    int start_type = 0;
    String dirId;
    /**
     * While true, the edit toggle is refused and the list adapter is told to display upload state.
     */
    private boolean isUpload = false;//true：上传中，false:上传结束
    /**
     * Counts every onUploadResult call, including those with an empty path, and is compared with
     * allSelectFileInfos.size() to detect the last result.
     */
    private int uploadCount;//已返回结果的上传数
    private ArrayList<String> uploadFilePathList;//转化为路径列表

    /**
     * Maximum selection count passed to both adapters; defaults to 9 when the starting intent
     * omits the extra.
     */
    private int select_number = 9;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_local_file);
        mContentResolver = getApplicationContext().getContentResolver();
        sqliteDBService = SQLiteDBService.getInstance();
        // Matched by unregisterObserver in onDestroy, so callbacks stop once the activity is gone.
        FileUploadManager.getInstance().registerObserver(this);
        start_type = getIntent().getIntExtra("type", 0);
        dirId = getIntent().getStringExtra("dirId");
        select_number = getIntent().getIntExtra("select_number", 9);
        // Start types 1 and 2 open directly in edit mode; any other value starts in browsing mode,
        // and initView shows the bottom send bar only for 1 and 2.
        if (start_type == 2) {
            editType = true;
        } else if (start_type == 1) {
            editType = true;
        }
    }

    @Override
    public void initLoad() {
        //启动SAF，单独选择文档
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");//无类型限制
        // The wildcard type is narrowed by EXTRA_MIME_TYPES to application, video and image files.
        intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"application/*", "video/*", "image/*"});
        // Request code 11 is routed by onActivityResult to checkSelectFile on success and to
        // finish on cancel.
        startActivityForResult(intent, 11);
    }

    //读写文件权限
    private void checkOnePermission() {
        // Only a granted storage permission starts the scan thread; a denial shows a toast and
        // closes the activity, while closing the prompt only shows the toast.
        HiPermission.create(this).checkSinglePermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionCallback() {
            @Override
            public void onClose() {
                showToast("无本地文件访问权限");
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onDeny(String permission, int position) {
                showToast("无本地文件访问权限");
                finish();
            }

            @Override
            public void onGuarantee(String permission, int position) {
                startScanCThread();
            }
        });
    }

    /**
     * Each call creates and starts a new ScanCategoryThread, which appends to the document and
     * other lists.
     */
    private void startScanCThread() {
        mThread = new ScanCategoryThread();
        mThread.start();
    }

    @Override
    public void initView() {
        // Shown at the end of initView; it stays up until the first mHandler message, whose
        // handler cancels it for every message type, or until the picker is cancelled.
        dialog_loading = DialogUtil.getCenterProgressDialog(this, getResources().getString(R.string.loading), true);
        mResultFolder = new ArrayList<>();
        imagelist = new ArrayList<>();
        mDocumentsList = new ArrayList<FileInfo>();
        mOthersList = new ArrayList<FileInfo>();
        listSearch = new ArrayList<>();
        allSelectFileInfos = new ArrayList<>();

        tv_document_file = (TextView) findViewById(R.id.tv_document_file);
        tv_picture_file = (TextView) findViewById(R.id.tv_picture_file);
        tv_video_file = (TextView) findViewById(R.id.tv_video_file);
        tv_others_file = (TextView) findViewById(R.id.tv_others_file);
        listText = new ArrayList<>();
        listText.add(tv_document_file);
        listText.add(tv_picture_file);
        listText.add(tv_video_file);
        listText.add(tv_others_file);
        tv_document_file_cursor = (TextView) findViewById(R.id.tv_document_file_cursor);
        tv_picture_file_cursor = (TextView) findViewById(R.id.tv_picture_file_cursor);
        tv_video_file_cursor = (TextView) findViewById(R.id.tv_video_file_cursor);
        tv_others_file_cursor = (TextView) findViewById(R.id.tv_others_file_cursor);
        listCursor = new ArrayList<>();
        listCursor.add(tv_document_file_cursor);
        listCursor.add(tv_picture_file_cursor);
        listCursor.add(tv_video_file_cursor);
        listCursor.add(tv_others_file_cursor);
        listView = findViewById(R.id.listView);
        list_search = findViewById(R.id.list_search);
        // The list adapter gets start_type and select_number, the same values the image adapter
        // receives later in initImageDate.
        localFileListAdapter = new LocalFileListAdapter(this, start_type, select_number);
        listView.setAdapter(localFileListAdapter);
        explistview = findViewById(R.id.explistview);

        ll_more = findViewById(R.id.ll_more);
        iv_send = findViewById(R.id.iv_send);
        iv_save_cloud = findViewById(R.id.iv_save_cloud);
        iv_delete = findViewById(R.id.iv_delete);
        ll_search = findViewById(R.id.ll_search);
        search_ed = findViewById(R.id.search_ed);

        dialog_loading.show();

        tv_select_file_size = findViewById(R.id.tv_select_file_size);
        btn_send_file = findViewById(R.id.btn_send_file);
        // Type 2 shows the send bar with its default label, type 1 relabels its button for upload
        // and hides the edit action row, and other types hide the bar.
        if (start_type == 2) {
            findViewById(R.id.rl_send_file).setVisibility(View.VISIBLE);
        } else if (start_type == 1) {
            findViewById(R.id.rl_send_file).setVisibility(View.VISIBLE);
            btn_send_file.setText("上传");
            ll_more.setVisibility(View.GONE);
        } else {
            findViewById(R.id.rl_send_file).setVisibility(View.GONE);
        }
    }

    @Override
    public void initTitleView() {
        rl_titlebar = findViewById(R.id.rl_titlebar);
        rl_titlebar.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE);
        rl_titlebar.getCenterTitle().setText("本机文件");
    }

    @Override
    public void initListener() {
        tv_document_file.setOnClickListener(this);
        tv_picture_file.setOnClickListener(this);
        tv_video_file.setOnClickListener(this);
        tv_others_file.setOnClickListener(this);

        rl_titlebar.setTvLeftOnclickListener(this);
        rl_titlebar.setTvRightOnclickListener(this);

        iv_send.setOnClickListener(this);
        iv_save_cloud.setOnClickListener(this);
        iv_delete.setOnClickListener(this);
        btn_send_file.setOnClickListener(this);

        search_ed.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimming means a query of only spaces counts as empty and restores the full list
                // through dealEmptySearch.
                String searchTXT = search_ed.getText().toString().trim();
                //根据模糊条件搜索数据
                searchFile(searchTXT);
            }
        });
    }

    /**
     * Matching is a case-sensitive substring test on file_name, and results go into the shared
     * likeFile list, which is cleared before each search. Example: the query "rep" matches
     * "report.pdf" but not "Report.pdf".
     */
    private void searchFile(String searchLikeStr) {
        if (TextUtils.isEmpty(searchLikeStr)) {
            dealEmptySearch();
            return;
        }

        switch (type) {
            case 0://文档
                likeFile.clear();
                for (FileInfo mDocument : mDocumentsList) {
                    if (mDocument.file_name.contains(searchLikeStr)) {
                        likeFile.add(mDocument);
                    }
                }
                localFileListAdapter.setDate(likeFile, "DOCUMENT");
                break;
            case 1://图片
                likeFile.clear();
                // Image search flattens every folder into one list and swaps the expandable folder
                // view for the flat list in image mode; dealEmptySearch swaps them back.
                for (ArrayList<FileInfo> mImages : imagelist) {
                    for (FileInfo mImag : mImages) {
                        if (mImag.file_name.contains(searchLikeStr)) {
                            likeFile.add(mImag);
                        }
                    }
                }
                localFileListAdapter.setShowImage(true);
                localFileListAdapter.setDate(likeFile, "IMAGE");
                listView.setVisibility(View.VISIBLE);
                explistview.setVisibility(View.GONE);
                break;
            case 2://视频
                likeFile.clear();
                for (FileInfo mVideo : mVideosList) {
                    if (mVideo.file_name.contains(searchLikeStr)) {
                        likeFile.add(mVideo);
                    }
                }
                localFileListAdapter.setDate(likeFile, "VIDEO");
                break;
            case 3://其它
                likeFile.clear();
                for (FileInfo mOther : mOthersList) {
                    if (mOther.file_name.contains(searchLikeStr)) {
                        likeFile.add(mOther);
                    }
                }
                localFileListAdapter.setDate(likeFile, "OTHERS");
                break;
        }
    }

    /**
     * Restores the current tab's full data after the query is cleared; likeFile is emptied first
     * so no stale matches remain in the buffer the adapter was showing.
     */
    private void dealEmptySearch() {
        likeFile.clear();
        if (type == 0) {
            localFileListAdapter.setDate(mDocumentsList, "DOCUMENT");
        } else if (type == 1) {
            // For images it only switches views back, refreshing the folder adapter first when the
            // flat list holds checked paths.
            if (localFileListAdapter.listCheckPath != null && localFileListAdapter.listCheckPath.size() > 0) {
                adapter.notifyDataSetChanged();
            }
            localFileListAdapter.setShowImage(false);
            listView.setVisibility(View.GONE);
            explistview.setVisibility(View.VISIBLE);
        } else if (type == 2) {
            localFileListAdapter.setDate(mVideosList, "VIDEO");
        } else if (type == 3) {
            localFileListAdapter.setDate(mOthersList, "OTHERS");
        }
    }

    //初始化二级列表
    private void initImageDate() {
        //合并相机拍摄的清单
        List<FolderInfo> folderInfos = combineCamera(mResultFolder);
        // combineCamera returns mResultFolder itself, so imagelist stays aligned with the folder
        // list; the cast holds because onLoadFinished builds every fileBeenList as an ArrayList.
        for (int i = 0; i < folderInfos.size(); i++) {
            imagelist.add(i, (ArrayList<FileInfo>) folderInfos.get(i).fileBeenList);
        }
        // The expandable adapter is created once, with a pinned header, and opens with the first
        // group expanded; later loads clear its checks and hand it the new data instead.
        if (adapter == null) {
            explistview.setHeaderView(getLayoutInflater().inflate(R.layout.group_head_image_file, explistview, false));
            adapter = new PinnedHeaderExpandableAdapter(folderInfos, imagelist, this, explistview, start_type, select_number);
            explistview.setAdapter(adapter);
            explistview.setVisibility(View.VISIBLE);
            explistview.expandGroup(0);
            adapter.setEdit(editType);
            // The image adapter's count starts from the number of paths already checked in the
            // flat list.
            if (localFileListAdapter == null) {
                adapter.setSelectNumber(0);
            } else {
                adapter.setSelectNumber(localFileListAdapter.listCheckPath.size());
            }
        } else {
            adapter.clearCheckData();
            adapter.setEdit(editType);
            adapter.setData(mResultFolder, imagelist);
        }
    }

    /**
     * Updates the footer label with the selection count supplied by the caller.
     */
    public void setSelectNumber(int size) {
        tv_select_file_size.setText("已选择" + size + "文件");
    }

    /**
     * 将名为camera的相册合并为一个"手机相册"
     **/
    private List<FolderInfo> combineCamera(List<FolderInfo> adjustImages) {
        int j = 0, k = 0;
        for (int i = 0; i < adjustImages.size(); i++) {
            if (adjustImages.get(i).name.toLowerCase().equals("camera")) {
                k++;
                if (k == 1) {
                    adjustImages.get(i).name = "手机相册";
                    j = i;
                }
                if (k >= 2) {
                    adjustImages.get(j).fileBeenList.addAll(adjustImages.get(i).fileBeenList);
                    // Removing shifts the next folder into slot i, so i-- makes the loop test that
                    // slot again instead of skipping it.
                    adjustImages.remove(i);
                    i--;
                }
            }
        }
        return adjustImages;
    }

    @Override
    protected void click(View v) {
        int id = v.getId();
        // 返回
        if (id == R.id.iv_left) {
            onBackPressed();
        //编辑/取消
        } else if (id == R.id.tv_right) {
            // Toggling is refused while an upload is running; leaving edit mode also clears both
            // adapters' selections before the adapters are told the new mode.
            if (!isUpload) {
                if (!editType) {
                    rl_titlebar.setTvRightName("取消");
                    ll_more.setVisibility(View.VISIBLE);
                    editType = true;
                } else {
                    setCancelEditView();
                    cancelEditClearData();
                }
                if (adapter != null) {
                    adapter.setEdit(editType);
                }
                localFileListAdapter.setEdit(editType);
            } else {
                showToast("正在上传文件不能编辑");
            }
        // 文档文件
        } else if (id == R.id.tv_document_file) {
            refreshView(0);
            localFileListAdapter.setDate(mDocumentsList, "DOCUMENT");
        // 图片文件
        } else if (id == R.id.tv_picture_file) {
            refreshView(1);
            listView.setVisibility(View.GONE);
            // The first visit to the image tab starts the image loader, whose onLoadFinished
            // builds the adapter; later visits only show the existing folder view and resync its
            // counts.
            if (adapter == null) {
                LoaderManager supportLoaderManager = getLoaderManager();
                supportLoaderManager.initLoader(LOADER_CATEGORY, null, mLoaderCallback);
            } else {
                explistview.setVisibility(View.VISIBLE);
                explistview.expandGroup(0);
                adapter.setEdit(editType);
                if (localFileListAdapter == null) {
                    adapter.setSelectNumber(0);
                } else {
                    adapter.setSelectNumber(localFileListAdapter.listCheckPath.size());
                }
            }
        // 视频文件
        } else if (id == R.id.tv_video_file) {
            refreshView(2);
            localFileListAdapter.setDate(mVideosList, "VIDEO");
        // 其它文档
        } else if (id == R.id.tv_others_file) {
            refreshView(3);
            localFileListAdapter.setDate(mOthersList, "OTHERS");
        // 发送好友
        } else if (id == R.id.iv_send) {
            // Sending counts both selections, copies their FileInfo caches into
            // allSelectFileInfos, opens the share screen, then leaves edit mode with the
            // selections cleared.
            countNumber();
            if (total > 0) {
                combineFiles();
                sendFiles();
                setCancelEditView();
                cancelEditClearData();
                localFileListAdapter.setEdit(editType);
                if (adapter != null) {
                    adapter.setEdit(editType);
                }
            } else {
                showToast("请选择需要发送的文件");
            }
        // 保存云盘
        } else if (id == R.id.iv_save_cloud) {
            countNumber();
            if (total > 0) {
                // Upload resets the result counter and enters upload mode; the selections are not
                // cleared here, so allSelectFileInfos.size() is the number of results
                // onUploadResult waits for.
                uploadCount = 0;
                isUpload = true;
                setCancelEditView();
                localFileListAdapter.setEdit(editType);
                localFileListAdapter.setUpload(isUpload);
                if (adapter != null) {
                    adapter.setEdit(editType);
                }
                combineFiles();
                upLoad();
                refreshData();
                //后台上传文件
                Intent intent = new Intent(this, UploadService.class);
                intent.putExtra("type", 8);
                intent.putStringArrayListExtra("filePathList", uploadFilePathList);
                startService(intent);
                showToast(uploadFilePathList.size() + "个文件正在上传到云端！");
                onBackPressed();
            } else {
                showToast("请选择需要上传的文件");
            }
        // 删除
        } else if (id == R.id.iv_delete) {
            countNumber();
            if (total > 0) {
                // allSelectFileInfos is filled before the confirmation dialog, and deleteFiles
                // runs only from the dialog's confirm button.
                combineFiles();
                showMyDialog(total);
            } else {
                showToast("请选择需要删除的文件");
            }
        //发送按钮
        } else if (id == R.id.btn_send_file) {
            // Returns checked paths from both adapters as a String list under select_file,
            // flat-list paths first.
            ArrayList<String> selectFs = new ArrayList<String>();
            if (localFileListAdapter.listCheckPath != null) {
                selectFs.addAll(localFileListAdapter.listCheckPath);
            }
            if (adapter != null && adapter.listCheckPath != null) {
                selectFs.addAll(adapter.listCheckPath);
            }

            Intent intent = new Intent();
            intent.putExtra("select_file", selectFs);
            setResult(Activity.RESULT_OK, intent);
            onBackPressed();
        }
    }

    /**
     * Clearing the search text fires the TextWatcher, which runs dealEmptySearch while type still
     * holds the previous tab, before the tab switch below.
     */
    private void refreshView(int selected) {
        //清除搜索结果
        search_ed.setText("");
        search_ed.clearFocus();

        // Only the old tab is reset and the new one highlighted, so tapping the current tab again
        // changes no colors.
        if (type != selected) {
            listText.get(type).setTextColor(getResources().getColor(R.color.tv_actionbar_default_color));// 未选中
            listCursor.get(type).setVisibility(View.INVISIBLE);
            type = selected;
            listText.get(selected).setTextColor(getResources().getColor(R.color.btn_login_bg_normal)); // 选中文字高亮色彩
            listCursor.get(type).setVisibility(View.VISIBLE); // 指示器可见
        }
        // For non-image tabs the flat list receives the image adapter's checked count (0 before
        // images have loaded) and replaces the folder view.
        if (selected != 1) {
            if (adapter == null) {
                localFileListAdapter.setImageSelectNumber(0);
            } else {
                localFileListAdapter.setImageSelectNumber(adapter.listCheckPath.size());
            }
            listView.setVisibility(View.VISIBLE);
            explistview.setVisibility(View.GONE);
        }
    }

    /**
     * Combined selection count from the last countNumber call; each action button recomputes it
     * before reading it.
     */
    private int total;

    // 计算选择的数量
    protected void countNumber() {
        // Sums the checked paths of both adapters. Example: 2 checked documents in the flat list
        // and 3 checked images give total 5.
        total = 0;
        if (localFileListAdapter.listCheckPath.size() > 0) {
            total += localFileListAdapter.listCheckPath.size();
        }
        if (adapter != null && adapter.listCheckPath.size() > 0) {
            total += adapter.listCheckPath.size();
        }
    }

    // 合并选择的数据
    protected void combineFiles() {
        // Clearing first keeps repeated actions from carrying over an earlier selection; flat-list
        // FileInfos come before images.
        if (allSelectFileInfos != null) {
            allSelectFileInfos.clear();
        }
        if (localFileListAdapter.listCheckCache.size() > 0) {
            allSelectFileInfos.addAll(localFileListAdapter.listCheckCache);
        }
        if (adapter != null && adapter.listCheckCache.size() > 0) {
            allSelectFileInfos.addAll(adapter.listCheckCache);
        }
    }

    //跳转发送页
    private void sendFiles() {
        Intent intent = new Intent(this, BaseSelectActivity.class);
        intent.putExtra("form_type", 11);
        // The list goes in as a Serializable extra, the same way FileInfo is read back with
        // getSerializableExtra in onActivityResult.
        intent.putExtra("files", allSelectFileInfos);
        startActivity(intent);
    }

    //生成待上传的文件路径列表
    private void upLoad() {
        // A fresh list is built on every call, with paths in allSelectFileInfos order.
        uploadFilePathList = new ArrayList<>();
        for (int i = 0; i < allSelectFileInfos.size(); i++) {
            uploadFilePathList.add(allSelectFileInfos.get(i).file_path);
        }
    }

    // 删除
    protected void deleteFiles() {
        // Each selected file is removed from its category list by file_type and then deleted from
        // storage; images are not held in these lists, so only deleteFile touches them. List
        // removal depends on FileInfo.equals matching the stored entry.
        int length = allSelectFileInfos.size();
        if (length > 0) {
            for (int i = 0; i < length; i++) {
                FileInfo bean = allSelectFileInfos.get(i);
                if ("DOCUMENT".equals(bean.file_type)) {
                    mDocumentsList.remove(bean);
                } else if ("VIDEO".equals(bean.file_type)) { // 视频
                    mVideosList.remove(bean);
                } else if ("OTHERS".equals(bean.file_type)) { // 其他文档
                    mOthersList.remove(bean);
                }
                deleteFile(bean);
            }
            // Afterwards edit mode ends and refreshView() clears selections, restarting the image
            // loader when images were checked so the folders are rebuilt.
            setCancelEditView();
            refreshView();
            allSelectFileInfos.clear();
        }
        //重新加载数据
        refreshData();
    }

    /**
     * Reloads the flat list for the current tab; the image tab is skipped because its data comes
     * from the loader.
     */
    private void refreshData() {
        if (type == 0) {
            localFileListAdapter.setDate(mDocumentsList, "DOCUMENT");
        } else if (type == 2) {
            localFileListAdapter.setDate(mVideosList, "VIDEO");
        } else if (type == 3) {
            localFileListAdapter.setDate(mOthersList, "OTHERS");
        }
    }

    // 删除单个文件，图片通过媒体库删除
    private void deleteFile(FileInfo mFileBean) {
        File file = new File(mFileBean.file_path);
        // Images are removed through the MediaStore images table by matching the DATA column
        // against the path; other files are deleted directly, and a missing file only shows a
        // toast.
        if ("IMAGE".equals(mFileBean.file_type)) {
            Uri contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            String selection = MediaStore.Images.Media.DATA + "=?";
            mContentResolver.delete(contentUri, selection, new String[]{mFileBean.file_path});
        } else if (file.exists()) {
            file.delete();
        } else {
            ToastUtils.showTextToast(this, "暂无权限删除此文件", true, 60);
        }
    }

    /**
     * Clears the flat list's checks, and restarts the image loader only when images were checked;
     * hasFolderGened is reset so the next load regroups folders.
     */
    private void refreshView() {
        if (localFileListAdapter.listCheckCache.size() > 0) {
            localFileListAdapter.clearCheckData();
            localFileListAdapter.setEdit(editType);
        }
        if (adapter != null && adapter.listCheckPath.size() > 0) {
            hasFolderGened = false;
            LoaderManager supportLoaderManager = getLoaderManager();
            supportLoaderManager.restartLoader(LOADER_CATEGORY, null, mLoaderCallback);
        }
    }

    // 设置取消编辑后View
    private void setCancelEditView() {
        rl_titlebar.setTvRightName("编辑");
        ll_more.setVisibility(View.GONE);
        rl_titlebar.getCenterTitle().setText("本机文件");
        editType = false;
    }

    //清空已经选择的数据
    private void cancelEditClearData() {
        if (localFileListAdapter.listCheckCache.size() > 0) {
            localFileListAdapter.clearCheckData();
        }
        if (adapter != null && adapter.listCheckPath.size() > 0) {
            adapter.clearCheckData();
        }
    }

    // 删除弹出框
    private void showMyDialog(int sum) {

        // The dialog and its view are created once and reused; the text and both listeners are set
        // again on each call so the shown count is current.
        if (sDialog == null) {
            vSend_pic = LayoutInflater.from(this).inflate(R.layout.dialog_view_invitefriend, null);
            sDialog = DialogUtil.getMenuDialog(this, vSend_pic);
        }
        TextView tv_call = vSend_pic.findViewById(R.id.tv_call);
        tv_call.setText("确定要删除所选的这" + sum + "个文件吗?");
        tv_call.setTextColor(getResources().getColor(R.color.black01));
        tv_call.setTextSize(16f);

        // The layout's tv_email view serves as the confirm button here.
        TextView tv_delete = vSend_pic.findViewById(R.id.tv_email);
        tv_delete.setText("确定删除");
        tv_delete.setTextColor(getResources().getColor(R.color.red));
        TextView tv_cancel = vSend_pic.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sDialog.dismiss();
            }
        });

        tv_delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                deleteFiles();
                sDialog.dismiss();
            }
        });
        sDialog.show();
    }

    // 模糊匹配的数据
    private List<FileInfo> likeFile = new ArrayList<>();


    // 获取sdcard下的文档
    private void getFilesFromSharedStorage(File file, int filesCountOfStorage) {

        // The count is passed by value: within one directory the first subdirectory inherits the
        // caller's count and each later one gets one more, and a call whose count exceeds 4
        // returns at once. Example: from the root with 1, four subdirectories are entered with
        // counts 1 to 4 and the fifth returns; a directory entered with 4 can still enter its own
        // first subdirectory, so depth is not capped.
        int maxFileNum = 4;

        if (filesCountOfStorage > maxFileNum) {
            return;
        }
        // An exception ends only the directory being listed; the caller's loop goes on with its
        // next entry.
        try {
            if (file != null) {
                File[] fileArray = file.listFiles();
                if (fileArray != null) {
                    for (File aFileArray : fileArray) {
                        // Every regular file found, whatever its extension, is added to
                        // mDocumentsList as a DOCUMENT with upload state 0.
                        if (aFileArray.isFile()) {
                            Log.e(">>>", aFileArray.getName());
                            FileInfo bean = new FileInfo(aFileArray.getAbsolutePath(), FileUtils.getFileName(aFileArray.getAbsolutePath()),
                                    aFileArray.length(), "DOCUMENT", 0);

                            mDocumentsList.add(bean);
                        } else if (aFileArray.isDirectory()) {
                            getFilesFromSharedStorage(aFileArray, filesCountOfStorage);
                            filesCountOfStorage++;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops upload callbacks into this activity before it is destroyed.
        FileUploadManager.getInstance().unregisterObserver(this);
        if (mThread != null) mThread = null;
        super.onDestroy();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Request 11 is the document picker started in initLoad.
                case 11:
                    //单独选择的文档数据（SAF打开文档）
                    checkSelectFile(data);
                    break;
                // Request 100 rebuilds the image folders by restarting the loader.
                case 100:
                    hasFolderGened = false;
                    getLoaderManager().restartLoader(LOADER_CATEGORY, null, mLoaderCallback);
                    break;
                // Request 101 returns a FileInfo that is removed from the current tab's list,
                // found through FileInfo.equals, and the list is redrawn.
                case 101:
                    FileInfo fileInfo = (FileInfo) data.getSerializableExtra("FileInfo");
                    if (type == 0) {
                        mDocumentsList.remove(fileInfo);
                    } else if (type == 2) {
                        mVideosList.remove(fileInfo);
                    } else if (type == 3) {
                        mOthersList.remove(fileInfo);
                    }
                    refreshData();
                    break;
                default:
                    break;
            }
        } else {
            // Only a cancelled document picker closes the activity; other non-OK results are
            // ignored.
            if (requestCode == 11) {
                if (dialog_loading != null) {
                    dialog_loading.cancel();
                }
                finish();
            }
        }
    }

    /**
     * The picked content URI is copied to a local file by CropFileUtils, and on success its path
     * is returned under select_file, the same extra the send button uses. finish runs on every
     * path, so a failed copy shows the toast and still closes.
     */
    private void checkSelectFile(Intent data) {
        if (data == null) {
            finish();
            return;
        }
        Uri uri = data.getData();
        // 通过uri复制为本地文件，方便后续使用
        FileInfo fileinfo = CropFileUtils.copyFileToUri(this, uri);
        if (fileinfo == null) {
            showToast("文件读取异常");
        } else {
            ArrayList<String> selectFs = new ArrayList<String>();
            selectFs.add(fileinfo.file_path);
            Intent intent = new Intent();
            intent.putExtra("select_file", selectFs);
            setResult(Activity.RESULT_OK, intent);
            onBackPressed();
        }
        finish();
    }

    @Override
    public void setProgress(int progress, String url, String md5) {

    }

    @Override
    public void onUploadResult(FileGroupDataBean dataBean, boolean state, String error) {
        // The counter is incremented before the empty-path check, so skipped results still count
        // toward completion.
        uploadCount++;
        if (TextUtils.isEmpty(dataBean.filePath))
            return;

        // The local type holds the uploader's category string, not the tab index; doc, video and
        // other map to the three lists, and any other value changes no list.
        String type = dataBean.type;
        // Success sets is_upload to 1 and failure to 2; only the first entry with a matching path
        // is changed.
        if (state) {
            //上传成功
            if ("doc".equals(type)) {

                for (FileInfo fileInfo : mDocumentsList) {
                    if (fileInfo.file_path.equals(dataBean.filePath)) {
                        fileInfo.is_upload = 1;
                        break;
                    }
                }
            } else if ("video".equals(type)) {
                for (FileInfo fileInfo : mVideosList) {
                    if (fileInfo.file_path.equals(dataBean.filePath)) {
                        fileInfo.is_upload = 1;
                        break;
                    }
                }
            } else if ("other".equals(type)) {
                for (FileInfo fileInfo : mOthersList) {
                    if (fileInfo.file_path.equals(dataBean.filePath)) {
                        fileInfo.is_upload = 1;
                        break;
                    }
                }
            }
        } else {
            //上传失败
            if ("doc".equals(type)) {
                for (FileInfo fileInfo : mDocumentsList) {
                    if (fileInfo.file_path.equals(dataBean.filePath)) {
                        fileInfo.is_upload = 2;
                        break;
                    }
                }
            } else if ("video".equals(type)) {
                for (FileInfo fileInfo : mVideosList) {
                    if (fileInfo.file_path.equals(dataBean.filePath)) {
                        fileInfo.is_upload = 2;
                        break;
                    }
                }
            } else if ("other".equals(type)) {
                for (FileInfo fileInfo : mOthersList) {
                    if (fileInfo.file_path.equals(dataBean.filePath)) {
                        fileInfo.is_upload = 2;
                        break;
                    }
                }
            }

        }
        // UI work is posted through mHandler, which runs it on the thread that created the
        // activity; the completion message follows the per-file one for the last result.
        mHandler.sendEmptyMessage(UPLOAD_ONE_SUCCESS);

        if (uploadCount == allSelectFileInfos.size()) {
            mHandler.sendEmptyMessage(UPLOAD_SUCESS);
        }
    }

    /**
     * Scan-result message codes, distinct from the upload codes 100 and 101.
     */
    private static final int MSG_SET_BASCI_DOCUMENT = 24577;
    private static final int MSG_SET_BASCI_FAILD = 24578;
    /**
     * Built with the no-argument constructor while the activity is constructed, so it uses that
     * thread's Looper; every message first cancels the loading dialog.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            dialog_loading.cancel();
            switch (msg.what) {
                case UPLOAD_ONE_SUCCESS:
                    refreshData();
                    break;
                case UPLOAD_SUCESS://全部文件上传完成
                    cancelEditClearData();
                    isUpload = false;
                    localFileListAdapter.setUpload(isUpload);
                    break;
                case MSG_SET_BASCI_DOCUMENT:
                    // Documents are applied only if the document tab is still selected; other tabs
                    // get their lists when tapped.
                    if (type == 0) {
                        localFileListAdapter.setDate(mDocumentsList, "DOCUMENT");
                    }
                    break;
                case MSG_SET_BASCI_FAILD:
                    showToast("获取本地文件失败");
                    break;
            }
        }
    };

    //扫描手机文件
    public class ScanCategoryThread extends Thread {
        @Override
        public void run() {
            // Videos come from the media helper and replace mVideosList with the returned list.
            mVideosList = MediaResourceManager.getVideosFromMedia(getApplicationContext());

            final String text = MimeTypeMap.getSingleton().getMimeTypeFromExtension("text");
            final String pdf = MimeTypeMap.getSingleton().getMimeTypeFromExtension("pdf");
            final String excel1 = MimeTypeMap.getSingleton().getMimeTypeFromExtension("xls");
            final String excel2 = MimeTypeMap.getSingleton().getMimeTypeFromExtension("xlsx");
            final String excel4 = MimeTypeMap.getSingleton().getMimeTypeFromExtension("xltx");
            final String pptx = MimeTypeMap.getSingleton().getMimeTypeFromExtension("pptx");
            final String ppt2 = MimeTypeMap.getSingleton().getMimeTypeFromExtension("ppt");
            final String pptx5 = MimeTypeMap.getSingleton().getMimeTypeFromExtension("potx");
            final String pptx3 = MimeTypeMap.getSingleton().getMimeTypeFromExtension("ppsx");
            final String word = MimeTypeMap.getSingleton().getMimeTypeFromExtension("doc");
            final String word2 = MimeTypeMap.getSingleton().getMimeTypeFromExtension("docx");
            final String word4 = MimeTypeMap.getSingleton().getMimeTypeFromExtension("dotx");
            final String word3 = MimeTypeMap.getSingleton().getMimeTypeFromExtension("dotx");
            final String zip = MimeTypeMap.getSingleton().getMimeTypeFromExtension("zip");

            //Android 11 及以上按媒体类型查询文档
            String[] selectionArgs = {
                    text, word, word2, word3, word4, pdf, ppt2, pptx, pptx5, pptx3, excel1, excel2, excel4, zip
            };
            // On Android 11 and later the MIME strings are replaced by one MEDIA_TYPE argument, so
            // each query branch has one placeholder per selection argument.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                selectionArgs = new String[]{String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_DOCUMENT)};
            }

            Cursor cursor = null;
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    cursor = mContentResolver.query(MediaStore.Files.getContentUri("external"),
                            DOC_PROJECTION,
                            MediaStore.Files.FileColumns.MEDIA_TYPE + "= ? ",
                            selectionArgs,
                            MediaStore.Files.FileColumns.DATE_ADDED + " DESC");
                } else {
                    cursor = mContentResolver.query(MediaStore.Files.getContentUri("external"),
                            DOC_PROJECTION,
                            MediaStore.Files.FileColumns.MIME_TYPE + "= ? " + " or " + MediaStore.Files.FileColumns.MIME_TYPE + " = ? "
                                    + " or " + MediaStore.Files.FileColumns.MIME_TYPE + " = ? "
                                    + " or " + MediaStore.Files.FileColumns.MIME_TYPE + " = ? "
                                    + " or " + MediaStore.Files.FileColumns.MIME_TYPE + " = ? "
                                    + " or " + MediaStore.Files.FileColumns.MIME_TYPE + " = ? "
                                    + " or " + MediaStore.Files.FileColumns.MIME_TYPE + " = ? "
                                    + " or " + MediaStore.Files.FileColumns.MIME_TYPE + " = ? "
                                    + " or " + MediaStore.Files.FileColumns.MIME_TYPE + " = ? "
                                    + " or " + MediaStore.Files.FileColumns.MIME_TYPE + " = ? "
                                    + " or " + MediaStore.Files.FileColumns.MIME_TYPE + " = ? "
                                    + " or " + MediaStore.Files.FileColumns.MIME_TYPE + " = ? "
                                    + " or " + MediaStore.Files.FileColumns.MIME_TYPE + " = ? "
                                    + " or " + MediaStore.Files.FileColumns.MIME_TYPE + " = ? ",
                            selectionArgs,

                            MediaStore.Files.FileColumns.DATE_ADDED + " DESC");
                }
                // Rows are classified by FileType from the path; nonexistent and zero-size files
                // are skipped, documents under a fixed app folder marker are left out, and others
                // are left out only under that folder's push-log subfolder.
                int dataIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA);
                int sizeIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns.SIZE);
                while (cursor.moveToNext()) {
                    String path = cursor.getString(dataIndex);
                    String mime_type = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.MIME_TYPE));
                    // MIME types other than image and video are only logged; classification below
                    // uses the path, not this value.
                    if (mime_type != null) {
                        if (!mime_type.contains("image") && !mime_type.contains("video")) {
                            Mylog.i("localFile" + mime_type);
                        }
                    }
                    if (FileType.isDocument(path)) {
                        if (!FileUtils.isExists(path)) continue;
                        long size = cursor.getLong(sizeIndex);
                        if (size > 0) {
                            FileInfo bean = new FileInfo(path, FileUtils.getFileName(path), size, "DOCUMENT", 0);
                            if (!path.contains("QQBrowser")) {
                                mDocumentsList.add(bean);
                            }
                        }
                    } else if (FileType.isOthers(path)) {

                        if (!FileUtils.isExists(path)) continue;
                        long size = cursor.getLong(sizeIndex);
                        if (size > 0) {
                            FileInfo bean = new FileInfo(path, FileUtils.getFileName(path), size, "OTHERS", 0);
                            if (path.contains("QQBrowser") && path.contains("TPush/Logs")) {
                                continue;
                            }
                            mOthersList.add(bean);
                        }
                    }
                }
                // The document message is sent before the shared-storage walk below, so files that
                // walk adds appear only when the document list is next handed to the adapter.
                mHandler.sendEmptyMessage(MSG_SET_BASCI_DOCUMENT);
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure in the query or the row loop shows the failure toast; the cursor is
                // still closed and the storage walk still runs.
                mHandler.sendEmptyMessage(MSG_SET_BASCI_FAILD);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            // The walk starts at the external storage root with count 1; see
            // getFilesFromSharedStorage for how the count limits it.
            File externalStorageDirectory = Environment.getExternalStorageDirectory();
            int filesCountOfStorage = 1;
            getFilesFromSharedStorage(externalStorageDirectory, filesCountOfStorage);
        }

    }

    //文件的列信息
    private final String[] DOC_PROJECTION = {
            MediaStore.Files.FileColumns._ID,
            MediaStore.Files.FileColumns.DATA,
            MediaStore.Files.FileColumns.MIME_TYPE,
            MediaStore.Files.FileColumns.SIZE,
            MediaStore.Files.FileColumns.DATE_ADDED,
            MediaStore.Files.FileColumns.TITLE,
    };

    private String[] mTypes = {"doc", "docx", "xls", "xlsx"};

    /**
     * The id passed to the initLoader and restartLoader calls.
     */
    private static final int LOADER_CATEGORY = 1;

    /**
     * Loads every image from MediaStore and groups them by parent folder for the expandable view;
     * initLoader and restartLoader both use LOADER_CATEGORY.
     */
    private LoaderManager.LoaderCallbacks<Cursor> mLoaderCallback = new LoaderManager.LoaderCallbacks<Cursor>() {
                private final String[] IMAGE_PROJECTION = {
                        MediaStore.Images.Media.DATA,
                        MediaStore.Images.Media.DISPLAY_NAME,
                        MediaStore.Images.Media.DATE_ADDED,
                        MediaStore.Images.ImageColumns._ID,
                };

                @Override
                public Loader<Cursor> onCreateLoader(int id, Bundle args) {

                    // LOADER_CATEGORY is the id passed to initLoader and restartLoader;
                    // any other id yields no loader.
                    if (id == LOADER_CATEGORY) {
                        // No selection, so all images in the external table are returned, newest
                        // first by DATE_ADDED.
                        return new CursorLoader(LocalFileActivity.this,
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                IMAGE_PROJECTION,
                                null,
                                null,
                                IMAGE_PROJECTION[2] + " DESC");
                    }
                    return null;
                }

                @Override
                public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
                    // Every load starts from empty folder and image lists, so a restart after
                    // deletion or a returned request 100 rebuilds them completely.
                    mResultFolder.clear();
                    imagelist.clear();
                    hasFolderGened = false;
                    if (data != null) {
                        List<FileInfo> images = new ArrayList<>();
                        int count = data.getCount();
                        // An empty cursor leaves both lists empty and skips initImageDate, so an
                        // existing adapter keeps its previous data.
                        if (count > 0) {
                            data.moveToFirst();
                            do {
                                String path = data.getString(data.getColumnIndexOrThrow(IMAGE_PROJECTION[0]));
                                // In a do-while, continue jumps to the moveToNext condition, so a
                                // row with no path is skipped and the loop still advances.
                                if (path == null) {
                                    continue;
                                }
                                String name = data.getString(data.getColumnIndexOrThrow(IMAGE_PROJECTION[1]));
                                long dateTime = data.getLong(data.getColumnIndexOrThrow(IMAGE_PROJECTION[2]));

                                FileInfo image = new FileInfo(path, name, "IMAGE", dateTime);
                                images.add(image);
                                // Folders are grouped only while hasFolderGened is false. It is
                                // reset at the start of every load, because both lists were just
                                // cleared, so the groups are always rebuilt.
                                if (!hasFolderGened) {
                                    //获取文件夹名称
                                    File imageFile = new File(path);
                                    File folderFile = imageFile.getParentFile();
                                    FolderInfo folder = new FolderInfo();
                                    folder.name = folderFile.getName();
                                    folder.path = folderFile.getAbsolutePath();
                                    // The cover survives only on the folder object first added, so
                                    // it is the folder's newest image given the descending sort.
                                    folder.cover = image;

                                    // contains and indexOf compare FolderInfo with equals, so an
                                    // image joins an existing group only when that comparison
                                    // matches the new folder object.
                                    if (!mResultFolder.contains(folder)) {
                                        List<FileInfo> imageList = new ArrayList<>();
                                        imageList.add(image);
                                        folder.fileBeenList = imageList;
                                        mResultFolder.add(folder);
                                    } else {
                                        // 更新
                                        FolderInfo msFolder = mResultFolder.get(mResultFolder.indexOf(folder));
                                        msFolder.fileBeenList.add(image);
                                    }
                                }
                            } while (data.moveToNext());

                            //加载数据
                            initImageDate();
                            hasFolderGened = true;
                        }
                    }
                }

                @Override
                public void onLoaderReset(Loader<Cursor> loader) {
                }
            };
}

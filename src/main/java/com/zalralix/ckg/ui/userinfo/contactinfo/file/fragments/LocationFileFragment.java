/*
 * Lists the device's local files in four tabs (documents, pictures, videos, others), lets the user
 * check items in them and deletes the checked items after a confirmation dialog. initView shows a
 * loading dialog and starts a background thread. That thread queries MediaStore for a set of MIME
 * types and sorts the rows into document and other lists, loads videos, then posts a message; the
 * handler dismisses the dialog and binds documents. Pictures load lazily through a cursor loader
 * the first time their tab opens, grouped by parent folder into a pinned-header expandable list. A
 * delete merges the checked items from both adapters, removes them from the lists and storage, and
 * reloads the images when any image was checked.
 */
package com.zalralix.ckg.ui.userinfo.contactinfo.file.fragments;

import android.app.Dialog;
import android.app.LoaderManager;
import android.content.ContentResolver;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quadevo.base.Utils.ToastUtils;
import com.quadevo.base.common.BaseFragment;
import com.quadevo.base.views.SecondTitleBarViewTv;
import com.quadevo.base.views.pinnedview.PinnedHeaderExpandableListView;
import com.quadevo.common.bean.FolderInfo;
import com.quadevo.common.bean.file.FileInfo;
import com.quadevo.utilslibrary.DialogUtil;
import com.quadevo.utilslibrary.FileUtils;
import com.quadevo.xmpp.xmpp.util.Mylog;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.adapter.LocalFileListAdapter;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.adapter.PinnedHeaderExpandableAdapter;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.FileType;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.MediaResourceManager;
import com.zalralix.mylibrary.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LocationFileFragment extends BaseFragment {

    /**
     * What the scan thread posts once the document and other lists are filled; it is the only case
     * handleMessage acts on, although every message cancels the loading dialog.
     */
    private static final int MSG_SET_BASCI_DOCUMENT = 0x6001;
    /**
     * Passed to initLoader and restartLoader; onCreateLoader builds a loader only for this ID and
     * returns null for any other.
     */
    private static final int LOADER_CATEGORY = 1;// 加载器唯一ID

    private ScanCategoryThread mThread = null;
    /**
     * Once true, onLoadFinished still reads the cursor but no longer builds folders; refreshView
     * sets it back to false before restarting the loader so that the folders are rebuilt from
     * scratch.
     */
    private boolean hasFolderGened = false;

    private SecondTitleBarViewTv rl_titlebar;

    private TextView tv_document_file;
    private TextView tv_picture_file;
    private TextView tv_video_file;
    private TextView tv_others_file;
    /**
     * Indexed by type, in the order initView adds them: 0 documents, 1 pictures, 2 videos, 3
     * others. onClick uses type directly as the index.
     */
    private List<TextView> listText;

    private TextView tv_document_file_cursor;
    private TextView tv_picture_file_cursor;
    private TextView tv_video_file_cursor;
    private TextView tv_others_file_cursor;
    /**
     * Tab indicator views, in the same index order as listText; only the current tab's indicator
     * is visible.
     */
    private List<TextView> listCursor;

    private ListView listView;
    private LocalFileListAdapter localFileListAdapter;
    private PinnedHeaderExpandableListView explistview;
    private PinnedHeaderExpandableAdapter adapter;

    private LinearLayout ll_more;
    private ImageView iv_send;
    private ImageView iv_save_cloud;
    private ImageView iv_delete;

    /**
     * Index of the current tab, 0 to 3, matching listText and listCursor. The handler and
     * deleteFiles check it to decide which list to rebind.
     */
    private int type = 0;
    /**
     * Handed to both adapters through setEdit; nothing in this class assigns it after
     * initialization.
     */
    private boolean editType = true;
    private View vSend_pic;
    /**
     * Built the first time showMyDialog runs and reused afterwards together with vSend_pic.
     */
    private Dialog sDialog;

    private ContentResolver mContentResolver;

    /**
     * Image folders built by onLoadFinished. Rows are matched to an existing folder with contains
     * and indexOf, so the grouping depends on how FolderInfo defines equality.
     */
    private ArrayList<FolderInfo> mResultFolder;
    /**
     * Child lists for the expandable adapter, one per folder at the same index as the folder list
     * passed with it.
     */
    private List<ArrayList<FileInfo>> imagelist;

    /**
     * 扫描拿到所有的文档及其他文件
     */
    private ArrayList<FileInfo> mDocumentsList;
    /**
     * Assigned by the scan thread from MediaResourceManager, so it holds nothing until that thread
     * has run.
     */
    private List<FileInfo> mVideosList;
    private ArrayList<FileInfo> mOthersList;

    /**
     * Snapshot of the checked items, taken by combineFiles before the confirmation dialog opens
     * and used up by deleteFiles.
     */
    private List<FileInfo> allSelectFileInfos;

    private Dialog dialog_loading;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_local_file);
        // Kept for the scan thread's query and for deleting image rows in deleteFile.
        mContentResolver = getActivity().getApplicationContext().getContentResolver();
    }

    /**
     * Runs the MediaStore query off the main thread. It appends to mDocumentsList and mOthersList,
     * so initView must create those lists before it starts the thread. The main thread reads the
     * lists only after MSG_SET_BASCI_DOCUMENT arrives.
     */
    public class ScanCategoryThread extends Thread {
        @Override
        public void run() {
            mVideosList = MediaResourceManager.getVideosFromMedia(getActivity().getApplicationContext());
            String path = null;
            Cursor cursor = null;
            Mylog.i("获取文件");
            try {
                // Each extension is mapped to its MIME type; these fourteen values fill, in order,
                // the fourteen placeholders in selection.
                String text = MimeTypeMap.getSingleton().getMimeTypeFromExtension("text");
                String text1 = MimeTypeMap.getSingleton().getMimeTypeFromExtension("doc");
                String text2 = MimeTypeMap.getSingleton().getMimeTypeFromExtension("docx");
                String text3 = MimeTypeMap.getSingleton().getMimeTypeFromExtension("dotx");
                String text4 = MimeTypeMap.getSingleton().getMimeTypeFromExtension("dotx");
                String text5 = MimeTypeMap.getSingleton().getMimeTypeFromExtension("pdf");
                String text6 = MimeTypeMap.getSingleton().getMimeTypeFromExtension("ppt");
                String text7 = MimeTypeMap.getSingleton().getMimeTypeFromExtension("pptx");
                String text8 = MimeTypeMap.getSingleton().getMimeTypeFromExtension("potx");
                String text9 = MimeTypeMap.getSingleton().getMimeTypeFromExtension("ppsx");
                String text10 = MimeTypeMap.getSingleton().getMimeTypeFromExtension("xls");
                String text11 = MimeTypeMap.getSingleton().getMimeTypeFromExtension("xlsx");
                String text12 = MimeTypeMap.getSingleton().getMimeTypeFromExtension("xltx");
                String text13 = MimeTypeMap.getSingleton().getMimeTypeFromExtension("zip");
                // Fourteen equality tests on MIME_TYPE joined with OR. The number of "?"
                // placeholders has to match the length of selection_args, or binding the query
                // fails.
                String selection =
                        MediaStore.Files.FileColumns.MIME_TYPE + "= ? " + " or " +
                                MediaStore.Files.FileColumns.MIME_TYPE + " = ? " + " or " +
                                MediaStore.Files.FileColumns.MIME_TYPE + " = ? " + " or " +
                                MediaStore.Files.FileColumns.MIME_TYPE + " = ? " + " or " +
                                MediaStore.Files.FileColumns.MIME_TYPE + " = ? " + " or " +
                                MediaStore.Files.FileColumns.MIME_TYPE + " = ? " + " or " +
                                MediaStore.Files.FileColumns.MIME_TYPE + " = ? " + " or " +
                                MediaStore.Files.FileColumns.MIME_TYPE + " = ? " + " or " +
                                MediaStore.Files.FileColumns.MIME_TYPE + " = ? " + " or " +
                                MediaStore.Files.FileColumns.MIME_TYPE + " = ? " + " or " +
                                MediaStore.Files.FileColumns.MIME_TYPE + " = ? " + " or " +
                                MediaStore.Files.FileColumns.MIME_TYPE + " = ? " + " or " +
                                MediaStore.Files.FileColumns.MIME_TYPE + " = ? " + " or " +
                                MediaStore.Files.FileColumns.MIME_TYPE + " = ? ";
                String[] selection_args = {text, text1, text2, text3, text4, text5, text6, text7, text8, text9, text10, text11, text12, text13};
                // Searches the external Files table with DOC_PROJECTION, newest first by
                // DATE_ADDED, so each list keeps that order.
                cursor = mContentResolver.query(MediaStore.Files.getContentUri("external"),
                        DOC_PROJECTION, selection, selection_args, MediaStore.Files.FileColumns.DATE_ADDED + " DESC");
                // The Images.Media DATA and SIZE constants come from MediaColumns, as the Files
                // columns do, so they resolve against the Files projection.
                int indexData = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                int indexSize = cursor.getColumnIndex(MediaStore.Images.Media.SIZE);
                while (cursor.moveToNext()) {
                    path = cursor.getString(indexData);
                    Mylog.i("path === " + path);
                    // FileType decides the category from the path alone. Documents are tested
                    // first, so a path matching both tests becomes a document, and a path matching
                    // neither is dropped.
                    if (FileType.isDocument(path)) {
                        // 避免遍历出来的某些文件已经被删除了
                        if (!FileUtils.isExists(path)) {
                            continue;
                        }
                        long size = cursor.getLong(indexSize);
                        FileInfo item = new FileInfo(path, FileUtils.getFileName(path), size, "DOCUMENT", 0);
                        // Paths containing both of these substrings pass the checks but are left
                        // out of the document list; the others branch likewise skips paths
                        // containing the single substring.
                        if (path.contains("QQBrowser") && path.contains("TPush/Logs")) {
                        } else {
                            mDocumentsList.add(item);
                        }
                    } else if (FileType.isOthers(path)) {
                        // 避免遍历出来的某些文件已经被删除了
                        if (!FileUtils.isExists(path)) {
                            continue;
                        }
                        long size = cursor.getLong(indexSize);
                        FileInfo item = new FileInfo(path, FileUtils.getFileName(path), size, "OTHERS", 0);
                        if (path.contains("QQBrowser")) {
                        } else {
                            mOthersList.add(item);
                        }
                    }
                }
                // Sent only after every row has been read; an exception goes to the catch instead,
                // and no message is sent.
                mHandler.sendEmptyMessage(MSG_SET_BASCI_DOCUMENT);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Closes the cursor whether the loop finished or threw.
                if (cursor != null) {
                    cursor.close();
                }
            }

        }
    }

    /**
     * Called from initView; each call replaces mThread with a new thread.
     */
    private void startScanCThread() {
        mThread = new ScanCategoryThread();
        mThread.start();
    }

    /**
     * Binds to the Looper of the thread that constructs the fragment, so handleMessage runs there
     * and not on the scan thread.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            dialog_loading.cancel();
            switch (msg.what) {
                case MSG_SET_BASCI_DOCUMENT:
                    // Binds documents only if the documents tab is still current. The other tabs
                    // read their lists when they are clicked.
                    if (type == 0) {
                        localFileListAdapter.setDate(mDocumentsList, "DOCUMENT");
                    }
            }
            return false;
        }
    });

    /**
     * Public no-argument constructor, which the framework needs to re-create the fragment.
     */
    public LocationFileFragment() {
    }

    // 扫描外部存储器中的文档文件
    private final String[] DOC_PROJECTION = {
            MediaStore.Files.FileColumns._ID, // 文件的ID
            MediaStore.Files.FileColumns.DATA, // 文件的绝对路径
            MediaStore.Files.FileColumns.MIME_TYPE, MediaStore.Files.FileColumns.SIZE,
            MediaStore.Files.FileColumns.DATE_ADDED, // 文件添加时间
            MediaStore.Files.FileColumns.TITLE // 文档标题
    };

    /**
     * Merges the camera folders, then copies each folder's file list into imagelist at the same
     * index. The cast holds because onLoadFinished builds each fileBeenList as an ArrayList.
     */
    private void initImageDate() {
        ArrayList<FolderInfo> list = combineCamera(mResultFolder);
        for (int i = 0; i < list.size(); i++) {
            imagelist.add(i, (ArrayList<FileInfo>) list.get(i).fileBeenList);
        }

        // On the first call this creates the pinned header, builds the adapter and opens group 0.
        // It seeds the adapter's count with the documents list's checked paths so the total covers
        // both tabs. Later calls clear the image checks and swap in the new data.
        if (adapter == null) {
            explistview.setHeaderView(getActivity().getLayoutInflater().inflate(R.layout.group_head_image_file, explistview, false));
            adapter = new PinnedHeaderExpandableAdapter(list, imagelist, getActivity(), explistview);
            explistview.setAdapter(adapter);
            explistview.setVisibility(View.VISIBLE);
            explistview.expandGroup(0);
            adapter.setEdit(editType);
            if (localFileListAdapter != null) {
                adapter.setSelectNumber(localFileListAdapter.listCheckPath.size());
            } else {
                adapter.setSelectNumber(0);
            }
        } else {
            adapter.clearCheckData();
            adapter.setData(list, imagelist);
        }
    }

    /**
     * Any count above zero puts the number in the centre title; zero or a negative count restores
     * the default title.
     */
    public void setSelectNumber(int number) {
        if (number > 0) {
            rl_titlebar.getCenterTitle().setText("已" + String.valueOf(number) + "个文件");

        } else {
            rl_titlebar.getCenterTitle().setText("本机文件");
        }
    }

    /**
     * 将摄像头下的所有图片文件夹合并到"手机相册"文件夹下
     */
    private ArrayList<FolderInfo> combineCamera(ArrayList<FolderInfo> folders) {
        // num counts the camera folders met so far, and tag holds the index of the first one. For
        // [Camera(a), DCIM, camera(b)]: index 0 is renamed and tag=0, then at j=2 the files of b
        // are appended to index 0 and b is removed, leaving [renamed(a+b), DCIM]. The list passed
        // in is changed in place and returned.
        int num = 0;
        int tag = 0;
        for (int j = 0; j < folders.size(); j++) {
            if (folders.get(j).name.toLowerCase().equals("camera")) {
                num++;
                if (num == 1) {
                    folders.get(j).name = "手机相册";
                    tag = j;
                }
                if (num >= 2) {
                    folders.get(tag).fileBeenList.addAll(folders.get(j).fileBeenList);
                    folders.remove(j);
                }
            }
        }
        return folders;
    }

    /***
     * 获取相册信息
     */
    private LoaderManager.LoaderCallbacks<Cursor> mLoaderCallback = new LoaderManager.LoaderCallbacks<Cursor>() {

        // Index 0 is the path, 1 the display name and 2 the date added, used both for sorting and
        // in FileInfo; _ID is not read.
        private final String[] IMAGE_PROJECTION = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media._ID};

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            if (id == LOADER_CATEGORY) {
                // Sorted newest first, so the image that creates a folder, and so becomes its
                // cover, is that folder's newest image.
                return new CursorLoader(getActivity(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_PROJECTION, null, null,
                        IMAGE_PROJECTION[2] + " DESC");
            }
            return null;
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            // A null or empty cursor leaves the folders untouched, skips initImageDate and leaves
            // hasFolderGened unchanged.
            if (data != null) {
                List<FileInfo> allImages = new ArrayList<>();// 所有图片
                int count = data.getCount();
                if (count > 0) {
                    data.moveToFirst();
                    do {
                        String path = data.getString(data.getColumnIndexOrThrow(IMAGE_PROJECTION[0]));
                        // Rows without a path are skipped entirely.
                        if (path != null) {
                            String name = data.getString(data.getColumnIndexOrThrow(IMAGE_PROJECTION[1]));
                            long dateTime = data.getLong(data.getColumnIndexOrThrow(IMAGE_PROJECTION[2]));
                            FileInfo image = new FileInfo(path, name, "IMAGE", dateTime);
                            // 获取所有图片
                            allImages.add(image);
                            if (!hasFolderGened) {
                                // The parent directory of the image names the folder. A fresh
                                // FolderInfo is made for each row and kept only when no equal
                                // folder is listed yet.
                                File parentFile = new File(path).getParentFile();
                                FolderInfo folder = new FolderInfo();
                                folder.name = parentFile.getName();
                                folder.path = parentFile.getAbsolutePath();
                                folder.cover = image;
                                if (!mResultFolder.contains(folder)) {
                                    List<FileInfo> fileBeenList = new ArrayList<FileInfo>();
                                    fileBeenList.add(image);
                                    folder.fileBeenList = fileBeenList;
                                    mResultFolder.add(folder);
                                } else {
                                    // 更新
                                    FolderInfo folderInfo = mResultFolder.get(mResultFolder.indexOf(folder));
                                    folderInfo.fileBeenList.add(image);
                                }
                            }
                        }
                    } while (data.moveToNext());
                    // The adapter is built first and the flag is set after it, so later deliveries
                    // of the loader do not regroup folders already built.
                    initImageDate();
                    hasFolderGened = true;
                }
            }
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
        }
    };

    @Override
    public void initView() {
        // Shown at the end of this method and cancelled by the handler when the scan completes.
        dialog_loading = DialogUtil.getCenterProgressDialog(getActivity(), getResources().getString(R.string.loading), true);
        rl_titlebar = (SecondTitleBarViewTv) mContentView.findViewById(R.id.rl_titlebar);
        // The title bar starts hidden, so setSelectNumber and setCancelEditView change a view that
        // is not on screen.
        rl_titlebar.setVisibility(View.GONE);
        tv_document_file = (TextView) mContentView.findViewById(R.id.tv_document_file);
        tv_picture_file = (TextView) mContentView.findViewById(R.id.tv_picture_file);
        tv_video_file = (TextView) mContentView.findViewById(R.id.tv_video_file);
        tv_others_file = (TextView) mContentView.findViewById(R.id.tv_others_file);
        listText = new ArrayList<>();
        listText.add(tv_document_file);
        listText.add(tv_picture_file);
        listText.add(tv_video_file);
        listText.add(tv_others_file);

        tv_document_file_cursor = (TextView) mContentView.findViewById(R.id.tv_document_file_cursor);
        tv_picture_file_cursor = (TextView) mContentView.findViewById(R.id.tv_picture_file_cursor);
        tv_video_file_cursor = (TextView) mContentView.findViewById(R.id.tv_video_file_cursor);
        tv_others_file_cursor = (TextView) mContentView.findViewById(R.id.tv_others_file_cursor);
        listCursor = new ArrayList<>();
        listCursor.add(tv_document_file_cursor);
        listCursor.add(tv_picture_file_cursor);
        listCursor.add(tv_video_file_cursor);
        listCursor.add(tv_others_file_cursor);

        listView = (ListView) mContentView.findViewById(R.id.listView);
        localFileListAdapter = new LocalFileListAdapter(getActivity(), 0);
        localFileListAdapter.setEdit(editType);
        listView.setAdapter(localFileListAdapter);

        explistview = (PinnedHeaderExpandableListView) mContentView.findViewById(R.id.explistview);

        ll_more = (LinearLayout) mContentView.findViewById(R.id.ll_more);
        iv_send = (ImageView) mContentView.findViewById(R.id.iv_send);
        iv_save_cloud = (ImageView) mContentView.findViewById(R.id.iv_save_cloud);
        iv_delete = (ImageView) mContentView.findViewById(R.id.iv_delete);

        tv_document_file.setOnClickListener(this);
        tv_picture_file.setOnClickListener(this);
        tv_video_file.setOnClickListener(this);
        tv_others_file.setOnClickListener(this);

        rl_titlebar.setTvLeftOnclickListener(this);
        rl_titlebar.setTvRightOnclickListener(this);
        iv_send.setOnClickListener(this);
        iv_save_cloud.setOnClickListener(this);
        iv_delete.setOnClickListener(this);

        // These must exist before startScanCThread, because the scan thread appends to the
        // document and other lists.
        mResultFolder = new ArrayList<>();
        imagelist = new ArrayList<>();
        mDocumentsList = new ArrayList<FileInfo>();
        mOthersList = new ArrayList<FileInfo>();
        allSelectFileInfos = new ArrayList<>();

        dialog_loading.show();
        startScanCThread();

    }

    @Override
    public void onClick(View v) {
        // Each tab branch works the same way. If the tab changes, the old label is reset and its
        // indicator hidden, type is updated, and the new tab is highlighted. Then the other
        // adapter's checked count is passed across so the shown total covers both; for example,
        // with 2 images checked, opening documents calls setImageSelectNumber(2).
        int i = v.getId();
        if (i == R.id.tv_document_file) {
            if (type != 0) {
                TextView tvd = listText.get(type);
                tvd.setTextColor(ContextCompat.getColor(getActivity(), R.color.tv_actionbar_default_color));
                TextView tvdc = listCursor.get(type);
                tvdc.setVisibility(View.INVISIBLE);
                type = 0;
                TextView tv = listText.get(type);
                tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.btn_login_bg_normal));
                TextView tvc = listCursor.get(type);
                tvc.setVisibility(View.VISIBLE);
            }
            if (adapter == null) {
                localFileListAdapter.setImageSelectNumber(0);
            } else {
                localFileListAdapter.setImageSelectNumber(adapter.listCheckPath.size());
            }

            localFileListAdapter.setDate(mDocumentsList, "DOCUMENT");
            listView.setVisibility(View.VISIBLE);
            explistview.setVisibility(View.GONE);

        } else if (i == R.id.tv_picture_file) {
            if (type != 1) {
                TextView tvd = listText.get(type);
                tvd.setTextColor(ContextCompat.getColor(getActivity(), R.color.tv_actionbar_default_color));
                TextView tvdc = listCursor.get(type);
                tvdc.setVisibility(View.INVISIBLE);
                type = 1;
                TextView tv = listText.get(type);
                tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.btn_login_bg_normal));
                TextView tvc = listCursor.get(type);
                tvc.setVisibility(View.VISIBLE);
            }
            listView.setVisibility(View.GONE);
            if (adapter == null) {
                // The first visit starts the image loader, and onLoadFinished then builds the
                // adapter. Later visits reuse the adapter and only show and refresh it.
                getActivity().getLoaderManager().initLoader(LOADER_CATEGORY, null, mLoaderCallback);
            } else {
                explistview.setVisibility(View.VISIBLE);
                explistview.expandGroup(0);
                adapter.setEdit(editType);
                if (localFileListAdapter != null) {
                    adapter.setSelectNumber(localFileListAdapter.listCheckPath.size());
                } else {
                    adapter.setSelectNumber(0);
                }
            }

        } else if (i == R.id.tv_video_file) {
            if (type != 2) {
                TextView tvd = listText.get(type);
                tvd.setTextColor(ContextCompat.getColor(getActivity(), R.color.tv_actionbar_default_color));
                TextView tvdc = listCursor.get(type);
                tvdc.setVisibility(View.INVISIBLE);
                type = 2;
                TextView tv = listText.get(type);
                tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.btn_login_bg_normal));
                TextView tvc = listCursor.get(type);
                tvc.setVisibility(View.VISIBLE);
            }
            explistview.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            if (adapter == null) {
                localFileListAdapter.setImageSelectNumber(0);
            } else {
                localFileListAdapter.setImageSelectNumber(adapter.listCheckPath.size());
            }
            localFileListAdapter.setDate(mVideosList, "VIDEO");


        } else if (i == R.id.tv_others_file) {
            if (type != 3) {
                TextView tvd = listText.get(type);
                tvd.setTextColor(ContextCompat.getColor(getActivity(), R.color.tv_actionbar_default_color));
                TextView tvdc = listCursor.get(type);
                tvdc.setVisibility(View.INVISIBLE);
                type = 3;
                TextView tv = listText.get(type);
                tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.btn_login_bg_normal));
                TextView tvc = listCursor.get(type);
                tvc.setVisibility(View.VISIBLE);
            }
            listView.setVisibility(View.VISIBLE);
            explistview.setVisibility(View.GONE);
            if (adapter == null) {
                localFileListAdapter.setImageSelectNumber(0);
            } else {
                localFileListAdapter.setImageSelectNumber(adapter.listCheckPath.size());
            }
            localFileListAdapter.setDate(mOthersList, "OTHERS");

        } else if (i == R.id.iv_send) {

        } else if (i == R.id.iv_save_cloud) {

        } else if (i == R.id.iv_delete) {
            // Sums the checked paths from both adapters; for example, 3 documents and 2 images
            // give 5, the number shown in the dialog.
            int num = 0;
            if (localFileListAdapter.listCheckPath.size() > 0) {
                num += localFileListAdapter.listCheckPath.size();
            }

            if (adapter != null) {
                if (adapter.listCheckPath.size() > 0) {
                    num += adapter.listCheckPath.size();
                }
            }

            if (num > 0) {
                // The snapshot is taken before the dialog opens so that deleteFiles acts on what
                // was checked when delete was pressed.
                combineFiles();
                showMyDialog(num);
            } else {
                ToastUtils.showTextToast(getActivity(), "请选择需要删除的文件", true, 60);
            }
        }
    }

    /**
     * Clears the snapshot first so that items unchecked earlier are not carried over, then appends
     * the documents-list cache and the image cache.
     */
    protected void combineFiles() {
        // 只保留当前选中的文件，避免之前取消的选择被一并删除
        allSelectFileInfos.clear();
        if (localFileListAdapter.listCheckCache.size() > 0) {
            allSelectFileInfos.addAll(localFileListAdapter.listCheckCache);
        }
        if (adapter != null && adapter.listCheckCache.size() > 0) {
            allSelectFileInfos.addAll(adapter.listCheckCache);
        }
    }

    /**
     * Each item is removed from the list for its type and then deleted from storage. Images are in
     * none of these lists; they come back through the loader restarted in refreshView. Afterwards
     * the edit views are reset, both adapters are refreshed and the snapshot is cleared.
     */
    protected void deleteFiles() {
        int size = allSelectFileInfos.size();
        FileInfo fileInfo;
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                fileInfo = allSelectFileInfos.get(i);
                if ("DOCUMENT".equals(fileInfo.file_type)) {
                    mDocumentsList.remove(fileInfo);
                } else if ("VIDEO".equals(fileInfo.file_type)) {
                    mVideosList.remove(fileInfo);
                } else if ("OTHERS".equals(fileInfo.file_type)) {
                    mOthersList.remove(fileInfo);
                }
                deleteFile(fileInfo);
            }

            setCancelEditView();
            refreshView();
            allSelectFileInfos.clear();
        }

        // Rebinds the list for the current tab. Type 1 is left out because the image adapter is
        // reloaded through the loader.
        if (type == 0) {
            localFileListAdapter.setDate(mDocumentsList, "DOCUMENT");
        } else if (type == 2) {
            localFileListAdapter.setDate(mVideosList, "VIDEO");
        } else if (type == 3) {
            localFileListAdapter.setDate(mOthersList, "OTHERS");
        }
    }

    /**
     * Images are removed by deleting their MediaStore row whose DATA equals the path. Other files
     * are deleted from storage if they exist; a missing file only shows a toast.
     */
    private void deleteFile(FileInfo fileInfo) {
        File file = new File(fileInfo.file_path);
        if ("IMAGE".equals(fileInfo.file_type)) {
            mContentResolver.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media.DATA + "=?", new String[]{fileInfo.file_path});
        } else if (file.exists()) {
            file.delete();
        } else {
            ToastUtils.showTextToast(getActivity(), "暂无权限删除此文件", true, 60);
        }
    }

    /**
     * Clears the documents-list checks. If any images were checked, it empties the folder data and
     * resets hasFolderGened before restartLoader, so the new cursor is grouped again from an empty
     * list.
     */
    private void refreshView() {
        if (localFileListAdapter.listCheckCache.size() > 0) {
            localFileListAdapter.clearCheckData();
            localFileListAdapter.setEdit(editType);
        }
        if (adapter != null && adapter.listCheckPath.size() > 0) {
            // 重新加载相册数据
            mResultFolder.clear();
            imagelist.clear();
            hasFolderGened = false;
            adapter.setEdit(editType);
            getActivity().getLoaderManager().restartLoader(LOADER_CATEGORY, null, mLoaderCallback);
        }
    }

    /**
     * Puts the title bar back to its non-edit text and hides the bottom action bar.
     */
    private void setCancelEditView() {
        rl_titlebar.setTvRightName("编辑");
        ll_more.setVisibility(View.GONE);
        rl_titlebar.getCenterTitle().setText("本机文件");
    }

    /**
     * The dialog view is inflated once. The text and listeners are set again on every call so the
     * count matches the current selection. Confirming runs deleteFiles before dismissing.
     */
    public void showMyDialog(int count) {
        if (sDialog == null) {
            vSend_pic = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_view_invitefriend, null);
            sDialog = DialogUtil.getMenuDialog(getActivity(), vSend_pic);
        }
        TextView tvCall = (TextView) vSend_pic.findViewById(R.id.tv_call);
        tvCall.setText("确定要删除所选的这" + count + "个文件吗?");
        tvCall.setTextColor(ContextCompat.getColor(getActivity(), R.color.black01));
        tvCall.setTextSize(16.0F);

        final TextView tvEmail = (TextView) vSend_pic.findViewById(R.id.tv_email);
        tvEmail.setText("确定删除");
        tvEmail.setTextColor(ContextCompat.getColor(getActivity(), R.color.red));
        TextView tvCancel = (TextView) vSend_pic.findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sDialog.dismiss();
            }
        });
        tvEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteFiles();
                sDialog.dismiss();
            }
        });
        sDialog.show();
    }

    @Override
    public void onDestroy() {
        if (mHandler != null) {
            // Drops any pending scan-finished message so it cannot reach the handler after
            // destroy; the handler is then cleared.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        super.onDestroy();
    }
}

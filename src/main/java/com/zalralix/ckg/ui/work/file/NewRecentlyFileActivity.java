/*
 * Shows the user's recently used files, fetched from the server, with five category tabs and a
 * switchable sort order. Opening files, selecting several of them and acting on them are the
 * screen's main uses, and the actions include download, share, save to a cloud folder, delete, or
 * returning the picks to the caller. The server reply goes through refreshView(List), which fills
 * allFileInfoList; sortFile orders that list and initAdapter binds it to the ListView. Taps are
 * routed by adpater_type: mode 0 opens a file, while modes 1 and 2 toggle it in checkList, whose
 * size is mirrored in checkFile. The more-menu and single-file share actions all read the shared
 * longClickBean, so clickMore or the Send button must set it before those actions run.
 */
package com.zalralix.ckg.ui.work.file;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.global.ConstantReceiver;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.base.views.dialog.CommonButtonDialog;
import com.quadevo.base.views.dialog.CommonShareDialog;
import com.quadevo.common.api.NetJsonParameterUtils;
import com.quadevo.common.bean.FileGroupDataBean;
import com.quadevo.common.bean.SQLDownLoadInfo;
import com.quadevo.common.bean.file.RecentlyFileBean;
import com.quadevo.common.bean.select.BaseShareBean;
import com.quadevo.common.sqlite.ISQLiteDBService;
import com.quadevo.common.sqlite.SQLiteDBService;
import com.quadevo.common.ui.PlatformItem;
import com.quadevo.utilslibrary.DialogUtil;
import com.quadevo.utilslibrary.FileUtils;
import com.quadevo.utilslibrary.StringUtils;
import com.quadevo.utilslibrary.sort.SortFileManager;
import com.quadevo.utilslibrary.sort.SortNearFileManager;
import com.quadevo.xmpp.xmpp.util.Mylog;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.ui.message.utils.downloads.DownLoadListener;
import com.zalralix.ckg.ui.message.utils.downloads.DownLoadManager;
import com.zalralix.ckg.ui.message.video.VideoPlayActivity;
import com.zalralix.ckg.ui.selector.base.BaseSelectActivity;
import com.zalralix.ckg.ui.shared.file.FileMoreManagerDialog;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.adapter.RecentlyFileAdapter;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.chatfile.ActGroupMoveFile;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.myfile.FileDetailsActivity;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.OpenFileUtil;
import com.zalralix.ckg.ui.wps.FileHistoryActivity;
import com.zalralix.ckg.ui.wps.FilePreviewActivity;
import com.zalralix.mylibrary.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

/**
 * 最近文件主界面
 */
public class NewRecentlyFileActivity extends BaseActivity {
    /**
     * Number of files currently checked; checkClick, edit, cancelEdit and the search result
     * handler keep it in step with checkList.
     */
    int checkFile = 0;
    /**
     * Beans the user has checked; download, share, save-to-cloud, delete and send-back all act on
     * this list.
     */
    private ArrayList<FileGroupDataBean> checkList = new ArrayList<>();
    private ListView listView;

    //  判断界面现在所选的类型
    private int type = 0;
    /**
     * Click mode that initListener switches on: 0 opens the tapped file, 1 (edit) and 2 (picking
     * for the caller) toggle its selection.
     */
    private int adpater_type;
    /**
     * Mode the screen was launched in, read from the "type" extra; cancelEdit returns the adapter
     * to this state, and only 2 shows the send-file bar.
     */
    private int start_type;

    private RelativeLayout rl_search;
    private RelativeLayout rl_no_data; //没有数据
    private LinearLayout ll_recently_group;// 分组
    private LinearLayout ll_recently_line; // 下面横线

    private TextView tv_all_file;
    private TextView tv_document_file;
    private TextView tv_picture_file;
    private TextView tv_video_file;
    private TextView tv_others_file;

    private TextView tv_all_file_cursor;
    private TextView tv_document_file_cursor;
    private TextView tv_picture_file_cursor;
    private TextView tv_video_file_cursor;
    private TextView tv_others_file_cursor;

    /**
     * Tab labels and underline cursors indexed 0..4 in the same order as type (all, documents,
     * pictures, videos, others); refreshView(int) relies on that order to restyle tabs.
     */
    private List<TextView> listText;
    private List<TextView> listCursor;

    private ImageView iv_download; //下载
    private ImageView iv_send; //分享
    private ImageView iv_save_cloud; //保存到云端
    private ImageView iv_delete; //删除

    //选择文件已选文件数量
    private TextView tv_select_file_size;
    private Button btn_send_file; //发送文件
    private boolean editType = false;


    /**
     * Per-category lists start out null and are filled from the local database by
     * refreshResultView for the current tab; the all-files list is the one the server fetch fills.
     */
    private List<FileGroupDataBean> mDocumentsFileInfoList;
    public ArrayList<FileGroupDataBean> mImageFileInfoList;
    private List<FileGroupDataBean> mVideosFileInfoList;
    private List<FileGroupDataBean> mOthersFileInfoList;
    /**
     * All fetched recent files after conversion; cleared and refilled on every successful fetch
     * and also the list whose emptiness decides the no-data view.
     */
    private List<FileGroupDataBean> allFileInfoList = new ArrayList<>();

    //底部编辑按钮
    private LinearLayout ll_more;
    private RecentlyFileAdapter recentlyFileAdapter;

    private ImageView iv_left;
    private TextView tv_center;
    private TextView tv_cancel;

    private String user_id;
    /**
     * Selects the local-database source in refreshResultView: 0 reads files of all users by type,
     * 1 reads only those of user_id.
     */
    private int from_type = 0;
    private ImageView iv_file_sort;
    private RxManager mRxManager = new RxManager();
    /**
     * Upper bound on files picked through the search screen in picking mode, from the
     * "select_number" extra with 9 as default.
     */
    private int select_number = 9;

    public ISQLiteDBService sqliteDBService;
    private SortFileManager sortFileManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_recently_file);
        // Downloads started from this screen may resume partial files.
        DownLoadManager.getInstance().setSupportBreakpoint(true);
        sqliteDBService = SQLiteDBService.getInstance();

        // The limit applies to picks returned by the search screen; checkClick uses its own fixed
        // limit of 9.
        select_number = getIntent().getIntExtra("select_number", 9);
        // Both fields start from the same extra, so taps behave according to the launch mode until
        // edit or cancelEdit changes adpater_type.
        start_type = adpater_type = getIntent().getIntExtra("type", 0);
        // Either WPS rename broadcast triggers a fresh fetch; the receiver is unregistered in
        // onDestroy.
        mReceiver = new MyBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConstantReceiver.WPS_ONLINE_RENAME);
        filter.addAction(ConstantReceiver.WPS_FILE_NAME_NOTIFY);
        registerReceiver(mReceiver, filter);

        sortFileManager = SortNearFileManager.getInstance();
    }


    @Override
    public void initView() {

        rl_search = (RelativeLayout) findViewById(R.id.rl_search);

        //文档分类
        tv_all_file = (TextView) findViewById(R.id.tv_all_file);
        tv_document_file = (TextView) findViewById(R.id.tv_document_file);
        tv_picture_file = (TextView) findViewById(R.id.tv_picture_file);
        tv_video_file = (TextView) findViewById(R.id.tv_video_file);
        tv_others_file = (TextView) findViewById(R.id.tv_others_file);

        //分组标签
        ll_recently_group = (LinearLayout) findViewById(R.id.ll_recently_group);
        ll_recently_group.setVisibility(View.GONE);
        ll_recently_line = (LinearLayout) findViewById(R.id.ll_recently_line);
        iv_file_sort = (ImageView) findViewById(R.id.iv_file_sort);
        rl_no_data = (RelativeLayout) findViewById(R.id.rl_no_data);

        ll_recently_line.setVisibility(View.GONE);
        listText = new ArrayList<TextView>();
        listText.add(tv_all_file);
        listText.add(tv_document_file);
        listText.add(tv_picture_file);
        listText.add(tv_video_file);
        listText.add(tv_others_file);


        tv_all_file_cursor = (TextView) findViewById(R.id.tv_all_file_cursor);
        tv_document_file_cursor = (TextView) findViewById(R.id.tv_document_file_cursor);
        tv_picture_file_cursor = (TextView) findViewById(R.id.tv_picture_file_cursor);
        tv_video_file_cursor = (TextView) findViewById(R.id.tv_video_file_cursor);
        tv_others_file_cursor = (TextView) findViewById(R.id.tv_others_file_cursor);

        listCursor = new ArrayList<TextView>();
        listCursor.add(tv_all_file_cursor);
        listCursor.add(tv_document_file_cursor);
        listCursor.add(tv_picture_file_cursor);
        listCursor.add(tv_video_file_cursor);
        listCursor.add(tv_others_file_cursor);


        listView = (ListView) findViewById(R.id.listView);
        recentlyFileAdapter = new RecentlyFileAdapter(this, start_type);
        listView.setAdapter(recentlyFileAdapter);

        ll_more = (LinearLayout) findViewById(R.id.ll_more);
        iv_download = (ImageView) findViewById(R.id.iv_download);
        iv_send = (ImageView) findViewById(R.id.iv_send);
        iv_save_cloud = (ImageView) findViewById(R.id.iv_save_cloud);
        iv_delete = (ImageView) findViewById(R.id.iv_delete);
        from_type = getIntent().getIntExtra("from_type", 0);
        user_id = getIntent().getStringExtra("user_id");
        tv_select_file_size = (TextView) findViewById(R.id.tv_select_file_size);
        btn_send_file = (Button) findViewById(R.id.btn_send_file);
        // The bottom send-file bar only makes sense when a caller is waiting for picked files
        // (mode 2).
        if (start_type != 2) {
            findViewById(R.id.rl_send_file).setVisibility(View.GONE);
        }


    }

    @Override
    public void initLoad() {
        super.initLoad();
        // The list is filled asynchronously; until the response arrives the adapter stays empty.
        getRecentFileList();


    }

    private void getRecentFileList() {

        // Asks the server for the recent-file list and delivers it on the main thread; the
        // subscription is held by mRxManager so onDestroy can cancel it.
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi()
                .getRecentFileList(NetJsonParameterUtils.getRecentFileList(NewRecentlyFileActivity.this, "", "1"))
                .compose(RxSchedulerHelper.io_main()).subscribe(new Subscriber<BaseBean<List<RecentlyFileBean>>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("createCloudDir", "onError", e);
                    }

                    @Override
                    public void onNext(BaseBean<List<RecentlyFileBean>> baseBean) {
                        // Result 1 means success; anything else goes to setErrorToast and leaves
                        // the current list untouched, and network errors are only logged.
                        if (baseBean.result == 1) {
                            // Clearing before refreshView appends prevents duplicates when the
                            // list is fetched again after a delete, rename or result.
                            allFileInfoList.clear();
                            List<RecentlyFileBean> data = baseBean.data;
                            refreshView(data);
                        } else {
                            setErrorToast(baseBean);
                        }
                    }

                }));
    }

    /**
     * Converts each server record into the FileGroupDataBean shape the adapter and the other
     * screens use, appending to allFileInfoList; a null or empty reply adds nothing, so sortFile
     * ends with the no-data view shown.
     */
    private void refreshView(List<RecentlyFileBean> data) {
        // 把数据重新封装为FileGroupDataBean类型
        if (data != null && data.size() > 0) {
            for (RecentlyFileBean bean : data) {
                FileGroupDataBean fileBean = new FileGroupDataBean();
                fileBean.userId = bean.creator;
                fileBean.fileType = bean.fileType;
                fileBean.fileId = bean.fileId;
                fileBean.name = bean.fileName;
                fileBean.userName = bean.sourceName;
                fileBean.size = bean.size;
                fileBean.storageId = bean.fileStorageId;
                fileBean.url = bean.downloadUrl;
                fileBean.ext = bean.ext;
                fileBean.created = bean.modifyTime;
                fileBean.id = bean.id;
                // The category string ("img", "video", "doc", or other) is derived from the
                // extension and later drives normalClick's choice of viewer.
                fileBean.type = FileUtils.getFileType(bean.ext);
                allFileInfoList.add(fileBean);
            }
        }

        // Sorting also rebinds the adapter through initAdapter, so this is the step that puts the
        // new data on screen.
        sortFile();
    }


    @Override
    public void initListener() {

        btn_send_file.setOnClickListener(this);
        tv_all_file.setOnClickListener(this);
        tv_document_file.setOnClickListener(this);
        tv_picture_file.setOnClickListener(this);
        tv_video_file.setOnClickListener(this);
        tv_others_file.setOnClickListener(this);
        iv_file_sort.setOnClickListener(this);


        iv_download.setOnClickListener(this);
        iv_send.setOnClickListener(this);
        iv_save_cloud.setOnClickListener(this);
        iv_delete.setOnClickListener(this);
        rl_search.setOnClickListener(this);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Modes 1 and 2 share checkClick; setBtnEnable then tells them apart when updating
                // the bottom controls.
                switch (adpater_type) {
                    case 0:
                        normalClick(view, recentlyFileAdapter.getItem(position));
                        break;
                    case 1:
                        checkClick(recentlyFileAdapter.getItem(position));
                        break;
                    case 2:
                        checkClick(recentlyFileAdapter.getItem(position));
                        break;
                    default:
                        break;
                }

            }
        });

    }

    /**
     * Chooses a viewer for a tapped file: WPS documents with a positive fileType go to the online
     * preview, locally playable videos go straight to the player, and everything else opens the
     * details screen with request 101, whose result may remove or reload entries.
     */
    private void normalClick(View view, FileGroupDataBean bean) {
        // FileUtils.isWps returns non-zero for document types the online preview accepts; the same
        // test in delMorePlatformItem decides whether the online-edit entry appears.
        if (bean.fileType != null && bean.fileType.intValue() > 0 && FileUtils.isWps(bean.ext) != 0) {
            // Records from the server may lack fileId, so the record id is used as the preview key
            // instead.
            String id = bean.fileId;
            if (TextUtils.isEmpty(id)) {
                id = bean.id;
            }
            int type;
            if (bean.fileType != null && bean.fileType.intValue() > 0) {
                type = bean.fileType.intValue();

            } else {
                type = 0;
            }
            Intent intent = new Intent(NewRecentlyFileActivity.this, FilePreviewActivity.class);
            intent.putExtra("type", type);
            intent.putExtra("fileName", bean.name);
            intent.putExtra("id", id);
            intent.putExtra("intentType", 0);
            intent.putExtra("openType", "1");
            startActivity(intent);
            return;
        }


        // bean.type is the category string set in refreshView(List).
        if ("video".equals(bean.type)) {
            if (FileUtils.isLocalPlayer(bean.name)) {
                //直接播放
                Intent intent = new Intent(NewRecentlyFileActivity.this, VideoPlayActivity.class);
                intent.putExtra("TYPE", 2);
                intent.putExtra("mFileInfo", bean);
                startActivity(intent);
            } else {
                Intent intent = new Intent(NewRecentlyFileActivity.this, FileDetailsActivity.class);
                intent.putExtra("TYPE", 2);
                intent.putExtra("file_bean", bean);
                // Request 101 lets the details screen report a deletion (type 0) or a change (type
                // 1) back to onActivityResult.
                startActivityForResult(intent, 101);
            }
        } else {
            Intent intent = new Intent(NewRecentlyFileActivity.this, FileDetailsActivity.class);
            intent.putExtra("TYPE", 2);
            intent.putExtra("file_bean", bean);
            startActivityForResult(intent, 101);
        }
    }


    @Override
    public void initTitleView() {

        iv_left = (ImageView) findViewById(R.id.iv_left);
        iv_left.setOnClickListener(this);
        tv_center = (TextView) findViewById(R.id.tv_center);

        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(this);
    }


    /**
     * 初始化数据
     */
    public void initAllData() {
        for (int i = 0; i < allFileInfoList.size(); i++) {
            FileGroupDataBean data = allFileInfoList.get(i);

            if ("img".equals(data.type)) {
                mImageFileInfoList.add(data);
            } else if ("video".equals(data.type)) {
                mVideosFileInfoList.add(data);
            } else if ("doc".equals(data.type)) {
                mDocumentsFileInfoList.add(data);
            } else {
                mOthersFileInfoList.add(data);
            }
        }

        initAdapter();
    }

    /**
     * 初始化ListView的Adapter
     */
    public void initAdapter() {
        // Empty state is judged on the all-files list even when another tab is selected.
        if (allFileInfoList == null || allFileInfoList.size() == 0) {
            rl_no_data.setVisibility(View.VISIBLE);
        } else {
            rl_no_data.setVisibility(View.GONE);
        }


        // Binds whichever list belongs to the selected tab; a category list that is still null is
        // passed to the adapter as is.
        if (type == 0) {
            recentlyFileAdapter.setData(allFileInfoList);
        } else if (type == 1) {
            recentlyFileAdapter.setData(mDocumentsFileInfoList);
        } else if (type == 2) {
            recentlyFileAdapter.setData(mImageFileInfoList);
        } else if (type == 3) {
            recentlyFileAdapter.setData(mVideosFileInfoList);
        } else if (type == 4) {
            recentlyFileAdapter.setData(mOthersFileInfoList);
        }
    }


    //只更新单个分组
    private void setSigleDate(int type) {
        if (type == 0) {
            if (allFileInfoList == null) {
                allFileInfoList = sqliteDBService.getFileInfoListByUserId("", user_id);
            }
            recentlyFileAdapter.setData(allFileInfoList);
        } else if (type == 1) {
            if (mDocumentsFileInfoList == null) {
                mDocumentsFileInfoList = sqliteDBService.getFileInfoListByUserId("doc", user_id);
            }
            recentlyFileAdapter.setData(mDocumentsFileInfoList);
        } else if (type == 2) {
            if (mImageFileInfoList == null) {
                mImageFileInfoList = sqliteDBService.getFileInfoListByUserId("img", user_id);
            }
            recentlyFileAdapter.setData(mImageFileInfoList);
        } else if (type == 3) {
            if (mVideosFileInfoList == null) {
                mVideosFileInfoList = sqliteDBService.getFileInfoListByUserId("video", user_id);
            }
            recentlyFileAdapter.setData(mVideosFileInfoList);
        } else if (type == 4) {
            if (mOthersFileInfoList == null) {
                mOthersFileInfoList = sqliteDBService.getFileInfoListByUserId("other", user_id);
            }
            recentlyFileAdapter.setData(mOthersFileInfoList);
        }
    }


    @Override
    protected void click(View v) {
        int i = v.getId();
        if (i == R.id.iv_left) {
            onBackPressed();

        } else if (i == R.id.tv_all_file) {
            // Tab taps only restyle the tabs and update type; the list shown is chosen from type
            // the next time initAdapter or refreshView() runs.
            refreshView(0);

        } else if (i == R.id.tv_document_file) {
            refreshView(1);

        } else if (i == R.id.tv_picture_file) {
            refreshView(2);

        } else if (i == R.id.tv_video_file) {
            refreshView(3);

        } else if (i == R.id.tv_others_file) {
            refreshView(4);

        } else if (i == R.id.iv_download) {  //下载

            // downLoadFile can install downLoadListener as the global listener, so the adapter is
            // put back here before bulk downloads so it receives their progress.
            if (DownLoadManager.getInstance().getAllDownLoadListener() == null ||
                    !(DownLoadManager.getInstance().getAllDownLoadListener() instanceof RecentlyFileAdapter)) {
                DownLoadManager.getInstance().setAllTaskListener(recentlyFileAdapter);
            }

            // Checked on checkList before cancelEdit empties it; with nothing selected the screen
            // stays in edit mode.
            if (checkList.size() <= 0) {
                showToast("请选择需要下载的文件");
                return;
            }

            // Leaves edit mode first; the loop below reads the adapter's own listCheckCache, not
            // checkList, which is now empty.
            cancelEdit();

            // addTask returns a state per file; -1 means the file is already downloaded and 0 is
            // also counted here as finished without further progress.
            for (int j = 0; j < recentlyFileAdapter.listCheckCache.size(); j++) {
                FileGroupDataBean bean = recentlyFileAdapter.listCheckCache.get(j);
                int state = DownLoadManager.getInstance().addTask(bean.storageId, bean.url, bean.name);
                // Each file that needs no download raises the adapter's count, which is compared
                // below with the number selected.
                if (state == -1 || state == 0) {
                    recentlyFileAdapter.count++;
                }
            }

            // When every selected file was already finished (for example 3 chosen, all returning
            // -1, count reaches 3), no completion callback will come, so the selection is cleared
            // here at once.
            if (recentlyFileAdapter.count == recentlyFileAdapter.listCheckCache.size()) {
                isDownLoaded();
            }

        } else if (i == R.id.iv_send) {  //分享

            // More than one file goes to the selector with form_type 17. One file opens the share
            // dialog, which acts on longClickBean, so it is pointed at the checked file.
            if (checkFile > 1) {
                Intent intent = new Intent(NewRecentlyFileActivity.this, BaseSelectActivity.class);
                intent.putExtra("form_type", 17);
                intent.putExtra("files", checkList);
                startActivity(intent);
            } else if (checkFile == 1) {
                longClickBean = checkList.get(0);
                showShareFileDialog();
            }

        } else if (i == R.id.iv_save_cloud) { //保存到云端
            // Save-to-cloud hands all checked beans to the folder picker with type 3; request 103
            // then clears the checks and reloads.
            Intent intent = new Intent(NewRecentlyFileActivity.this, ActGroupMoveFile.class);
            intent.putExtra("type", 3);
            intent.putExtra("fileBeans", checkList);
            startActivityForResult(intent, 103);


        } else if (i == R.id.iv_delete) { //删除
            // The confirm dialog shows this count and deletes the whole checkList on confirmation.
            int k = checkList.size();
            if (k > 0) {
                showMyDialog(k, checkList);
            } else {
                showToast("请选择需要删除的文件");
            }
        } else if (i == R.id.tv_cancel) {
            // isCheck lives on the bean objects that stay in allFileInfoList, so flags must be
            // reset before cancelEdit empties the list or they would stay ticked.
            for (FileGroupDataBean bean : checkList) {
                bean.isCheck = false;
            }
            cancelEdit();


        } else if (i == R.id.btn_send_file) {

            // Returns the picked beans to the caller as "net_file" with RESULT_OK; with no
            // selection the tap does nothing.
            if (checkList != null && checkList.size() > 0) {
                Intent intent = new Intent();
                intent.putExtra("net_file", checkList);
                setResult(RESULT_OK, intent);
                NewRecentlyFileActivity.this.onBackPressed();
            }

        } else if (i == R.id.rl_search) {  //搜索
            Intent intent = new Intent(NewRecentlyFileActivity.this, NewRecentlyFileSearchActivity.class);
            // In picking mode the search screen is told to return a chosen bean (handled by case
            // 102); otherwise it is opened in browse mode and its return just reloads.
            if (adpater_type == 2) {
                intent.putExtra("type", 2);
            } else {
                intent.putExtra("type", 1);
            }
            startActivityForResult(intent, 102);


        } else if (i == R.id.iv_file_sort) {
            showFileSortDialog();
        }
    }


    /**
     * Leaves selection mode: empties checkList and checkFile, sets taps back to opening files and
     * restores the adapter to its launch state; bean isCheck flags are not touched here, so
     * callers reset them first where needed.
     */
    private void cancelEdit() {
        checkList.clear();
        checkFile = 0;
        adpater_type = 0;
        recentlyFileAdapter.setAdapterState(start_type);
        ll_more.setVisibility(View.GONE);
        tv_cancel.setVisibility(View.GONE);
        iv_left.setVisibility(View.VISIBLE);
    }

    /**
     * Moves the highlight from the old tab to the one at position by swapping text color and
     * cursor visibility; choosing the current tab again changes nothing.
     */
    private void refreshView(int position) {
        // type still holds the old tab here, so its label and cursor are reset before type is
        // overwritten.
        if (type != position) {
            listText.get(type).setTextColor(ContextCompat.getColor(this, R.color.tv_actionbar_default_color));
            listCursor.get(type).setVisibility(View.INVISIBLE);
            type = position;
            listText.get(type).setTextColor(ContextCompat.getColor(this, R.color.btn_login_bg_normal));
            listCursor.get(type).setVisibility(View.VISIBLE);
        }

    }

    //删除所选文件
    private void deleteFiles(List<FileGroupDataBean> mFileInfoList) {
        // The server deletes recent-file entries by the record id field, not by fileId.
        List<String> list = new ArrayList<>();
        for (int i = 0; i < mFileInfoList.size(); i++) {
            list.add(mFileInfoList.get(i).id);
        }

        deleteFile(list);


    }

    //按id删除最近文件
    private void deleteFile(List<String> list) {
        // Sends all ids in one request; on success the screen leaves edit mode, clears the
        // adapter's checks and fetches the list again, and on failure the selection stays so the
        // user can retry.
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi()
                .delRecentFile(NetJsonParameterUtils.delRecentFile(this, list))
                .compose(RxSchedulerHelper.io_main()).subscribe(new Subscriber<BaseBean<Boolean>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("createCloudDir", "onError", e);
                        showToast("删除失败");
                    }

                    @Override
                    public void onNext(BaseBean<Boolean> baseBean) {
                        // The deleted entries disappear because the whole list is fetched again
                        // rather than removed locally.
                        if (baseBean.result == 1) {
                            showToast("删除成功");
                            cancelEdit();
                            clearCheckData();
                            getRecentFileList();
                        } else {
                            setErrorToast(baseBean);
                        }
                    }

                }));
    }


    //清楚选中集合的数据
    private void clearCheckData() {
        // Delegates to the adapter only when it holds checked paths.
        if (recentlyFileAdapter.listCheckPath.size() > 0) {
            recentlyFileAdapter.clearCheckData();
        }
    }


    //刷新当前类别的视图
    private void refreshView() {
        // Rebinds the selected tab's list without fetching; used after local removals and database
        // reloads.
        if (type == 0) {
            recentlyFileAdapter.setData(allFileInfoList);
        } else if (type == 1) {
            recentlyFileAdapter.setData(mDocumentsFileInfoList);
        } else if (type == 2) {
            recentlyFileAdapter.setData(mImageFileInfoList);
        } else if (type == 3) {
            recentlyFileAdapter.setData(mVideosFileInfoList);
        } else if (type == 4) {
            recentlyFileAdapter.setData(mOthersFileInfoList);
        }
    }

    private Dialog sDialog;
    private View dialogView;

    /*
     * 底部删除文件弹窗
     */
    private void showMyDialog(int count, final ArrayList<FileGroupDataBean> listCheckCache) {
        // The dialog and its view are inflated once and reused; the text and listeners are set
        // again on every call so they match the latest count and list.
        if (sDialog == null) {
            dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_view_invitefriend, null);
            sDialog = DialogUtil.getMenuDialog(this, dialogView);
        }
        TextView tv_call = (TextView) dialogView.findViewById(R.id.tv_call);
        tv_call.setText("确定要删除所选的这" + count + "个文件吗?");
        tv_call.setTextColor(getResources().getColor(R.color.black01));
        tv_call.setTextSize(16);
        TextView tv_email = (TextView) dialogView.findViewById(R.id.tv_email);
        tv_email.setText("确定删除");
        tv_email.setTextColor(getResources().getColor(R.color.red));
        TextView tv_cancel = (TextView) dialogView.findViewById(R.id.tv_cancel);
        // This local tv_cancel belongs to the dialog layout and hides the title-bar field of the
        // same name.
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sDialog.dismiss();
            }
        });

        // The listener captures the list passed to this call, so confirming deletes exactly those
        // beans, for example the single longClickBean from the more-menu.
        tv_email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                deleteFiles(listCheckCache);
                sDialog.dismiss();
            }
        });
        sDialog.show();
    }


    /**
     * Drops a bean reported deleted by the details screen from the selected tab's list and from
     * the all-files list, using FileGroupDataBean equality, then rebinds; the pictures tab is
     * handled by case 100 instead.
     */
    private void removeData(FileGroupDataBean mFileInfo) {
        if (type == 1) {
            mDocumentsFileInfoList.remove(mFileInfo);
        } else if (type == 3) {
            mVideosFileInfoList.remove(mFileInfo);
        } else if (type == 4) {
            mOthersFileInfoList.remove(mFileInfo);
        }
        // Removed from the all-files list in every case, so the All tab stays consistent whichever
        // tab was active.
        allFileInfoList.remove(mFileInfo);
        refreshView();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled; cases 100 and 101 return early and skip the
        // share-SDK forwarding at the end.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                //查看图片
                case 100:
                    if (data != null) {
                        // From the image viewer, type 0 means the image at the returned url was
                        // deleted; any other type reloads from the local database.
                        int type = data.getIntExtra("type", 0);
                        if (type == 0) {
                            String url = data.getStringExtra("url");
                            // Stops at the first bean with that url, so one entry is removed from
                            // the pictures and all-files lists.
                            for (FileGroupDataBean bean : mImageFileInfoList) {
                                if (url.equals(bean.url)) {
                                    mImageFileInfoList.remove(bean);
                                    allFileInfoList.remove(bean);
                                    break;
                                }
                            }
                            refreshView();
                            return;
                        }
                        // Reached for non-deletion results from the image viewer.
                        refreshResultView();
                    }
                    return;

                //文件详情返回重新加载数据
                case 101:
                    if (data != null) {
                        // Type 0 from the details screen means the file was deleted, type 1 that
                        // it changed and the lists must be reloaded.
                        int type = data.getIntExtra("type", 0);
                        if (type == 0) {

                            FileGroupDataBean mFileInfo = (FileGroupDataBean) data.getSerializableExtra("file_bean");
                            removeData(mFileInfo);
                        } else if (type == 1) {
                            refreshResultView();
                        }
                    }
                    return;
                //搜索界面返回
                case 102:
                    if (data != null) {
                        FileGroupDataBean bean = (FileGroupDataBean) data.getSerializableExtra("select_bean");
                        if(adpater_type == 2) {
                            if (bean != null) {
                                // Enforces the caller's pick limit: with select_number 9 and 9
                                // already checked, the toast is shown and break skips adding and
                                // redrawing.
                                if (checkFile >= select_number) {
                                    showToast("最多同时选择" + select_number + "个文件!");
                                    break;
                                }

                                // A bean already in checkList is not added twice; otherwise every
                                // equal bean in allFileInfoList is marked checked so the list
                                // shows the tick, and the returned bean itself goes into
                                // checkList.
                                if (!checkList.contains(bean)) {
                                    for (FileGroupDataBean bean2 : allFileInfoList) {
                                        if (bean2.equals(bean)) {
                                            bean2.isCheck = true;
                                        }
                                    }
                                    checkList.add(bean);
                                    checkFile++;
                                    tv_select_file_size.setText("已选择" + checkFile + "个文件");
                                }
                            }

                            // Redraws rows so the new check mark appears.
                            recentlyFileAdapter.notifyDataSetInvalidated();
                        }else{
                            // Outside picking mode the search may have changed files, so the list
                            // is fetched again.
                            getRecentFileList();
                        }
                    }else{
                        getRecentFileList();
                    }
                    break;
                case 103:
                    // After saving to the cloud the checks are cleared and edit mode is left
                    // before reloading.
                    for (FileGroupDataBean bean : checkList) {
                        bean.isCheck = false;
                    }
                    cancelEdit();
                    getRecentFileList();
                    break;
                // Returned from online edit (request 105), where the file may have been renamed or
                // changed.
                case 105:
                    getRecentFileList();//重新加载数据
                    break;
            }
        }
        // The share SDK needs activity results to finish its platform callbacks.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    //刷新最近界面数据( 操作文件详情返回时调用 刷新当前类别, 及时为了更新 )
    private void refreshResultView() {

        // Replaces the selected category list and the all-files list with data from the local
        // database, then rebinds; from_type values other than 0 and 1 leave the lists as they
        // were.
        if (from_type == 0) {
            if (type == 1) {
                mDocumentsFileInfoList = sqliteDBService.getFileInfoListByType("doc");
            } else if (type == 2) {
                mImageFileInfoList = sqliteDBService.getFileInfoListByType("img");
            } else if (type == 3) {
                mVideosFileInfoList = sqliteDBService.getFileInfoListByType("video");
            } else if (type == 4) {
                mOthersFileInfoList = sqliteDBService.getFileInfoListByType("other");
            }
            allFileInfoList = sqliteDBService.getFileInfoListByType("");
        } else if (from_type == 1) {
            // Same reload limited to files of user_id.
            if (type == 1) {
                mDocumentsFileInfoList = sqliteDBService.getFileInfoListByUserId("doc", user_id);
            } else if (type == 2) {
                mImageFileInfoList = sqliteDBService.getFileInfoListByUserId("img", user_id);
            } else if (type == 3) {
                mVideosFileInfoList = sqliteDBService.getFileInfoListByUserId("video", user_id);
            } else if (type == 4) {
                mOthersFileInfoList = sqliteDBService.getFileInfoListByUserId("other", user_id);
            }
            allFileInfoList = sqliteDBService.getFileInfoListByUserId("", user_id);
        }

        refreshView();
    }


    //下载完毕的回调
    public void isDownLoaded() {
        clearCheckData();
    }


    /**
     * Drives the progress dialog during a share; shareLink creates loadDialog through
     * showShareDialog before sharing, so onStart finds it present.
     */
    private UMShareListener mShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            loadDialog.show();
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            loadDialog.cancel();
            showToast("分享成功");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            loadDialog.cancel();
            showToast("分享失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            loadDialog.cancel();
            showToast("分享取消");

        }
    };

    @Override
    protected void onResume() {
        // The adapter registers for download events again whenever the screen comes back to the
        // front.
        if (recentlyFileAdapter != null) {
            recentlyFileAdapter.setDownloadListener();
        }
        super.onResume();
    }

    /**
     * Action ids carried by the more-menu PlatformItems and matched in initKeyBord's switch.
     */
    private final int typeRemove = 0;
    private final int typeRename = 1;
    private final int typeDelete = 2;
    private final int typeChose = 3;
    private final int typeCollect = 4;
    private final int typeForward = 5;
    private final int typeCopy = 6;
    private final int typeShare = 8;
    private final int typeOtherOpen = 9;
    private final int typeOnlineEdit = 10;
    private final int typeWpsHistory = 11;
    private final int typeSaveCloud = 12;

    private PlatformItem copyItem;
    private PlatformItem copyLightItem;
    private PlatformItem shareItem;
    private PlatformItem collectItem;
    private PlatformItem removeItem;
    private PlatformItem forwardItem;
    private PlatformItem deleteItem;
    private PlatformItem renameItem;
    private PlatformItem onlineEditItem;
    private PlatformItem wpsHistoryItem;
    private PlatformItem otherOpenItem;
    private PlatformItem choseItem;
    private PlatformItem saveCloudItem;//保存云端

    private List<PlatformItem> platformItems;
    private CommonShareDialog shareFileDialog;
    /**
     * Every more-menu and single-file share action reads this bean. It is set by clickMore, and by
     * Send for a single checked file.
     */
    FileGroupDataBean longClickBean;
    Dialog loadDialog;
    /**
     * Opens the more-menu for bean only in normal mode, storing it in longClickBean for the menu
     * actions.
     */
    public   void clickMore(FileGroupDataBean bean) {
        if (adpater_type == 0) {
            longClickBean = bean;
            initKeyBord(bean.name);
        }
    }

    /**
     * Enters multi-select mode 1: zeroes the counter and disables the action buttons through
     * setBtnEnable before the bottom bar appears, and swaps the back arrow for Cancel.
     */
    private void edit() {
        // Set before setBtnEnable so that its zero-selection branch disables send, save and
        // delete.
        checkFile = 0;
        setBtnEnable();
        adpater_type = 1;
        recentlyFileAdapter.setAdapterState(1);
        ll_more.setVisibility(View.VISIBLE);
        iv_left.setVisibility(View.GONE);
        tv_cancel.setVisibility(View.VISIBLE);

    }

    /**
     * In picking mode only the counter text changes. Otherwise, exactly one selection enables send,
     * save and delete, none disables all three, and more than one enables send and leaves save and
     * delete as they were.
     */
    private void setBtnEnable() {
        if (adpater_type == 2) {
            tv_select_file_size.setText("已选择" + checkFile + "个文件");
        } else {
            //删除保存可用
            if (checkFile == 1) {
                if (!iv_save_cloud.isEnabled()) {
                    iv_save_cloud.setEnabled(true);
                }

                if (!iv_delete.isEnabled()) {
                    iv_delete.setEnabled(true);
                }

                if (!iv_send.isEnabled()) {
                    iv_send.setEnabled(true);
                }
            } else if (checkFile == 0) {
                if (iv_send.isEnabled()) {
                    iv_send.setEnabled(false);
                }
                if (iv_save_cloud.isEnabled()) {
                    iv_save_cloud.setEnabled(false);
                }
                if (iv_delete.isEnabled()) {
                    iv_delete.setEnabled(false);
                }
            } else {
                if (!iv_send.isEnabled()) {
                    iv_send.setEnabled(true);
                }
            }
        }


    }

    /**
     * Toggles one bean's selection: checking raises checkFile and adds it to checkList, unchecking
     * reverses both, then the buttons and rows are refreshed.
     */
    private void checkClick(FileGroupDataBean fileInfo) {
        if (!fileInfo.isCheck) {
            // Fixed limit of 9: with 9 checked, a tenth tap only shows the toast and the bean
            // stays unchecked.
            if (checkFile < 9) {
                checkFile++;
            } else {
                showToast("最多同时编辑" + 9 + "个文件!");
                return;
            }
            // Guards against adding the same bean twice when it is already listed.
            if (!checkList.contains(fileInfo)) {
                checkList.add(fileInfo);
            }

            fileInfo.isCheck = !fileInfo.isCheck;
            setBtnEnable();
            recentlyFileAdapter.notifyDataSetInvalidated();
        } else {
            // Unchecking removes the bean by equality and lowers the counter, for example from 3
            // to 2.
            checkFile--;
            checkList.remove(fileInfo);
            fileInfo.isCheck = !fileInfo.isCheck;
            setBtnEnable();
            recentlyFileAdapter.notifyDataSetInvalidated();
        }
    }


    /**
     * The dialog is created once; both callbacks read longClickBean at click time, so they act on
     * whichever bean was set last.
     */
    private void showShareFileDialog() {
        if (shareFileDialog == null) {
            shareFileDialog = new CommonShareDialog(this, new CommonShareDialog.OnClickLister() {
                @Override
                public void onItemClick(PlatformItem item) {
                    shareLink(item.shareMedia);
                }

                @Override
                public void onShareApp() {
                    startFyjApp();
                }
            });
        }
        shareFileDialog.show();
    }

    /**
     * Forwards longClickBean inside the app through the selector with form_type 17, the same path
     * multi-file Send uses; the share bean describing the file is attached only when longClickBean
     * is set.
     */
    private void startFyjApp() {
        ArrayList<FileGroupDataBean> chooseList = new ArrayList<FileGroupDataBean>();
        chooseList.add(longClickBean);
        Intent intent = new Intent(this, BaseSelectActivity.class);
        // The chooseList above gets longClickBean added even when it is null; only the share
        // description depends on this check.
        if (longClickBean != null) {
            BaseShareBean shareBean = new BaseShareBean();
            shareBean.share_type = 0;
            shareBean.title = longClickBean.name;
            shareBean.targetUrl = longClickBean.url;
            shareBean.description = "文件分享";
            shareBean.isFile = true;
            shareBean.showMore = false;
            shareBean.isChatMsg = false;
            shareBean.fileId = longClickBean.fileId;
            shareBean.fileType = longClickBean.fileType;
            shareBean.storageId = longClickBean.storageId;
            intent.putExtra("shareBeanType", shareBean);
        }
        intent.putExtra("form_type", 17);
        intent.putExtra("files", chooseList);
        startActivity(intent);
    }

    /**
     * Shares the file's download url as a web link to the chosen platform, with the file name as
     * title.
     */
    private void shareLink(SHARE_MEDIA share_media) {
        showShareDialog("分享中...");
        UMWeb web = new UMWeb(longClickBean.url);
        web.setTitle(longClickBean.name);
        // Images use their own url as thumbnail; other files use an icon resource looked up from
        // the extension.
        if (FileUtils.isImage(longClickBean.ext)) {
            web.setThumb(new UMImage(NewRecentlyFileActivity.this, longClickBean.url));
        } else {
            web.setThumb(new UMImage(NewRecentlyFileActivity.this, FileUtils.getFileResuress(longClickBean.ext)));
        }

        web.setDescription("文件分享");
        new ShareAction(NewRecentlyFileActivity.this).withMedia(web)
                .setPlatform(share_media)
                .setCallback(mShareListener)
                .share();

    }

    /**
     * Adds the file to favorites; the url argument is the string built from storage id and name by
     * StringUtils.getCollectFileStr, and failures are only logged.
     */
    private void collectFile(String url, String fileName) {
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi()
                .collect(NetJsonParameterUtils.collect(this, "file", url, "", "", "", fileName))
                .compose(RxSchedulerHelper.io_main()).subscribe(new Subscriber<BaseBean<String>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Mylog.e("getEventDetail", e);
                    }

                    @Override
                    public void onNext(BaseBean<String> baseBean) {
                        if (baseBean.result == 1) {
                            showToast("收藏成功");
                        } else {
                            setErrorToast(baseBean);
                        }
                    }

                }));
    }


    /**
     * Listens for the WPS rename and file-name broadcasts registered in onCreate; both reload the
     * list from the server so new names appear.
     */
    public class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                if (intent.getAction().equals(ConstantReceiver.WPS_ONLINE_RENAME)) {
                    getRecentFileList();
                } else if (ConstantReceiver.WPS_FILE_NAME_NOTIFY.equals(intent.getAction())) {
                    //更新新文件名
                    getRecentFileList();
                }
            }
        }
    }

    MyBroadcastReceiver mReceiver;

    /**
     * Releases what onCreate and the screen set up: download listeners, pending requests, the
     * share SDK and the broadcast receiver.
     */
    @Override
    protected void onDestroy() {
        DownLoadManager.getInstance().removeAllDownLoadListener();
        mRxManager.clear();
        UMShareAPI.get(this).release();
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
        super.onDestroy();

    }

    /**
     * Global download listener set by downLoadFile for "open with another app": it shows progress
     * while downloading and opens the file when it finishes.
     */
    DownLoadListener downLoadListener = new DownLoadListener() {
        @Override
        public void onStart(SQLDownLoadInfo model) {
            // Creates or retitles loadDialog first, so the show call after it has a dialog to
            // show.
            showShareDialog("文件下载中...");
            loadDialog.show();
        }

        @Override
        public void onStop(SQLDownLoadInfo model, boolean userStop) {
            if (loadDialog != null) {
                loadDialog.dismiss();
            }
        }

        @Override
        public void onError(SQLDownLoadInfo model) {
            if (loadDialog != null) {
                loadDialog.dismiss();
            }
        }

        // The downloaded file's path comes from the download record and is opened with an external
        // app.
        @Override
        public void onSuccess(final SQLDownLoadInfo model) {
            if (loadDialog != null) {
                loadDialog.dismiss();
            }
            openFile(new File(model.filePath));
        }

        @Override
        public void onProgress(SQLDownLoadInfo model, boolean userStop) {

        }
    };

    /**
     * A stored local path is opened directly if that file still exists. Otherwise the file is
     * downloaded.
     */
    private void downLoadFile() {
        if (!TextUtils.isEmpty(longClickBean.filePath) && new File(longClickBean.filePath).exists()) {
            openFile(new File(longClickBean.filePath));
        } else {
            int state = DownLoadManager.getInstance().addTask(longClickBean.storageId, longClickBean.url, longClickBean.name);

            // -1 表示文件已下载
            if (state == -1) {
                // State -1 means the file is already on disk, so its stored path is looked up and
                // opened without downloading.
                String filePath = DownLoadManager.getInstance().textFileIsDownload(longClickBean.storageId, longClickBean.name);
                openFile(new File(filePath));
            } else {
                // For a new task the result arrives through downLoadListener; this replaces the
                // adapter as global listener until the download button sets the adapter back.
                DownLoadManager.getInstance().setAllTaskListener(downLoadListener);
            }
        }
    }

    /**
     * Creates the centered progress dialog on first use and afterwards only changes its text; it
     * never shows the dialog, callers do that.
     */
    private void showShareDialog(String titlte) {
        if (loadDialog == null) {
            loadDialog = DialogUtil.getCenterProgressDialog(NewRecentlyFileActivity.this, titlte, true);
        } else {
            TextView dialogText = (TextView) loadDialog.findViewById(R.id.dialogText);
            dialogText.setText(titlte);
        }

    }

    /**
     * OpenFileUtil builds the view intent for the file; a null intent does nothing, and a missing
     * handling app is caught and reported with a toast.
     */
    private void openFile(File mFile) {
        if (mFile.exists()) {
            Intent intent = OpenFileUtil.openFileEx(mFile);
            if (intent != null) {
                try {
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast("文件格式不支持,请下载相应软件");
                }
            }
        } else {
            showToast("文件已经不存在了...");
        }
    }


    /**
     * Opens version history for longClickBean, using fileId or falling back to the record id, and
     * fileType when positive or 0 otherwise.
     */
    private void fileHistory() {
        String id = longClickBean.fileId;
        if (TextUtils.isEmpty(id)) {
            id = longClickBean.id;
        }
        int type;
        if (longClickBean.fileType != null && longClickBean.fileType.intValue() > 0) {
            type = longClickBean.fileType.intValue();
        } else {
            type = 0;
        }
        Intent intent = new Intent(NewRecentlyFileActivity.this, FileHistoryActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("type", type);
        startActivity(intent);
    }

    /**
     * Opens longClickBean in the online preview with the same id and type fallbacks as
     * normalClick; request 105 reloads the list on return.
     */
    private void onlineEdit() {
        String id = longClickBean.fileId;
        if (TextUtils.isEmpty(id)) {
            id = longClickBean.id;
        }
        int type;
        if (longClickBean.fileType != null && longClickBean.fileType.intValue() > 0) {
            type = longClickBean.fileType.intValue();
        } else {
            type = 0;
        }
        Intent intent = new Intent(NewRecentlyFileActivity.this, FilePreviewActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("fileName", longClickBean.name);
        intent.putExtra("id", id);
        intent.putExtra("intentType", 0);
        intent.putExtra("openType", "1");

        // Started for a result so that edits made in the preview are picked up by case 105.
        startActivityForResult(intent, 105);
    }


    FileMoreManagerDialog mFileMoreManagerDialog;

    /**
     * Shows the more-menu for the current longClickBean; the dialog is built once, but its title
     * and item list are rebuilt on every call because the items depend on the bean.
     */
    public void initKeyBord(String title) {
        if (mFileMoreManagerDialog == null) {
            platformItems = new ArrayList<>();
            // The listener reads longClickBean when an item is tapped, which is the bean clickMore
            // stored.
            mFileMoreManagerDialog = new FileMoreManagerDialog(this, new FileMoreManagerDialog.OnClickLister() {
                @Override
                public void onItemClick(PlatformItem item) {
                    switch (item.type) {
                        case typeCollect: { //收藏
                            collectFile(StringUtils.getCollectFileStr(longClickBean.storageId, longClickBean.name), longClickBean.name);
                            break;
                        }
                        case typeForward: { //转发
                            startFyjApp();
                            break;
                        }
                        case typeRemove: {
                            moveFileAndFoler();
                            break;
                        }
                        case typeRename: {
                            break;
                        }
                        case typeChose: {
                            edit();
                            break;
                        }
                        case typeDelete: {
                            ArrayList<FileGroupDataBean> list = new ArrayList<>();
                            list.add(longClickBean);
                            showMyDialog(1, list);
                            break;
                        }
                        case typeShare:
                            showShareFileDialog();
                            break;
                        case typeOtherOpen: {
                            downLoadFile();
                            break;
                        }
                        case typeOnlineEdit: {
                            onlineEdit();
                            break;
                        }
                        case typeWpsHistory: {
                            fileHistory();
                            break;
                        }
                        case typeSaveCloud: { //保存云盘
                            saveCloud();
                            break;
                        }

                    }
                }
            }, title);
        }
        // Title is set again because the dialog may be reused for a different file.
        mFileMoreManagerDialog.setTitle(title);
        // Rebuilds platformItems for the current bean; this must come before initFileMore, which
        // pages that list.
        delMorePlatformItem();
        // Splits the items into pages for the dialog.
        List<List<PlatformItem>> lists = initFileMore();
        mFileMoreManagerDialog.showDialog(lists);
    }

    //保存到云端
    private void saveCloud() {
        // Sends only longClickBean to the folder picker, using the same request 103 path as the
        // bottom-bar button.
        ArrayList<FileGroupDataBean> chooseList = new ArrayList<FileGroupDataBean>();
        chooseList.add(longClickBean);
        Intent intent = new Intent(NewRecentlyFileActivity.this, ActGroupMoveFile.class);
        intent.putExtra("type", 3);
        intent.putExtra("fileBeans", chooseList);
        startActivityForResult(intent, 103);
    }

    //在线编辑

    private void createOnlineEditItem() {
        if (onlineEditItem == null) {
            onlineEditItem = new PlatformItem("在线预览", R.drawable.wps_edit_icon, typeOnlineEdit);
        }
        platformItems.add(onlineEditItem);
    }

    //历史版本
    private void createWpsHistoryItem() {
        if (wpsHistoryItem == null) {
            wpsHistoryItem = new PlatformItem("历史版本", R.drawable.wps_histroy_version, typeWpsHistory);
        }
        platformItems.add(wpsHistoryItem);
    }

    //其他应用打开
    private void createOhterOpenItem() {
        if (otherOpenItem == null) {
            otherOpenItem = new PlatformItem("用其他应用打开", R.drawable.other_open_gay, typeOtherOpen);
        }
        platformItems.add(otherOpenItem);

    }


    //复制到云文件夹
    private void createCopyItem() {
        if (copyLightItem == null) {
            copyLightItem = new PlatformItem("复制至\r\n云文件夹", R.drawable.gxwj_icon, typeCopy);
        }
        platformItems.add(copyLightItem);
    }

    //复制到云文件夹
    private void createCopyLightItem() {
        if (copyLightItem == null) {
            copyLightItem = new PlatformItem("复制至\r\n云文件夹", R.drawable.gxwj_light_icon, typeCopy);
        }
        platformItems.add(copyLightItem);
    }


    //分享
    private void createShareItem() {
        if (shareItem == null) {
            shareItem = new PlatformItem("分享", R.drawable.icon_more_send, typeShare);
        }
        platformItems.add(shareItem);
    }

    //收藏
    private void createCollectItem() {
        if (collectItem == null) {
            collectItem = new PlatformItem(getString(R.string.collect), R.drawable.icon_more_collect_gray, typeCollect);
        }
        platformItems.add(collectItem);
    }

    //移动
    private void createRemoveItem() {
        if (removeItem == null) {
            removeItem = new PlatformItem(getString(R.string.remove), R.drawable.ic_function_icon_opeartion_move, typeRemove);
        }
        platformItems.add(removeItem);
    }

    //转发
    private void createForwardItem() {
        if (forwardItem == null) {
            forwardItem = new PlatformItem(getString(R.string.forward), R.drawable.icon_more_forword, typeForward);
        }
        platformItems.add(forwardItem);
    }

    //删除
    private void createDeleteItem() {
        if (deleteItem == null) {
            deleteItem = new PlatformItem(getString(R.string.delete), R.drawable.ic_function_icon_opeartion_delete, typeDelete);
        }
        platformItems.add(deleteItem);
    }

    private void createRenameItem() {
        if (renameItem == null) {
            renameItem = new PlatformItem(getString(R.string.rename), R.drawable.ic_function_icon_opeartion_edit, typeRename);
        }
        platformItems.add(renameItem);
    }

    /**
     * Clears and refills the menu items in a fixed order: collect, forward, open with another app,
     * delete, online edit for WPS documents, save to cloud, choose; the items are cached, so
     * clearing first keeps them from piling up.
     */
    private void delMorePlatformItem() {
        platformItems.clear();

        createCollectItem();
        createForwardItem();
        createOhterOpenItem();
        createDeleteItem();
        //在线编辑条件
        if (longClickBean.fileType != null && longClickBean.fileType.intValue() > 0 && FileUtils.isWps(longClickBean.ext) != 0) {
            // Added only for files the online preview supports, the same test normalClick uses,
            // giving 7 items instead of 6.
            createOnlineEditItem();
        }
        // Save to cloud and Choose close the menu in every case.
        createSaveCloud();
        createChoseItem();
    }

    //保存到云端
    private void createSaveCloud() {
        if (saveCloudItem == null) {
            saveCloudItem = new PlatformItem(getString(R.string.save_cloud_file), R.drawable.ic_function_icon_opeartion_upload, typeSaveCloud);
        }
        platformItems.add(saveCloudItem);


    }

    private void createChoseItem() {
        if (choseItem == null) {
            choseItem = new PlatformItem(getString(R.string.chose), R.drawable.ic_function_icon_opeartion_choose, typeChose);
        }
        platformItems.add(choseItem);
    }

    /**
     * 初始化 更多 弹窗数据
     */
    private List<List<PlatformItem>> initFileMore() {
        // Groups platformItems into pages of 8: 10 items would give pages of 8 and 2, and the
        // current 6 or 7 items fit on one page.
        List<List<PlatformItem>> lists = new ArrayList<>();
        List<PlatformItem> item = null;
        for (int i = 0; i < platformItems.size(); i++) {
            // A new page starts at indexes 0, 8, 16 and so on, so item is set before the first
            // add.
            if (i % 8 == 0) {
                item = new ArrayList<>();
                lists.add(item);
            }
            item.add(platformItems.get(i));
        }
        return lists;
    }

    CommonButtonDialog sortDialog;

    /**
     * Sort dialog with a single time-order button; its label is refreshed from the sort manager
     * every time the dialog opens.
     */
    private void showFileSortDialog() {
        if (sortDialog == null) {
            sortDialog = new CommonButtonDialog(NewRecentlyFileActivity.this, new String[]{"↓按时间排序"}, new CommonButtonDialog.OnClickLister() {
                @Override
                public void onItemClick(int position) {
                    int type;
                    // The only button, position 0, selects sort type 2; any other position maps to
                    // 0.
                    if (0 != position) {
                        type = 0;
                    } else {
                        type = 2;
                    }
                    NewRecentlyFileActivity.this.sortFileChange(type);
                    showToast(sortFileManager.getCurrentSort(sortFileManager.getCurrentSortType()));
                }
            });
        }

        // Label for sort type 2, shown on the dialog's one button.
        List<String> sorts = new ArrayList<>();
        sorts.add(sortFileManager.getCurrentSort(2));
        sortDialog.notifyDataSetChange(sorts);
        sortDialog.show();
    }

    /**
     * Stores the chosen sort type in the sort manager, then re-sorts and rebinds the list.
     */
    private void sortFileChange(int checkPosition) {
        sortFileManager.sortFileChange(checkPosition);
        sortFile();
    }

    /**
     * Sorts allFileInfoList in place through the shared sort manager and rebinds the adapter; this
     * is also the last step after each fetch.
     */
    private void sortFile() {
        // Skips sorting and binding when refreshResultView left the all-files list null.
        if (allFileInfoList == null) return;
        sortFileManager.sortFile(allFileInfoList, null);
        initAdapter();
    }

    private void moveFileAndFoler() {

    }

}

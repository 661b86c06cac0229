/*
 * Shows file records from the local SQLite store in five tabs (all, documents, images, videos,
 * others), either for every user or for one user_id, and lets the user open, share, collect,
 * download, save or delete them. In all-users mode setData reads every row and may send typed
 * files to the server through getFileInfoList for checking; the reply prunes or updates rows, then
 * initAllData sorts them into buckets and initAdapter shows the current tab. In per-user mode
 * setSigleDate reads each bucket from the database the first time its tab is shown. The fields
 * type, adpater_type, checkFile, checkList and longClickBean hold the state these steps share.
 * Child activities report back through onActivityResult with request codes 100 to 103, which prune
 * or reload the lists.
 */
package com.zalralix.ckg.ui.userinfo.contactinfo.file.myfile;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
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
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.base.views.dialog.CommonShareDialog;
import com.quadevo.common.api.NetJsonParameterUtils;
import com.quadevo.common.bean.FileGroupDataBean;
import com.quadevo.common.bean.SQLDownLoadInfo;
import com.quadevo.common.bean.file.FileSendBean;
import com.quadevo.common.bean.file.WpsFileCheckBean;
import com.quadevo.common.bean.select.BaseShareBean;
import com.quadevo.common.sqlite.ISQLiteDBService;
import com.quadevo.common.sqlite.SQLiteDBService;
import com.quadevo.common.ui.PlatformItem;
import com.quadevo.utilslibrary.DialogUtil;
import com.quadevo.utilslibrary.FileUtils;
import com.quadevo.utilslibrary.StringUtils;
import com.quadevo.xmpp.xmpp.util.Mylog;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.ui.message.utils.downloads.DownLoadListener;
import com.zalralix.ckg.ui.message.utils.downloads.DownLoadManager;
import com.zalralix.ckg.ui.message.video.VideoPlayActivity;
import com.zalralix.ckg.ui.selector.base.BaseSelectActivity;
import com.zalralix.ckg.ui.shared.file.FileMoreManagerDialog;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.adapter.RecentlyFileAdapter;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.chatfile.ActGroupMoveFile;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.chatfile.ActRecentlyFileSearch;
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
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;

/**
 * 最近浏览文件
 *
 */
public class RecentlyFileActivity extends BaseActivity {

    /**
     * Tab labels; initView also puts them in listText so they can be reached by tab number.
     */
    private TextView tv_all_file;
    private TextView tv_document_file;
    private TextView tv_picture_file;
    private TextView tv_video_file;
    private TextView tv_others_file;

    /**
     * Indexed by tab number: 0 all, 1 documents, 2 images, 3 videos, 4 others. This is the order
     * initView adds them in, and refreshView(int) uses the same index to recolor labels.
     */
    private List<TextView> listText;
    /**
     * Underline views parallel to listText; at each index the cursor belongs to the label with the
     * same index, so refreshView(int) can hide one and show another by tab number.
     */
    private List<TextView> listCursor;

    private TextView tv_all_file_cursor;
    private TextView tv_document_file_cursor;
    private TextView tv_picture_file_cursor;
    private TextView tv_video_file_cursor;
    private TextView tv_others_file_cursor;

    /**
     * Current tab number, 0 to 4. initAdapter, refreshView() and refreshResultView all pick the
     * list to show from it. A value outside 0 to 4 leaves the adapter's data unchanged.
     */
    private int type = 0;
    private boolean editType = false;

    private LinearLayout ll_more;

    /**
     * Full list for the current mode. In all-users mode the four bucket lists are filled from it
     * by initAllData. In per-user mode each bucket is read from the database on its own.
     */
    private List<FileGroupDataBean> allFileInfoList;
    private List<FileGroupDataBean> mDocumentsFileInfoList;
    /**
     * The image bucket is loaded in initView before the other lists. In all-users mode setData
     * then clears it in place and refills it, because it is no longer null.
     */
    public ArrayList<FileGroupDataBean> mImageFileInfoList;
    private List<FileGroupDataBean> mVideosFileInfoList;
    private List<FileGroupDataBean> mOthersFileInfoList;

    private ListView listView;
    private RecentlyFileAdapter recentlyFileAdapter;
    //发送
    private ImageView iv_send;
    private ImageView iv_download;
    //保存到云文件夹
    private ImageView iv_save_cloud;
    //删除文件
    private ImageView iv_delete;
    private RelativeLayout rl_search;
    /**
     * Database access object; every list on this screen is read from it by type string ("" for
     * all, "doc", "img", "video", "other"), optionally filtered by user_id.
     */
    public ISQLiteDBService sqliteDBService;

    private int from_type = 0;//0.所有用户文件，1单个用户文件

    /**
     * Only read when from_type is not 0, and only then passed to the per-user database queries.
     */
    private String user_id;

    /**
     * Menu dialog built once by showLongClickFileDialog; its listeners read longClickBean when
     * clicked, not when built.
     */
    Dialog longClickFileDialog;
    /**
     * Progress dialog shared by sharing and downloading; showShareDialog creates it or updates its
     * text before it is shown.
     */
    Dialog loadDialog;
    TextView longClickFileDialogTitle;
    FileMoreManagerDialog mFileMoreManagerDialog;
    /**
     * File the single-file actions work on: menu items, sharing, collect, download-and-open,
     * history and online edit. clickMore sets it, and so does the send button when exactly one
     * file is checked.
     */
    FileGroupDataBean longClickBean;
    /**
     * Holds the network subscriptions started by getFileInfoList and collectFile.
     */
    private RxManager mRxManager = new RxManager();
    private PlatformItem renameItem;
    private PlatformItem removeItem;
    private PlatformItem deleteItem;
    /**
     * Action codes carried in PlatformItem.type. The switch in initKeyBord dispatches on them, so
     * each create*Item method must pass the matching code. The values are 0 to 6 and 8 to 12.
     */
    private final int typeRemove = 0;
    private final int typeRename = 1;
    private final int typeDelete = 2;
    private final int typeChose = 3;
    private final int typeCollect = 4;
    private final int typeForward = 5;
    private final int typeCopy = 6;
    private final int typeShare = 8;//分享
    private final int typeOtherOpen = 9;//打开其他应用
    private final int typeOnlineEdit = 10;//在线编辑
    private final int typeWpsHistory = 11;//历史版本
    private final int typeSaveCloud = 12;//保存到云文件
    /**
     * Menu items for the current longClickBean. delMorePlatformItem clears and rebuilds this list
     * each time the menu opens, and initFileMore splits it into pages.
     */
    private List<PlatformItem> platformItems;
    private PlatformItem collectItem;
    private PlatformItem forwardItem;
    private PlatformItem copyItem;
    private PlatformItem copyLightItem;
    private PlatformItem shareItem;
    private PlatformItem otherOpenItem;
    private PlatformItem onlineEditItem;
    private PlatformItem wpsHistoryItem;//文档历史
    private PlatformItem choseItem;
    private PlatformItem saveCloudItem;
    private View vSend_pic;
    private TextView tv_cancel;
    private Button btn_send_file;
    /**
     * Launch mode from the "type" extra. 2 keeps the bottom send bar visible and returns checked
     * files to the caller. adpater_type starts from the same value: 0 opens files on tap, while 1
     * and 2 toggle selection on tap.
     */
    private int start_type;
    //适配器状态
    private int adpater_type;
    //可选择图片数量
    private int select_number = 9;
    /**
     * Counter shown in pick mode; setBtnEnable and the search-result path write the checked count
     * here.
     */
    private TextView tv_select_file_size;
    /**
     * Number of checked files. checkClick raises and lowers it together with checkList, and
     * cancelEdit and edit reset it. select_number caps it.
     */
    int checkFile = 0;
    /**
     * Checked files in check order. The delete, save, send and return actions read it, and the
     * tv_cancel handler uses it to clear each bean's isCheck flag.
     */
    private ArrayList<FileGroupDataBean> checkList = new ArrayList<>();
    private ImageView iv_left;
    private TextView tv_center;
    private Dialog sDialog;
    /**
     * Share platform dialog, created once by showShareFileDialog and reused; it always acts on
     * longClickBean.
     */
    private CommonShareDialog shareFileDialog;

    /**
     * Reads the launch extras before BaseActivity's init callbacks use select_number and
     * start_type.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_recently_file);
        // Turns on breakpoint support in the shared DownLoadManager instance before any task is
        // added from this screen.
        DownLoadManager.getInstance().setSupportBreakpoint(true);
        sqliteDBService = SQLiteDBService.getInstance();
        // Selection cap for checkClick and the search-result path; it is 9 when the caller sends
        // no "select_number" extra.
        select_number = getIntent().getIntExtra("select_number", 9);
        // adpater_type and start_type start out equal. Later cancelEdit sets adpater_type to 0 but
        // sets the adapter back to start_type, so the two can differ.
        adpater_type = start_type = getIntent().getIntExtra("type", 0);
    }

    /**
     * Looks up the views, creates the adapter in the launch mode, then loads the first tab's data
     * for the mode chosen by the "from_type" extra.
     */
    @Override
    public void initView() {
        rl_search = findViewById(R.id.rl_search);
        // 顶部tabar
        tv_all_file = findViewById(R.id.tv_all_file);
        tv_document_file = findViewById(R.id.tv_document_file);
        tv_picture_file = findViewById(R.id.tv_picture_file);
        tv_video_file = findViewById(R.id.tv_video_file);
        tv_others_file = findViewById(R.id.tv_others_file);

        listText = new ArrayList<>();
        listText.add(tv_all_file);
        listText.add(tv_document_file);
        listText.add(tv_picture_file);
        listText.add(tv_video_file);
        listText.add(tv_others_file);

        tv_all_file_cursor = findViewById(R.id.tv_all_file_cursor);
        tv_document_file_cursor = findViewById(R.id.tv_document_file_cursor);
        tv_picture_file_cursor = findViewById(R.id.tv_picture_file_cursor);
        tv_video_file_cursor = findViewById(R.id.tv_video_file_cursor);
        tv_others_file_cursor = findViewById(R.id.tv_others_file_cursor);

        listCursor = new ArrayList<>();
        listCursor.add(tv_all_file_cursor);
        listCursor.add(tv_document_file_cursor);
        listCursor.add(tv_picture_file_cursor);
        listCursor.add(tv_video_file_cursor);
        listCursor.add(tv_others_file_cursor);

        listView = findViewById(R.id.listView);
        // The adapter is created with start_type, so its row layout follows the launch mode until
        // edit or cancelEdit changes the state.
        recentlyFileAdapter = new RecentlyFileAdapter(this, start_type);
        listView.setAdapter(recentlyFileAdapter);

        ll_more = findViewById(R.id.ll_more);


        iv_download = findViewById(R.id.iv_download);
        iv_send = findViewById(R.id.iv_send);
        iv_save_cloud = findViewById(R.id.iv_save_cloud);
        iv_delete = findViewById(R.id.iv_delete);


        Intent intent = getIntent();
        from_type = intent.getIntExtra("from_type", 0);

        // from_type 0 covers every user and goes through setData, which may wait for a server
        // reply before the list appears. Any other value reads only rows for user_id through
        // setSigleDate, which fills the list synchronously.
        if (from_type == 0) {
            mImageFileInfoList = sqliteDBService.getFileInfoListByType("img");
            setData(0);
        } else {
            user_id = intent.getStringExtra("user_id");
            mImageFileInfoList = sqliteDBService.getFileInfoListByUserId("img", user_id);
            setSigleDate(0);
        }
        tv_select_file_size = (TextView) findViewById(R.id.tv_select_file_size);
        btn_send_file = (Button) findViewById(R.id.btn_send_file);
        // The send bar is only kept for pick mode (start_type 2). In every other mode it is
        // removed from the layout.
        if (start_type != 2) {
            findViewById(R.id.rl_send_file).setVisibility(View.GONE);
        }
    }

    /**
     * Routes every tab, toolbar and send click to this activity's click method. List taps are
     * handled separately by the current adpater_type.
     */
    @Override
    public void initListener() {
        btn_send_file.setOnClickListener(this);
        tv_all_file.setOnClickListener(this);
        tv_document_file.setOnClickListener(this);

        tv_picture_file.setOnClickListener(this);

        tv_video_file.setOnClickListener(this);

        tv_others_file.setOnClickListener(this);


        iv_download.setOnClickListener(this);
        iv_send.setOnClickListener(this);
        iv_save_cloud.setOnClickListener(this);
        iv_delete.setOnClickListener(this);
        rl_search.setOnClickListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 0 opens the tapped file. 1 (edit) and 2 (pick) toggle its selection. Any other
                // value ignores the tap.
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
                }
            }
        });
    }

    /**
     * Opens one file by kind. Files with a positive fileType and an extension accepted by
     * FileUtils.isWps go to FilePreviewActivity. Videos that FileUtils.isLocalPlayer accepts go to
     * VideoPlayActivity. Everything else goes to FileDetailsActivity with request code 101, which
     * onActivityResult handles.
     */
    private void normalClick(View view, FileGroupDataBean mFileInfo) {
        if (mFileInfo.fileType != null && mFileInfo.fileType > 0) {
            if ((FileUtils.isWps(mFileInfo.ext) != 0)) {
                String fileId = mFileInfo.fileId;
                // Here only an empty fileId falls back to the row id; a fileId of "0" is passed on
                // as it is, unlike in setData.
                if (TextUtils.isEmpty(fileId)) {
                    fileId = mFileInfo.id;
                }
               // Inside this branch fileType is already known to be positive, so the expression
               // always yields mFileInfo.fileType.
               int fileType = mFileInfo.fileType != null && mFileInfo.fileType > 0 ? mFileInfo.fileType : 0;
                Intent intent = new Intent(this, FilePreviewActivity.class);
                intent.putExtra("type", fileType);
                intent.putExtra("fileName", mFileInfo.name);
                intent.putExtra("id", fileId);
                intent.putExtra("is_recently", true);
                intent.putExtra("intentType", 0);
                intent.putExtra("openType", "1");
                startActivity(intent);
                return;
            }
        }


        if ("video".equals(mFileInfo.type)) {
            if (FileUtils.isLocalPlayer(mFileInfo.name)) { // 本地已有特殊视频格式
                Intent intent = new Intent(this, VideoPlayActivity.class);
                intent.putExtra("TYPE", 2);
                intent.putExtra("mFileInfo", mFileInfo);
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, FileDetailsActivity.class);
                intent.putExtra("TYPE", 2);
                intent.putExtra("file_bean", mFileInfo);
                startActivityForResult(intent, 101);
            }
        } else {
            Intent intent = new Intent(this, FileDetailsActivity.class);
            intent.putExtra("TYPE", 2);
            intent.putExtra("file_bean", mFileInfo);
            startActivityForResult(intent, 101);
        }
    }

    /**
     * Wires the back arrow and the cancel text. tv_cancel replaces the arrow while edit mode is
     * on.
     */
    @Override
    public void initTitleView() {

        iv_left = findViewById(R.id.iv_left);
        iv_left.setOnClickListener(this);
        tv_center = findViewById(R.id.tv_center);
        tv_cancel = findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(this);
    }

    /**
     * @param type 0,1,2,3,4
     */
    private void setData(int type) {
        setData(type, false);
    }

    /**
     * Without a cached full list, or with isNotify true, this reads every row again. It empties
     * the four buckets in place so their references are kept, and builds a check request for typed
     * files. It then either waits for the server or buckets at once. Otherwise it only re-shows
     * the cached bucket for the given tab through initAdapter.
     */
    private void setData(int type, boolean isNotify) {
        if (allFileInfoList == null || isNotify) {
            allFileInfoList = sqliteDBService.getFileInfoListByType("");

            if (mDocumentsFileInfoList == null) {
                mDocumentsFileInfoList = new ArrayList<>();
            } else {
                mDocumentsFileInfoList.clear();
            }

            if (mImageFileInfoList == null) {
                mImageFileInfoList = new ArrayList<>();
            } else {
                mImageFileInfoList.clear();
            }

            if (mVideosFileInfoList == null) {
                mVideosFileInfoList = new ArrayList<>();
            } else {
                mVideosFileInfoList.clear();
            }

            if (mOthersFileInfoList == null) {
                mOthersFileInfoList = new ArrayList<>();
            } else {
                mOthersFileInfoList.clear();
            }
            FileGroupDataBean mFileInfo;
            List<JSONObject> fileIds = new ArrayList<>();
            // Only files whose extension FileUtils.isWpsToName accepts (non-zero) and whose
            // fileType is positive are sent for checking. The same filter is repeated in
            // getFileInfoList's reply loop so the keys line up.
            for (int i = 0; i < allFileInfoList.size(); i++) {
                mFileInfo = allFileInfoList.get(i);
                if (FileUtils.isWpsToName(mFileInfo.ext) == 0) {
                    continue;
                }
                if (mFileInfo.fileType == null || mFileInfo.fileType <= 0) {
                    continue;
                }
                JSONObject jsonObject = new JSONObject();
                try {
                    String fileId = mFileInfo.fileId;
                    // The row id replaces a fileId that is empty or "0", so the request key is
                    // never blank.
                    if (TextUtils.isEmpty(fileId) || fileId.equals("0")) {
                        fileId = mFileInfo.id;
                    }
                    jsonObject.put("fileId", fileId);
                    jsonObject.put("fileType", mFileInfo.fileType);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                fileIds.add(jsonObject);
                // The size test follows the add, so a request holds at most 51 entries: the 51st
                // add makes the size 51, which is over 50, and ends the loop. Files beyond that
                // are not checked but are still bucketed by initAllData.
                if (fileIds.size() > 50) {
                    break;
                }
            }
            // When something needs checking, the buckets are filled only after the server replies.
            // On a network failure onError fills them from the local data as it is.
            if (fileIds.size() > 0) {
                getFileInfoList(fileIds);
            } else {
                initAllData();
            }
        } else {
            initAdapter();
        }
    }

    /**
     * Sends the check request and reconciles the reply with allFileInfoList and the database
     * before bucketing. The subscription goes into mRxManager.
     */
    public void getFileInfoList(List<JSONObject> jsonObjects) {
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().getFileInfoList(NetJsonParameterUtils.getFileInfoList(getApplicationContext(), jsonObjects)).compose(RxSchedulerHelper.io_main()).subscribe(new Subscriber<BaseBean<WpsFileCheckBean>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // Both reply paths go on to initAllData, so the list still appears when the
                // request fails.
                showToast("数据请求失败");
                initAllData();
            }

            @Override
            public void onNext(BaseBean<WpsFileCheckBean> res) {
                // Only a reply with result 1 and non-null data is applied. Any other reply shows a
                // toast and does not call initAllData, so the buckets stay as setData left them.
                if (res.result == 1 && res.data != null) {
                    Map<String, FileSendBean> mFileInfoScore = res.data.fileInfo;
                    Map<String, FileSendBean> mFileMiss = res.data.missList;
                    for (int i = 0; i < allFileInfoList.size(); i++) {
                        FileGroupDataBean mList = allFileInfoList.get(i);
                        if (FileUtils.isWpsToName(mList.ext) == 0) {
                            continue;
                        }
                        if (mList.fileType == null || mList.fileType <= 0) {
                            continue;
                        }
                        // Both reply maps are keyed as fileType + "_" + fileId; fileType 3 with
                        // fileId "a1" gives "3_a1". The row id is used when fileId is empty or
                        // "0", as in the request sent by setData.
                        String fileId = mList.fileId;
                        if (TextUtils.isEmpty(fileId) || fileId.equals("0")) {
                            fileId = mList.id;
                        }
                        // A file listed in missList is removed from the list and from the
                        // database.
                        FileSendBean mFileMissData = mFileMiss.get(mList.fileType + "_" + fileId);
                        if (mFileMissData != null) {
                            allFileInfoList.remove(i);
                            // Stepping i back after remove(i) makes the next pass read the element
                            // that shifted into slot i; without it that element would be skipped.
                            i -= 1;
                            SQLiteDBService.getInstance().deleteFileInfo(mList.storageId, mList.fileType, mList.id);
                        } else {
                            FileSendBean mFileInfo = mFileInfoScore.get(mList.fileType + "_" + fileId);
                            //判断数据本地数据库是否相同,相同则不需要更改
                            if (mFileInfo != null) {
                                // A matching storage id means the local record is current. A
                                // different one replaces storageId, url and name both in memory
                                // and in the database.
                                if (mFileInfo.fileStorageId.equals(mList.storageId)) {
                                    continue;
                                }
                                mList.storageId = mFileInfo.fileStorageId;
                                mList.url = mFileInfo.url;
                                mList.name = mFileInfo.fileName;
                                //更新数据库
                                SQLiteDBService.getInstance().updateFileToDataBean(mFileInfo, mList);
                            }
                        }
                    }
                    initAllData();
                } else {
                    showToast("数据请求失败");
                }
            }
        }));
    }

    /**
     * Appends each file of the full list to one bucket by its type string. Types other than img,
     * video and doc all go to others. It never clears the buckets, so callers must empty them
     * first, as setData does.
     */
    public void initAllData() {
        FileGroupDataBean mFileInfo;
        for (int i = 0; i < allFileInfoList.size(); i++) {
            mFileInfo = allFileInfoList.get(i);
           if ("img".equals(mFileInfo.type)) {
                mImageFileInfoList.add(mFileInfo);
            } else if ("video".equals(mFileInfo.type)) {
                mVideosFileInfoList.add(mFileInfo);
            } else if ("doc".equals(mFileInfo.type)) {
                mDocumentsFileInfoList.add(mFileInfo);
            } else {
                mOthersFileInfoList.add(mFileInfo);
            }
        }
        initAdapter();
    }

    /**
     * Hands the current tab's bucket to the adapter; this is the last step of every setData path.
     */
    public void initAdapter() {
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


    /**
     * Per-user loading. Each list is read from the database for user_id the first time its tab is
     * shown and then cached, so later tab switches reuse it. refreshResultView is the path that
     * reloads a cached list.
     */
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

    /**
     * Handles clicks for the title bar, the tabs, the edit toolbar, the send bar and search, all
     * dispatched by view id.
     */
    @Override
    protected void click(View view) {
        int i = view.getId();
        if (i == R.id.iv_left) {
            onBackPressed();

        } else if (i == R.id.tv_all_file) {
            refreshView(0);

        } else if (i == R.id.tv_document_file) {
            refreshView(1);

        } else if (i == R.id.tv_picture_file) {
            refreshView(2);

        } else if (i == R.id.tv_video_file) {
            refreshView(3);

        } else if (i == R.id.tv_others_file) {
            refreshView(4);

        } else if (i == R.id.iv_download) {
            // 下载

            if (DownLoadManager.getInstance().getAllDownLoadListener() == null || !(DownLoadManager.getInstance().getAllDownLoadListener() instanceof RecentlyFileAdapter)) {
                DownLoadManager.getInstance().setAllTaskListener(recentlyFileAdapter);
            }
            if (checkList.size() <= 0) {
                showToast("请选择需要下载的文件");
                return;
            }
            // cancelEdit empties checkList first, so the loop reads the adapter's own
            // listCheckCache instead.
            cancelEdit();
            for (int j = 0; j < recentlyFileAdapter.listCheckCache.size(); j++) {
                FileGroupDataBean bean = recentlyFileAdapter.listCheckCache.get(j);
                int result = DownLoadManager.getInstance().addTask(bean.storageId, bean.url, bean.name);
                // addTask results of -1 or 0 raise the adapter's count. When the count equals the
                // number of queued files, isDownLoaded clears the check state straight away. For
                // example, three files with results -1, 0 and 1 give a count of 2, not 3, so
                // isDownLoaded is not called here.
                if (result == -1 || result == 0) {
                    recentlyFileAdapter.count++;
                }
            }
            if (recentlyFileAdapter.count == recentlyFileAdapter.listCheckCache.size()) {
                isDownLoaded();
            }

        } else if (i == R.id.iv_send) {
            // 发送
            if (checkFile > 1) {
                Intent intent = new Intent(this, BaseSelectActivity.class);
                intent.putExtra("form_type", 17);
                intent.putExtra("files", checkList);
                startActivity(intent);
            } else if (checkFile == 1) {
                // The share dialog acts on longClickBean, so it is pointed at the checked file.
                longClickBean = checkList.get(0);
                showShareFileDialog();
            }

        } else if (i == R.id.iv_save_cloud) {
            // Request code 103 has no case in onActivityResult's switch, so its result only
            // reaches UMShareAPI.
            Intent intent = new Intent(this, ActGroupMoveFile.class);
            intent.putExtra("type", 3);
            intent.putExtra("fileBeans", checkList);
            startActivityForResult(intent, 103);

        } else if (i == R.id.iv_delete) {
            // 删除
            int size = checkList.size();
            if (size <= 0) {
                showToast("请选择需要删除的文件");
                return;
            }
            // Deletion waits for the confirm dialog, and the dialog's confirm button runs
            // deleteFiles on checkList.
            showMyDialog(size, checkList);

        } else if (i == R.id.tv_cancel) {
            // The flags are cleared while checkList still holds the beans; cancelEdit empties the
            // list next, and after that the beans could no longer be reached to unmark them.
            for (FileGroupDataBean bean : checkList) {
                bean.isCheck = false;
            }
            cancelEdit();
        } else if (i == R.id.btn_send_file) {
            // Returns the checked beans to the caller under "net_file" with RESULT_OK. An empty
            // selection does nothing.
            if (checkList != null && checkList.size() > 0) {
                Intent intent = new Intent();
                intent.putExtra("net_file", checkList);
                setResult(RESULT_OK, intent);
                onBackPressed();
            }
        } else if (i == R.id.rl_search) {
            Intent search = new Intent(this, ActRecentlyFileSearch.class);
            // Search opens in image mode (type 2) only during pick mode. Its pick comes back with
            // request code 102.
            if (adpater_type == 2) {//选择图片
                search.putExtra("type", 2);
            } else {
                search.putExtra("type", 1);
            }
            startActivityForResult(search, 102);

        }
    }

    /**
     * Leaves selection: empties checkList, zeroes the count, sets adpater_type to 0 so taps open
     * files, and puts the adapter back to the launch state. It does not reset the beans' isCheck
     * flags; the tv_cancel handler does that before calling it.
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
     * Recolors labels only when the tab changes, for example going from 0 to 2 greys tab 0, hides
     * its cursor and highlights tab 2. The data step runs every time, so tapping the current tab
     * re-shows its list. A from_type other than 0 or 1 loads nothing.
     */
    private void refreshView(int i) {
        if (type != i) {
            listText.get(type).setTextColor(ContextCompat.getColor(this, R.color.tv_actionbar_default_color));
            listCursor.get(type).setVisibility(View.INVISIBLE);

            type = i;
            listText.get(type).setTextColor(ContextCompat.getColor(this, R.color.btn_login_bg_normal));
            listCursor.get(type).setVisibility(View.VISIBLE);
        }
        if (from_type == 0) {
            setData(type);
        } else if (from_type == 1) {
            setSigleDate(type);
        }
    }

    /**
     * For each file, the if-else chain removes it from at most one non-empty bucket whose type
     * string matches. The database row is always deleted and the file is removed from the full
     * list. Afterwards edit mode ends, the adapter's checks are cleared and the current tab is
     * redrawn.
     */
    private void deleteFiles(List<FileGroupDataBean> mFileInfoList) {
        for (int i = 0; i < mFileInfoList.size(); i++) {
            FileGroupDataBean mFileInfo = mFileInfoList.get(i);
            if (mDocumentsFileInfoList != null
                    && (mDocumentsFileInfoList.size() > 0)
                    && "doc".equals(mFileInfo.type)) {
                mDocumentsFileInfoList.remove(mFileInfo);

            } else if (mImageFileInfoList != null && (mImageFileInfoList.size() > 0)
                    && "img".equals(mFileInfo.type)) {
                mImageFileInfoList.remove(mFileInfo);

            } else if (mVideosFileInfoList != null && (mVideosFileInfoList.size() > 0)
                    && "video".equals(mFileInfo.type)) {
                mVideosFileInfoList.remove(mFileInfo);

            } else if (mOthersFileInfoList != null && (mOthersFileInfoList.size() > 0)
                    && "other".equals(mFileInfo.type)) {
                mOthersFileInfoList.remove(mFileInfo);

            }

            deleteFile(mFileInfo);
            allFileInfoList.remove(mFileInfo);
        }
        cancelEdit();
        clearCheckData();
        refreshView();
    }


    /**
     * The database row is identified by storageId, fileType and id together.
     */
    private void deleteFile(FileGroupDataBean mFileInfo) {
        sqliteDBService.deleteFileInfo(mFileInfo.storageId, mFileInfo.fileType, mFileInfo.id);
    }

    /**
     * The adapter's clearCheckData is only called while its listCheckPath holds entries.
     */
    private void clearCheckData() {
        if (recentlyFileAdapter.listCheckPath.size() > 0) {
            recentlyFileAdapter.clearCheckData();
        }

    }

    /**
     * 刷新视图
     */
    private void refreshView() {
        // Uses the same tab mapping as initAdapter and does not read the database. It is used
        // after lists were changed in memory.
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

    /**
     * 删除文件提示框
     *
     * @param count
     */
    private void showMyDialog(int count, final ArrayList<FileGroupDataBean> listCheckCache) {
        // The dialog view is inflated once. Its text and both listeners are set again on every
        // call, so the confirm button always deletes the list passed in this time, not one
        // captured earlier. count only affects the message.
        if (sDialog == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(RecentlyFileActivity.this);
            vSend_pic = layoutInflater.inflate(R.layout.dialog_view_invitefriend, null);
            sDialog = DialogUtil.getMenuDialog(RecentlyFileActivity.this, vSend_pic);
        }

        TextView tv_contacts = (TextView) vSend_pic.findViewById(R.id.tv_call);
        tv_contacts.setText("确定要删除所选的这" + count + "个文件吗?");
        tv_contacts.setTextColor(getResources().getColor(R.color.black01));
        tv_contacts.setTextSize(16);

        TextView tv_share = (TextView) vSend_pic.findViewById(R.id.tv_email);
        tv_share.setText("确定删除");
        tv_share.setTextColor(getResources().getColor(R.color.red));

        vSend_pic.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sDialog.dismiss();
            }
        });
        tv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                deleteFiles(listCheckCache);
                sDialog.dismiss();
            }
        });

        sDialog.show();
    }

    /**
     * The file is taken out of every loaded bucket, then always out of the full list.
     */
    private void removeData(FileGroupDataBean mFileInfo) {
        // Removal uses the beans' equals, so a deserialized copy returned from another activity
        // can still match the listed instance.
        if (mDocumentsFileInfoList != null) {
            mDocumentsFileInfoList.remove(mFileInfo);
        }
        if (mImageFileInfoList != null) {
            mImageFileInfoList.remove(mFileInfo);
        }
        if (mVideosFileInfoList != null) {
            mVideosFileInfoList.remove(mFileInfo);
        }
        if (mOthersFileInfoList != null) {
            mOthersFileInfoList.remove(mFileInfo);
        }
        allFileInfoList.remove(mFileInfo);
        refreshView();
    }

    /**
     * Results are only applied when resultCode is RESULT_OK. Cases 100 and 101 return early, so
     * only a 102 result or a result that is not RESULT_OK also reaches UMShareAPI at the end.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 100:
                    if (data != null) {
                        int intExtra = data.getIntExtra("type", 0);
                        if (intExtra == 0) {
                            String url = data.getStringExtra("url");
                            // Removes the first image whose url equals the returned url from both
                            // lists. The loop breaks right after the removal, so the for-each
                            // never advances over the changed list.
                            for (FileGroupDataBean mFileInfo : mImageFileInfoList) {
                                if (url.equals(mFileInfo.url)) {
                                    mImageFileInfoList.remove(mFileInfo);
                                    allFileInfoList.remove(mFileInfo);
                                    break;
                                }
                            }
                            refreshView();
                        } else {
                            // A non-zero type means the child changed data, so the current tab and
                            // the full list are reloaded from the database.
                            refreshResultView();
                        }
                    }
                    return;
                case 101:// 文件预览

                    if (data != null) {
                        int intExtra = data.getIntExtra("type", 0);
                        // Type 0 means the previewed file is gone and is removed in memory. Type 1
                        // reloads from the database. Other values change nothing.
                        if (intExtra == 0) {
                            FileGroupDataBean mFileInfo = (FileGroupDataBean) data.getSerializableExtra("file_bean");
                            removeData(mFileInfo);
                        } else if (intExtra == 1) {
                            refreshResultView();
                        }
                    }
                    return;
                case 102:
                    if (data != null) {
                        FileGroupDataBean mFileInfo = ((FileGroupDataBean) data.getSerializableExtra("select_bean"));
                        // In pick mode the chosen search result is marked checked in the full list
                        // by equals() and added once to checkList. In any other mode, or with no
                        // data, the lists are reloaded from the database; for all users they are
                        // also checked against the server again.
                        if (adpater_type == 2) {
                            if (mFileInfo != null) {
                                // The cap is tested before the duplicate check, so once the cap is
                                // reached any pick, even one already chosen, gets the toast.
                                if (checkFile >= select_number) {
                                    showToast("最多同时选择" + select_number + "个文件!");
                                } else if (!checkList.contains(mFileInfo)) {
                                    for (FileGroupDataBean bean : allFileInfoList) {
                                        if (bean.equals(mFileInfo)) {
                                            bean.isCheck = true;
                                        }
                                    }

                                    checkList.add(mFileInfo);
                                    checkFile++;
                                    tv_select_file_size.setText("已选择" + checkFile + "个文件");
                                }
                            }
                            // Redraws the rows so the new check mark is shown.
                            recentlyFileAdapter.notifyDataSetInvalidated();
                        } else if (from_type == 1) {
                            refreshResultView();
                        } else {
                            setData(type, true);
                        }
                    } else if (from_type == 1) {
                        refreshResultView();
                    } else {
                        setData(type, true);
                    }
                    break;
            }


        }
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Reloads only the current tab's bucket, plus the full list, from the database, with no server
     * check. On tab 0 only the full list is read; the other buckets keep their old contents until
     * they are reloaded.
     */
    private void refreshResultView() {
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

    /**
     * 下载完成
     *
     */
    public void isDownLoaded() {
        // Called once every selected download has counted as queued or already present, and clears
        // the adapter's selection.
        clearCheckData();
    }

    @Override
    protected void onResume() {
        // The adapter's download listener is set again on every resume, once the adapter exists.
        if (recentlyFileAdapter != null) {
            recentlyFileAdapter.setDownloadListener();
        }
        super.onResume();
    }

    /**
     * Single-file menu entry. It is ignored outside normal mode, so the menu cannot open while
     * files are being checked.
     */
    public void clickMore(FileGroupDataBean mFileInfo) {
        if (adpater_type != 0) return;
        longClickBean = mFileInfo;
        initKeyBord(mFileInfo.name);

    }

    /**
     * Enters edit mode with no files checked. setBtnEnable runs with a count of 0 and disables
     * send, save and delete until something is checked.
     */
    private void edit() {
        checkFile = 0;
        setBtnEnable();
        adpater_type = 1;
        recentlyFileAdapter.setAdapterState(1);
        ll_more.setVisibility(View.VISIBLE);
        iv_left.setVisibility(View.GONE);
        tv_cancel.setVisibility(View.VISIBLE);
    }

    /**
     * In pick mode only the counter is updated. Otherwise one selected file enables send, save and
     * delete; none disables save, delete and send; more than one enables send.
     */
    private void setBtnEnable() {
        // Example: going from 1 to 2 checked files only makes sure send is enabled. Save and
        // delete keep the enabled state they had at a count of 1.
        if (adpater_type == 2) {
            tv_select_file_size.setText("已选择" + checkFile + "个文件");
        } else {
            if (checkFile == 1) {
                if (!iv_save_cloud.isEnabled())
                    iv_save_cloud.setEnabled(true);
                if (!iv_delete.isEnabled())
                    iv_delete.setEnabled(true);

                if (!iv_send.isEnabled())
                    iv_send.setEnabled(true);

            } else if (checkFile == 0) {
                if (iv_send.isEnabled())
                    iv_send.setEnabled(false);
                if (iv_save_cloud.isEnabled())
                    iv_save_cloud.setEnabled(false);
                if (iv_delete.isEnabled())
                    iv_delete.setEnabled(false);

            } else {
                if (!iv_send.isEnabled())
                    iv_send.setEnabled(true);
            }
        }

    }


    /**
     * The cap here is select_number. checkFile and checkList change together
     * so the count matches the selection.
     */
    private void checkClick(FileGroupDataBean fileBean) {
        // An unchecked file is added only below the cap; with select_number 9 and eight files
        // checked, the ninth is accepted and a tenth gets a toast. A checked file is always
        // removed and the count lowered.
        if (!fileBean.isCheck) {
            if (checkFile < select_number) {
                checkFile++;
                if (!checkList.contains(fileBean)) {
                    checkList.add(fileBean);
                }
                fileBean.isCheck = !fileBean.isCheck;
                setBtnEnable();
                recentlyFileAdapter.notifyDataSetInvalidated();
            } else {
                showToast("最多同时编辑" + select_number + "个文件!");
            }
        } else {
            checkFile--;
            checkList.remove(fileBean);
            fileBean.isCheck = !fileBean.isCheck;
            setBtnEnable();
            recentlyFileAdapter.notifyDataSetInvalidated();
        }
    }

    /**
     * 长按最近访问文件
     *
     * @param title
     */
    private void showLongClickFileDialog(String title) {
        // The view and its listeners are built once. Every listener reads longClickBean when
        // clicked, and only the title is set on each call. The rename and forward rows are hidden.
        // Delete wraps the file in a one-item list so the shared checkList is left alone.
        if (longClickFileDialog == null) {
            View view = View.inflate(this, R.layout.dialog_group_click_file, null);
            longClickFileDialog = DialogUtil.getMenuDialog(this, view);
            longClickFileDialogTitle = (TextView) view.findViewById(R.id.dialog_title);
            LinearLayout ll_collect = (LinearLayout) view.findViewById(R.id.ll_collect_file);
            LinearLayout llShareMore = (LinearLayout) view.findViewById(R.id.ll_share_more);
            LinearLayout ll_save_file = (LinearLayout) view.findViewById(R.id.ll_file_rename);
            LinearLayout ll_other_open = (LinearLayout) view.findViewById(R.id.ll_open_other);
            LinearLayout ll_delete_file = (LinearLayout) view.findViewById(R.id.ll_file_delete);

            LinearLayout ll_file_check = (LinearLayout) view.findViewById(R.id.ll_file_check);
            LinearLayout ll_file_save_cloud = (LinearLayout) view.findViewById(R.id.ll_file_save_cloud);
            LinearLayout ll_forward_file = (LinearLayout) view.findViewById(R.id.ll_forword_file);
            RelativeLayout rl_cancel = (RelativeLayout) view.findViewById(R.id.rl_cancel);

            ll_save_file.setVisibility(View.GONE);
            ll_forward_file.setVisibility(View.GONE);
            ll_collect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    longClickFileDialog.dismiss();
                    collectFile(StringUtils.getCollectFileStr(longClickBean.storageId, longClickBean.name), longClickBean.name);
                }
            });
            llShareMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    longClickFileDialog.dismiss();
                    showShareFileDialog();
                }
            });

            ll_other_open.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    longClickFileDialog.dismiss();
                    downLoadFile();
                }
            });


            ll_delete_file.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    longClickFileDialog.dismiss();
                    int size = checkList.size();
                    ArrayList<FileGroupDataBean> checkList = new ArrayList<>();
                    checkList.add(longClickBean);
                    showMyDialog(1, checkList);

                }
            });

            ll_forward_file.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 发送
                    longClickFileDialog.dismiss();
                    List<FileGroupDataBean> checkList = new ArrayList<>();
                    checkList.add(longClickBean);
                    Intent intent = new Intent(RecentlyFileActivity.this, BaseSelectActivity.class);
                    intent.putExtra("form_type", 17);
                    intent.putExtra("files", (ArrayList<FileGroupDataBean>) checkList);
                    startActivity(intent);
                }
            });
            ll_file_save_cloud.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    longClickFileDialog.dismiss();
                    List<FileGroupDataBean> checkList = new ArrayList<>();
                    checkList.add(longClickBean);
                    Intent intent = new Intent(RecentlyFileActivity.this, ActGroupMoveFile.class);
                    intent.putExtra("type", 3);
                    intent.putExtra("fileBeans", (ArrayList<FileGroupDataBean>) checkList);
                    startActivityForResult(intent, 103);
                }
            });

            ll_file_check.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    longClickFileDialog.dismiss();
                    edit();
                }
            });
            rl_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    longClickFileDialog.dismiss();
                }
            });

        }
        longClickFileDialogTitle.setText(title);
        longClickFileDialog.show();
    }

    /**
     * Created once. Choosing a platform shares longClickBean through shareLink, and the in-app
     * option hands it to startFyjApp.
     */
    private void showShareFileDialog() {
        if (shareFileDialog == null) {
            shareFileDialog = new CommonShareDialog(this, new CommonShareDialog.OnClickLister() {
                @Override
                public void onItemClick(PlatformItem platformItem) {
                    shareLink(platformItem.shareMedia);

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
     * Sends longClickBean to BaseSelectActivity with form_type 17, like multi-file send. The share
     * description is filled only when longClickBean is set, and its fileId is the row id.
     */
    private void startFyjApp() {
        ArrayList<FileGroupDataBean> checkList = new ArrayList<>();
        checkList.add(longClickBean);
        Intent intent = new Intent(this, BaseSelectActivity.class);
        if (longClickBean != null) {
            BaseShareBean shareBean = new BaseShareBean();
            shareBean.share_type = 0;
            shareBean.title = longClickBean.name;
            shareBean.targetUrl = longClickBean.url;
            shareBean.description = "文件分享";
            shareBean.isFile = true;
            shareBean.showMore = false;
            shareBean.isChatMsg = false;
            shareBean.fileId = longClickBean.id;
            shareBean.fileType = longClickBean.fileType;
            shareBean.storageId = longClickBean.storageId;
            intent.putExtra("shareBeanType", shareBean);
        }
        intent.putExtra("form_type", 17);
        intent.putExtra("files", checkList);
        startActivity(intent);
    }

    /**
     * showShareDialog must run first: mShareListener calls show and cancel on loadDialog without
     * checking it for null, so the dialog has to exist before the share starts.
     */
    private void shareLink(SHARE_MEDIA share_media) {
        showShareDialog("分享中...");
        UMWeb web = new UMWeb(longClickBean.url);
        web.setTitle(longClickBean.name);
        // Image files use the file url as the thumbnail; non-image files use the icon resource for
        // their extension.
        if (FileUtils.isImage(longClickBean.ext)) {
            web.setThumb(new UMImage(this, longClickBean.url));
        } else {
            web.setThumb(new UMImage(this, FileUtils.getFileResuress(longClickBean.ext)));
        }
        web.setDescription("文件分享");
        new ShareAction(this).withMedia(web)
                .setPlatform(share_media)
                .setCallback(mShareListener).share();
    }

    /**
     * 收藏文件
     *
     * @param file_s
     * @param file_name
     */
    private void collectFile(String file_s, final String file_name) {
        // Posts a "file" collect request built from StringUtils.getCollectFileStr and the file
        // name. A result of 1 shows a success toast, any other result goes to setErrorToast, and
        // network errors are only logged.
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().collect(NetJsonParameterUtils.collect(RecentlyFileActivity.this, "file", file_s, "", "", "", file_name)).compose(RxSchedulerHelper.io_main()).subscribe(new Subscriber<BaseBean<String>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                Mylog.e("getEventDetail", e);
            }

            @Override
            public void onNext(BaseBean<String> res_bean) {
                if (res_bean.result == 1) {
                    RecentlyFileActivity.this.showToast("收藏成功");
                } else {
                    setErrorToast(res_bean);
                }
            }
        }));
    }

    /**
     * Each outcome of a share (success, error or cancel) closes the progress dialog that onStart
     * opened and shows a toast for that outcome.
     */
    private UMShareListener mShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            loadDialog.show();
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            loadDialog.cancel();
            showToast( "分享成功");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            loadDialog.cancel();
            showToast("分享失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            loadDialog.cancel();
            showToast( "分享取消");
        }
    };

    @Override
    protected void onDestroy() {
        // Removes every listener from the DownLoadManager singleton and releases UMShareAPI, so
        // neither keeps referring to this activity after it is destroyed.
        DownLoadManager.getInstance().removeAllDownLoadListener();
        UMShareAPI.get(this).release();
        super.onDestroy();
    }

    private void downLoadFile() {
        // A file with a local path is opened directly if it still exists. Otherwise it is
        // downloaded.
        if (!TextUtils.isEmpty(longClickBean.filePath) && new File(longClickBean.filePath).exists()) {//有本地文件
            //打开文件
            openFile(new File(longClickBean.filePath));
        } else {
            int result = DownLoadManager.getInstance().addTask(longClickBean.storageId, longClickBean.url, longClickBean.name);

            // A result of -1 is treated as already downloaded: textFileIsDownload supplies the
            // saved path, which is opened at once. Any other result installs downLoadListener for
            // all tasks, and it opens the file when the download succeeds.
            if (result == -1) {
                String filePath = DownLoadManager.getInstance().textFileIsDownload(longClickBean.storageId, longClickBean.name);
                openFile(new File(filePath));
            } else {
                DownLoadManager.getInstance().setAllTaskListener(downLoadListener);
            }
        }
    }

    /**
     * Drives loadDialog for the download-and-open flow. onStart sets the text before showing the
     * dialog, the stop, error and success callbacks dismiss it, and success also opens the saved
     * file.
     */
    DownLoadListener downLoadListener = new DownLoadListener() {
        @Override
        public void onStart(SQLDownLoadInfo sqlDownLoadInfo) {
            showShareDialog("文件下载中...");
            loadDialog.show();
        }

        @Override
        public void onStop(SQLDownLoadInfo sqlDownLoadInfo, boolean isStartByUser) {
            if (loadDialog != null) {
                loadDialog.dismiss();
            }
        }

        @Override
        public void onError(SQLDownLoadInfo sqlDownLoadInfo) {
            if (loadDialog != null) {
                loadDialog.dismiss();
            }
        }

        @Override
        public void onSuccess(SQLDownLoadInfo sqlDownLoadInfo) {
            if (loadDialog != null) {
                loadDialog.dismiss();
            }
            File mFile = new File(sqlDownLoadInfo.filePath);
            openFile(mFile);
        }

        @Override
        public void onProgress(SQLDownLoadInfo sqlDownLoadInfo, boolean isStartByUser) {

        }
    };

    /**
     * Builds the dialog with the message the first time. Later calls only replace the text of its
     * dialogText view, so the sharing and downloading messages can share one dialog.
     */
    private void showShareDialog(String msg) {
        if (loadDialog == null) {
            loadDialog = DialogUtil.getCenterProgressDialog(this, msg, true);
        } else {
            TextView shareTitle = loadDialog.findViewById(R.id.dialogText);
            shareTitle.setText(msg);
        }
    }

    /**
     * A missing file only gets a toast. A null intent from OpenFileUtil.openFileEx is ignored
     * without a message. If startActivity throws, for example when no app handles the type, a
     * toast is shown instead of a crash.
     */
    private void openFile(File file) {
        if (file.exists()) {
            Intent intent = OpenFileUtil.openFileEx(file);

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
     * Opens version history for longClickBean. The id falls back to the row id when fileId is
     * empty, and a null or non-positive fileType is sent as 0.
     */
    private void fileHistory() {

        String fileId = longClickBean.fileId;
        if (TextUtils.isEmpty(fileId)) {
            fileId = longClickBean.id;
        }
       int fileType = longClickBean.fileType != null && longClickBean.fileType > 0 ? longClickBean.fileType : 0;
        Intent intent = new Intent(this, FileHistoryActivity.class);
        intent.putExtra("id", fileId);
        intent.putExtra("type", fileType);
        startActivity(intent);
    }

    /**
     * Sends the same preview extras as normalClick, built from longClickBean and not from a tapped
     * row.
     */
    private void onlineEdit() {
        String fileId = longClickBean.fileId;
        if (TextUtils.isEmpty(fileId)) {
            fileId = longClickBean.id;
        }
        int fileType = longClickBean.fileType != null && longClickBean.fileType > 0 ? longClickBean.fileType : 0;
        Intent intent = new Intent(this, FilePreviewActivity.class);
        intent.putExtra("type", fileType);
        intent.putExtra("fileName", longClickBean.name);
        intent.putExtra("id", fileId);
        intent.putExtra("is_recently", true);
        intent.putExtra("intentType", 0);
        intent.putExtra("openType", "1");
        startActivity(intent);
    }


    /**
     * The menu dialog and its dispatch switch are built once. On every call the title is set and
     * the items are rebuilt for the current longClickBean and split into pages, so the shown items
     * always match that file.
     */
    public void initKeyBord(String title) {
        if (mFileMoreManagerDialog == null) {
            platformItems = new ArrayList<>();
            mFileMoreManagerDialog = new FileMoreManagerDialog(this, new FileMoreManagerDialog.OnClickLister() {
                @Override
                public void onItemClick(PlatformItem platformItem) {
                    switch (platformItem.type) {
                        case typeRemove:
                            moveFileAndFoler();
                            break;
                        case typeRename:

                            break;
                        case typeCollect:
                            collectFile(StringUtils.getCollectFileStr(longClickBean.storageId, longClickBean.name), longClickBean.name);
                            break;
                        case typeDelete:
                            List<FileGroupDataBean> checkList = new ArrayList<>();
                            checkList.add(longClickBean);
                            showMyDialog(1, (ArrayList<FileGroupDataBean>) checkList);
                            break;
                        case typeChose:
                            edit();
                            break;
                        case typeForward:
                            startFyjApp();
                            break;
                        case typeCopy:
                            break;
                        case typeShare:
                            showShareFileDialog();

                            break;
                        case typeOtherOpen:
                            downLoadFile();

                            break;
                        case typeOnlineEdit:
                            onlineEdit();

                            break;
                        case typeWpsHistory:
                            fileHistory();

                            break;
                        case typeSaveCloud:
                            saveCloud();
                            break;
                    }
                }
            }, title);
        }
        mFileMoreManagerDialog.setTitle(title);
        delMorePlatformItem();
        List<List<PlatformItem>> lists = initFileMore();
        mFileMoreManagerDialog.showDialog(lists);
    }

    /**
     * Saves only longClickBean, through the same ActGroupMoveFile call with type 3 and request
     * code 103 as the multi-file save button.
     */
    private void saveCloud() {
        List<FileGroupDataBean> beanList = new ArrayList<>();
        beanList.add(longClickBean);
        Intent intent3 = new Intent(this, ActGroupMoveFile.class);
        intent3.putExtra("type", 3);
        intent3.putExtra("fileBeans", (ArrayList<FileGroupDataBean>) beanList);
        startActivityForResult(intent3, 103);
    }

    /**
     * Each create*Item method builds its item once and appends it to platformItems on every call.
     * Because delMorePlatformItem clears the list first, each item appears at most once per
     * opening.
     */
    private void createOnlineEditItem() {
        if (onlineEditItem == null) {
            onlineEditItem = new PlatformItem("在线预览", R.drawable.wps_edit_icon, typeOnlineEdit);
        }
        platformItems.add(onlineEditItem);
    }

    private void createWpsHistoryItem() {
        if (wpsHistoryItem == null) {
            wpsHistoryItem = new PlatformItem("历史版本", R.drawable.wps_histroy_version, typeWpsHistory);
        }
        platformItems.add(wpsHistoryItem);
    }

    private void createOhterOpenItem() {
        if (otherOpenItem == null) {
            otherOpenItem = new PlatformItem("用其他应用打开", R.drawable.other_open_gay, typeOtherOpen);
        }
        platformItems.add(otherOpenItem);
    }

    private void createCopyItem() {
        if (copyLightItem == null) {
            copyLightItem = new PlatformItem("复制至\r\n云文件夹", R.drawable.gxwj_icon, typeCopy);
        }
        platformItems.add(copyLightItem);
    }

    private void createCopyLightItem() {
        if (copyLightItem == null) {
            copyLightItem = new PlatformItem("复制至\r\n云文件夹", R.drawable.gxwj_light_icon, typeCopy);
        }
        platformItems.add(copyLightItem);
    }


    private void createShareItem() {
        if (shareItem == null) {
            shareItem = new PlatformItem("分享", R.drawable.icon_more_send, typeShare);
        }
        platformItems.add(shareItem);
    }

    private void createCollectItem() {
        if (collectItem == null) {
            collectItem = new PlatformItem(getString(R.string.collect), R.drawable.icon_more_collect_gray, typeCollect);
        }
        platformItems.add(collectItem);
    }

    private void createRemoveItem() {
        if (removeItem == null) {
            removeItem = new PlatformItem(getString(R.string.remove), R.drawable.ic_function_icon_opeartion_move, typeRemove);
        }
        platformItems.add(removeItem);
    }

    private void createForwardItem() {
        if (forwardItem == null) {
            forwardItem = new PlatformItem(getString(R.string.forward), R.drawable.icon_more_forword, typeForward);
        }
        platformItems.add(forwardItem);
    }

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

    private void delMorePlatformItem() {
        platformItems.clear();

        createCollectItem();
        createForwardItem();
        createOhterOpenItem();
        createDeleteItem();

        // The preview item only appears for files that normalClick would also open in the preview
        // screen: a positive fileType and an extension accepted by FileUtils.isWps. The menu then
        // has seven items instead of six.
        if (longClickBean.fileType != null && longClickBean.fileType > 0 && (FileUtils.isWps(longClickBean.ext) != 0)) {
            createOnlineEditItem();
        }
        createSaveCloud();
        createChoseItem();
    }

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
     * Splits the items into pages of 8. For example, 7 items give one page, while 10 give pages of
     * 8 and 2. A new page starts whenever i is a multiple of 8, and index 0 is one, so a page
     * exists before the first add. An empty item list gives no pages.
     */
    private List<List<PlatformItem>> initFileMore() {
        List<List<PlatformItem>> list = new ArrayList<List<PlatformItem>>();
        List<PlatformItem> item = null;
        for (int i = 0; i < platformItems.size(); i++) {
            if (i % 8 == 0) {
                item = new ArrayList<PlatformItem>();
                list.add(item);
            }
            item.add(platformItems.get(i));
        }
        return list;
    }

    private void moveFileAndFoler() {

    }
}

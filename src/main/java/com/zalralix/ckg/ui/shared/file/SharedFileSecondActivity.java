/*
 * Shows the folders and files of one shared cloud folder and lets the user act on them. loadData
 * fetches the folder from the server, sortFile orders the result in place, and refreshView
 * rebuilds the title, the breadcrumb bar and mList, where folder and file sections each get a
 * title row. Tapping a folder row sets currentFolderId and reloads, tapping a file opens a preview
 * or details screen, and the per-row menu from initKeyBord starts rename, delete, move, copy,
 * collect, forward, share and WPS actions, most of which reload on success. In multi-select mode
 * (currentType 1), toggles collect into selectList and the bottom buttons are recomputed as a
 * bitmask. With startType 2 the screen becomes a picker that shares its selection with
 * ShareFileSelectManager and finishes once a send is reported.
 */
package com.zalralix.ckg.ui.shared.file;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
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
import com.quadevo.base.views.ClearEditText;
import com.quadevo.base.views.HorizontalListView;
import com.quadevo.base.views.SecondTitleBarViewImg;
import com.quadevo.base.views.TransImageView;
import com.quadevo.base.views.dialog.CommonButtonDialog;
import com.quadevo.base.views.dialog.CommonDialog;
import com.quadevo.base.views.dialog.CommonEditNameDialog;
import com.quadevo.base.views.dialog.CommonShareDialog;
import com.quadevo.base.views.multi_image_selector.MultiImageSelectorActivity;
import com.quadevo.common.api.NetJsonParameterUtils;
import com.quadevo.common.bean.FileGroupDataBean;
import com.quadevo.common.bean.SQLDownLoadInfo;
import com.quadevo.common.bean.UpdateDataBean;
import com.quadevo.common.bean.file.SharedAllBean;
import com.quadevo.common.bean.file.SharedFolderAndFileBean;
import com.quadevo.common.bean.organization.PathArrBean;
import com.quadevo.common.bean.select.BaseShareBean;
import com.quadevo.common.ui.PlatformItem;
import com.quadevo.utilslibrary.DialogUtil;
import com.quadevo.utilslibrary.FileUtils;
import com.quadevo.utilslibrary.StringUtils;
import com.quadevo.utilslibrary.sort.SortFileManager;
import com.quadevo.utilslibrary.sort.SortShared2FileManager;
import com.quadevo.utilslibrary.upload.UploadUtils;
import com.quadevo.xmpp.xmpp.util.Mylog;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.ui.message.utils.downloads.DownLoadListener;
import com.zalralix.ckg.ui.message.utils.downloads.DownLoadManager;
import com.zalralix.ckg.ui.selector.base.BaseSelectActivity;
import com.zalralix.ckg.ui.shared.file.adapter.SharedFileAdapter;
import com.zalralix.ckg.ui.shared.file.adapter.SharedFileRcAdapter;
import com.zalralix.ckg.ui.shared.file.adapter.SharedFileTitleHolder;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.SelectCollectActivity;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.adapter.CloudPathAdapter;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.chatfile.ActGroupMoveFile;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.myfile.FileDetailsActivity;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.myfile.LocalFileActivity;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.OpenFileUtil;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.TextUtil;
import com.zalralix.ckg.ui.wps.FileHistoryActivity;
import com.zalralix.ckg.ui.wps.FilePreviewActivity;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.imlibrary.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;

import rx.Subscriber;

/**
 * Implements ShareFileSelectManager.SendListener so that in picker mode the manager can close this
 * screen through onSendChange after the selection has been sent.
 */
public class SharedFileSecondActivity extends BaseActivity implements ShareFileSelectManager.SendListener {
    /**
     * Folder id passed in by the caller. It is loaded whenever currentFolderId is still empty, so
     * it acts as the starting folder.
     */
    private String parentFolderId;
    /**
     * Folder the user has navigated into. It stays empty until the first navigation, so every
     * "current folder" expression falls back to parentFolderId.
     */
    private String currentFolderId;
    private SecondTitleBarViewImg rl_titlebar;
    private PullToRefreshListView lv_shared_file_refresh;
    private SharedFileAdapter secondAdapter;
    private RxManager mRxManager;
    /**
     * Tells the shared edit-name dialog whether its confirm creates a folder (true) or renames
     * sharedBean (false). It must be set before showEditNameDialog runs.
     */
    private boolean isCreate;
    private CommonEditNameDialog editNameDialog;
    private TextView tv_tip_msg;
    private ImageView iv_file_sort;
    private AppCompatButton compat_button_forward;
    private AppCompatButton compat_button_remove;
    private AppCompatButton compat_button_delete;
    private AppCompatButton compat_button_copy;
    private TextView tv_select_file_size;
    private Button btn_send_file;
    private RelativeLayout rl_send_file;
    /**
     * Set whenever files may have changed on the server. onBackPress turns it into RESULT_OK so
     * the calling screen knows to refresh.
     */
    private boolean isFileChange;
    private CommonDialog deleteDialog;
    /**
     * Chooses the source of ids for delFolderAndFile and delDeleteResult: true uses selectList
     * from multi-select, false uses the single sharedBean picked from the row menu. Every caller
     * sets it before starting a delete or move.
     */
    private boolean isDeleteMore;
    FileMoreManagerDialog mFileMoreManagerDialog;
    /**
     * Row most recently tapped or opened through its menu. Most menu actions read it, and a single
     * forward or single delete sets it back to null afterwards.
     */
    private SharedFolderAndFileBean sharedBean;
    /**
     * Menu entries built by delMorePlatformItem. initFileMore appends them after platformItems1,
     * so the entries in platformItems1 always come first in the dialog.
     */
    private List<PlatformItem> platformItems;
    private List<PlatformItem> platformItems1;
    private PlatformItem removeItem;
    private PlatformItem renameItem;
    private PlatformItem deleteItem;
    private PlatformItem choseItem;
    private PlatformItem collectItem;
    private PlatformItem forwardItem;
    private PlatformItem wpsHistoryItem;
    private PlatformItem wpsNotifyItem;
    private PlatformItem copyItem;
    private String parentFolderTitle;
    private PlatformItem quitItem;
    private PlatformItem onlineEditItem;
    private PlatformItem otherOpenItem;
    /**
     * Last successful server response for the shown folder. sortFile rebuilds the whole view from
     * it, so local deletions must also be removed from its lists.
     */
    private SharedAllBean currentData;
    private RecyclerView rc_shared_file;
    private RelativeLayout rl_no_data;
    private RelativeLayout rl_search;
    private LinearLayout ll_bottom;
    private PlatformItem copyLightItem;
    /**
     * Set on each pass of delChoseFile and read by the upload callbacks to decide when to close
     * the progress dialog and reload.
     */
    private boolean isLast;
    private Dialog show_dialog;
    private LinearLayoutManager linearLayoutManager;
    private PlatformItem shareItem;
    /**
     * Rows shown by the RecyclerView: an optional folder title row, then the folders, then an
     * optional file title row, then the files. Positions from adapter callbacks index straight
     * into it.
     */
    private List<SharedFolderAndFileBean> mList;
    SharedFileRcAdapter sharedFileRcAdapter;
    private CommonButtonDialog buttonDialog;
    private CommonButtonDialog uploadFileDialog;
    /**
     * Reused buffer of file beans passed to the forward screen. It is cleared at the start of each
     * forward.
     */
    private ArrayList<FileGroupDataBean> forwardList;
    private String myUserId;
    private SwipeRefreshLayout swipe_shared_file;
    /**
     * The two title rows are created once and reused, so mList.remove(titleFolderBean) or
     * remove(titleFileBean) later finds the same object that refreshView inserted.
     */
    private SharedFolderAndFileBean titleFolderBean;
    private SharedFolderAndFileBean titleFileBean;
    private CommonShareDialog shareFileDialog;
    Dialog loadDialog;
    private PlatformItem renameFileItem;
    private CloudPathAdapter pathAdapter;
    private HorizontalListView mHorizontalListView;
    /**
     * Folder path returned by the server, with the current folder last. Search, upload and going
     * up one level read its last or second-to-last entry, so those actions need at least one
     * successful load.
     */
    private List<SharedAllBean.PathArrBean> pathTabs;
    private PlatformItem managerItem;
    /**
     * Section sizes recorded by refreshView. delDeleteResult compares them with the number of
     * deleted rows to decide whether a section's title row has to go as well.
     */
    private int folderCount;
    private int fileCount;
    private Dialog createDialog;
    private TransImageView trans_iv_hint;
    private TextView tv_relegation;
    private ClearEditText clear_ed_file_name;
    /**
     * Launch mode from the intent. The value 2 turns the screen into a file picker: no
     * more-button, no sorting, a send bar, and selection shared with ShareFileSelectManager.
     */
    private int startType;
    /**
     * Bit flags for the four bottom buttons. Each is a distinct power of two so any set of them
     * fits in one int, for example all four give 15.
     */
    private static final int FORWARD_TYPE = 1;
    private static final int MOVE_TYPE = 2;
    private static final int COPY_TYPE = 4;
    private static final int DELETE_TYPE = 8;
    CommonButtonDialog sortDialog;
    /**
     * Starts from the intent but is overwritten by every refreshView with the folder's roleType
     * from the server. Title buttons, file preview rights and menu building all branch on it.
     */
    private int roleType;
    private SortFileManager sortFileManager;

    /**
     * Values of PlatformItem.type. The click handler in initKeyBord switches on them to pick the
     * action.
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
    private final int typeWpsNotify = 12;
    private final int typeFileRename = 13;
    private final int typeManager = 14;
    private final int typeQuit = 15;

    /**
     * startType is read here because both initTitleView and initView branch on it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_shared_second);
        startType = getIntent().getIntExtra("startType", 0);
        sortFileManager = SortShared2FileManager.getInstance();
    }

    /**
     * myUserId comes from the stored preferences and is compared with a bean's userId or creator
     * to decide whether delete is allowed.
     */
    @Override
    public void initData() {
        super.initData();
        parentFolderId = getIntent().getStringExtra("folderId");
        parentFolderTitle = getIntent().getStringExtra("folderName");
        roleType = getIntent().getIntExtra("roleType", 0);
        myUserId = CommonVar.getInstance().getPerferceMap().get("uid");
        mRxManager = new RxManager();
        mList = new ArrayList<>();
    }

    /**
     * In picker mode the right icon is hidden, so the create and upload menu cannot be opened.
     */
    @Override
    public void initTitleView() {
        rl_titlebar = (SecondTitleBarViewImg) findViewById(R.id.rl_titlebar);
        rl_titlebar.setTitleText(parentFolderTitle);
        rl_titlebar.setBtnLeftOnclickListener(this);
        rl_titlebar.setIvRight(R.drawable.more);
        rl_titlebar.setBtnRightOnclickListener(this);
        if (startType == 2) {
            rl_titlebar.hideIvRight();
        }
    }

    /**
     * Sets up two list widgets: a pull-to-refresh ListView with SharedFileAdapter and a
     * RecyclerView with SharedFileRcAdapter. refreshView only hands mList to the RecyclerView
     * adapter. In picker mode the adapter starts in currentType 2 and drag is turned off.
     */
    @Override
    public void initView() {
        super.initView();
        rl_search = (RelativeLayout) findViewById(R.id.rl_search);
        ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
        rl_no_data = (RelativeLayout) findViewById(R.id.rl_no_data);
        tv_tip_msg = (TextView) findViewById(R.id.tv_tip_msg);
        iv_file_sort = (ImageView) findViewById(R.id.iv_file_sort);
        show_dialog = DialogUtil.setCenterDialog(this, R.string.uploading, false);
        lv_shared_file_refresh = (PullToRefreshListView) findViewById(R.id.lv_shared_file_refresh);
        lv_shared_file_refresh.setOnRefreshListener(refreshListener);
        // Only pull-down refresh is enabled, and the pull-up handler in refreshListener does
        // nothing.
        lv_shared_file_refresh.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        lv_shared_file_refresh.setOnScrollListener(pauseOnScrollListener);
        lv_shared_file_refresh.getRefreshableView().setFooterDividersEnabled(true);

        compat_button_forward = (AppCompatButton) findViewById(R.id.compat_button_forward);
        compat_button_remove = (AppCompatButton) findViewById(R.id.compat_button_remove);
        compat_button_delete = (AppCompatButton) findViewById(R.id.compat_button_delete);
        tv_select_file_size = (TextView) findViewById(R.id.tv_select_file_size);
        btn_send_file = (Button) findViewById(R.id.btn_send_file);
        rl_send_file = (RelativeLayout) findViewById(R.id.rl_send_file);
        secondAdapter = new SharedFileAdapter(this);
        lv_shared_file_refresh.setAdapter(secondAdapter);

        compat_button_copy = (AppCompatButton) findViewById(R.id.compat_button_copy);
        mHorizontalListView = (HorizontalListView) findViewById(com.zalralix.mylibrary.R.id.lv_organization_path);
        // The adapter keeps the path_tabs list object itself. refreshView clears and refills that
        // same list and then notifies, so the field must never be replaced with a new list.
        pathAdapter = new CloudPathAdapter(this, path_tabs, false);
        mHorizontalListView.setAdapter(pathAdapter);

        swipe_shared_file = (SwipeRefreshLayout) findViewById(R.id.swipe_shared_file);
        swipe_shared_file.setColorSchemeResources(R.color.colorAccent,
                R.color.colorPrimary,
                android.R.color.holo_green_dark);
        rc_shared_file = (RecyclerView) findViewById(R.id.rc_shared_file);
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rc_shared_file.setLayoutManager(linearLayoutManager);
        sharedFileRcAdapter = new SharedFileRcAdapter(this);

        if (startType == 2) {
            ShareFileSelectManager.getInstance().setSendListener(this);
            currentType = 2;
            isItemDrag = false;
            sharedFileRcAdapter.setCurrentType(currentType);
            rl_send_file.setVisibility(View.VISIBLE);
            iv_file_sort.setVisibility(View.GONE);
        } else {
            isItemDrag = true;
        }
        rc_shared_file.setAdapter(sharedFileRcAdapter);
    }

    /**
     * Shows the swipe spinner before the first request. The onCompleted and onError callbacks in
     * loadData hide it again.
     */
    @Override
    public void initLoad() {
        swipe_shared_file.setRefreshing(true);
        loadCurrentData();
    }

    @Override
    public void initListener() {
        super.initListener();
        rl_search.setOnClickListener(this);
        compat_button_forward.setOnClickListener(this);
        compat_button_remove.setOnClickListener(this);
        compat_button_delete.setOnClickListener(this);
        compat_button_copy.setOnClickListener(this);
        btn_send_file.setOnClickListener(this);
        iv_file_sort.setOnClickListener(this);
        swipe_shared_file.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadCurrentData();
            }
        });
        // Opens the per-row action menu, titled with the folder name when the row is a folder and
        // with the file name otherwise.
        sharedFileRcAdapter.setViewClickLister(new SharedFileRcAdapter.OnViewClickLister() {
            @Override
            public void doViewClick(int position) {
                sharedBean = mList.get(position);
                if (!TextUtil.isEmpty(sharedBean.folderName)) {
                    if (roleType == 3) {
                        initKeyBord(sharedBean.folderName);
                    } else {
                        initKeyBord(sharedBean.folderName);
                    }
                } else {
                    initKeyBord(sharedBean.fileName);
                }
            }
        });
        // Handles a tap on a RecyclerView row. Title rows (isTitleView not 0) are ignored. An
        // empty fileName marks a folder. In mode 1 every tap toggles selection, in mode 2 folders
        // open and files toggle, and in mode 0 folders open and files are shown.
        sharedFileRcAdapter.setViewItemClickLister(new SharedFileRcAdapter.OnViewItemClickLister() {
            @Override
            public void doViewItemClick(int position) {
                sharedBean = mList.get(position);
                if (sharedBean.isTitleView == 0) {
                    if (currentType == 1) {
                        delSelectItem();
                    } else if (currentType == 2) {
                        if (TextUtil.isEmpty(sharedBean.fileName)) {
                            currentFolderId = sharedBean.folderId;
                            loadCurrentData();
                        } else {
                            delSelectItem();
                        }
                    } else {
                        if (TextUtil.isEmpty(sharedBean.fileName)) {
                            currentFolderId = sharedBean.folderId;
                            loadCurrentData();
                        } else {
                            dealFileItem();
                        }
                    }
                }
            }
        });
        lv_shared_file_refresh.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The pull-to-refresh ListView puts its refresh header at position 0, so the
                // tapped row is one lower in mList.
                sharedBean = mList.get(position - 1);
                if (sharedBean.isTitleView == 0) {
                    if (currentType == 1) {
                        delSelectItem();
                    } else if (currentType == 2) {
                        if (TextUtil.isEmpty(sharedBean.fileName)) {
                            currentFolderId = sharedBean.folderId;
                            loadCurrentData();
                        } else {
                            delSelectItem();
                        }
                    } else {
                        if (TextUtil.isEmpty(sharedBean.fileName)) {
                            currentFolderId = sharedBean.folderId;
                            loadCurrentData();
                        } else {
                            dealFileItem();
                        }
                    }
                }
            }
        });
        secondAdapter.setViewClickLister(new SharedFileAdapter.OnViewClickLister() {
            @Override
            public void doViewClick(int position) {
                sharedBean = mList.get(position);
                if (!TextUtil.isEmpty(sharedBean.folderName)) {
                    if (roleType == 3) {
                        initKeyBord(sharedBean.folderName);
                    } else {
                        initKeyBord(sharedBean.folderName);
                    }
                } else {
                    initKeyBord(sharedBean.fileName);
                }
            }
        });
        // Breadcrumb taps. Tab 0 is the synthetic root tab that refreshView adds with id "-1", so
        // tapping it leaves the screen instead of loading a folder. Any other tab loads the folder
        // with that id.
        mHorizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    onBackPress();
                    return;
                }
                currentFolderId = path_tabs.get(position).id;
                loadCurrentData();
            }
        });
    }


    /**
     * Toggles sharedBean in the selection and then refreshes the send counter or the bottom
     * buttons. selectList is bound on first use to ShareFileSelectManager's list, so picker
     * selections made here are the ones the manager sends. selectFolderCount counts the selected
     * folders, which lets the id builders tell how many files there are.
     */
    private void delSelectItem() {
        if (selectList == null) {
            selectList = ShareFileSelectManager.getInstance().getSelectList();
        }
        if (startType == 2) {
            // In picker mode a tenth item cannot be added, but an item that is already checked can
            // still be removed.
            if (selectList.size() >= 9 && !sharedBean.isCheck) {
                showToast("最多只能选择9个文件");
                return;
            }
        }
        if (sharedBean.isCheck) {
            if (!TextUtil.isEmpty(sharedBean.folderName)) {
                selectFolderCount--;
            }
            selectList.remove(sharedBean);
        } else {
            if (!TextUtil.isEmpty(sharedBean.folderName)) {
                selectFolderCount++;
            }
            selectList.add(sharedBean);
        }
        sharedBean.isCheck = !sharedBean.isCheck;
        sharedFileRcAdapter.notifyDataSetChanged();
        if (startType == 2) {
            tv_select_file_size.setText("已选择" + selectList.size() + "个文件");
        } else {
            if (selectList.size() > 0) {
                // Starts with all four buttons enabled (15) and clears bits for each selected
                // bean. Example: an own file with roleType 2 plus a folder with roleType 1 gives
                // 15, then the folder clears FORWARD for 14, then the file clears MOVE for 12.
                // Delete stays because the file is the user's own, so only copy and delete end up
                // enabled.
                int currentBtn = FORWARD_TYPE | MOVE_TYPE | COPY_TYPE | DELETE_TYPE;
                for (SharedFolderAndFileBean bean : selectList) {
                    if (!TextUtil.isEmpty(bean.folderName)) {
                        // The bit is tested before the XOR so that XOR can only clear it. Without
                        // the test a second folder would switch FORWARD back on.
                        if ((currentBtn & FORWARD_TYPE) == FORWARD_TYPE) {
                            currentBtn = currentBtn ^ FORWARD_TYPE;
                        }
                    }
                    if (bean.roleType == 3) {
                        if ((currentBtn & MOVE_TYPE) == MOVE_TYPE) {
                            currentBtn = currentBtn ^ MOVE_TYPE;
                        }
                        if ((currentBtn & DELETE_TYPE) == DELETE_TYPE) {
                            currentBtn = currentBtn ^ DELETE_TYPE;
                        }
                    }
                    if (bean.roleType == 2) {
                        if ((currentBtn & MOVE_TYPE) == MOVE_TYPE) {
                            currentBtn = currentBtn ^ MOVE_TYPE;
                        }
                        if ((currentBtn & DELETE_TYPE) == DELETE_TYPE) {
                            // only the uploader's own files stay deletable
                            if (!TextUtil.isEmpty(bean.folderName) || !myUserId.equals(bean.userId)) {
                                currentBtn = currentBtn ^ DELETE_TYPE;
                            }
                        }
                    }
                    // Any bean with roleType 0 disables every button, whatever came before it.
                    if (bean.roleType == 0) {
                        currentBtn = 0;
                    }
                }
                setButtonEnabled(currentBtn);
            } else {
                setButtonEnabled(0);
            }
        }
    }

    /**
     * Opens a file row. When FileUtils.isWps returns non-zero, the file goes to
     * FilePreviewActivity with request code 2, and editing rights are granted when the screen's
     * roleType is 1 or 2. Other files go to FileDetailsActivity with the local path from
     * textFileIsDownload attached.
     */
    private void dealFileItem() {
        String filePath;
        int fileType = FileUtils.isWps(sharedBean.ext);
        if (fileType != 0) {
            boolean is_power;
            if (roleType == 1 || roleType == 2) {
                is_power = true;
            } else {
                is_power = false;
            }
            String id = sharedBean.id;
            Intent intent = new Intent(this, FilePreviewActivity.class);
            intent.putExtra("type", 2);
            intent.putExtra("fileName", sharedBean.fileName);
            intent.putExtra("id", id);
            intent.putExtra("is_power", is_power);
            intent.putExtra("intentType", 0);
            intent.putExtra("openType", "1");
            startActivityForResult(intent, 2);
        } else {
            filePath = DownLoadManager.getInstance().textFileIsDownload(sharedBean.fileStorageId, sharedBean.fileName);
            FileGroupDataBean bean = new FileGroupDataBean(sharedBean.url, sharedBean.fileStorageId, sharedBean.fileName,
                    sharedBean.size, sharedBean.ext, sharedBean.createTime, sharedBean.type, filePath);
            Intent intent = new Intent(this, FileDetailsActivity.class);
            intent.putExtra("TYPE", 1);
            intent.putExtra("file_bean", bean);
            startActivity(intent);
        }
    }

    /**
     * Reloads currentFolderId, or parentFolderId before any navigation.
     */
    private void loadCurrentData() {
        loadData(TextUtil.isEmpty(currentFolderId) ? parentFolderId : currentFolderId);
    }

    /**
     * Fetches one folder's contents. The subscription is added to mRxManager so that onDestroy can
     * cancel it. On success, sortFile orders the data and rebuilds the view. Any other result
     * shows the server error and still sets isFileChange.
     */
    private void loadData(String folderId) {
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi()
                .getShareFolderAndFile(NetJsonParameterUtils.getFolderAndFile(this, folderId, ""))
                .compose(RxSchedulerHelper.<BaseBean<SharedAllBean>>io_main())
                .subscribe(new Subscriber<BaseBean<SharedAllBean>>() {
                    @Override
                    public void onCompleted() {
                        swipe_shared_file.setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        swipe_shared_file.setRefreshing(false);
                    }

                    @Override
                    public void onNext(BaseBean<SharedAllBean> baseBean) {
                        if (baseBean.result == 1) {
                            currentData = baseBean.data;
                            sortFile();
                        } else {
                            setErrorToast(baseBean);
                            isFileChange = true;
                        }
                    }
                }));
    }

    /**
     * Rebuilds the title, roleType, breadcrumb and row list from one response. It runs after each
     * successful load and after each sort.
     */
    private void refreshView(SharedAllBean sharedBean) {
        rl_titlebar.setTitleText(sharedBean.folderName);
        roleType = sharedBean.roleType;
        if (startType == 2) {
            rl_titlebar.setCommonTitle(0, 0, 8);
        } else {
            // The third title-bar argument depends on roleType 1 or 2 and on the launch mode,
            // which is what controls the more button for this folder.
            if (roleType == 1 || roleType == 2) {
                rl_titlebar.setCommonTitle(0, 0, 0);
            } else {
                rl_titlebar.setCommonTitle(0, 0, 8);
            }
        }
        pathTabs = sharedBean.pathArr;
        // Tabs are rebuilt from scratch: the root tab with id "-1" first, then one per path entry.
        // Example: pathArr [A, B] gives tabs [root, A, B], and the bar scrolls to index 2. When
        // pathArr is null the bar stays empty.
        path_tabs.clear();
        if (pathTabs != null) {
            PathArrBean pathBean = new PathArrBean();
            pathBean.id = "-1";
            pathBean.name = "共享文件";
            path_tabs.add(pathBean);
            for (SharedAllBean.PathArrBean bean : pathTabs) {
                pathBean = new PathArrBean();
                pathBean.id = bean.folderId;
                pathBean.name = bean.folderName;
                path_tabs.add(pathBean);
            }
        }
        pathAdapter.notifyDataSetChanged();
        if (path_tabs.size() > 1) {
            mHorizontalListView.setSelection(path_tabs.size() - 1);
        }
        // Reuses the cached title rows so that delDeleteResult can later remove them by identity.
        // A section and its title row are only added when that section has at least one item.
        mList.clear();
        //文件夹
        if (sharedBean.folderList != null && sharedBean.folderList.size() > 0) {
            if (titleFolderBean != null) {
                mList.add(titleFolderBean);
            } else {
                titleFolderBean = new SharedFolderAndFileBean(1, "文件夹");
                mList.add(titleFolderBean);
            }
            folderCount = sharedBean.folderList.size();
            mList.addAll(sharedBean.folderList);
        }
        //文件
        if (sharedBean.fileList != null && sharedBean.fileList.size() > 0) {
            if (titleFileBean != null) {
                mList.add(titleFileBean);
            } else {
                titleFileBean = new SharedFolderAndFileBean(1, "文件");
                mList.add(titleFileBean);
            }
            fileCount = sharedBean.fileList.size();
            // In picker mode, files that are already in the manager's selection are checked again,
            // because each load brings new bean objects. This depends on the bean's equals
            // matching across loads.
            if (startType == 2) {
                for (SharedFolderAndFileBean bean : sharedBean.fileList) {
                    if (ShareFileSelectManager.getInstance().getSelectList().contains(bean)) {
                        bean.isCheck = true;
                    }
                }
            }
            mList.addAll(sharedBean.fileList);
        }
        // An empty folder shows the no-data view instead of passing a new list to the adapter.
        if (mList.size() > 0) {
            sharedFileRcAdapter.setDataList(mList);
            rl_no_data.setVisibility(View.GONE);
        } else {
            rl_no_data.setVisibility(View.VISIBLE);
            sharedFileRcAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Routes every click this activity registered: the title bar, the bottom buttons, search, send
     * and sort.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.iv_left) {
            delReturn();
        } else if (id == R.id.iv_right) {
            showRightDialog();
        } else if (id == R.id.compat_button_forward) {
            dealForwardFile(false);
        } else if (id == R.id.compat_button_remove) {
            // Move for the multi-selection. fromType 1 sends the joined ids to
            // SharedRemoveActivity instead of deleting them.
            isDeleteMore = true;
            delFolderAndFile(1);
        } else if (id == R.id.compat_button_delete) {
            isDeleteMore = true;
            showDeleteDialog();
        } else if (id == R.id.rl_search) {
            // Search starts in the folder currently shown, the last path entry. It returns through
            // request code 3 with a folderId to open.
            if (pathTabs != null) {
                Intent intent = new Intent(this, SharedSearchFileActivity.class);
                intent.putExtra("folderId", pathTabs.get(pathTabs.size() - 1).folderId)
                        .putExtra("fromType", 1)
                        .putExtra("startType", startType);
                startActivityForResult(intent, 3);
            }
        } else if (id == R.id.btn_send_file) {
            // Sends only when something is selected. is_send stops a second tap from notifying the
            // manager again before onSendChange closes the screen.
            if (ShareFileSelectManager.getInstance().getSelectList().size() == 0) {
                showToast("请先选择文件");
                return;
            }
            if (is_send) {
                return;
            }
            is_send = true;
            ShareFileSelectManager.getInstance().notifySendFile();
        } else if (id == R.id.compat_button_copy) {
            copyBatchShareFile();
        } else if (id == R.id.iv_file_sort) {
            showFileSortDialog();
        }
    }

    /**
     * Opens the contact selector with the files to forward. A single forward also attaches a share
     * description of sharedBean and then clears sharedBean. A batch forward adds each selected
     * bean, and createFileGroupBean drops the folders.
     */
    private void dealForwardFile(boolean isSingle) {
        if (forwardList == null) {
            forwardList = new ArrayList<>();
        }
        forwardList.clear();
        Intent intent = new Intent(this, BaseSelectActivity.class);
        if (isSingle) {
            if (sharedBean != null) {
                BaseShareBean bean = new BaseShareBean();
                bean.share_type = 0;
                bean.title = sharedBean.fileName;
                bean.targetUrl = sharedBean.url;
                bean.description = "文件分享";
                bean.isFile = true;
                bean.showMore = false;
                bean.isChatMsg = false;
                bean.fileId = sharedBean.id;
                bean.fileType = 2;
                bean.storageId = sharedBean.fileStorageId;
                intent.putExtra("shareBeanType", bean);
            }
            createFileGroupBean(sharedBean);
            sharedBean = null;
        } else {
            for (SharedFolderAndFileBean bean : selectList) {
                createFileGroupBean(bean);
            }
        }
        intent.putExtra("form_type", 26);
        intent.putExtra("files", forwardList);
        startActivity(intent);
    }

    /**
     * Converts a file row into a FileGroupDataBean carrying its local path, if the file is already
     * downloaded. Folder rows, which have an empty fileName, are skipped.
     */
    private void createFileGroupBean(SharedFolderAndFileBean sharedBean) {
        if (!TextUtil.isEmpty(sharedBean.fileName)) {
            String filePath = DownLoadManager.getInstance().textFileIsDownload(sharedBean.fileStorageId, sharedBean.fileName);
            FileGroupDataBean bean = new FileGroupDataBean(sharedBean.url, sharedBean.fileStorageId, sharedBean.fileName,
                    sharedBean.size, sharedBean.ext, sharedBean.createTime, sharedBean.type, filePath);
            bean.fileId = sharedBean.id;
            bean.id = sharedBean.id;
            forwardList.add(bean);
        }
    }

    /**
     * Back handling. Multi-select mode only exits selection. Otherwise it goes up one level while
     * the path has more than one entry, for example path [A, B, C] loads B. At the top level the
     * screen closes.
     */
    private void delReturn() {
        if (currentType == 1) {
            refreshSelect();
        } else if (currentType == 2) {
            if (pathTabs != null && pathTabs.size() > 1) {
                currentFolderId = pathTabs.get(pathTabs.size() - 2).folderId;
                loadCurrentData();
            } else {
                onBackPress();
            }
        } else {
            if (pathTabs != null && pathTabs.size() > 1) {
                currentFolderId = pathTabs.get(pathTabs.size() - 2).folderId;
                loadCurrentData();
            } else {
                onBackPress();
            }
        }
    }

    /**
     * Reports RESULT_OK only when something changed, so the caller can skip reloading otherwise.
     */
    private void onBackPress() {
        if (isFileChange) {
            setResult(RESULT_OK);
        }
        onBackPressed();
    }

    /**
     * Returns to browse mode: drag is turned back on, the bottom bar is hidden and its buttons
     * disabled, and the selection is emptied. Once bound, that selection is the list held by
     * ShareFileSelectManager.
     */
    private void refreshSelect() {
        currentType = 0;
        isItemDrag = true;
        selectFolderCount = 0;
        sharedFileRcAdapter.setCurrentType(0);
        ll_bottom.setVisibility(View.GONE);
        setButtonEnabled(0);
        if (selectList != null) {
            selectList.clear();
        }
    }

    /**
     * Opens the update-notification screen for sharedBean with its folder id and file id.
     */
    private void wpsNotify() {
        Intent intent = new Intent(this, NoticeSelectedActivity.class);
        intent.putExtra("mDirId", sharedBean.folderId);
        intent.putExtra("fileId", sharedBean.id);
        startActivity(intent);
    }


    /**
     * Opens the version history for sharedBean. Rights are granted only when the file is a WPS
     * type and the screen's roleType is 1 or 2.
     */
    private void fileHistory() {
        boolean is_power;
        int fileType = FileUtils.isWps(sharedBean.ext);
        if (fileType != 0 && (roleType == 1 || roleType == 2)) {
            is_power = true;
        } else {
            is_power = false;
        }
        String id = sharedBean.id;
        Intent intent = new Intent(this, FileHistoryActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("is_power", is_power);
        intent.putExtra("type", 2);
        startActivity(intent);
    }

    /**
     * Opens the file in FilePreviewActivity. Request code 2 leads onActivityResult to mark a
     * change and reload when RESULT_OK comes back without data.
     */
    private void onlineEdit() {
        String id = sharedBean.id;
        Intent intent = new Intent(this, FilePreviewActivity.class);
        intent.putExtra("type", 2);
        intent.putExtra("fileName", sharedBean.fileName);
        intent.putExtra("id", id);
        intent.putExtra("intentType", 0);
        intent.putExtra("openType", "1");
        startActivityForResult(intent, 2);
    }

    /**
     * Opens the copy-destination picker with type 4 and one id: "files" for a file row or "dirs"
     * for a folder row.
     */
    private void copyFolderAndFile() {
        Intent intent = new Intent(this, ActGroupMoveFile.class);
        intent.putExtra("type", 4);
        if (!TextUtil.isEmpty(sharedBean.fileName)) {
            intent.putExtra("files", sharedBean.id);
        } else {
            intent.putExtra("dirs", sharedBean.folderId);
        }
        startActivity(intent);
    }

    /**
     * Each create*Item helper builds its PlatformItem once, caches it in a field and appends it on
     * every call. delMorePlatformItem therefore clears both lists before calling them. This one
     * adds to platformItems.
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

    private void createWpsNotifyItem() {
        if (wpsNotifyItem == null) {
            wpsNotifyItem = new PlatformItem("更新通知", R.drawable.wps_file_notify, typeWpsNotify);
        }
        platformItems.add(wpsNotifyItem);
    }

    /**
     * Adds to platformItems1, so this entry is placed before every platformItems entry in the
     * dialog.
     */
    private void createOhterOpenItem() {
        if (otherOpenItem == null) {
            otherOpenItem = new PlatformItem("用其他应用打开", R.drawable.other_open_gay, typeOtherOpen);
        }
        platformItems1.add(otherOpenItem);
    }

    /**
     * Same label and type as copyItem, but kept as a separate object in platformItems1. Either one
     * leads to copyFolderAndFile.
     */
    private void createCopyItem() {
        if (copyLightItem == null) {
            copyLightItem = new PlatformItem("复制至\r\n云文件夹", R.drawable.gxwj_icon, typeCopy);
        }
        platformItems1.add(copyLightItem);
    }

    private void createShareItem() {
        if (shareItem == null) {
            shareItem = new PlatformItem("分享", R.drawable.icon_more_send, typeShare);
        }
        platformItems1.add(shareItem);
    }

    private void createManagerItem() {
        if (managerItem == null) {
            managerItem = new PlatformItem(getString(R.string.shared_purview_manager), R.drawable.btn_purview_normal, typeManager);
        }
        platformItems.add(managerItem);
    }

    private void createCollectItem() {
        if (collectItem == null) {
            collectItem = new PlatformItem(getString(R.string.collect), R.drawable.icon_more_collect_gray, typeCollect);
        }
        platformItems1.add(collectItem);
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
        platformItems1.add(forwardItem);
    }

    private void createDeleteItem() {
        if (deleteItem == null) {
            deleteItem = new PlatformItem(getString(R.string.delete), R.drawable.ic_function_icon_opeartion_delete, typeDelete);
        }
        platformItems.add(deleteItem);
    }

    private void createQuitItem() {
        if (quitItem == null) {
            quitItem = new PlatformItem(getString(R.string.quit), R.drawable.icon_out_normal, typeQuit);
        }
        platformItems.add(quitItem);
    }

    /**
     * Adds a rename entry only for folder rows, using typeRename, which sends the new name to
     * renameFolder.
     */
    private void createRenameItem() {
        if (!TextUtil.isEmpty(sharedBean.folderName)) {
            if (renameItem == null) {
                renameItem = new PlatformItem(getString(R.string.rename), R.drawable.ic_function_icon_opeartion_edit, typeRename);
            }
            platformItems.add(renameItem);
        }
    }

    /**
     * Rename entry for both files and folders. typeFileRename goes through showRenameFileDialog,
     * and the confirm there picks renameFile or renameFolder from sharedBean.
     */
    private void createFileRenameItem() {
        if (renameFileItem == null) {
            renameFileItem = new PlatformItem(getString(R.string.rename), R.drawable.ic_function_icon_opeartion_edit, typeFileRename);
        }
        platformItems.add(renameFileItem);
    }

    /**
     * Create menu built once. New document and new spreadsheet pass "w" or "s" and the current
     * folder id. Upload opens a second menu, and new folder opens the inline create dialog.
     */
    private void showRightDialog() {
        if (buttonDialog == null) {
            buttonDialog = new CommonButtonDialog(this, new String[]{"上传文件", "新建文档", "新建表格", "新建文件夹"}, new CommonButtonDialog.OnClickLister() {
                @Override
                public void onItemClick(int position) {
                    switch (position) {
                        case 0:
                            showUploadFileDialog();
                            break;
                        case 1:
                            createWpsFile("w", "3", "2"
                                    , TextUtil.isEmpty(currentFolderId) ? parentFolderId : currentFolderId);
                            break;
                        case 2:
                            createWpsFile("s", "3", "2"
                                    , TextUtil.isEmpty(currentFolderId) ? parentFolderId : currentFolderId);
                            break;
                        case 3:
                            createDialog();
                            break;
                    }
                }
            });
        }
        buttonDialog.show();
    }

    /**
     * One edit dialog handles both creating and renaming. On confirm, an empty text only shows a
     * message and keeps the dialog open. A non-empty text closes it and creates, renames a file
     * (when folderName is empty) or renames a folder.
     */
    private void showEditNameDialog() {
        if (editNameDialog == null) {
            editNameDialog = new CommonEditNameDialog(this, false, "", new CommonEditNameDialog.OnClickLister() {
                @Override
                public void handleConfirm(String text) {
                    if (!TextUtil.isEmpty(text)) {
                        editNameDialog.cancelDialog();
                        if (isCreate) {
                            createFolderName(text);
                        } else {

                            if (sharedBean != null && TextUtils.isEmpty(sharedBean.folderName)) {
                                renameFile(text);
                            } else {
                                renameFolder(text);
                            }
                        }
                    } else {
                        if (sharedBean != null && TextUtils.isEmpty(sharedBean.folderName)) {
                            showToast(getString(R.string.file_name_not_empty));
                        } else {
                            showToast(getString(R.string.folder_name_not_null));
                        }
                    }
                }
            });
        }
        if (isCreate) {
            editNameDialog.setReminder(getString(R.string.create_new_file));
            editNameDialog.setEditMaxEms(50);
            editNameDialog.setEditMsg("");
        } else {
            editNameDialog.setReminder(getString(R.string.rename));
            // A file name is pre-filled without its extension, cut at the first dot, and
            // renameFile adds "." plus ext back. Example: "notes.txt" shows "notes", and
            // confirming sends "notes.txt".
            if (TextUtils.isEmpty(sharedBean.folderName)) {
                String nameStr = sharedBean.fileName;
                if (nameStr.contains(".")) {
                    int rIndex = nameStr.indexOf(".");
                    nameStr = nameStr.substring(0, rIndex);
                }
                editNameDialog.setEditMaxEms(100);
                editNameDialog.setEditMsg(nameStr);
            } else {
                editNameDialog.setEditMaxEms(50);
                editNameDialog.setEditMsg(sharedBean.folderName);
            }
        }

        editNameDialog.showDialog();
    }

    /**
     * The create-folder dialog is inflated once and kept. Confirm trims the text and refuses an
     * empty name, and the relegation row and hint are hidden because they are not used here.
     */
    private void createDialog() {
        if (createDialog == null) {

            View createView = LayoutInflater.from(this).inflate(R.layout.dialog_create_shared_file, null);
            createDialog = DialogUtil.getCenterDialog(this, createView, false);
            trans_iv_hint = (TransImageView) createDialog.findViewById(R.id.trans_iv_hint);
            clear_ed_file_name = (ClearEditText) createDialog.findViewById(R.id.clear_ed_file_name);
            tv_relegation = (TextView) createDialog.findViewById(R.id.tv_relegation);
            TextView tv_cancel = (TextView) createDialog.findViewById(R.id.tv_cancel);
            TextView tv_confirm = (TextView) createDialog.findViewById(R.id.tv_confirm);
            TextView tv_create_file_hint = (TextView) createDialog.findViewById(R.id.tv_create_file_hint);
            RelativeLayout rl_relegation = (RelativeLayout) createDialog.findViewById(R.id.rl_relegation);
            rl_relegation.setVisibility(View.GONE);
            tv_create_file_hint.setVisibility(View.INVISIBLE);
            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    createDialog.dismiss();
                }
            });
            tv_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String folderName = clear_ed_file_name.getText().toString().trim();
                    if (TextUtil.isEmpty(folderName)) {
                        showToast(getString(R.string.folder_name_not_null));
                    } else {
                        createDialog.dismiss();
                        createFolderName(folderName);
                    }
                }
            });
        }
        createDialog.show();
    }

    /**
     * Creates the folder inside the folder currently shown and reloads on success so the new row
     * appears.
     */
    private void createFolderName(String folderName) {
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().createFolderName(NetJsonParameterUtils.createFolderName(this, folderName
                , TextUtil.isEmpty(currentFolderId) ? parentFolderId : currentFolderId))
                .compose(RxSchedulerHelper.<BaseBean<String>>io_main())
                .subscribe(new Subscriber<BaseBean<String>>() {
                    @Override
                    public void onNext(BaseBean<String> baseBean) {
                        if (baseBean.result == 1) {
                            showToast(getString(R.string.create_success));
                            loadCurrentData();
                        } else {
                            setErrorToast(baseBean);
                        }
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        showToast("创建失败");
                    }
                }));
    }

    /**
     * Renames the folder row in sharedBean. A success reloads the view, a server error shows its
     * message, and a network error shows nothing.
     */
    private void renameFolder(final String folderName) {
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().renameFolder(NetJsonParameterUtils.renameFolder(this, folderName, sharedBean.folderId))
                .compose(RxSchedulerHelper.<BaseBean<String>>io_main())
                .subscribe(new Subscriber<BaseBean<String>>() {
                    @Override
                    public void onNext(BaseBean<String> baseBean) {
                        if (baseBean.result == 1) {
                            showToast(getString(R.string.rename_file_success));
                            loadCurrentData();
                        } else {
                            setErrorToast(baseBean);
                        }
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                }));
    }

    /**
     * Upload sources, each started for a result: local files (request code 0) and album images
     * (request code 1) return paths that delChoseFile uploads, with up to 30 per source. The
     * collection picker (request code 2) gets the current folder id and is treated as a change
     * when it returns RESULT_OK.
     */
    private void showUploadFileDialog() {
        if (uploadFileDialog == null) {
            uploadFileDialog = new CommonButtonDialog(this, new String[]{"从本地文件上传", "从相册选择", "从收藏选择"}, new CommonButtonDialog.OnClickLister() {
                @Override
                public void onItemClick(int position) {
                    switch (position) {
                        case 0:
                            Intent intent = new Intent(SharedFileSecondActivity.this, LocalFileActivity.class);
                            intent.putExtra("type", 2);
                            intent.putExtra("select_number", 30);
                            startActivityForResult(intent, 0);
                            break;
                        case 1:
                            Intent intent1 = new Intent(SharedFileSecondActivity.this, MultiImageSelectorActivity.class);
                            intent1.putExtra("max_select_count", 30);
                            intent1.putExtra("select_count_mode", 1);
                            intent1.putExtra("is_chat", false);
                            startActivityForResult(intent1, 1);
                            break;
                        case 2:
                            Intent collectIntent = new Intent(SharedFileSecondActivity.this, SelectCollectActivity.class);
                            collectIntent.putExtra("is_file_shared", true);
                            collectIntent.putExtra("dirId", pathTabs.get(pathTabs.size() - 1).folderId);
                            startActivityForResult(collectIntent, 2);
                            break;
                    }
                }
            });
        }
        uploadFileDialog.show();
    }

    /**
     * Confirm deletes either the selection or sharedBean, depending on isDeleteMore, which the
     * caller has already set.
     */
    private void showDeleteDialog() {
        if (deleteDialog == null) {
            deleteDialog = new CommonDialog(this, false, false, new CommonDialog.OnClickLister() {
                @Override
                public void handleConfirm() {
                    delFolderAndFile(0);
                }

                @Override
                public void handleCancel() {

                }
            });
        }
        deleteDialog.show("确认删除文件?");
    }

    /**
     * Builds comma-separated id strings for the server. Example: selected folders f1 and f2 plus
     * file x give folderIds "f1,f2" and fileIds "x". A buffer is only created when its kind is
     * present (from selectFolderCount), and the last trailing comma is removed. fromType 0 deletes
     * and fromType 1 moves.
     */
    private void delFolderAndFile(int fromType) {
        String folderIds = "";
        String fileIds = "";
        if (isDeleteMore) {
            StringBuffer folderBuffer = null;
            StringBuffer fileBuffer = null;
            if (selectFolderCount > 0) {
                folderBuffer = new StringBuffer();
            }
            if (selectList.size() > selectFolderCount) {
                fileBuffer = new StringBuffer();
            }
            for (SharedFolderAndFileBean bean : selectList) {
                if (!TextUtil.isEmpty(bean.folderName)) {
                    folderBuffer.append(bean.folderId);
                    folderBuffer.append(",");
                } else {
                    fileBuffer.append(bean.id);
                    fileBuffer.append(",");
                }
            }
            if (folderBuffer != null) {
                folderBuffer.deleteCharAt(folderBuffer.length() - 1);
                folderIds = folderBuffer.toString();
            }
            if (fileBuffer != null) {
                isFileChange = true;
                fileBuffer.deleteCharAt(fileBuffer.length() - 1);
                fileIds = fileBuffer.toString();
            }
        } else {
            if (TextUtil.isEmpty(sharedBean.folderName)) {
                isFileChange = true;
                fileIds = sharedBean.id;
            } else {
                folderIds = sharedBean.folderId;
            }
        }
        if (fromType == 0) {
            deleteFolderAndFile(folderIds, fileIds);
        } else if (fromType == 1) {
            startRemoveFile(folderIds, fileIds);
        }
    }


    /**
     * On success the rows are removed locally instead of reloading. delDeleteResult has to run
     * before refreshSelect, because it still reads selectList and selectFolderCount.
     */
    private void deleteFolderAndFile(String folderIds, String fileIds) {
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().delFolderAndFile(NetJsonParameterUtils.delFolderAndFile(this, folderIds, fileIds))
                .compose(RxSchedulerHelper.<BaseBean<String>>io_main())
                .subscribe(new Subscriber<BaseBean<String>>() {
                    @Override
                    public void onNext(BaseBean<String> baseBean) {
                        if (baseBean.result == 1) {
                            showToast(getString(R.string.delete_file_success));
                            delDeleteResult(isDeleteMore);
                            refreshSelect();
                        } else {
                            setErrorToast(baseBean);
                        }
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        showToast("删除失败");
                    }
                }));
    }

    /**
     * Opens the move-destination screen. Request code 5 leads onActivityResult to leave select
     * mode and reload when RESULT_OK comes back without data.
     */
    private void startRemoveFile(String folderIds, String fileIds) {
        Intent intent = new Intent(this, SharedRemoveActivity.class);
        intent.putExtra("folderIds", folderIds);
        intent.putExtra("fileIds", fileIds);
        startActivityForResult(intent, 5);
    }

    /**
     * Removes deleted rows from mList and from currentData, so that a later sort does not bring
     * them back. A section title goes when every item of that section was deleted. Example:
     * folderCount 3 and fileCount 2, with 3 folders and 1 file deleted, removes the folder title,
     * since 3 == 3, but keeps the file title, since 1 != 2.
     */
    private void delDeleteResult(boolean isDeleteMore) {
        if (isDeleteMore) {
            // 分组内全部删除时移除分组标题项
            if (selectFolderCount > 0) {
                if (selectFolderCount == folderCount) {
                    mList.remove(titleFolderBean);
                }
                if (selectList.size() - selectFolderCount == fileCount) {
                    mList.remove(titleFileBean);
                }
            } else {
                if (fileCount == selectList.size()) {
                    mList.remove(titleFileBean);
                }
            }
            mList.removeAll(selectList);
            // Also dropped from currentData, which a later sort rebuilds the list from.
            if (currentData.folderList != null) currentData.folderList.removeAll(selectList);
            if (currentData.fileList != null) currentData.fileList.removeAll(selectList);
            selectList.clear();
            ll_bottom.setVisibility(View.GONE);
            setButtonEnabled(0);
        } else {
            if (!TextUtil.isEmpty(sharedBean.folderName)) {
                if (folderCount == 1) {
                    mList.remove(titleFolderBean);
                }
            } else {
                if (fileCount == 1) {
                    mList.remove(titleFileBean);
                }
            }
            mList.remove(sharedBean);
            if (currentData.folderList != null) currentData.folderList.remove(sharedBean);
            if (currentData.fileList != null) currentData.fileList.remove(sharedBean);
            sharedBean = null;
        }
        // When nothing is left, only the no-data view is shown and the adapter is not notified.
        if (mList.size() > 0) {
            sharedFileRcAdapter.notifyDataSetChanged();
        } else {
            rl_no_data.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Enables each bottom button whose bit is set. Example: 12 (COPY|DELETE) enables copy and
     * delete and disables forward and move, and 0 disables all four.
     */
    private void setButtonEnabled(int type) {
        if ((type & FORWARD_TYPE) == FORWARD_TYPE) {
            compat_button_forward.setEnabled(true);
        } else {
            compat_button_forward.setEnabled(false);
        }
        if ((type & MOVE_TYPE) == MOVE_TYPE) {
            compat_button_remove.setEnabled(true);
        } else {
            compat_button_remove.setEnabled(false);
        }
        if ((type & COPY_TYPE) == COPY_TYPE) {
            compat_button_copy.setEnabled(true);
        } else {
            compat_button_copy.setEnabled(false);
        }
        if ((type & DELETE_TYPE) == DELETE_TYPE) {
            compat_button_delete.setEnabled(true);
        } else {
            compat_button_delete.setEnabled(false);
        }
    }

    /**
     * Adds a file to the user's collection. itemId is built by the caller from the storage id and
     * file name, and a failure is only logged.
     */
    private void collectFile(String itemId, String toUserId, String fileName) {
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().collect(NetJsonParameterUtils.collect(this, "file", itemId
                , "", "", toUserId, fileName))
                .compose(RxSchedulerHelper.<BaseBean<String>>io_main())
                .subscribe(new Subscriber<BaseBean<String>>() {
                    @Override
                    public void onError(Throwable e) {
                        Mylog.e("collectFile", e);
                    }

                    @Override
                    public void onNext(BaseBean<String> baseBean) {
                        if (baseBean.result == 1) {
                            showToast("收藏成功");
                        } else {
                            setErrorToast(baseBean);
                        }
                    }

                    @Override
                    public void onCompleted() {

                    }
                }));
    }

    // 滑动加载时停止加载图片
    private PauseOnScrollListener pauseOnScrollListener = new PauseOnScrollListener(ImageLoader.getInstance(),
            false, true);

    /**
     * Pull-down reloads the current folder. Pull-up is disabled through the mode set in initView,
     * so its handler is empty.
     */
    private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            loadCurrentData();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        }
    };

    /**
     * Read by the drag callback. It is false in multi-select and picker modes, so rows cannot be
     * reordered while selecting.
     */
    private boolean isItemDrag;
    /**
     * Set when a drag tries to cross a title row, together with the target position. Cleared
     * whenever the drag selection changes.
     */
    boolean isMoveError;
    int errorAdapterPosition;
    /**
     * Set once a send has been requested, so a repeated tap on send is ignored.
     */
    private boolean is_send;


    /*
    * 拖拽与滑动处理类
    * */
    ItemTouchHelper.Callback callback = new ItemTouchHelper.Callback() {
        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // Only non-title rows can be dragged, and only vertically. No swipe directions are
            // returned.
            if (isItemDrag && !(viewHolder instanceof SharedFileTitleHolder)) {
                int dragFlags = (ItemTouchHelper.UP | ItemTouchHelper.DOWN);
                return makeMovementFlags(dragFlags, 0);
            }
            return 0;
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder
                , RecyclerView.ViewHolder target) {
            // Title rows can be neither the dragged row nor the target, so items never move
            // between the folder and file sections.
            if (target instanceof SharedFileTitleHolder || viewHolder instanceof SharedFileTitleHolder){
                Mylog.i("=====================onMove");
                isMoveError = true;
                errorAdapterPosition = target.getAdapterPosition();
                return false;
            }
            // Only a swap with the direct neighbour is accepted. Example: dragging row 4 onto row
            // 5 gives offset -1, so the two rows swap in the adapter's list. A jump from 4 to 6
            // returns false.
            int offset = viewHolder.getAdapterPosition() - target.getAdapterPosition();
            if (offset == -1 || offset == 1){
                Mylog.i("=====================onMove===========" + (viewHolder.getAdapterPosition()
                        - target.getAdapterPosition()));
                sharedFileRcAdapter.notifyItemMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition());
                Collections.swap(sharedFileRcAdapter.getmList()
                        , viewHolder.getAdapterPosition(), target.getAdapterPosition());
                return true;
            }
            return false;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            Mylog.i("=====================onSwiped");

        }

        @Override
        public boolean isItemViewSwipeEnabled() {
            return super.isItemViewSwipeEnabled();
        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            super.onSelectedChanged(viewHolder, actionState);
            Mylog.i("=====================onSelectedChanged" + actionState);
            // Clears the title-crossing flag at every drag state change.
            isMoveError = false;
        }
    };


    /**
     * The same list object is given to pathAdapter. Index 0 is the root tab, and the other entries
     * follow the server path.
     */
    public List<PathArrBean> path_tabs = new ArrayList<>();
    /**
     * Null until the first toggle. After that it points at ShareFileSelectManager's selection
     * list.
     */
    private List<SharedFolderAndFileBean> selectList;
    /**
     * Selection mode for row taps: 0 opens items, 1 toggles every row, 2 (picker) opens folders
     * and toggles files.
     */
    private int currentType = 0;
    /**
     * Number of folders in selectList. The id builders and delDeleteResult use it to split the
     * selection into folders and files.
     */
    private int selectFolderCount = 0;

    /**
     * Cancels pending requests and detaches this activity from the selection manager and the
     * download manager.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mRxManager.clear();
        ShareFileSelectManager.getInstance().removeListener(this);
        DownLoadManager.getInstance().removeAllDownLoadListener(downLoadListener);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through delReturn, so it leaves select mode or moves up a folder
        // before closing the screen. A repeated key event is passed on.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            delReturn();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Results that carry data: request code 0 returns local file paths, 1 returns image paths, and
     * both are uploaded, while 3 returns a folder to open. Results without data reload on
     * RESULT_OK, after first marking a change (request code 2) or leaving select mode (request
     * code 5).
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            switch (requestCode) {
                case 0:
                    ArrayList<String> files = (ArrayList<String>) data.getSerializableExtra("select_file");
                    delChoseFile(files);
                    break;
                case 1:
                    ArrayList<String> list = data.getStringArrayListExtra("select_result");
                    delChoseFile(list);
                    break;
                case 3:
                    currentFolderId = data.getStringExtra("folderId");
                    loadCurrentData();
                    break;
            }
        } else {
            if (resultCode == RESULT_OK) {
                if (requestCode == 2) {
                    isFileChange = true;
                } else if (requestCode == 5) {
                    refreshSelect();
                }
                loadCurrentData();
            }
        }
    }

    /**
     * Shows one progress dialog, then starts an upload for each path. isLast is true on the final
     * pass.
     */
    private void delChoseFile(ArrayList<String> pathList) {
        final int choseSize = pathList.size();
        show_dialog.show();
        for (int i = 0; i < choseSize; i++) {
            File file = new File(pathList.get(i));
            isLast = i == choseSize - 1;
            uploadFile(file);
        }
    }


    /**
     * Uploading takes two steps: UploadUtils sends the bytes, then onNext registers the returned
     * id and name in the shared folder through sendSharedFile. The target folder is taken from
     * pathTabs when the upload starts.
     */
    private void uploadFile(final File cropDestinationFile) {
        final String fileName = cropDestinationFile.getName();
        final String folderId = pathTabs.get(pathTabs.size() - 1).folderId;
        UploadUtils uploadUtils = new UploadUtils(this, mRxManager);
        uploadUtils.addSubscribe(new Subscriber<UpdateDataBean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                showToast("上传失败");
                if (isLast) {
                    show_dialog.cancel();
                    loadCurrentData();
                }
            }

            @Override
            public void onNext(UpdateDataBean updateDataBean) {
                JSONArray jsonArray = StringUtils.getUploadHumpStr(updateDataBean.id, fileName);
                sendSharedFile(jsonArray, folderId);
            }
        });
        uploadUtils.uploadFile(cropDestinationFile, null, fileName);
    }

    /**
     * Registers an uploaded file in the folder. The callbacks close the progress dialog and reload
     * only when isLast is set, and a success also marks a change.
     */
    private void sendSharedFile(JSONArray jsonArray, String folderId) {
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi()
                .saveShareFile(NetJsonParameterUtils.uploadSharedFile(this, jsonArray, folderId))
                .compose(RxSchedulerHelper.<BaseBean<String>>io_main())
                .subscribe(new Subscriber<BaseBean<String>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("UploadCloud", "onError", e);
                        if (isLast) {
                            show_dialog.cancel();
                            loadCurrentData();
                        }
                    }

                    @Override
                    public void onNext(BaseBean<String> baseBean) {
                        if (baseBean.result == 1) {
                            if (isLast) {
                                isFileChange = true;
                                show_dialog.cancel();
                                showToast("上传成功");
                                loadCurrentData();
                            }
                        } else {
                            if (isLast) {
                                show_dialog.cancel();
                                loadCurrentData();
                            }
                            showToast(baseBean.message);
                        }
                    }
                }));
    }

    /**
     * Progress dialog for "open with another app" downloads. onStart creates or retitles it
     * through showShareDialog before showing it, and onSuccess opens the downloaded file.
     */
    DownLoadListener downLoadListener = new DownLoadListener() {
        @Override
        public void onStart(SQLDownLoadInfo sqlDownLoadInfo) {
            showShareDialog("文件下载中...");
            loadDialog.show();
        }

        @Override
        public void onProgress(SQLDownLoadInfo sqlDownLoadInfo, boolean isSupportBreakpoint) {

        }

        @Override
        public void onStop(SQLDownLoadInfo sqlDownLoadInfo, boolean isSupportBreakpoint) {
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
            openFile(new File(sqlDownLoadInfo.filePath));
        }
    };

    /**
     * Opens a local copy when filePath already exists. Otherwise it queues a download: an addTask
     * result of -1 opens the path from textFileIsDownload at once, and any other result waits for
     * downLoadListener.
     */
    private void downLoadFile() {
        if (!TextUtils.isEmpty(sharedBean.filePath)) {
            File file = new File(sharedBean.filePath);
            if (file.exists()) {
                openFile(file);
                return;
            }
        }
        int style = DownLoadManager.getInstance().addTask(sharedBean.fileStorageId, sharedBean.url, sharedBean.fileName);
        if (style == -1) {
            String path = DownLoadManager.getInstance().textFileIsDownload(sharedBean.fileStorageId, sharedBean.fileName);
            openFile(new File(path));
        } else {
            DownLoadManager.getInstance().setAllTaskListener(downLoadListener);
        }
    }


    /**
     * loadDialog is created once, and later calls only replace the text of its dialogText view.
     * The download and share callbacks depend on it existing.
     */
    private void showShareDialog(String titlte) {
        if (loadDialog == null) {
            loadDialog = DialogUtil.getCenterProgressDialog(this, titlte, true);
        } else {
            ((TextView) loadDialog.findViewById(R.id.dialogText)).setText(titlte);
        }
    }

    /**
     * Opens the file with an intent chosen from its type. When no installed app can handle it, the
     * resulting exception becomes a message instead of a crash.
     */
    private void openFile(File mFile) {
        if (mFile.exists()) {
            Intent intent = OpenFileUtil.openFileEx(mFile);
            if (intent != null) {
                try {
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast("文件格式不支持,请下载相应软件.");
                }
            }
        } else {
            showToast("文件已经不存在了...");
        }
    }


    /**
     * Starts a new WPS file in FilePreviewActivity: "w" names it as a document and anything else
     * as a spreadsheet. intentType 1 marks creation, unlike 0 when opening. Request code 2 reloads
     * on RESULT_OK.
     */
    private void createWpsFile(String fileType, String openType, String foldType, String loadFile) {
        Intent intent = new Intent(this, FilePreviewActivity.class);
        String fileName;
        if (fileType.equals("w")) {
            fileName = "新建文档";
            intent.putExtra("fileName", fileName);
        } else {
            fileName = "新建表格";
            intent.putExtra("fileName", fileName);
        }
        intent.putExtra("newFileType", fileType);
        intent.putExtra("openType", openType);
        intent.putExtra("fileType", foldType);
        intent.putExtra("dirId", loadFile);
        intent.putExtra("intentType", 1);
        startActivityForResult(intent, 2);
    }


    /**
     * The menu dialog is built once. Each call retitles it, rebuilds the entries for the current
     * sharedBean and roleType, and splits them into pages. The click handler reads sharedBean when
     * clicked, so it always acts on the row that opened the menu.
     */
    public void initKeyBord(final String title) {
        if (mFileMoreManagerDialog == null) {
            if (platformItems == null) {
                platformItems = new ArrayList<>();
            }
            if (platformItems1 == null) {
                platformItems1 = new ArrayList<>();
            }
            mFileMoreManagerDialog = new FileMoreManagerDialog(this, new FileMoreManagerDialog.OnClickLister() {
                @Override
                public void onItemClick(PlatformItem item) {
                    switch (item.type) {
                        case typeOtherOpen:
                            SharedFileSecondActivity.this.downLoadFile();
                            break;
                        case typeCollect:
                            // Collecting needs a storage id. Rows without one are ignored.
                            if (!TextUtil.isEmpty(sharedBean.fileStorageId)) {
                                collectFile(StringUtils.getCollectFileStr(sharedBean.fileStorageId
                                        , sharedBean.fileName), sharedBean.userId, sharedBean.fileName);
                            }
                            break;
                        case typeShare:
                            showShareFileDialog();
                            break;
                        case typeForward:
                            dealForwardFile(true);
                            break;

                        case typeWpsHistory:
                            fileHistory();
                            break;
                        case typeWpsNotify:
                            wpsNotify();
                            break;
                        case typeOnlineEdit:
                            onlineEdit();
                            break;
                        case typeDelete:
                            isDeleteMore = false;
                            showDeleteDialog();
                            break;
                        case typeRename:
                            isCreate = false;
                            showEditNameDialog();
                            break;
                        case typeRemove:
                            isDeleteMore = false;
                            delFolderAndFile(1);
                            break;
                        case typeChose:
                            choseMoreFile();
                            break;
                        case typeCopy:
                            copyFolderAndFile();
                            break;
                        case typeFileRename:
                            showRenameFileDialog();
                            break;
                        case typeManager:
                            startManagerActivity();
                            break;
                        case typeQuit:
                            quitFolderAndFile();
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
     * Opens permission management for a folder, passing whether the user is its top creator
     * (isTopCreator == 1).
     */
    private void startManagerActivity() {
        Intent intent = new Intent(this, PurviewManagerActivity.class);
        intent.putExtra("folderId", sharedBean.folderId);
        intent.putExtra("roleType", sharedBean.roleType);
        intent.putExtra("isCreator", sharedBean.isTopCreator == 1 ? true : false);
        startActivity(intent);
    }

    /**
     * Chooses the menu entries. Example: a WPS file with roleType 2 uploaded by someone else gives
     * collect, forward and copy, then rename, move, online edit, history, notify and choose, with
     * no delete. When the screen's roleType is 3 and the row is a folder, only copy and delete are
     * offered and the early return leaves out choose.
     */
    private void delMorePlatformItem() {
        platformItems.clear();
        platformItems1.clear();
        if (roleType == 3 && !TextUtil.isEmpty(sharedBean.folderName)) {
            if (copyItem == null) {
                copyItem = new PlatformItem("复制至\r\n云文件夹", R.drawable.gxwj_icon, typeCopy);
            }
            platformItems.add(copyItem);
            createDeleteItem();
            return;
        } else {
            int fileRoleType = sharedBean.roleType;
            if (TextUtil.isEmpty(sharedBean.folderName)) {
                createCollectItem();
                createForwardItem();
                createCopyItem();
            } else {
                if (copyItem == null) {
                    copyItem = new PlatformItem("复制至\r\n云文件夹", R.drawable.gxwj_icon, typeCopy);
                }
                platformItems.add(copyItem);
            }
            if (fileRoleType == 1) {
                createManagerItem();
                createFileRenameItem();
                createDeleteItem();
                createRemoveItem();
            } else if (fileRoleType == 2) {
                String userId;
                if (!TextUtil.isEmpty(sharedBean.folderName)) {
                    userId = sharedBean.creator;
                } else {
                    userId = sharedBean.userId;
                }
                createFileRenameItem();
                // For folders the creator is compared, for files the uploader. Only a match adds
                // delete.
                if (myUserId.equals(userId)) {
                    createDeleteItem();
                }
                createRemoveItem();
            }
            if (TextUtil.isEmpty(sharedBean.folderName)) {
                int wpsType = FileUtils.isWps(sharedBean.ext);
                if (wpsType != 0) {
                    if (fileRoleType == 1 || fileRoleType == 2) {
                        createOnlineEditItem();
                        createWpsHistoryItem();
                        createWpsNotifyItem();
                    } else {
                        createOnlineEditItem();
                        createWpsHistoryItem();
                    }
                }
            } else {
                // Quit is offered on folders the user did not create at the top level.
                if (sharedBean.isTopCreator != 1) {
                    createQuitItem();
                }
            }
        }
        if (choseItem == null) {
            choseItem = new PlatformItem(getString(R.string.chose), R.drawable.ic_function_icon_opeartion_choose, typeChose);
        }
        platformItems.add(choseItem);
    }

    /**
     * Places platformItems after platformItems1 and splits the result into pages of at most eight.
     * Example: 9 entries give one page of 8 and one page of 1.
     */
    private List<List<PlatformItem>> initFileMore() {
        List<List<PlatformItem>> platformItemsLists = new ArrayList<>();
        platformItems1.addAll(platformItems);
        List<PlatformItem> platformItemList = null;
        // 每页最多 8 项
        for (int i = 0; i < platformItems1.size(); i++) {
            if (i % 8 == 0) {
                platformItemList = new ArrayList<>();
                platformItemsLists.add(platformItemList);
            }
            platformItemList.add(platformItems1.get(i));
        }
        return platformItemsLists;
    }

    /**
     * Enters multi-select: rows toggle instead of opening, drag is off, and the bottom action bar
     * is shown with its buttons still disabled until the first toggle.
     */
    private void choseMoreFile() {
        currentType = 1;
        isItemDrag = false;
        sharedFileRcAdapter.setCurrentType(currentType);
        ll_bottom.setVisibility(View.VISIBLE);
    }

    /**
     * The shared selection can change on other screens, so in picker mode the counter is rewritten
     * when it differs.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (startType == 2) {
            String text = "已选择" + ShareFileSelectManager.getInstance().getSelectList().size() + "个文件";
            if (!tv_select_file_size.getText().toString().equals(text)) {
                tv_select_file_size.setText(text);
            }
        }
    }


    /**
     * Called by ShareFileSelectManager after a send. Closes this picker screen.
     */
    @Override
    public void onSendChange() {
        finish();
    }

    /**
     * Choosing a platform shares a web link. The in-app option forwards sharedBean as a single
     * file instead.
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
                    dealForwardFile(true);
                }
            });
        }
        shareFileDialog.show();
    }

    /**
     * Shares sharedBean's URL as a web link through the UMeng ShareAction. Image files use their
     * own URL as the thumbnail and other files use an icon chosen from the extension.
     * showShareDialog runs first so that mShareListener finds loadDialog.
     */
    private void shareLink(SHARE_MEDIA share_media) {
        showShareDialog("分享中...");
        UMWeb web = new UMWeb(sharedBean.url);
        web.setTitle(sharedBean.fileName);
        if (FileUtils.isImage(sharedBean.ext)) {
            web.setThumb(new UMImage(this, sharedBean.url));
        } else {
            web.setThumb(new UMImage(this, FileUtils.getFileResuress(sharedBean.ext)));
        }
        web.setDescription("文件分享");
        new ShareAction(this)
                .withMedia(web)
                .setPlatform(share_media)
                .setCallback(mShareListener).share();
    }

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

    /**
     * Renames through the same dialog as folders. isCreate false makes its confirm rename instead
     * of create.
     */
    private void showRenameFileDialog() {
        isCreate = false;
        showEditNameDialog();
    }

    /**
     * The name typed in the dialog has no extension, so the stored extension is added back before
     * sending.
     */
    private void renameFile(final String name) {
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().renameShareFile(
                NetJsonParameterUtils.renameSharedFile(SharedFileSecondActivity.this
                        , name + "." + sharedBean.ext, sharedBean.id))
                .compose(RxSchedulerHelper.<BaseBean<String>>io_main())
                .subscribe(new Subscriber<BaseBean<String>>() {
                    @Override
                    public void onNext(BaseBean<String> baseBean) {
                        if (baseBean.result == 1) {
                            showToast(getString(R.string.rename_file_success));
                            loadCurrentData();
                        } else {
                            setErrorToast(baseBean);
                        }
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                }));
    }

    /**
     * Joins the selected ids the same way delFolderAndFile does and opens the copy-destination
     * screen with type 6. Request code 5 leaves select mode and reloads on RESULT_OK.
     */
    private void copyBatchShareFile() {
        String folderIds = "";
        String fileIds = "";
        StringBuffer folderBuffer = null;
        StringBuffer fileBuffer = null;
        if (selectFolderCount > 0) {
            folderBuffer = new StringBuffer();
        }
        if (selectList.size() > selectFolderCount) {
            fileBuffer = new StringBuffer();
        }
        for (SharedFolderAndFileBean bean : selectList) {
            if (!TextUtil.isEmpty(bean.folderName)) {
                folderBuffer.append(bean.folderId);
                folderBuffer.append(",");
            } else {
                fileBuffer.append(bean.id);
                fileBuffer.append(",");
            }
        }
        if (folderBuffer != null) {
            folderBuffer.deleteCharAt(folderBuffer.length() - 1);
            folderIds = folderBuffer.toString();
        }
        if (fileBuffer != null) {
            isFileChange = true;
            fileBuffer.deleteCharAt(fileBuffer.length() - 1);
            fileIds = fileBuffer.toString();
        }
        Intent intent = new Intent(this, ActGroupMoveFile.class);
        intent.putExtra("type", 6);
        intent.putExtra("files", fileIds);
        intent.putExtra("dirs", folderIds);
        startActivityForResult(intent, 5);
    }

    /**
     * Leaves the folder in sharedBean, reusing the folder-query parameters with its id, and
     * reloads the view on success.
     */
    private void quitFolderAndFile() {
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().quitFolderAndFile(
                NetJsonParameterUtils.getFolderAndFile(this, sharedBean.folderId, ""))
                .compose(RxSchedulerHelper.<BaseBean<String>>io_main())
                .subscribe(new Subscriber<BaseBean<String>>() {
                    @Override
                    public void onNext(BaseBean<String> baseBean) {
                        if (baseBean.result == 1) {
                            loadCurrentData();
                        } else {
                            setErrorToast(baseBean);
                        }
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                }));
    }

    /**
     * The sort menu is built once, but its labels are read again from sortFileManager on each
     * show. Position 0 applies sort type 4 and position 1 applies type 2, and then the chosen sort
     * is shown in a message.
     */
    private void showFileSortDialog() {
        if (sortDialog == null) {
            final String[] fileSortItems = new String[]{"按名称排序", "↓按时间排序"};
            sortDialog = new CommonButtonDialog(this, fileSortItems, new CommonButtonDialog.OnClickLister() {
                @Override
                public void onItemClick(int position) {
                    int sortType = 0;
                    switch (position) {
                        case 0:
                            sortType = 4;
                            break;
                        case 1:
                            sortType = 2;
                            break;
                    }
                    sortFileChange(sortType);
                    showToast(sortFileManager.getCurrentSort(sortFileManager.getCurrentSortType()));
                }
            });
        }
        List<String> strings = new ArrayList<>();
        strings.add(sortFileManager.getCurrentSort(4));
        strings.add(sortFileManager.getCurrentSort(2));
        sortDialog.notifyDataSetChange(strings);
        sortDialog.show();
    }

    /**
     * Stores the new sort type in the shared SortShared2FileManager instance and re-sorts the
     * loaded data without a new request.
     */
    private void sortFileChange(int sortType) {
        sortFileManager.sortFileChange(sortType);
        sortFile();
    }


    private void sortFile() {
        // Nothing to sort until a load has succeeded. Both lists are sorted in place and then
        // the whole view is rebuilt.
        if (currentData == null) return;
        List fileList = currentData.fileList;
        List folderList = currentData.folderList;
        sortFileManager.sortFile(fileList, folderList);
        // refreshView recomputes the title rows and section counts from the sorted lists.
        refreshView(currentData);
    }
}

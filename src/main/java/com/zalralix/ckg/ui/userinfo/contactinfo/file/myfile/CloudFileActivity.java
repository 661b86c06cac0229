/*
 * Browses one folder of a cloud drive at a time: getCloudFileList asks the server for a folder's
 * subfolders and files, parserCouldFile stores the reply in fileBean, sortFile orders it, and
 * refreshData flattens it into dataBeans with title rows and rebuilds the path_tabs breadcrumb.
 * The field type selects the screen's mode: 0 browses (tapping opens folders and files, drag is
 * allowed), 1 is multi-select editing with the bottom button bar, and 2 is a picker that returns
 * the chosen files as "net_file". Rename, delete, create-folder and collect call the server and
 * reload through loadCurrentData, while move, copy, upload and editing go to other screens and
 * reload in onActivityResult. Selection lives in checkList, obtained from CloudFileSelectManager,
 * with the counters checkFile and checkFolder beside it; initView and initTitleView read type and
 * dataBeans, so they give the intended result only after initData has set them.
 */
package com.zalralix.ckg.ui.userinfo.contactinfo.file.myfile;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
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
import com.quadevo.base.views.HorizontalListView;
import com.quadevo.base.views.dialog.CommonButtonDialog;
import com.quadevo.base.views.dialog.CommonEditNameDialog;
import com.quadevo.base.views.dialog.CommonShareDialog;
import com.quadevo.base.views.multi_image_selector.MultiImageSelectorActivity;
import com.quadevo.common.api.NetJsonParameterUtils;
import com.quadevo.common.bean.FileGroupBean;
import com.quadevo.common.bean.FileGroupDataBean;
import com.quadevo.common.bean.SQLDownLoadInfo;
import com.quadevo.common.bean.organization.PathArrBean;
import com.quadevo.common.bean.select.BaseShareBean;
import com.quadevo.common.ui.PlatformItem;
import com.quadevo.utilslibrary.DialogUtil;
import com.quadevo.utilslibrary.FileUtils;
import com.quadevo.utilslibrary.StringUtils;
import com.quadevo.utilslibrary.sort.SortCloudFileManager;
import com.quadevo.utilslibrary.sort.SortFileManager;
import com.quadevo.xmpp.xmpp.util.Mylog;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.ui.message.group.Parser;
import com.zalralix.ckg.ui.message.service.FileUploadManager;
import com.zalralix.ckg.ui.message.service.ObserverUpload;
import com.zalralix.ckg.ui.message.service.UploadService;
import com.zalralix.ckg.ui.message.utils.ThreadUtils;
import com.zalralix.ckg.ui.message.utils.downloads.DownLoadListener;
import com.zalralix.ckg.ui.message.utils.downloads.DownLoadManager;
import com.zalralix.ckg.ui.selector.base.BaseSelectActivity;
import com.zalralix.ckg.ui.shared.file.FileMoreManagerDialog;
import com.zalralix.ckg.ui.shared.file.SharedRemoveActivity;
import com.zalralix.ckg.ui.shared.file.adapter.SharedFileTitleHolder;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.SelectCollectActivity;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.adapter.CloudFileRcAdapter;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.adapter.CloudPathAdapter;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.chatfile.ActCloudFileSearch;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.chatfile.ActGroupMoveFile;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.OpenFileUtil;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.TextUtil;
import com.zalralix.ckg.ui.wps.FileHistoryActivity;
import com.zalralix.ckg.ui.wps.FilePreviewActivity;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.mylibrary.R;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import rx.Subscriber;

public class CloudFileActivity extends BaseActivity implements ObserverUpload, CloudFileSelectManager.SendListener {
    /**
     * Its item-click handler subtracts one from the position before indexing dataBeans, because
     * the pull-to-refresh header takes the first row of the wrapped ListView.
     */
    PullToRefreshListView lv_pull_to_refresh;
    private RelativeLayout rl_no_data;
    private HorizontalListView mHorizontalListView;
    private ImageView iv_left, iv_right, iv_file_sort;
    private TextView tv_center, tv_cancel;

    private AppCompatButton compat_button_forward;
    private AppCompatButton compat_button_remove;
    private AppCompatButton compat_button_delete;
    private AppCompatButton compat_button_copy;

    private LinearLayout ll_bottom;
    private LinearLayout ll_more;
    RelativeLayout rl_search;
    private TextView tv_select_file_size;
    private Button btn_send_file;


    //下拉刷新相关
    private LinearLayoutManager linearLayoutManager;
    private SwipeRefreshLayout swipe_shared_file;
    private RecyclerView rc_shared_file;
    CloudFileRcAdapter cloudFileAdapter;

    /**
     * Flattened rows for the current folder: an optional "文件夹" title row followed by the folders,
     * then an optional "文件" title row followed by the files. Adapter positions index straight into
     * this list, and refreshData clears and refills it in place so the reference handed to
     * cloudFileAdapter stays the same.
     */
    List<FileGroupDataBean> dataBeans;
    private CloudPathAdapter pathAdapter;
    /**
     * Gates dragging in callback; initData sets it only when type is 0, edit() clears it and
     * cancelEdit() sets it again.
     */
    private boolean isItemDrag;

    /**
     * The last parsed server reply for the folder on screen; a null dirInfo is treated as the
     * root, dirId "0".
     */
    private FileGroupBean fileBean;
    private InputMethodManager imm;
    TextView etTitle;
    EditText ed_set_name;
    View viewDialog;
    Dialog dialog;
    private CommonButtonDialog buttonDialog;
    private CommonButtonDialog uploadFileDialog;
    CommonButtonDialog sortDialog;

    /**
     * Set to true only when a local-file upload is started from the upload menu, and nothing in
     * this class sets it back, so onUploadResult ignores upload results until that first happens.
     */
    private boolean isCloud;

    /**
     * The single item that the more menu, online edit, share, collect, download and invoice
     * actions work on; clickMore sets it, and so does a tap on a file for which FileUtils.isWps
     * returns non-zero.
     */
    FileGroupDataBean longClickBean;
    FileMoreManagerDialog mFileMoreManagerDialog;
    private List<PlatformItem> platformItems;
    /**
     * Menu action codes carried by the PlatformItem entries; the switch in initKeyBord compares
     * item.type against the same numbers written as literals, so changing a value here means
     * changing that case as well.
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
    private final int typeInvoiceItem = 13;
    private CommonShareDialog shareFileDialog;

    private PlatformItem removeItem;
    private PlatformItem collectItem;
    private PlatformItem forwardItem;
    private PlatformItem deleteItem;
    private PlatformItem renameItem;
    private PlatformItem copyItem;
    private PlatformItem copyLightItem;
    private PlatformItem choseItem;
    private PlatformItem shareItem;
    private PlatformItem otherOpenItem;
    private PlatformItem onlineEditItem;
    private PlatformItem wpsHistoryItem;
    private PlatformItem wpsNotifyItem;
    private PlatformItem invoiceItem;


    /**
     * Items selected across folders, taken from CloudFileSelectManager in onCreate; cancelEdit
     * empties it, and in picker mode it is what the send button and search result return.
     */
    private ArrayList<FileGroupDataBean> checkList = null;
    /**
     * Holds every network subscription made here so that onDestroy can cancel them together.
     */
    private RxManager mRxManager = new RxManager();
    /**
     * Screen mode: 0 browse, 1 edit/multi-select, 2 picker. It is read from the intent in
     * initData, and edit() and cancelEdit() switch between 1 and 0.
     */
    int type;

    private SortFileManager sortFileManager;

    //列表项拖动排序
    ItemTouchHelper.Callback callback = new ItemTouchHelper.Callback() {
        // Allows only vertical dragging, and only while isItemDrag is true and the row is not a
        // section title; returning 0 gives the row no movement at all.
        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            if (isItemDrag && !(viewHolder instanceof SharedFileTitleHolder)) {
                return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
            }
            return 0;
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                              RecyclerView.ViewHolder target) {
            if (!(target instanceof SharedFileTitleHolder) && !(viewHolder instanceof SharedFileTitleHolder)) {
                // Only a one-step move is accepted: the distance between source and target must be
                // -1 or 1. A jump across more than one row, or onto a title row, is refused, so a
                // dragged row travels one neighbour at a time and can never cross a section title.
                int distance = viewHolder.getAdapterPosition() - target.getAdapterPosition();
                if (distance != -1 && distance != 1) {
                    return false;
                }
                Mylog.i("=====================onMove==========="
                        + (viewHolder.getAdapterPosition() - target.getAdapterPosition()));
                cloudFileAdapter.notifyItemMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition());
                // The swap changes only the adapter's local list; nothing in this callback sends
                // the new order to the server.
                Collections.swap(cloudFileAdapter.getmList(), viewHolder.getAdapterPosition(),
                        target.getAdapterPosition());
                return true;
            }
            Mylog.i("=====================onMove");
            return false;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            Mylog.i("=====================onSwiped");
        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            super.onSelectedChanged(viewHolder, actionState);
            Mylog.i("=====================onSelectedChanged" + actionState);
        }

        @Override
        public boolean isItemViewSwipeEnabled() {
            // Swiping is disabled here, and getMovementFlags passes 0 swipe flags, so onSwiped has
            // nothing to react to.
            return false;
        }
    };

    /**
     * Image loading keeps running during a slow scroll and pauses only during a fling
     * (pauseOnScroll false, pauseOnFling true).
     */
    private PauseOnScrollListener pauseOnScrollListener = new PauseOnScrollListener(ImageLoader.getInstance(), false, true);

    /**
     * Only a pull-down reloads the current folder; the list's mode is PULL_FROM_START, so the
     * pull-up callback does not fire.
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
     * Registers this screen as an upload observer and registers a receiver for the online-rename
     * broadcast; onDestroy undoes both, and it also clears the shared selection manager.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_cloud_file);
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        FileUploadManager.getInstance().registerObserver(this);
        mReceiver = new MyBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConstantReceiver.WPS_ONLINE_RENAME);
        registerReceiver(mReceiver, filter);
        checkList = CloudFileSelectManager.getInstance().getSelectList();
        sortFileManager = SortCloudFileManager.getInstance();
    }

    /**
     * Finds the views and wires the list adapters. It reads type to choose between the send bar
     * and the sort icon, so it depends on initData having already read the intent.
     */
    @Override
    public void initView() {
        rl_no_data = (RelativeLayout) findViewById(R.id.rl_no_data);
        ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
        rl_search = (RelativeLayout) findViewById(R.id.rl_search);
        iv_file_sort = (ImageView) findViewById(R.id.iv_file_sort);

        compat_button_forward = (AppCompatButton) findViewById(R.id.compat_button_forward);
        compat_button_remove = (AppCompatButton) findViewById(R.id.compat_button_remove);
        compat_button_delete = (AppCompatButton) findViewById(R.id.compat_button_delete);
        compat_button_copy = (AppCompatButton) findViewById(R.id.compat_button_copy);


        lv_pull_to_refresh = (PullToRefreshListView) findViewById(R.id.lv_cloud_file_refresh);
        lv_pull_to_refresh.setOnRefreshListener(refreshListener);
        lv_pull_to_refresh.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        lv_pull_to_refresh.setOnScrollListener(pauseOnScrollListener);
        lv_pull_to_refresh.getRefreshableView().setFooterDividersEnabled(true);


        mHorizontalListView = (HorizontalListView) findViewById(R.id.lv_organization_path);
        // The breadcrumb adapter shares the path_tabs list itself; refreshData rewrites that list
        // in place, so a notifyDataSetChanged is enough to show the new path.
        pathAdapter = new CloudPathAdapter(this, path_tabs, false);
        mHorizontalListView.setAdapter(pathAdapter);
        compat_button_forward.setOnClickListener(this);
        compat_button_remove.setOnClickListener(this);
        compat_button_delete.setOnClickListener(this);
        compat_button_copy.setOnClickListener(this);
        rl_search.setOnClickListener(this);
        tv_select_file_size = (TextView) findViewById(R.id.tv_select_file_size);
        btn_send_file = (Button) findViewById(R.id.btn_send_file);
        // Outside picker mode the send bar is hidden; in picker mode the sort icon is hidden and
        // the send bar is shown instead.
        if (type != 2) {
            findViewById(R.id.rl_send_file).setVisibility(View.GONE);
        } else {
            iv_file_sort.setVisibility(View.GONE);
            findViewById(R.id.rl_send_file).setVisibility(View.VISIBLE);
        }

        //下拉刷新相关
        swipe_shared_file = (SwipeRefreshLayout) findViewById(com.zalralix.imlibrary.R.id.swipe_shared_file);
        swipe_shared_file.setColorSchemeResources(com.zalralix.imlibrary.R.color.colorAccent,
                com.zalralix.imlibrary.R.color.colorPrimary, android.R.color.holo_green_dark);

        rc_shared_file = (RecyclerView) findViewById(com.zalralix.imlibrary.R.id.rc_shared_file);
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rc_shared_file.setLayoutManager(linearLayoutManager);
        // The adapter receives the mode only at construction; later switches between browse and
        // edit go through setCloudState.
        cloudFileAdapter = new CloudFileRcAdapter(this, type);
        cloudFileAdapter.setDataList(dataBeans);
        rc_shared_file.setAdapter(cloudFileAdapter);


    }


    /**
     * Reloads whichever folder fileBean describes, or the root "0" before anything has loaded. The
     * lock only covers starting the request; the reply arrives later on the subscriber.
     */
    public synchronized void loadCurrentData() {
        if (fileBean != null && fileBean.dirInfo != null) {
            getCloudFileList(fileBean.dirInfo.dirId);
        } else {
            getCloudFileList("0");
        }
    }

    /**
     * In picker mode the right-hand title icon, which opens the upload/new-file menu, is hidden so
     * nothing can be created while picking.
     */
    @Override
    public void initTitleView() {
        iv_left = (ImageView) findViewById(R.id.iv_left);
        iv_right = (ImageView) findViewById(R.id.iv_right);
        iv_left.setOnClickListener(this);
        iv_right.setOnClickListener(this);
        tv_center = (TextView) findViewById(R.id.tv_center);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(this);
        if (type == 2) {
            iv_right.setVisibility(View.GONE);
        }
    }

    /**
     * Breadcrumb of the folder path. Index 0 is always the root bean (id "0"), and the rest is the
     * server's pathArr. onTopBack uses the second-to-last entry as the parent: for root > A > B
     * the size is 3, so back loads A's id.
     */
    public List<PathArrBean> path_tabs = new ArrayList<>();
    PathArrBean bean;

    /**
     * Reads the selection limit (default 9) and the mode from the intent, seeds the breadcrumb
     * with the root entry and makes sure dataBeans exists before initView hands it to the adapter.
     */
    @Override
    public void initData() {
        select_number = getIntent().getIntExtra("select_number", 9);
        bean = new PathArrBean();
        bean.name = "全部";
        bean.id = "0";
        path_tabs.add(bean);
        if (dataBeans == null) {
            dataBeans = new ArrayList<>();
        }
        type = getIntent().getIntExtra("type", 0);
        if (type == 0) {
            isItemDrag = true;
        }
    }

    /**
     * Id of the folder on screen, used as the target for create, upload, move and new documents.
     * refreshData sets it to "0" at the root or when the server gives an empty dirId.
     */
    String dirId = "0";

    /**
     * Rebuilds dataBeans and path_tabs from fileBean and leaves notifying the adapters to the
     * caller. For a reply with 2 folders and 3 files the list has 7 rows: 0 title, 1–2 folders, 3
     * title, 4–6 files; a section with no entries gets no title row.
     */
    private synchronized void refreshData() {
        dataBeans.clear();
        if (fileBean != null) {
            if (fileBean.dirList != null && fileBean.dirList.size() > 0) {
                FileGroupDataBean fileGroupDataBean = new FileGroupDataBean();
                fileGroupDataBean.is_title = 1;
                fileGroupDataBean.name = "文件夹";
                dataBeans.add(fileGroupDataBean);
                dataBeans.addAll(fileBean.dirList);
            }
            if (fileBean.fileList != null && fileBean.fileList.size() > 0) {
                FileGroupDataBean fileTitleBean = new FileGroupDataBean();
                fileTitleBean.is_title = 1;
                fileTitleBean.name = "文件";
                dataBeans.add(fileTitleBean);
                dataBeans.addAll(fileBean.fileList);
            }
            // The breadcrumb is rebuilt from scratch on every refresh: root first, then the
            // server's path, so it always matches the folder just loaded.
            path_tabs.clear();
            path_tabs.add(bean);
            if (fileBean.dirInfo != null) {
                if (TextUtils.isEmpty(fileBean.dirInfo.dirId)) {
                    dirId = "0";
                } else {
                    dirId = fileBean.dirInfo.dirId;
                }
                path_tabs.addAll(fileBean.dirInfo.pathArr);
                tv_center.setText(fileBean.dirInfo.name);
            } else {
                tv_center.setText(getResources().getString(R.string.cloud_file));
                dirId = "0";
            }
        }
        // Each row that DownLoadManager reports as already downloaded gets its local path, which
        // lets downLoadFile open it without fetching it again. In picker mode, rows found in
        // checkList through contains (the bean's equals) are re-marked as checked after
        // navigation.
        for (int i = 0; i < dataBeans.size(); i++) {
            String ispath = DownLoadManager.getInstance().textFileIsDownload(dataBeans.get(i).storageId, dataBeans.get(i).name);
            if (!TextUtils.isEmpty(ispath)) {
                dataBeans.get(i).filePath = ispath;
            }
            if (type == 2 && checkList.contains(dataBeans.get(i))) {
                dataBeans.get(i).isCheck = true;
            }
        }
        // The empty view appears only when neither folders nor files came back, because title rows
        // are added only alongside content.
        if (dataBeans.size() == 0) {
            rl_no_data.setVisibility(View.VISIBLE);
        } else {
            rl_no_data.setVisibility(View.GONE);
        }
        // Outside picker mode, any reload leaves edit mode and clears the selection, so a refresh
        // during multi-select discards the current choice.
        if (type != 2) {
            cancelEdit();
        }
    }

    /**
     * Shows the swipe spinner before the first request; getCloudFileList turns it off in
     * onCompleted or onError.
     */
    @Override
    public void initLoad() {
        swipe_shared_file.setRefreshing(true);
        loadCurrentData();
    }

    @Override
    public void initListener() {
        iv_file_sort.setOnClickListener(this);
        swipe_shared_file.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadCurrentData();
            }
        });
        // Row taps branch on type. Title rows (is_title 1) do nothing. A row with an empty
        // storageId is a folder, and anything else is a file.
        cloudFileAdapter.setViewItemClickLister(new CloudFileRcAdapter.OnViewItemClickLister() {
            @Override
            public void doViewItemClick(int position) {
                FileGroupDataBean fileGroupDataBean = dataBeans.get(position);
                if (fileGroupDataBean.is_title == 1) {
                    return;
                }
                // Browse mode: folders open in place; files for which FileUtils.isWps returns
                // non-zero open for online editing through longClickBean; other files open a
                // details screen with request 105, which reloads the folder on return.
                if (type == 0) {
                    if (TextUtils.isEmpty(fileGroupDataBean.storageId)) {
                        getCloudFileList(fileGroupDataBean.id);
                    } else {
                        if (FileUtils.isWps(fileGroupDataBean.ext) != 0) {
                            longClickBean = fileGroupDataBean;
                            onlineEdit();
                        } else {
                            Intent intent = new Intent(CloudFileActivity.this, FileDetailsActivity.class);
                            intent.putExtra("TYPE", 1);
                            intent.putExtra("file_bean", fileGroupDataBean);
                            startActivityForResult(intent, 105);
                        }
                    }

                } else if (type == 2) {
                    if (TextUtils.isEmpty(fileGroupDataBean.storageId)) {
                        getCloudFileList(fileGroupDataBean.id);
                    } else {
                        if (!fileGroupDataBean.isCheck) {
                            int number = checkFolder + checkFile;
                            if (number < select_number) {
                                if (TextUtils.isEmpty(fileGroupDataBean.storageId)) {
                                    checkFolder++;
                                } else {
                                    checkFile++;
                                }
                                checkList.add(fileGroupDataBean);
                                fileGroupDataBean.isCheck = !fileGroupDataBean.isCheck;
                                setBtnEnable();
                                cloudFileAdapter.notifyDataSetChanged();
                            } else {
                                showToast("最多同时选择" + select_number + "个文件!");
                            }

                        } else {
                            if (TextUtils.isEmpty(fileGroupDataBean.storageId)) {
                                checkFolder--;
                            } else {
                                checkFile--;
                            }
                            checkList.remove(fileGroupDataBean);
                            fileGroupDataBean.isCheck = !fileGroupDataBean.isCheck;
                            setBtnEnable();
                            cloudFileAdapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    if (!fileGroupDataBean.isCheck) {
                        int number = checkFolder + checkFile;
                        if (number < select_number) {
                            if (TextUtils.isEmpty(fileGroupDataBean.storageId)) {
                                checkFolder++;
                            } else {
                                checkFile++;
                            }
                            checkList.add(fileGroupDataBean);
                            fileGroupDataBean.isCheck = !fileGroupDataBean.isCheck;
                            setBtnEnable();
                            cloudFileAdapter.notifyDataSetChanged();
                        } else {
                            showToast("最多同时编辑" + select_number + "个文件或文件夹!");
                        }

                    } else {
                        if (TextUtils.isEmpty(fileGroupDataBean.storageId)) {
                            checkFolder--;
                        } else {
                            checkFile--;
                        }
                        checkList.remove(fileGroupDataBean);
                        fileGroupDataBean.isCheck = !fileGroupDataBean.isCheck;
                        setBtnEnable();
                        cloudFileAdapter.notifyDataSetChanged();
                    }
                }

            }
        });
        btn_send_file.setOnClickListener(this);
        // Tapping a breadcrumb entry loads that folder; the visible lists change only when the
        // reply is parsed.
        mHorizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                pathAdapter.notifyDataSetChanged();
                cloudFileAdapter.notifyDataSetChanged();
                getCloudFileList(path_tabs.get(position).id);
            }
        });
        lv_pull_to_refresh.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
                // Same mode logic as the RecyclerView handler, but the position is shifted down by
                // one for the list's header row.
                FileGroupDataBean fileGroupDataBean = dataBeans.get(position - 1);
                if (fileGroupDataBean.is_title == 1) {
                    return;
                }
                if (type == 0) {
                    if (TextUtils.isEmpty(fileGroupDataBean.storageId)) {
                        getCloudFileList(fileGroupDataBean.id);
                    } else {
                        if (FileUtils.isWps(fileGroupDataBean.ext) != 0) {
                            longClickBean = fileGroupDataBean;
                            onlineEdit();
                        } else {
                            Intent intent = new Intent(CloudFileActivity.this, FileDetailsActivity.class);
                            intent.putExtra("TYPE", 1);
                            intent.putExtra("file_bean", fileGroupDataBean);
                            startActivityForResult(intent, 105);
                        }
                    }

                } else if (type == 2) {
                    if (TextUtils.isEmpty(fileGroupDataBean.storageId)) {
                        getCloudFileList(fileGroupDataBean.id);
                    } else {
                        if (!fileGroupDataBean.isCheck) {
                            int number = checkFolder + checkFile;
                            if (number < select_number) {
                                if (TextUtils.isEmpty(fileGroupDataBean.storageId)) {
                                    checkFolder++;
                                } else {
                                    checkFile++;
                                }
                                checkList.add(fileGroupDataBean);
                                fileGroupDataBean.isCheck = !fileGroupDataBean.isCheck;
                                setBtnEnable();
                                cloudFileAdapter.notifyDataSetChanged();
                            } else {
                                showToast("最多同时选择" + select_number + "个文件!");
                            }

                        } else {
                            if (TextUtils.isEmpty(fileGroupDataBean.storageId)) {
                                checkFolder--;
                            } else {
                                checkFile--;
                            }
                            checkList.remove(fileGroupDataBean);
                            fileGroupDataBean.isCheck = !fileGroupDataBean.isCheck;
                            setBtnEnable();
                            cloudFileAdapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    if (!fileGroupDataBean.isCheck) {
                        int number = checkFolder + checkFile;
                        if (number < select_number) {
                            if (TextUtils.isEmpty(fileGroupDataBean.storageId)) {
                                checkFolder++;
                            } else {
                                checkFile++;
                            }
                            checkList.add(fileGroupDataBean);
                            fileGroupDataBean.isCheck = !fileGroupDataBean.isCheck;
                            setBtnEnable();
                            cloudFileAdapter.notifyDataSetChanged();
                        } else {
                            showToast("最多同时编辑" + select_number + "个文件或文件夹!");
                        }

                    } else {
                        if (TextUtils.isEmpty(fileGroupDataBean.storageId)) {
                            checkFolder--;
                        } else {
                            checkFile--;
                        }
                        checkList.remove(fileGroupDataBean);
                        fileGroupDataBean.isCheck = !fileGroupDataBean.isCheck;
                        setBtnEnable();
                        cloudFileAdapter.notifyDataSetChanged();
                    }
                }
            }
        });

    }

    /**
     * Acts only in browse mode: it records the row as longClickBean and opens the more menu,
     * passing is_file true when the row has a storageId and false for folders.
     */
    public void clickMore(int postioin) {
        FileGroupDataBean fileGroupDataBean = dataBeans.get(postioin);
        if (type == 0) {
            longClickBean = fileGroupDataBean;
            if (TextUtils.isEmpty(fileGroupDataBean.storageId)) {
                initKeyBord(fileGroupDataBean.name, false);
            } else {
                initKeyBord(fileGroupDataBean.name, true);
            }
        }
    }

    /**
     * Counts of selected files and folders; their sum is checked against select_number. edit() and
     * cancelEdit() reset both, and in picker mode onResume resets checkFile from checkList's size.
     */
    private int checkFile;
    private int checkFolder;
    private int select_number = 9;

    /**
     * Picker mode only updates the count label. In edit mode, selecting any folder disables
     * forward but enables move, delete and copy; files alone enable all four; nothing selected
     * disables all four. For example, 1 folder and 2 files leaves forward disabled.
     */
    private void setBtnEnable() {
        if (type == 2) {
            tv_select_file_size.setText("已选择" + checkFile + "个文件");
        } else {
            if (checkFolder > 0) {
                if (!compat_button_remove.isEnabled()) {
                    compat_button_remove.setEnabled(true);
                }
                if (!compat_button_delete.isEnabled()) {
                    compat_button_delete.setEnabled(true);
                }
                if (!compat_button_copy.isEnabled()) {
                    compat_button_copy.setEnabled(true);
                }
                if (compat_button_forward.isEnabled()) {
                    compat_button_forward.setEnabled(false);
                }
            } else if (checkFile > 0) {
                setButtonEnabled(true);
            } else {
                setButtonEnabled(false);
            }
        }
    }


    private void setButtonEnabled(boolean enabled) {
        compat_button_forward.setEnabled(enabled);
        compat_button_remove.setEnabled(enabled);
        compat_button_delete.setEnabled(enabled);
        compat_button_copy.setEnabled(enabled);
    }
    /**
     * Dispatches every click registered with this activity by view id.
     */
    @Override
    protected void click(View view) {

        int viewId = view.getId();
        if (viewId == R.id.iv_left) {
            // The left arrow first tries to go up one folder; onTopBack returns true only at the
            // root, and only then does the screen close.
            if (onTopBack()) {
                onBackPressed();
            }
        } else if (viewId == R.id.iv_right) {
            showSelectDialog();
        } else if (viewId == R.id.tv_cancel) {
            // Cancel clears the check marks on the rows shown, then leaves edit mode, which also
            // empties checkList and resets the counters.
            Iterator<FileGroupDataBean> iterator = dataBeans.iterator();
            while (iterator.hasNext()) {
                FileGroupDataBean fileGroupDataBean = iterator.next();
                fileGroupDataBean.isCheck = false;
            }
            cancelEdit();
        } else if (viewId == R.id.rl_search) {
            Intent intent = new Intent(CloudFileActivity.this, ActCloudFileSearch.class);
            // Search opens in picker form (type 2) or in normal form (1), starting from the
            // current folder; its result returns as request 102.
            if (type == 2) {
                intent.putExtra("type", 2);
            } else {
                intent.putExtra("type", 1);
            }
            intent.putExtra("dirId", fileBean == null || fileBean.dirInfo == null ? "0" : fileBean.dirInfo.dirId);
            startActivityForResult(intent, 102);
        } else if (viewId == R.id.compat_button_forward) {
            // Forward collects the checked rows currently shown in dataBeans, not checkList, and
            // sends them to the contact selector as form_type 12.
            List<FileGroupDataBean> file = new ArrayList<>();
            Iterator<FileGroupDataBean> iterator1 = dataBeans.iterator();
            while (iterator1.hasNext()) {
                FileGroupDataBean fileGroupDataBean = iterator1.next();
                if (fileGroupDataBean.isCheck)
                    file.add(fileGroupDataBean);
            }
            Intent chooseFriends = new Intent(this, BaseSelectActivity.class);
            chooseFriends.putExtra("form_type", 12);
            chooseFriends.putExtra("files", (ArrayList<FileGroupDataBean>) file);
            startActivity(chooseFriends);
        } else if (viewId == R.id.compat_button_remove) {
            // 移动选中的文件和文件夹
            StringBuilder fileStringBuffer = new StringBuilder();
            // Ids are comma-joined and the trailing comma removed: ids a and b become "a,b," and
            // then "a,b". Folders and files go into separate strings, and the current dirId
            // travels along; request 103 leaves edit mode and reloads afterwards.
            StringBuilder dirStringBuffer = new StringBuilder();

            Iterator<FileGroupDataBean> fileGroupDataBeanIterator3 = checkList.iterator();
            while (fileGroupDataBeanIterator3.hasNext()) {
                FileGroupDataBean fileGroupDataBean = fileGroupDataBeanIterator3.next();
                if (TextUtils.isEmpty(fileGroupDataBean.storageId)) {
                    dirStringBuffer.append(fileGroupDataBean.id + ",");
                } else {
                    fileStringBuffer.append(fileGroupDataBean.id + ",");
                }
            }
            if (dirStringBuffer.length() > 1) {
                dirStringBuffer.delete(dirStringBuffer.length() - 1, dirStringBuffer.length());
            }
            if (fileStringBuffer.length() > 1) {
                fileStringBuffer.delete(fileStringBuffer.length() - 1, fileStringBuffer.length());
            }
            Intent mIntent = new Intent(CloudFileActivity.this, ActGroupMoveFile.class);
            mIntent.putExtra("type", 1);
            mIntent.putExtra("files", fileStringBuffer.toString());
            mIntent.putExtra("dirs", dirStringBuffer.toString());
            mIntent.putExtra("dirId", dirId);
            startActivityForResult(mIntent,103);
        } else if (viewId == R.id.compat_button_delete) {
            // 删除选中的文件和文件夹
            if (checkFolder + checkFile <= 0) {
                showToast("请先选择文件或者文件夹");
                return;
            }
            // Delete reads the checked rows in dataBeans; folders contribute their dirId field and
            // files their id, and null values are skipped. The joined strings go to a confirmation
            // dialog rather than to the server directly.
            StringBuilder fileIds = new StringBuilder();
            StringBuilder dirIds = new StringBuilder();
            Mylog.i("删除文件遍历之前");
            Iterator<FileGroupDataBean> fileGroupDataBeanIterator = dataBeans.iterator();
            while (fileGroupDataBeanIterator.hasNext()) {
                FileGroupDataBean fileGroupDataBean = fileGroupDataBeanIterator.next();
                if (fileGroupDataBean.isCheck) {
                    if (TextUtils.isEmpty(fileGroupDataBean.storageId)) {
                        if (fileGroupDataBean.dirId != null) {
                            dirIds.append(fileGroupDataBean.dirId + ",");
                        }
                    } else {
                        if (fileGroupDataBean.id != null) {
                            fileIds.append(fileGroupDataBean.id + ",");
                        }
                    }
                }
            }
            if (dirIds.length() > 1) {
                dirIds.delete(dirIds.length() - 1, dirIds.length());
            }
            if (fileIds.length() > 1) {
                fileIds.delete(fileIds.length() - 1, fileIds.length());
            }
            showDeleteGroupDialog(dirIds.toString(), fileIds.toString());
        } else if (viewId == R.id.compat_button_copy) {
            // 复制选中的文件和文件夹到共享文件夹
            StringBuilder buffer = new StringBuilder();
            // Copy uses checkList and the id field for folders and files alike, and opens the
            // shared-folder target screen with intentType 6; its result also arrives as 103.
            StringBuilder dirBuilder = new StringBuilder();
            Iterator<FileGroupDataBean> fileGroupDataBeanIterator2 = checkList.iterator();
            while (fileGroupDataBeanIterator2.hasNext()) {
                FileGroupDataBean fileGroupDataBean = fileGroupDataBeanIterator2.next();
                if (TextUtils.isEmpty(fileGroupDataBean.storageId)) {
                    dirBuilder.append(fileGroupDataBean.id + ",");
                } else {
                    buffer.append(fileGroupDataBean.id + ",");
                }
            }
            if (dirBuilder.length() > 1) {
                dirBuilder.delete(dirBuilder.length() - 1, dirBuilder.length());
            }
            if (buffer.length() > 1) {
                buffer.delete(buffer.length() - 1, buffer.length());
            }

            Intent intent3 = new Intent(this, SharedRemoveActivity.class);
            intent3.putExtra("folderIds", dirBuilder.toString());
            intent3.putExtra("fileIds", buffer.toString());
            intent3.putExtra("intentType", 6);
            intent3.putExtra("type", 1);
            startActivityForResult(intent3, 103);
        } else if (viewId == R.id.btn_send_file) {
            // Picker mode returns the whole checkList as "net_file" with RESULT_OK and closes; an
            // empty selection only shows a toast.
            if (checkList != null && checkList.size() > 0) {
                Intent mIntent2 = new Intent();
                mIntent2.putExtra("net_file", checkList);
                setResult(RESULT_OK, mIntent2);
                onBackPressed();
            } else {
                showToast("请先选择文件");
            }
        } else if (viewId == R.id.iv_file_sort) {
            showFileSortDialog();
        }
    }

    /**
     * The add menu is built once and reused; positions 0–3 mean upload, new document ("w"), new
     * spreadsheet ("s") and new folder, each targeting the current dirId.
     */
    private void showSelectDialog() {
        if (buttonDialog == null) {
            buttonDialog = new CommonButtonDialog(this, new String[]{"上传文件", "新建文档", "新建表格", "新建文件夹"}, new CommonButtonDialog.OnClickLister() {
                @Override
                public void onItemClick(int position) {
                    switch (position) {
                        case 0:
                            showSelectFileDialog();
                            break;
                        case 1:
                            createWpsFile("w", "3", "4", dirId);
                            break;
                        case 2:
                            createWpsFile("s", "3", "4", dirId);
                            break;
                        case 3:
                            showEditNameDialog();
                            break;
                    }
                }
            });
        }
        buttonDialog.show();
    }


    /**
     * Upload sources: local files (request 101, up to 30), album images (request 2, up to 30) and
     * collected items (request 105, reload on return). Only the local path sets isCloud.
     */
    private void showSelectFileDialog() {
        if (uploadFileDialog == null) {
            uploadFileDialog = new CommonButtonDialog(this, new String[]{"从本地文件上传", "从相册选择", "从收藏选择"}, new CommonButtonDialog.OnClickLister() {
                @Override
                public void onItemClick(int position) {
                    switch (position) {
                        case 0:
                            Intent local = new Intent(CloudFileActivity.this, LocalFileActivity.class);
                            local.putExtra("type", 1);
                            local.putExtra("select_number", 30);
                            local.putExtra("dirId", dirId);
                            startActivityForResult(local, 101);
                            isCloud = true;
                            break;
                        case 1:
                            Intent it = new Intent(CloudFileActivity.this, MultiImageSelectorActivity.class);
                            it.putExtra("max_select_count", 30);
                            it.putExtra("select_count_mode", 1);
                            it.putExtra("is_chat", false);
                            startActivityForResult(it, 2);
                            break;
                        case 2:
                            Intent intent = new Intent(CloudFileActivity.this, SelectCollectActivity.class);
                            intent.putExtra("dirId", dirId);
                            startActivityForResult(intent, 105);
                            break;
                    }
                }
            });
        }
        uploadFileDialog.show();

    }

    private CommonEditNameDialog editNameDialog;

    /**
     * Creates a folder inside the current dirId; an empty name is rejected with a toast and the
     * dialog stays open. The text is cleared on each show so the previous name does not carry
     * over.
     */
    private void showEditNameDialog() {
        if (editNameDialog == null) {
            editNameDialog = new CommonEditNameDialog(this, false, "", new CommonEditNameDialog.OnClickLister() {

                @Override
                public void handleConfirm(String str) {
                    if (!TextUtil.isEmpty(str)) {
                        editNameDialog.cancelDialog();
                        createCloudDir(str, dirId);
                    } else {
                        showToast("文件夹名称不能为空");
                    }
                }
            });
            editNameDialog.setReminder(getString(R.string.create_new_file));
        }
        editNameDialog.setEditMsg("");
        editNameDialog.showDialog();
    }

    /**
     * Enters multi-select mode: the counters are reset, dragging stops, the adapter is put into
     * state 1, and the bottom bar and cancel button replace the title icons.
     */
    private void edit() {
        checkFile = 0;
        checkFolder = 0;
        setBtnEnable();
        type = 1;
        isItemDrag = false;
        cloudFileAdapter.setCloudState(1);
        ll_bottom.setVisibility(View.VISIBLE);
        iv_right.setVisibility(View.GONE);
        iv_left.setVisibility(View.GONE);
        tv_cancel.setVisibility(View.VISIBLE);
    }

    /**
     * Leaves multi-select mode and empties checkList, so nothing stays selected once editing ends;
     * refreshData also calls it after every reload outside picker mode.
     */
    private void cancelEdit() {
        checkList.clear();
        checkFile = 0;
        checkFolder = 0;
        type = 0;
        isItemDrag = true;
        cloudFileAdapter.setCloudState(0);
        ll_bottom.setVisibility(View.GONE);
        tv_cancel.setVisibility(View.GONE);
        iv_right.setVisibility(View.VISIBLE);
        iv_left.setVisibility(View.VISIBLE);
    }

    /**
     * Only RESULT_OK results are handled, and each handled case returns early, so the share SDK's
     * onActivityResult runs only for other result codes or unmatched request codes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 100:
                    // 文件夹
                    if (data != null && fileBean != null) {
                        // A new folder reported by another screen is added to fileBean.dirList
                        // locally and the list is rebuilt without a server call; without data or
                        // before any load the folder is simply reloaded.
                        FileGroupDataBean dirBean = new FileGroupDataBean();
                        dirBean.dirId = data.getStringExtra("dirId");
                        dirBean.name = data.getStringExtra("name");
                        dirBean.fileCount = "0";
                        if (fileBean.dirInfo != null) {
                            dirBean.parentId = fileBean.dirInfo.dirId;
                        } else {
                            dirBean.parentId = "0";
                        }
                        fileBean.dirList.add(dirBean);
                        try {
                            notifyDataChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        loadCurrentData();
                    }
                    return;
                case 101:
                    // Local files chosen for upload are handed to UploadService as upload type 8
                    // for the current dirId; the observer callback reloads when they finish.
                    if (data != null) {
                        ArrayList<String> local = data.getStringArrayListExtra("select_file");
                        if (local != null && local.size() > 0) {
                            Intent upload = new Intent(this, UploadService.class);
                            upload.putExtra("filePathList", local);
                            upload.putExtra("type", 8);
                            upload.putExtra("dirId", dirId);
                            startService(upload);
                        }
                    }
                    return;
                case 102:
                    if (data != null) {
                        // This local type is the search screen's mode and hides the field of the
                        // same name. Type 2 means the search finished the picking, so checkList is
                        // returned at once; otherwise the chosen bean is added if it is new and
                        // under the limit, then that bean's folder is opened.
                        int type = data.getIntExtra("type", 0);
                        if (type == 2) {
                            Intent intent = new Intent();
                            intent.putExtra("net_file", checkList);
                            setResult(RESULT_OK, intent);
                            onBackPressed();
                        } else {
                            FileGroupDataBean dataBean = (FileGroupDataBean) data.getSerializableExtra("select_bean");
                            if (dataBean != null) {
                                if (checkFile >= select_number) {
                                    showToast("最多同时选择" + select_number + "个文件!");
                                } else if (!checkList.contains(dataBean)) {
                                    checkList.add(dataBean);
                                    checkFile++;
                                    tv_select_file_size.setText("已选择" + checkFile + "个文件");
                                }
                            }
                            getCloudFileList(data.getStringExtra("dirId"));
                        }
                    } else {
                        getCloudFileList(dirId);
                    }
                    return;
                case 103:
                    // After a move or copy, multi-select is left and the folder reloaded, because
                    // the listing may have changed.
                    cancelEdit();
                    loadCurrentData();
                    return;
                case 104:
                    if (data != null) {
                        // A deleted file reported back is removed from dataBeans by equals without
                        // a reload; without a bean the folder is reloaded instead.
                        FileGroupDataBean dataBean = (FileGroupDataBean) data.getSerializableExtra("file_bean");
                        if (dataBean != null) {
                            for (int i = 0; i < dataBeans.size(); i++) {
                                if (dataBeans.get(i).equals(dataBean)) {
                                    dataBeans.remove(i);
                                    break;
                                }
                            }
                            cloudFileAdapter.notifyDataSetChanged();
                        } else {
                            loadCurrentData();
                        }
                    }
                    return;
                case 105:
                    loadCurrentData();
                    return;
                case 2:
                    // Album images take the same upload path as local files, with the same type 8
                    // and current dirId.
                    ArrayList<String> selectImages = data.getStringArrayListExtra("select_result");
                    if (selectImages != null && selectImages.size() > 0) {
                        Intent upload = new Intent(this, UploadService.class);
                        upload.putExtra("filePathList", selectImages);
                        upload.putExtra("type", 8);
                        upload.putExtra("dirId", dirId);
                        startService(upload);
                    }
                    return;
            }
        }
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }


    // 获取网盘内指定文件夹下的文件夹列表及文件列表
    private void getCloudFileList(final String dirId) {
        // Fetches one folder's listing on an IO thread and handles it on the main thread. Only
        // result == 1 is parsed; otherwise an error toast appears and the screen keeps the
        // previous folder, breadcrumb and dirId. The refresh spinner is stopped on both completion
        // and error.
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().getDirAndFile(NetJsonParameterUtils.getCloudFileList(this, dirId))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<JsonObject>>() {
                    @Override
                    public void onCompleted() {
                        swipe_shared_file.setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("CloudFileActivity", "onError", e);
                        swipe_shared_file.setRefreshing(false);
                    }

                    @Override
                    public void onNext(BaseBean<JsonObject> mEvent) {
                        if (mEvent.result == 1) {
                            parserCouldFile(mEvent.data);
                        } else {
                            setErrorToast(mEvent);
                        }
                    }
                }));
    }

    /**
     * Replaces fileBean with the parsed reply and lets sortFile apply the current sort before the
     * list is rebuilt.
     */
    private void parserCouldFile(JsonObject data) {

        fileBean = Parser.parserFile(data);
        sortFile();
    }

    /**
     * Rebuilds the rows and breadcrumb, then scrolls the breadcrumb to its last entry when deeper
     * than the root. Only picker mode notifies cloudFileAdapter here; in other modes refreshData's
     * cancelEdit calls setCloudState(0) on the adapter.
     */
    private void notifyDataChanged() throws Exception {
        dataBeans.clear();
        Mylog.i("notifyDataChanged======================");
        if (fileBean != null) {
            refreshData();
        }
        pathAdapter.notifyDataSetChanged();
        if (path_tabs.size() > 1) {
            mHorizontalListView.setSelection(path_tabs.size() - 1);
        }

        if (type == 2) {
            cloudFileAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The rename dialog is inflated once; every call resets the text and re-attaches both buttons
     * so they act on this call's ids. The extension is cut only when the dot is not the first
     * character: "report.pdf" shows "report", while ".env" stays whole.
     */
    public void showMySteNameDialog(final String dirId, final String file_id, final String oldName) {
        if (dialog == null) {
            viewDialog = LayoutInflater.from(this).inflate(R.layout.view_cloud_file_name_dialog, null);
            dialog = DialogUtil.getCenterDialog(this, viewDialog, false);
            ed_set_name = (EditText) viewDialog.findViewById(R.id.ed_set_name);
            ed_set_name.setMaxEms(10);
            etTitle = (TextView) viewDialog.findViewById(R.id.tv_title);
            String name;
            int index = oldName.lastIndexOf(".");
            if (index > 0) {
                name = oldName.substring(0, index);
            } else {
                name = oldName;
            }
            ed_set_name.setText(name);
            etTitle.setText("重命名");

        } else {
            int index = oldName.lastIndexOf(".");
            String name;
            if (index > 0) {
                name = oldName.substring(0, index);
            } else {
                name = oldName;
            }
            ed_set_name.setText(name);
        }
        viewDialog.findViewById(R.id.tv_left).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (imm != null) {
                    imm.hideSoftInputFromWindow(ed_set_name.getWindowToken(), 0);
                }
                dialog.dismiss();
            }
        });
        viewDialog.findViewById(R.id.tv_right).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 更改文件名或文件夹名称
                String nameStr = ed_set_name.getText().toString().trim();
                if (TextUtils.isEmpty(nameStr)) {
                    if (!TextUtils.isEmpty(dirId)) {
                        showToast("文件夹名称不能为空");
                    }
                    if (!TextUtils.isEmpty(file_id)) {
                        showToast("文件名不能为空");
                    }
                    return;
                } else if (nameStr.equals(oldName) || nameStr.equals(StringUtils.getFileNameNoEx(oldName))) {
                    showToast("名称未做更改");
                    return;
                } else {
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(ed_set_name.getWindowToken(), 0);
                    }
                    // Callers pass either a folder id or a file id and leave the other empty, so
                    // exactly one rename request is sent.
                    if (!TextUtils.isEmpty(dirId)) {
                        renameDir(dirId, nameStr);
                    }
                    if (!TextUtils.isEmpty(file_id)) {
                        renameFile(file_id, nameStr);
                    }
                    dialog.dismiss();
                }
            }
        });

        if (!TextUtils.isEmpty(file_id)) {
            etTitle.setText("文件重命名");
        } else {
            etTitle.setText("重命名");
        }
        dialog.show();
    }

    // 重命名文件夹
    private void renameDir(String id, final String name) {
        // Renames a folder on the server and reloads the folder on success; network errors are
        // only logged.
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().renameDir(NetJsonParameterUtils.renameDir(this, name, id))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<String>>() {
                    @Override
                    public void onError(Throwable e) {
                        Log.e("CloudFileActivity", "onError", e);
                    }

                    @Override
                    public void onNext(BaseBean<String> mEvent) {
                        if (mEvent.result == 1) {
                            loadCurrentData();
                        } else {
                            setErrorToast(mEvent);
                        }
                    }

                    @Override
                    public void onCompleted() {

                    }
                }));
    }

    // 重命名文件
    private void renameFile(String id, final String name) {
        // Same flow as renameDir, for a single file id.
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().renameFile(NetJsonParameterUtils.renameFile(this, name, id))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<String>>() {
                    @Override
                    public void onError(Throwable e) {
                        Log.e("CloudFileActivity", "onError", e);
                    }

                    @Override
                    public void onNext(BaseBean<String> mEvent) {
                        if (mEvent.result == 1) {
                            loadCurrentData();
                        } else {
                            setErrorToast(mEvent);
                        }
                    }

                    @Override
                    public void onCompleted() {

                    }
                }));
    }

    /**
     * Undoes everything onCreate and the download path registered and cancels pending requests;
     * clearing CloudFileSelectManager keeps a selection from outliving this screen.
     */
    @Override
    protected void onDestroy() {
        FileUploadManager.getInstance().unregisterObserver(this);
        DownLoadManager.getInstance().removeAllDownLoadListener();
        mRxManager.clear();
        UMShareAPI.get(this).release();
        if (mReceiver != null)
            unregisterReceiver(mReceiver);
        CloudFileSelectManager.getInstance().clear();
        super.onDestroy();
    }

    @Override
    public void setProgress(int progress, String tag, String filePath) {
    }

    /**
     * A successful upload reloads the folder; a failure with a message shows it through
     * ThreadUtils.postTaskSafely. Both branches act only after a local upload was started here
     * (isCloud).
     */
    @Override
    public void onUploadResult(FileGroupDataBean bean, boolean isSuccess, final String hit) {
        if (isSuccess && isCloud) {
            loadCurrentData();
        } else if (!TextUtil.isEmpty(hit) && isCloud) {
            ThreadUtils.postTaskSafely(new Runnable() {
                @Override
                public void run() {
                    showToast(hit);
                }
            });
        }
    }

    // 删除多个文件夹和文件
    private void deleteFileOrFolder(String dirs, final String files) {
        // Sends comma-separated file and folder ids in one request; either string may be null for
        // a single-item delete from the more menu. Success leaves edit mode and reloads.
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().removeDirAndFile(NetJsonParameterUtils.removeDirAndFile(this, files, dirs))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<String>>() {
                    @Override
                    public void onError(Throwable e) {
                        Log.e("CloudFileActivity", "onError", e);
                    }

                    @Override
                    public void onNext(BaseBean<String> mEvent) {
                        if (mEvent.result == 1) {
                            showToast("删除成功");
                            cancelEdit();
                            loadCurrentData();
                        } else {
                            setErrorToast(mEvent);
                        }
                    }

                    @Override
                    public void onCompleted() {

                    }
                }));
    }

    Dialog listDialog;
    Button btn_confirm;
    Button btn_cancel;

    /**
     * The confirmation dialog is built once, but its buttons get new listeners on every call, so
     * confirm deletes the ids of the latest call.
     */
    public void showDeleteGroupDialog(final String dirs, final String files) {
        if (listDialog == null) {
            View viewDialog = LayoutInflater.from(this).inflate(R.layout.dialog_confirm_layout, null);
            listDialog = DialogUtil.getPersonEditSexDialog(this, viewDialog, false);
            TextView tv_dialog_hint = (TextView) viewDialog.findViewById(R.id.tv_dialog_hint);
            tv_dialog_hint.setText("确认删除文件！");
            btn_confirm = (Button) viewDialog.findViewById(R.id.btn_confirm);
            btn_cancel = (Button) viewDialog.findViewById(R.id.btn_cancel);
        }
        listDialog.show();
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                deleteFileOrFolder(dirs, files);
                listDialog.dismiss();
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listDialog.dismiss();
            }
        });

    }

    /**
     * The first press of the back key (repeat count 0) goes up one folder, and the press is
     * consumed while not at the root.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (!onTopBack()) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returns false after starting the load of the parent folder, true at the root. Example: path
     * size 2 (root > A) loads path_tabs[0], the root.
     */
    private boolean onTopBack() {
        if (path_tabs.size() >= 2) {
            getCloudFileList(path_tabs.get(path_tabs.size() - 2).id);
            return false;
        } else {
            return true;
        }
    }

    /**
     * In picker mode other screens such as search may have changed checkList, so on return every
     * row's check mark and checkFile are rebuilt from it, and the count label is updated only if
     * its text differs.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (type == 2) {
            for (int i = 0; i < dataBeans.size(); i++) {
                if (checkList.contains(dataBeans.get(i))) {
                    dataBeans.get(i).isCheck = true;
                } else {
                    dataBeans.get(i).isCheck = false;
                }
            }
            checkFile = checkList.size();
            cloudFileAdapter.notifyDataSetChanged();
            String str = "已选择" + checkList.size() + "个文件";
            if (!tv_select_file_size.getText().toString().equals(str)) {
                tv_select_file_size.setText(str);
            }
        }
    }

    //创建云文件夹
    private void createCloudDir(String name, final String dirId) {
        // Creates a folder under dirId and, on success, reloads that folder so the new entry
        // appears.
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().createCloudDir(NetJsonParameterUtils.createCloudDir(this, name, dirId, null))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<String>>() {
                    @Override
                    public void onError(Throwable e) {
                        Log.e("createCloudDir", "onError", e);
                    }

                    @Override
                    public void onNext(BaseBean<String> mEvent) {
                        if (mEvent.result == 1) {
                            showToast(getString(R.string.create_file_success));
                            getCloudFileList(dirId);
                        } else {
                            setErrorToast(mEvent);
                        }

                    }

                    @Override
                    public void onCompleted() {

                    }
                }));
    }

    //查看文件历史版本
    private void fileHistory() {
        // Opens the version history of longClickBean's file.
        String fileId = longClickBean.id;
        Intent intent = new Intent(this, FileHistoryActivity.class);
        intent.putExtra("id", fileId);
        intent.putExtra("type", 4);
        startActivity(intent);
    }

    //wps编辑
    private void onlineEdit() {
        // Opens longClickBean for online editing with request 105, so returning reloads the folder
        // and any rename or save shows up.
        String fileId = longClickBean.id;
        Intent intent = new Intent(this, FilePreviewActivity.class);
        intent.putExtra("type", 4);
        intent.putExtra("fileName", longClickBean.name);
        intent.putExtra("id", fileId);
        intent.putExtra("is_rename", true);
        intent.putExtra("intentType", 0);
        intent.putExtra("openType", "1");
        startActivityForResult(intent, 105);
    }

    //复制到群共享文件夹
    private void copyFileToShare() {
        // A single folder or file goes to the shared-folder screen as folderIds or fileIds,
        // depending on whether it has a storageId; no result is awaited.
        Intent intent = new Intent(this, SharedRemoveActivity.class);
        if (TextUtil.isEmpty(longClickBean.storageId)) {
            intent.putExtra("folderIds", longClickBean.id);
        } else {
            intent.putExtra("fileIds", longClickBean.id);
        }
        intent.putExtra("intentType", 4);
        startActivity(intent);
    }

    //分享
    private void showShareFileDialog() {
        // The share dialog is built once; a platform choice shares a link through the share SDK,
        // and the in-app option goes to startFyjApp.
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

    //分享到应用内部
    private void startFyjApp() {
        // Sends longClickBean inside the app: a BaseShareBean describes the file (fileType 4, the
        // file's url, id and storageId), and the contact selector opens with the same form_type 12
        // as the forward button.
        List<FileGroupDataBean> shareList = new ArrayList<>();
        shareList.add(longClickBean);
        Intent friendIntent = new Intent(this, BaseSelectActivity.class);
        BaseShareBean shareBean = new BaseShareBean();
        shareBean.share_type = 0;
        shareBean.title = longClickBean.name;
        shareBean.targetUrl = longClickBean.url;
        shareBean.description = "文件分享";
        shareBean.isFile = true;
        shareBean.showMore = false;
        shareBean.isChatMsg = false;
        shareBean.fileId = longClickBean.id;
        shareBean.fileType = 4;
        shareBean.storageId = longClickBean.storageId;
        friendIntent.putExtra("shareBeanType", shareBean);
        friendIntent.putExtra("form_type", 12);
        friendIntent.putExtra("files", (ArrayList<FileGroupDataBean>) shareList);
        startActivity(friendIntent);

    }

    //收藏
    private void collectFile(String files, final String fileName) {
        // Collects a single file for the uid stored in CommonVar's preferences; the files argument
        // comes from StringUtils.getCollectFileStr, built from storageId and name.
        String uid = CommonVar.getInstance().getPerferceMap().get("uid");
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().collect(NetJsonParameterUtils.collect(this, "file", files, "", "", uid, fileName))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<String>>() {
                    @Override
                    public void onError(Throwable e) {
                        Mylog.e("getEventDetail", e);
                    }

                    @Override
                    public void onNext(BaseBean<String> mEvent) {
                        if (mEvent.result == 1) {
                            showToast("收藏成功");
                        } else {
                            setErrorToast(mEvent);
                        }

                    }

                    @Override
                    public void onCompleted() {

                    }
                }));
    }

    //系统平台分享
    private void shareLink(SHARE_MEDIA type) {
        // 选择分享平台
        showShareDialog("分享中...");
        // Shares the file's url as a web link titled with the file name; images use themselves as
        // thumbnail, and other files use the icon that FileUtils.getFileResuress returns for the
        // extension.
        UMWeb web = new UMWeb(longClickBean.url);
        web.setTitle(longClickBean.name);//标题
        if (FileUtils.isImage(longClickBean.ext)) {
            web.setThumb(new UMImage(this, longClickBean.url));  //缩略图
        } else {
            web.setThumb(new UMImage(this, FileUtils.getFileResuress(longClickBean.ext)));  //缩略图
        }
        web.setDescription("文件分享");//描述
        new ShareAction(CloudFileActivity.this)
                .withMedia(web)
                .setPlatform(type)
                .setCallback(mShareListener)
                .share();
    }

    //友盟分享监听
    private UMShareListener mShareListener = new UMShareListener() {

        // shareLink creates loadDialog through showShareDialog before calling share, so these
        // callbacks can show and cancel it directly.
        @Override
        public void onStart(SHARE_MEDIA platform) {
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
     * One progress dialog shared by sharing and downloading; showShareDialog creates it or changes
     * its text.
     */
    Dialog loadDialog;

    /**
     * Creates the dialog on the first call and afterwards only changes its text; it never shows
     * it, which is left to the share and download callbacks.
     */
    private void showShareDialog(String title) {
        if (loadDialog == null) {
            loadDialog = DialogUtil.getCenterProgressDialog(CloudFileActivity.this, title, true);
        } else {
            TextView textView = (TextView) loadDialog.findViewById(R.id.dialogText);
            textView.setText(title);
        }
    }

    //用其他应用打开
    private void downLoadFile() {
        // A cached filePath is opened directly, but only if the file still exists; otherwise the
        // file is downloaded.
        if (!TextUtils.isEmpty(longClickBean.filePath) && new File(longClickBean.filePath).exists()) {
            openFile(new File(longClickBean.filePath));
        } else {
            // An addTask result of -1 is taken to mean the file is already downloaded, so its
            // stored path is looked up and opened. Otherwise this listener is attached to all
            // tasks, and onDestroy removes all download listeners.
            int taskId = DownLoadManager.getInstance().addTask(longClickBean.storageId, longClickBean.url, longClickBean.name);
            if (taskId == -1) {
                String filePath = DownLoadManager.getInstance().textFileIsDownload(longClickBean.storageId, longClickBean.name);
                openFile(new File(filePath));
            } else
                DownLoadManager.getInstance().setAllTaskListener(downLoadListener);
        }
    }

    /**
     * Shows the progress dialog when a download starts, closes it on stop, error or success, and
     * opens the downloaded file on success.
     */
    DownLoadListener downLoadListener = new DownLoadListener() {

        @Override
        public void onStart(SQLDownLoadInfo sqlDownLoadInfo) {
            showShareDialog("文件下载中...");
            loadDialog.show();

        }

        @Override
        public void onStop(SQLDownLoadInfo sqlDownLoadInfo, boolean isSupportBreakpoint) {
            if (loadDialog != null)
                loadDialog.dismiss();
        }

        @Override
        public void onError(SQLDownLoadInfo sqlDownLoadInfo) {
            if (loadDialog != null)
                loadDialog.dismiss();
        }

        @Override
        public void onSuccess(SQLDownLoadInfo sqlDownLoadInfo) {
            if (loadDialog != null)
                loadDialog.dismiss();
            openFile(new File(sqlDownLoadInfo.filePath));
        }

        @Override
        public void onProgress(SQLDownLoadInfo sqlDownLoadInfo, boolean isSupportBreakpoint) {
        }
    };

    /**
     * Opens the file through the chooser intent from OpenFileUtil; a missing file or an activity
     * that cannot start only produces a toast.
     */
    private void openFile(File mFile) {
        if (mFile.exists()) {
            Intent chooserIntent = OpenFileUtil.openFileEx(mFile);
            if (chooserIntent != null) {
                try {
                    startActivity(chooserIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast("文件格式不支持,请下载相应软件.");
                }
            }
        } else {
            showToast("文件已经不存在了...");
        }
    }

    //wps 新增
    private void createWpsFile(String newFileType, String openType, String fileType, String dirId) {
        // "w" makes a new document and any other value a spreadsheet; intentType 1 marks creation
        // in dirId, and request 105 reloads the folder afterwards.
        Intent intent = new Intent(this, FilePreviewActivity.class);
        if (newFileType.equals("w")) {
            intent.putExtra("fileName", "新建文档");
        } else {
            intent.putExtra("fileName", "新建表格");
        }
        intent.putExtra("newFileType", newFileType);
        intent.putExtra("openType", openType);
        intent.putExtra("fileType", fileType);
        intent.putExtra("dirId", dirId);
        intent.putExtra("intentType", 1);
        startActivityForResult(intent, 105);
    }


    /**
     * The more-menu dialog and its action switch are created once. On each call the title is
     * updated, the item list is rebuilt for a file or a folder, and the items are paged before
     * showing.
     */
    public void initKeyBord(String title, boolean is_file) {
        if (mFileMoreManagerDialog == null) {
            platformItems = new ArrayList<>();
            mFileMoreManagerDialog = new FileMoreManagerDialog(CloudFileActivity.this, new FileMoreManagerDialog.OnClickLister() {
                @Override
                public void onItemClick(PlatformItem item) {
                    switch (item.type) {
                        case 0: // 移动
                            moveFileAndFoler();
                            break;
                        case 1:
                            if (TextUtils.isEmpty(longClickBean.storageId)) {
                                showMySteNameDialog(longClickBean.id, "", longClickBean.name);
                            } else {
                                showMySteNameDialog("", longClickBean.id, longClickBean.name);
                            }
                            break;
                        case 2:
                            if (TextUtils.isEmpty(longClickBean.storageId)) {
                                showDeleteGroupDialog(longClickBean.id, null);
                            } else {
                                showDeleteGroupDialog(null, longClickBean.id);
                            }
                            break;
                        case 3:
                            edit();
                            break;
                        case 4:
                            collectFile(StringUtils.getCollectFileStr(longClickBean.storageId, longClickBean.name), longClickBean.name);
                            break;
                        case 5:
                            startFyjApp();
                            break;
                        case 6:
                            copyFileToShare();
                            break;
                        case 8:
                            showShareFileDialog();
                            break;
                        case 9:
                            downLoadFile();
                            break;
                        case 10:
                            onlineEdit();
                            break;
                        case 11:
                            fileHistory();
                            break;
                        case 13:
                            checkInvoice();
                            break;
                        default:
                            break;
                    }
                }
            }, title);
        }
        mFileMoreManagerDialog.setTitle(title);
        delMorePlatformItem(is_file);
        List<List<PlatformItem>> itemList = initFileMore();
        mFileMoreManagerDialog.showDialog(itemList);
    }

    /**
     * Drops any query string from the file url before passing it to the invoice page: a url of the
     * form path?query is reduced to path.
     */
    private void checkInvoice() {
        String url = longClickBean.url;
        String string;
        if (url.contains("?")) {
            string = "/reimburse.html#/?url=" + url.substring(0, url.indexOf("?"));
        } else {
            string = "/reimburse.html#/?url=" + url;
        }
        startActivity(CommonVar.getInstance().startHtmlPage(this, string, "发票识别", "/reimburse.html", 0));
    }

    //移动文件或文件夹
    private void moveFileAndFoler() {
        // Moves only longClickBean, as a folder or as a file depending on its storageId, from the
        // current dirId; result 103 reloads.
        Intent mIntent = new Intent(CloudFileActivity.this, ActGroupMoveFile.class);
        mIntent.putExtra("type", 1);
        if (TextUtils.isEmpty(longClickBean.storageId)) {
            mIntent.putExtra("dirs", longClickBean.id);
        } else {
            mIntent.putExtra("files", longClickBean.id);
        }
        mIntent.putExtra("dirId", dirId);
        startActivityForResult(mIntent, 103);
    }


    /**
     * Each create*Item method keeps one lazily built PlatformItem and appends it to platformItems;
     * delMorePlatformItem clears the list first, so items are never duplicated.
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

    private void createInvoiceItem() {
        if (invoiceItem == null) {
            invoiceItem = new PlatformItem("发票识别", R.drawable.invoice_check_icon, typeInvoiceItem);
        }
        platformItems.add(invoiceItem);
    }

    /**
     * copyItem and copyLightItem have the same label, icon and code; the folder menu uses the
     * first and the file menu the second.
     */
    private void createCopyItem() {
        if (copyItem == null) {
            copyItem = new PlatformItem("复制至\r\n共享文件夹", R.drawable.gxwj_icon, typeCopy);
        }
        platformItems.add(copyItem);
    }

    private void createCopyLightItem() {
        if (copyLightItem == null) {
            copyLightItem = new PlatformItem("复制至\r\n共享文件夹", R.drawable.gxwj_icon, typeCopy);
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

    /**
     * Fixes the menu order. Files get collect, forward, copy, open-with, an invoice item when the
     * name qualifies, rename, delete, online edit and history when isWps is non-zero, then move
     * and select, which is 8 to 11 items. Folders get rename, delete, copy, move and select.
     */
    private void delMorePlatformItem(boolean is_file) {
        platformItems.clear();
        if (is_file) {
            createCollectItem();
            createForwardItem();
            createCopyLightItem();
            createOhterOpenItem();
            if (FileUtils.isInVoiceFile(longClickBean.name)) {
                createInvoiceItem();
            }
            createRenameItem();
            createDeleteItem();
            if (FileUtils.isWps(longClickBean.ext) != 0) {
                createOnlineEditItem();
                createWpsHistoryItem();
            }
            createRemoveItem();
            createChoseItem();
        } else {
            createRenameItem();
            createDeleteItem();
            createCopyItem();
            createRemoveItem();
            createChoseItem();
        }

    }

    private void createChoseItem() {
        if (choseItem == null) {
            choseItem = new PlatformItem(getString(R.string.chose), R.drawable.ic_function_icon_opeartion_choose, typeChose);
        }
        platformItems.add(choseItem);
    }

    /**
     * 将菜单项按每页8个分组
     *
     * @return List<List < PlatformItem>>
     */
    private List<List<PlatformItem>> initFileMore() {
        // Splits the items into pages of 8: index 0 and every multiple of 8 start a new page, so
        // mList is never null when an item is added. Eleven items give pages of 8 and 3.
        List<List<PlatformItem>> moreItem = new ArrayList<>();//总列表
        List<PlatformItem> mList = null;
        for (int i = 0; i < platformItems.size(); i++) {
            if (i % 8 == 0) {
                mList = new ArrayList<>();
                moreItem.add(mList);
            }
            mList.add(platformItems.get(i));
        }
        return moreItem;
    }

    /**
     * Closes this screen when the selection manager reports a send.
     */
    @Override
    public void onSendChange() {
        finish();
    }

    /**
     * Reloads the folder when the online-rename broadcast arrives, so a name changed in the online
     * editor shows here.
     */
    public class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if (action.equals(ConstantReceiver.WPS_ONLINE_RENAME)) {
                    loadCurrentData();
                }
            }
        }
    }

    MyBroadcastReceiver mReceiver;

    /**
     * Position 0 sorts by name (sort code 4), and position 1 by time (sort code 2). The labels are
     * fetched again from sortFileManager on every show, so they reflect the current direction, and
     * the chosen sort is shown as a toast.
     */
    private void showFileSortDialog() {
        if (sortDialog == null) {
            sortDialog = new CommonButtonDialog(this, new String[]{"按名称排序", "↓按时间排序"}, new CommonButtonDialog.OnClickLister() {
                @Override
                public void onItemClick(int position) {
                    int sort = 0;
                    switch (position) {
                        case 0:
                            sort = 4;
                            break;
                        case 1:
                            sort = 2;
                            break;
                    }
                    sortFileChange(sort);
                    showToast(sortFileManager.getCurrentSort(sortFileManager.getCurrentSortType()));
                }
            });
        }
        List<String> sortNames = new ArrayList<>();
        sortNames.add(sortFileManager.getCurrentSort(4));
        sortNames.add(sortFileManager.getCurrentSort(2));
        sortDialog.notifyDataSetChange(sortNames);
        sortDialog.show();
    }


    /**
     * Stores the new sort in the shared sort manager, then re-sorts and redraws the loaded folder
     * without a server call.
     */
    private void sortFileChange(int sortType) {
        sortFileManager.sortFileChange(sortType);
        sortFile();
    }

    /**
     * Does nothing before the first listing arrives. Otherwise the file and folder lists are
     * sorted in place inside fileBean, so later local rebuilds keep the order.
     */
    private void sortFile() {
        if (fileBean == null)
            return;
        ArrayList<FileGroupDataBean> fileBeans = fileBean.fileList;
        ArrayList<FileGroupDataBean> dirBeans = fileBean.dirList;
        sortFileManager.sortFile(fileBeans, dirBeans);
        try {
            notifyDataChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void dealForwardFile(boolean isForward) {

    }


}

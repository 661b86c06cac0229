/*
 * Lists, opens and manages the files shared either in a one-to-one chat with to_uid or in the
 * group gid; an empty or "0" to_uid selects group mode. Each folder listing is fetched over the
 * network, stored in DraftAndCacheDao and flattened by refreshData into dataBeans, the list the
 * adapter draws; cached listings are shown first when a folder is entered. Taps open a folder, a
 * preview or a details screen, or, in edit mode, toggle a selection of up to nine files that the
 * toolbar can send, save or delete. A per-item more dialog builds a paged option list whose item
 * types route to collect, forward, share, download-and-open, preview, history and save actions.
 * Upload results, a rename broadcast and returning child screens trigger reloads, and onDestroy
 * unregisters the upload observer, the broadcast receiver and the download listener and clears
 * pending requests.
 */
package com.zalralix.ckg.ui.userinfo.contactinfo.file.chatfile;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadevo.base.Utils.ToastUtils;
import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.global.ConstantReceiver;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.base.views.dialog.CommonShareDialog;
import com.quadevo.base.views.popuwindow.TimeSelectorPopupWindow;
import com.quadevo.common.api.NetJsonParameterUtils;
import com.quadevo.common.api.NetParameterUtils;
import com.quadevo.common.bean.FileGroupBean;
import com.quadevo.common.bean.FileGroupDataBean;
import com.quadevo.common.bean.SQLDownLoadInfo;
import com.quadevo.common.bean.select.BaseShareBean;
import com.quadevo.common.sqlite.DraftAndCacheDao;
import com.quadevo.common.ui.PlatformItem;
import com.quadevo.utilslibrary.DialogUtil;
import com.quadevo.utilslibrary.FileUtils;
import com.quadevo.utilslibrary.StringUtils;
import com.quadevo.utilslibrary.TimeUtils;
import com.quadevo.xmpp.xmpp.util.Mylog;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.ui.message.group.Parser;
import com.zalralix.ckg.ui.message.service.FileUploadManager;
import com.zalralix.ckg.ui.message.service.ObserverUpload;
import com.zalralix.ckg.ui.message.utils.downloads.DownLoadListener;
import com.zalralix.ckg.ui.message.utils.downloads.DownLoadManager;
import com.zalralix.ckg.ui.selector.base.BaseSelectActivity;
import com.zalralix.ckg.ui.shared.file.FileMoreManagerDialog;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.adapter.GroupFileAdapter;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.myfile.FileDetailsActivity;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.OpenFileUtil;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.TextUtil;
import com.zalralix.ckg.ui.wps.FileHistoryActivity;
import com.zalralix.ckg.ui.wps.FilePreviewActivity;
import com.zalralix.mylibrary.R;
import com.google.gson.JsonObject;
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
import java.util.Date;
import java.util.List;

import rx.Subscriber;

public class ActGroupFile extends BaseActivity implements ObserverUpload {
    /**
     * chat_type 0 means a one-to-one chat with to_uid and 1 means the group gid. Requests, cache
     * keys and intent extras throughout the class branch on it.
     */
    private int chat_type;
    private String to_uid;
    /**
     * Registered in onCreate for WPS_ONLINE_RENAME and unregistered in onDestroy.
     */
    MyBroadcastReceiver mReceiver;
    private InputMethodManager imm;

    // 更多菜单选项类型
    private final int typeRemove;
    private final int typeRename;
    private final int typeDelete;
    private final int typeChose;
    private final int typeCollect;
    private final int typeForward;
    private final int typeCopy;
    private final int typeShare;
    private final int typeOtherOpen;
    private final int typeOnlineEdit;
    private final int typeWpsHistory;
    private final int typeSaveCloud;

    /**
     * Assigns the option codes that match the PlatformItem types dispatched by the switch in
     * initKeyBord. For example, typeShare = 8 corresponds to case 8, which shows the share dialog.
     * No code 7 is assigned.
     */
    public ActGroupFile() {
        typeRemove = 0;
        typeRename = 1;
        typeDelete = 2;
        typeChose = 3;
        typeCollect = 4;
        typeForward = 5;
        typeCopy = 6;
        typeShare = 8;
        typeOtherOpen = 9;
        typeOnlineEdit = 10;
        typeWpsHistory = 11;
        typeSaveCloud = 12;
    }

    /**
     * Upload progress from the ObserverUpload interface is ignored here; only onUploadResult
     * reacts to uploads.
     */
    @Override
    public void setProgress(int progress, String url, String md5) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_group_file);
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // gid, to_uid and creater come from the launching intent. creater is later compared with
        // the current uid to decide whether a group file may be deleted.
        gid = getIntent().getStringExtra("gid");
        to_uid = getIntent().getStringExtra("to_uid");
        // An empty or "0" to_uid selects group mode (chat_type 1); any other value selects chat
        // mode with that user (chat_type 0).
        if (TextUtils.isEmpty(to_uid)) {
            chat_type = 1;
        } else if (to_uid.equals("0")) {
            chat_type = 1;
        } else {
            chat_type = 0;
        }
        creater = getIntent().getStringExtra("creater");
        // Paired with unregisterObserver in onDestroy. While registered, onUploadResult reloads
        // the root listing after a successful upload to this group.
        FileUploadManager.getInstance().registerObserver(this);

        mReceiver = new MyBroadcastReceiver();
        // Only WPS_ONLINE_RENAME is listened for; MyBroadcastReceiver reloads the root listing
        // when that broadcast arrives.
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConstantReceiver.WPS_ONLINE_RENAME);
        registerReceiver(mReceiver, filter);
    }


    private String gid;
    /**
     * Folder currently shown. "0" is the root; the back arrow and the back key treat any other
     * value as being inside a folder.
     */
    private String dirId = "0";
    /**
     * Collects every request subscription so that onDestroy can clear them together.
     */
    private RxManager mRxManager = new RxManager();
    PullToRefreshListView lv_pull_to_refresh;
    GroupFileAdapter groupFileAdapter;
    int type = 0; // 0是普通模式,1是编辑
    /**
     * Most recently loaded or cached listing for the folder on screen; refreshData copies its
     * directories and files into dataBeans.
     */
    FileGroupBean fileGroupBean;
    /**
     * Flat list shared with GroupFileAdapter, holding directories first and then files. The item
     * click handlers read it at position - 1 because of the pull-to-refresh header row.
     */
    List<FileGroupDataBean> dataBeans;
    EditText ed_set_name;
    Dialog dialog;
    private String renameOldName;
    private TextView tv_cancel, tv_center;
    /**
     * Index into dataBeans of the item whose more menu was last opened; it is set by clickMore.
     */
    int click_position;
    private LinearLayout ll_more;
    private ImageView iv_left, iv_right, iv_save_cloud, iv_send, iv_delete;
    RelativeLayout rl_empty, rl_search;
    DraftAndCacheDao cacheDao;
    /**
     * Number of files selected in edit mode, kept equal to checkList.size(). checkClick caps it at
     * 9, and setBtnEnable reads it to enable the toolbar buttons.
     */
    int checkFile = 0;
    private ArrayList<FileGroupDataBean> checkList = new ArrayList<>();
    Dialog loadDialog; // 消息进度框
    /**
     * Conversation id built by StringUtils.getMixId from the own uid and to_uid. It is set only in
     * chat mode and forms part of that mode's cache key and search extras.
     */
    String mixId;


    @Override
    public void initData() {
        cacheDao = DraftAndCacheDao.getInstance();
        // Seeds fileGroupBean from the local cache so the list has content before the network
        // reply. Chat mode uses the chat prefix plus mixId as the key; group mode uses the group
        // prefix plus gid plus "0", the root folder.
        if (chat_type == 0) {
            mixId = StringUtils.getMixId(NetParameterUtils.getUid(this), to_uid);
            fileGroupBean = (FileGroupBean) cacheDao.getCacheObject("单聊文件" + mixId);
        } else {
            // A failed cache read in group mode is only logged. fileGroupBean then stays null and
            // refreshData produces an empty list.
            try {
                fileGroupBean = (FileGroupBean) cacheDao.getCacheObject("群文件" + gid + "0");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Created only once. The adapter keeps a reference to this instance, so every later
        // refresh clears and refills it instead of assigning a new list.
        if (dataBeans == null) {
            dataBeans = new ArrayList<>();
        }
        refreshData();
    }

    /**
     * Rebuilds dataBeans from fileGroupBean without notifying the adapter, so callers must call
     * notifyDataSetChanged themselves. A null fileGroupBean leaves the list empty. Example: 2
     * directories and 3 files give 5 rows, with the folders at indices 0-1 and the files at 2-4.
     */
    private void refreshData() {
        dataBeans.clear();
        if (fileGroupBean != null) {
            if (fileGroupBean.dirList != null) {
                dataBeans.addAll(fileGroupBean.dirList);
            }
            if (fileGroupBean.fileList != null) {
                dataBeans.addAll(fileGroupBean.fileList);
            }
        }
        // For each row, a non-empty path from DownLoadManager is stored in filePath. downLoadFile
        // later uses that path to open the file directly instead of downloading it.
        for (int i = 0; i < dataBeans.size(); i++) {
            String path = DownLoadManager.getInstance().textFileIsDownload(dataBeans.get(i).storageId, dataBeans.get(i).name);
            if (!TextUtils.isEmpty(path)) {
                dataBeans.get(i).filePath = path;
            }
        }
    }

    @Override
    public void initView() {
        super.initView();
        rl_empty = (RelativeLayout) findViewById(R.id.rl_empty);
        tv_no_file = (TextView) findViewById(R.id.tv_no_file);
        ll_more = (LinearLayout) findViewById(R.id.ll_more);
        rl_search = (RelativeLayout) findViewById(R.id.rl_search);
        iv_delete = (ImageView) findViewById(R.id.iv_delete);
        iv_save_cloud = (ImageView) findViewById(R.id.iv_save_cloud);
        iv_send = (ImageView) findViewById(R.id.iv_send);
        iv_delete.setOnClickListener(this);
        iv_save_cloud.setOnClickListener(this);
        iv_send.setOnClickListener(this);
        lv_pull_to_refresh = (PullToRefreshListView) findViewById(R.id.lv_group_file_refresh);
        // The mode allows pulling only from the start, so only the pull-down handler fires; it
        // reloads the current dirId.
        lv_pull_to_refresh.setOnRefreshListener(refreshListener);
        lv_pull_to_refresh.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // With PauseOnScrollListener's flags set to pauseOnScroll=false and pauseOnFling=true,
        // images keep loading during a slow scroll and pause during flings.
        lv_pull_to_refresh.setOnScrollListener(pauseOnScrollListener);
        lv_pull_to_refresh.getRefreshableView().setFooterDividersEnabled(true);
        // The adapter receives the shared dataBeans list and the current mode. Mode changes are
        // pushed to it later through setAdapterState.
        groupFileAdapter = new GroupFileAdapter(this, dataBeans, type);
        lv_pull_to_refresh.setAdapter(groupFileAdapter);
        rl_search.setOnClickListener(this);
        lv_pull_to_refresh.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // type decides what a tap does: 0 opens a folder or file, and 1 toggles the row's
                // selection.
                switch (type) {
                    case 0:// 普通模式
                        normalClick(view, position);
                        break;
                    case 1:// Edit模式
                        checkClick(position);
                        break;
                }
            }
        });
        // Shows the refresh spinner. getFileList's onCompleted or onError hides it again.
        lv_pull_to_refresh.setRefreshing();
        // 2.1.1's setRefreshing() does not call the listener: the first load is started here
        refreshListener.onPullDownToRefresh(lv_pull_to_refresh);
    }

    /**
     * Shifted by one for the list header, so position 1 maps to dataBeans[0]. Selecting a row adds
     * it to checkList unless nine are already selected, in which case a toast appears and nothing
     * changes. Deselecting always removes the row. Example: with 9 selected, tapping a tenth
     * unchecked row is refused, while tapping a checked row drops the count to 8.
     */
    private void checkClick(int position) {
        FileGroupDataBean bean = dataBeans.get(position - 1);
        if (!bean.isCheck) {
            if (checkFile < 9) {
                checkFile++;
                checkList.add(bean);
                bean.isCheck = !bean.isCheck;
                setBtnEnable();
                // Forces the adapter to redraw every row so the changed check mark appears.
                groupFileAdapter.notifyDataSetInvalidated();
            } else {
                ToastUtils.showTextToast(getApplication(), "最多同时编辑9个文件!", true, 60);
            }
        } else {
            --checkFile;
            checkList.remove(bean);
            bean.isCheck = !bean.isCheck;
            setBtnEnable();
            groupFileAdapter.notifyDataSetInvalidated();
        }

    }

    /**
     * With exactly one selection, send, save and delete are all enabled; with none, all three are
     * disabled. With two or more, only delete is disabled, and send and save keep the state they
     * had at one selection. Delete in click acts only on checkList.get(0).
     */
    private void setBtnEnable() {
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
        } else {
            if (checkFile == 0) {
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
                if (iv_delete.isEnabled()) {
                    iv_delete.setEnabled(false);
                }
            }
        }
    }

    private void normalClick(View view, int position) {
        FileGroupDataBean bean = dataBeans.get(position - 1);// 这个 -1去掉的是刷新加的一个-1
        if (TextUtils.isEmpty(bean.userId)) {//  为null是文件夹
            //得到文件夹路径并刷新
            dirId = bean.dirId;
            fileGroupBean = (FileGroupBean) cacheDao.getCacheObject("群文件" + gid + dirId);
            if (fileGroupBean != null) {
                refreshData();
                groupFileAdapter.notifyDataSetChanged();
            }
            getFileList(bean.dirId);
        } else { // 是文件
            // 如果是文件，需要判断是否能展示直接跳转到文件详情页面
            if (FileUtils.isWps(bean.ext) != 0) {
                longClickBean = bean;
                onlineEdit();
            } else {
                // Other files open FileDetailsActivity, with TYPE 6 and to_uid in chat mode or
                // TYPE 3 and gid in group mode. Request 105 makes onActivityResult reload the
                // current folder on return.
                Intent intent = new Intent(this, FileDetailsActivity.class);
                if (chat_type == 0) {
                    intent.putExtra("TYPE", 6);
                    intent.putExtra("to_uid", to_uid);
                } else {
                    intent.putExtra("TYPE", 3);
                    intent.putExtra("gid", gid);
                }
                intent.putExtra("creater", creater);
                intent.putExtra("file_bean", bean);
                startActivityForResult(intent, 105);
            }
        }
    }

    private TextView tv_no_file;

    @Override
    public void initTitleView() {
        super.initTitleView();
        iv_left = (ImageView) findViewById(R.id.iv_left);
        iv_right = (ImageView) findViewById(R.id.iv_right);
        iv_left.setOnClickListener(this);
        iv_right.setOnClickListener(this);
        iv_right.setImageResource(R.drawable.icon_default_date);
        tv_center = (TextView) findViewById(R.id.tv_center);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(this);
        // Chat mode replaces the title with the recent-files label; group mode keeps the layout's
        // title.
        if (chat_type == 0) {
            tv_center.setText("最近文件");
        }
    }

    @Override
    protected void click(View view) {
        super.click(view);
        int id = view.getId();
        if (id == R.id.iv_left) {
            // Inside any folder, the back arrow returns straight to the root "0" and reloads it.
            // Only at the root does it leave the screen.
            if (!dirId.equals("0")) { // 返回上一层或首页
                dirId = "0";
                getFileList(dirId);
            } else {
                onBackPressed();
            }
        } else if (id == R.id.iv_right) {
            // isShowPopup only drives the icon; showPopup runs on every tap, and the popup's
            // dismiss listener resets the flag and icon.
            if (!isShowPopup) {
                isShowPopup = true;
                iv_right.setImageResource(R.drawable.icon_selected_date);
            } else {
                isShowPopup = false;
                iv_right.setImageResource(R.drawable.icon_default_date);
            }
            showPopup(view);
        } else if (id == R.id.rl_search) {//搜索
            // The search screen receives chat_type plus either to_uid, mixId and type 2 in chat
            // mode, or gid in group mode. Request 105 reloads the current folder on return.
            Intent intent = new Intent(this, ActGroupFileSearch.class);
            intent.putExtra("chat_type", chat_type);
            if (chat_type == 0) {
                intent.putExtra("to_uid", to_uid);
                intent.putExtra("mixId", mixId);
                intent.putExtra("type", 2);
            } else {
                intent.putExtra("gid", gid);
            }
            intent.putExtra("creater", creater);
            startActivityForResult(intent, 105);
        } else if (id == R.id.iv_send) {//分享
            // Several selected files go to BaseSelectActivity with form_type 28 in chat mode or 27
            // in group mode. A single file opens the share dialog for that file instead.
            if (checkFile > 1) {
                // 发送 转发
                Intent intent1 = new Intent(ActGroupFile.this, BaseSelectActivity.class);
                intent1.putExtra("form_type", chat_type == 0 ? 28 : 27);
                intent1.putExtra("files", checkList);
                startActivity(intent1);
            } else if (checkFile == 1) {
                longClickBean = checkList.get(0);
                showShareFileDialog();
            }
        } else if (id == R.id.iv_save_cloud) {// 保存到云文件夹
            // All selected files are passed with type 3. Request 103 leaves edit mode and reloads
            // the listing when that screen returns.
            Intent intent2 = new Intent(ActGroupFile.this, ActGroupMoveFile.class);
            intent2.putExtra("type", 3);
            intent2.putExtra("fileBeans", checkList);
            startActivityForResult(intent2, 103);
        } else if (id == R.id.iv_delete) {
            // Delete is enabled only for exactly one selection, so checkList.get(0) is the chosen
            // file. Chat mode leaves the uploader check to deleteGroupFile. Group mode refuses
            // here when the user is neither the uploader nor creater and creater is set.
            if (chat_type == 0) {
                longClickBean = checkList.get(0);
                deleteGroupFile(checkList.get(0).fileId, "");
            } else {
                if (!checkList.get(0).userId.equals("" + NetParameterUtils.getUid(this))
                        && !TextUtils.isEmpty(creater)
                        && !creater.equals("" + NetParameterUtils.getUid(this))) {
                    ToastUtils.showTextToast(this.getApplicationContext(), "不是管理员或本人无权限删除", true, 60);
                    return;
                }
                longClickBean = checkList.get(0);
                deleteGroupFile(checkList.get(0).fileId, "");
            }
        } else if (id == R.id.tv_cancel) {
            // Check flags live on the shared beans, so they are cleared before cancelEdit;
            // otherwise the adapter would still draw them as selected.
            for (FileGroupDataBean bean : dataBeans) {
                bean.isCheck = false;
            }
            cancelEdit();
        }
    }

    /**
     * Returns to normal mode: empties the selection, resets the count, switches the adapter,
     * restores the title icons and hides the bottom bar. The beans' isCheck flags are not touched
     * here.
     */
    private void cancelEdit() {
        checkList.clear();
        checkFile = 0;
        type = 0;
        groupFileAdapter.setAdapterState(type);
        ll_more.setVisibility(View.GONE);
        tv_cancel.setVisibility(View.GONE);
        iv_right.setVisibility(View.VISIBLE);
        iv_left.setVisibility(View.VISIBLE);
    }

    private PauseOnScrollListener pauseOnScrollListener = new PauseOnScrollListener(ImageLoader.getInstance(), false, true);
    /**
     * Pull-down and the programmatic calls in initView and showPopup all load the current dirId
     * with the active time range.
     */
    private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            getFileList(dirId);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

        }
    };


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back inside a folder acts like the back arrow, but first shows the cached root listing
        // at once and returns true to consume the key. Repeated key events, and presses at the
        // root, go to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0) && !dirId.equals("0")) {
            // 返回上一层或首页
            dirId = "0";
            fileGroupBean = (FileGroupBean) cacheDao.getCacheObject("群文件" + gid + dirId);
            if (fileGroupBean != null) {
                refreshData();
                groupFileAdapter.notifyDataSetChanged();
            }
            getFileList(dirId);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Loads one folder listing. The dirId parameter shadows the field, so the callbacks cache the
     * reply under the folder that was requested even if the field changes before it arrives.
     * startTimeStr and endTimeStr, which stay null until a range is picked, are sent with the
     * request.
     */
    private void getFileList(final String dirId) {
        if (chat_type == 0) {
            // Chat mode caches under the chat prefix plus mixId, so one conversation has a single
            // cache entry whatever dirId is.
            String mixId = StringUtils.getMixId(NetParameterUtils.getUid(this), to_uid);
            mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi()
                    .getChatFile(NetJsonParameterUtils.getChatFile(this, dirId, mixId, startTimeStr, endTimeStr))
                    .compose(RxSchedulerHelper.io_main())
                    .subscribe(new Subscriber<BaseBean<JsonObject>>() {
                        @Override
                        public void onCompleted() {
                            // The refresh spinner is closed here and in onError.
                            lv_pull_to_refresh.onRefreshComplete();
                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.e("ActGroupFile", "onError", e);
                            lv_pull_to_refresh.onRefreshComplete();
                            ToastUtils.showTextToast(ActGroupFile.this.getApplicationContext(), "加载失败", true, 60);
                        }

                        @Override
                        public void onNext(BaseBean<JsonObject> baseBean) {
                            // result 1 means success; any other value is shown through
                            // setErrorToast. A reply that Parser.parserFile turns into null leaves
                            // the screen and the cache unchanged.
                            if (baseBean.result == 1) {
                                fileGroupBean = Parser.parserFile(baseBean.data);
                                if (fileGroupBean != null) {
                                    cacheDao.UpdateCacheObject("单聊文件" + mixId, fileGroupBean);
                                    refreshData();
                                    // An empty listing swaps the list for the empty view. A
                                    // non-empty startTimeStr selects the no-files-in-this-period
                                    // message instead of the plain one.
                                    if (dataBeans.size() == 0) {
                                        rl_empty.setVisibility(View.VISIBLE);
                                        if (!TextUtil.isEmpty(startTimeStr)) {
                                            tv_no_file.setText("该时间段暂无文件");
                                        } else {
                                            tv_no_file.setText("暂无文件");
                                        }
                                        lv_pull_to_refresh.setVisibility(View.GONE);
                                    } else {
                                        rl_empty.setVisibility(View.GONE);
                                        lv_pull_to_refresh.setVisibility(View.VISIBLE);
                                        groupFileAdapter.notifyDataSetChanged();
                                    }
                                }
                            } else {
                                setErrorToast(baseBean);
                            }
                        }
                    }));
        } else {
            // Group mode follows the same flow, but the cache key is built from gid and the
            // requested dirId, so each folder is cached separately.
            mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi()
                    .getGroupDirAndFile(NetJsonParameterUtils.getGroupDirList(this, dirId, gid, startTimeStr, endTimeStr))
                    .compose(RxSchedulerHelper.io_main())
                    .subscribe(new Subscriber<BaseBean<JsonObject>>() {
                        @Override
                        public void onCompleted() {
                            lv_pull_to_refresh.onRefreshComplete();
                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.e("ActGroupFile", "onError", e);
                            lv_pull_to_refresh.onRefreshComplete();
                            ToastUtils.showTextToast(ActGroupFile.this.getApplicationContext(), "加载失败", true, 60);
                        }

                        @Override
                        public void onNext(BaseBean<JsonObject> baseBean) {
                            if (baseBean.result == 1) {
                                fileGroupBean = Parser.parserFile(baseBean.data);
                                if (fileGroupBean != null) {
                                    cacheDao.UpdateCacheObject("群文件" + gid + dirId, fileGroupBean);
                                    refreshData();
                                    if (dataBeans.size() == 0) {
                                        rl_empty.setVisibility(View.VISIBLE);
                                        if (!TextUtil.isEmpty(startTimeStr)) {
                                            tv_no_file.setText("该时间段暂无文件");
                                        } else {
                                            tv_no_file.setText("暂无群文件");
                                        }
                                        lv_pull_to_refresh.setVisibility(View.GONE);
                                    } else {
                                        rl_empty.setVisibility(View.GONE);
                                        lv_pull_to_refresh.setVisibility(View.VISIBLE);
                                        groupFileAdapter.notifyDataSetChanged();
                                    }
                                }
                            } else {
                                setErrorToast(baseBean);
                            }
                        }
                    }));
        }
    }

    /**
     * The permission check runs only when fileId belongs to longClickBean; callers set
     * longClickBean to the item being deleted. Chat mode refuses unless the current uid equals the
     * item's userId. Group mode refuses only when the user is neither uploader nor creater and
     * creater is non-empty.
     */
    private void deleteGroupFile(String fileId, final String dirId) {
        if (chat_type == 0) {
            String mixId = StringUtils.getMixId(NetParameterUtils.getUid(this), to_uid);
            if(longClickBean!=null&&fileId.equals(longClickBean.fileId)&&!(""+NetParameterUtils.getUid(this)).equals(longClickBean.userId)){
                ToastUtils.showTextToast(this.getApplicationContext(), "非上传者，不能删除该文件", true, 60);
                return;
            }
            mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi()
                    .lotDeleteChatFile(NetJsonParameterUtils.lotDeleteChatFile(this, fileId, mixId))
                    .compose(RxSchedulerHelper.io_main())
                    .subscribe(new Subscriber<BaseBean<String>>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {

                            Log.e("ActGroupFile", "onError", e);
                        }

                        @Override
                        public void onNext(BaseBean<String> baseBean) {
                            if (baseBean.result == 1) {
                                ToastUtils.showTextToast(ActGroupFile.this.getApplicationContext(), "文件删除成功", true, 60);
                                cancelEdit();
                                // On success, edit mode is left (clearing any selection) and the
                                // dirId passed in is reloaded.
                                getFileList(dirId);
                            } else {
                                setErrorToast(baseBean);
                            }
                        }
                    }));
        } else {
            String uid = "" + NetParameterUtils.getUid(this);
            if(longClickBean!=null&&fileId.equals(longClickBean.fileId)&&!uid.equals(longClickBean.userId)&&!TextUtils.isEmpty(creater)&&!creater.equals(uid)){
                ToastUtils.showTextToast(this.getApplicationContext(), "不是管理员或本人无权限删除", true, 60);
                return;
            }

            mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi()
                    .delGroupFile(NetJsonParameterUtils.moveGroupFile(this, dirId, fileId, gid))
                    .compose(RxSchedulerHelper.io_main())
                    .subscribe(new Subscriber<BaseBean<String>>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.e("ActGroupFile", "onError", e);
                        }

                        @Override
                        public void onNext(BaseBean<String> baseBean) {
                            if (baseBean.result == 1) {
                                ToastUtils.showTextToast(ActGroupFile.this.getApplicationContext(), "文件删除成功", true, 60);
                                cancelEdit();
                                getFileList(dirId);
                            } else {
                                setErrorToast(baseBean);
                            }
                        }
                    }));
        }
    }

    /**
     * Removes a folder on the server and, on success, drops the row at pos from dataBeans directly
     * instead of reloading. pos must therefore still point at the same row when the reply arrives.
     */
    private void deleteGroupDir(String fileId, String dirId, final int pos) {
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi()
                .removeGroupDir(NetJsonParameterUtils.moveGroupFile(this, dirId, fileId, gid))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<String>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("ActGroupFile", "onError", e);
                    }

                    @Override
                    public void onNext(BaseBean<String> baseBean) {
                        if (baseBean.result == 1) {
                            ToastUtils.showTextToast(ActGroupFile.this.getApplicationContext(), "文件删除成功", true, 60);
                            dataBeans.remove(pos);
                            groupFileAdapter.notifyDataSetChanged();
                        } else {
                            setErrorToast(baseBean);
                        }
                    }
                }));
    }

    /**
     * Renames longClickBean on the server through the chat or group endpoint, depending on
     * chat_type, and reloads the root listing "0" on success. Server errors go to setErrorToast,
     * and network errors are only logged.
     */
    private void newGroupFileName(final String new_name, final int position) {
        if (chat_type == 0) {
            mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi()
                    .renameChatFile(NetJsonParameterUtils.renameChatFile(this, new_name, longClickBean.fileId))
                    .compose(RxSchedulerHelper.io_main())
                    .subscribe(new Subscriber<BaseBean<String>>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.e("ActGroupFile", "onError", e);
                        }

                        @Override
                        public void onNext(BaseBean<String> baseBean) {
                            if (baseBean.result == 1) {
                                getFileList("0");
                            } else {
                                setErrorToast(baseBean);
                            }
                        }
                    }));
        } else {
            mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi()
                    .renameGroupFile(NetJsonParameterUtils.renameGroupFile(this, new_name, longClickBean.fileId, gid))
                    .compose(RxSchedulerHelper.io_main())
                    .subscribe(new Subscriber<BaseBean<String>>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.e("ActGroupFile", "onError", e);
                        }

                        @Override
                        public void onNext(BaseBean<String> baseBean) {
                            if (baseBean.result == 1) {
                                getFileList("0");
                            } else {
                                setErrorToast(baseBean);
                            }
                        }
                    }));
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Dispatches on requestCode alone; resultCode is not checked. 100 reloads the root, 101
        // and 105 reload the current folder, and 103 (the move/save screen) also leaves edit mode
        // first. Other codes do nothing.
        switch (requestCode) {
            case 100:
                getFileList("0");
                break;
            case 101:
                getFileList(dirId);
                break;
            case 103:
                cancelEdit();
                getFileList(dirId);
                break;
            case 105:
                getFileList(dirId);
                break;
        }

    }


    /**
     * The dialog is inflated once. Later calls only record the name and clear the input field
     * before showing it again.
     */
    public void showMySteNameDialog(final String old_name, final int position) {
        // Kept in a field rather than captured, because the click listeners are created only once;
        // they read renameOldName to compare against the current item's name.
        renameOldName = old_name;
        if (dialog == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.view_theme_name_dialog,
                    null);
            dialog = DialogUtil.getCenterDialog(this, view, false);
            ImageView iv_clear_name = (ImageView) view.findViewById(R.id.iv_clear_name);
            ed_set_name = (EditText) view.findViewById(R.id.ed_set_name);
            ed_set_name.setMaxEms(20);
            TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
            int lastIndex = old_name.lastIndexOf(".");
            if (lastIndex > 0) {
                String suffix = old_name.substring(0, lastIndex);
            }
            ed_set_name.setText("");
            tv_title.setText("文件重命名");
            view.findViewById(R.id.tv_left).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (imm != null){
                        imm.hideSoftInputFromWindow(ed_set_name.getWindowToken(), 0); //强制隐藏键盘
                    }
                    dialog.dismiss();
                }
            });
            view.findViewById(R.id.tv_right).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    String new_name = ed_set_name.getText().toString().trim();
                    // Empty or unchanged names are refused with a toast, and the dialog stays open
                    // for another try.
                    if (TextUtils.isEmpty(new_name)) {
                        ToastUtils.showTextToast(ActGroupFile.this.getApplicationContext(), "文件夹名不能为空", true, 60);
                        return;
                    }
                    if (new_name.equals(renameOldName)) {
                        ToastUtils.showTextToast(ActGroupFile.this.getApplicationContext(), "文件夹名未做更改", true, 60);
                        return;
                    }
                    // The keyboard is hidden before the dialog is dismissed so it does not stay
                    // over the list.
                    if (imm != null){
                        imm.hideSoftInputFromWindow(ed_set_name.getWindowToken(), 0); //强制隐藏键盘
                    }
                    newGroupFileName(new_name, position);
                    dialog.dismiss();
                }
            });

        } else {
            ed_set_name.setText("");
        }
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        // Clears the subscriptions held by mRxManager. The observer, receiver and download
        // listener registered in onCreate and downLoadFile are then released before the superclass
        // call.
        mRxManager.clear();
        FileUploadManager.getInstance().unregisterObserver(this);
        if (mReceiver != null)
            unregisterReceiver(mReceiver);
        DownLoadManager.getInstance().removeAllDownLoadListener(downLoadListener);
        super.onDestroy();
    }

    @Override
    public void onUploadResult(FileGroupDataBean bean, boolean success, String msg) {
        // Only a successful upload whose bean.gid equals this screen's gid reloads the root
        // listing. In chat mode gid may be null, and then nothing happens.
        if (success && gid != null && gid.equals(bean.gid)) {
            getFileList("0");
        }
    }

    private boolean isShowPopup = false;
    private TimeSelectorPopupWindow timeSelectorPopupWindow;

    /**
     * 显示时间选择PopupWindow
     */
    private void showPopup(View v) {
        // Built once; later taps only show it again below v. handle stores the chosen range and
        // doRepeat resets it to empty strings. Both start a refresh through refreshListener, so
        // the listing reloads with the new filter, and then dismiss the popup.
        if (timeSelectorPopupWindow == null) {
            // Passes formatStr, the default start selectStartTime, today's date formatted with
            // formatStr, and the value of TimeUtils.getDateAfterThreeYears in the same format.
            timeSelectorPopupWindow = new TimeSelectorPopupWindow(this, formatStr, selectStartTime, TimeUtils.getDate13ToString(System.currentTimeMillis(), formatStr), TimeUtils.getDateAfterThreeYears(new Date(), formatStr), new TimeSelectorPopupWindow.ResultHandler() {
                @Override
                public void handle(String start, String end) {
                    startTimeStr = start;
                    endTimeStr = end;
                    Mylog.i("startTimeStr ==" + startTimeStr + "endTime == " + end);
                    lv_pull_to_refresh.setRefreshing();
                    refreshListener.onPullDownToRefresh(lv_pull_to_refresh);
                    timeSelectorPopupWindow.dismiss();
                }

                @Override
                public void doRepeat() {
                    startTimeStr = "";
                    endTimeStr = "";
                    lv_pull_to_refresh.setRefreshing();
                    refreshListener.onPullDownToRefresh(lv_pull_to_refresh);
                    timeSelectorPopupWindow.dismiss();
                }
            });
            // Resets isShowPopup and the date icon however the popup is closed, so the next tap in
            // click starts from the unselected state.
            timeSelectorPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    isShowPopup = false;
                    iv_right.setImageResource(R.drawable.icon_default_date);
                }
            });
            timeSelectorPopupWindow.initData();
        }
        timeSelectorPopupWindow.showAsDropDown(v);
    }

    /**
     * Sent with every listing request. They stay null until a range is picked, and doRepeat sets
     * them to empty strings. A non-empty startTimeStr selects the time-range wording of the empty
     * message.
     */
    private String startTimeStr;
    private String endTimeStr;
    //默认起始日期
    private String selectStartTime = "2016/01/01 ";

    private String formatStr = "yyyy/MM/dd";

    /**
     * Item that the current action works on. It is set by clickMore, by normalClick for
     * previewable files, and by send and delete in edit mode; the dialogs and action methods read
     * it when they run.
     */
    FileGroupDataBean longClickBean;

    FileMoreManagerDialog mFileMoreManagerDialog;

    /**
     * 我的文件夹列表点击更多事件
     */
    public void clickMore(int postion) {
        // Receives a dataBeans index directly, with no header offset, unlike the list click
        // handlers. It records the row and opens the more dialog as a file menu.
        FileGroupDataBean bean = dataBeans.get(postion);
        click_position = postion;
        longClickBean = bean;
        initKeyBord(bean.name, true);
    }

    Dialog longClickFileDialog;
    TextView longClickFileDialogTitle;
    private String creater;

    /**
     * Builds the menu once and only retitles it afterwards. Every handler reads longClickBean at
     * click time, so it always acts on the latest item. The forward row is hidden.
     */
    private void showLongClickFileDialog(String name) {
        if (longClickFileDialog == null) {
            View view = View.inflate(this, R.layout.dialog_group_click_file, null);
            longClickFileDialog = DialogUtil.getMenuDialog(this, view);
            longClickFileDialogTitle = (TextView) view.findViewById(R.id.dialog_title);
            LinearLayout ll_collect_file = (LinearLayout) view.findViewById(R.id.ll_collect_file);
            LinearLayout ll_share_more = (LinearLayout) view.findViewById(R.id.ll_share_more);
            LinearLayout ll_file_rename = (LinearLayout) view.findViewById(R.id.ll_file_rename);
            LinearLayout ll_open_other = (LinearLayout) view.findViewById(R.id.ll_open_other);
            LinearLayout ll_file_delete = (LinearLayout) view.findViewById(R.id.ll_file_delete);
            LinearLayout ll_file_check = (LinearLayout) view.findViewById(R.id.ll_file_check);
            LinearLayout ll_file_save_cloud = (LinearLayout) view.findViewById(R.id.ll_file_save_cloud);
            LinearLayout ll_forword_file = (LinearLayout) view.findViewById(R.id.ll_forword_file);
            ll_forword_file.setVisibility(View.GONE);
            RelativeLayout rl_cancel = (RelativeLayout) view.findViewById(R.id.rl_cancel);
            ll_collect_file.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    longClickFileDialog.dismiss();
                    collectFile(StringUtils.getCollectFileStr(longClickBean.storageId, longClickBean.name), longClickBean.userId, longClickBean.name);
                }
            });
            ll_share_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    longClickFileDialog.dismiss();
                    showShareFileDialog();
                }
            });
            ll_file_rename.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    longClickFileDialog.dismiss();
                    showMySteNameDialog(longClickBean.name, click_position);
                }
            });
            ll_open_other.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    longClickFileDialog.dismiss();
                    downLoadFile();
                }
            });
            ll_file_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    longClickFileDialog.dismiss();
                    // Passes the current dirId so the reload after a successful delete stays in
                    // this folder.
                    deleteGroupFile(longClickBean.fileId, dirId);
                }
            });
            ll_forword_file.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    longClickFileDialog.dismiss();
                    ArrayList<FileGroupDataBean> files = new ArrayList<FileGroupDataBean>();
                    files.add(longClickBean);
                    Intent intent = new Intent(ActGroupFile.this, BaseSelectActivity.class);
                    intent.putExtra("form_type", chat_type == 0 ? 28 : 27);
                    intent.putExtra("files", files);
                    startActivity(intent);

                }
            });
            ll_file_save_cloud.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    longClickFileDialog.dismiss();
                    ArrayList<FileGroupDataBean> files = new ArrayList<FileGroupDataBean>();
                    files.add(longClickBean);
                    Intent intent = new Intent(ActGroupFile.this, ActGroupMoveFile.class);
                    intent.putExtra("type", 3);
                    intent.putExtra("fileBeans", files);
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
        longClickFileDialogTitle.setText(name);
        longClickFileDialog.show();
    }

    /**
     * Enters edit mode with a zero count, so setBtnEnable disables send, save and delete until
     * something is selected.
     */
    private void edit() {
        checkFile = 0;
        setBtnEnable();
        type = 1;
        groupFileAdapter.setAdapterState(type);
        ll_more.setVisibility(View.VISIBLE);
        iv_right.setVisibility(View.GONE);
        iv_left.setVisibility(View.GONE);
        tv_cancel.setVisibility(View.VISIBLE);
    }

    /**
     * Collects a file by the string StringUtils.getCollectFileStr builds from storageId and name,
     * with obj set to the uploader's userId. Success and server errors are shown as toasts;
     * network errors are only logged.
     */
    private void collectFile(String path, String obj, String name) {
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi()
                .collect(NetJsonParameterUtils.collect(this, "file", path, "", "", obj, name))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<String>>() {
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
                            ToastUtils.showTextToast(ActGroupFile.this.getApplicationContext(), "收藏成功", true, 60);
                        } else {
                            setErrorToast(baseBean);
                        }
                    }
                }));
    }


    private CommonShareDialog shareFileDialog;
    private List<PlatformItem> platformItems;
    private PlatformItem onlineEditItem; // 在线编辑
    private PlatformItem wpsHistoryItem; // 历史版本
    private PlatformItem otherOpenItem; // 其他应用打开
    private PlatformItem copyItem;
    private PlatformItem copyLightItem;
    private PlatformItem shareItem; //分享
    private PlatformItem collectItem; //收藏
    private PlatformItem removeItem; //移动
    private PlatformItem forwardItem; //转发
    private PlatformItem deleteItem; //删除
    private PlatformItem renameItem;//重命名
    private PlatformItem choseItem;//选择
    private PlatformItem saveCloudItem; //保存至到云文件夹

    /**
     * Created once. Picking a platform shares a web link through shareLink, and the in-app option
     * goes to startFyjApp; both read longClickBean when invoked.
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
     * Sends longClickBean to BaseSelectActivity with form_type 28 in chat mode or 27 in group
     * mode. When longClickBean is not null, a BaseShareBean describing it as a file (fileType 1,
     * with its url, fileId and storageId) is also attached.
     */
    private void startFyjApp() {
        ArrayList<FileGroupDataBean> files = new ArrayList<FileGroupDataBean>();
        files.add(longClickBean);
        int formType = chat_type == 0 ? 28 : 27;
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
            shareBean.fileId = longClickBean.fileId;
            shareBean.fileType = 1;
            shareBean.storageId = longClickBean.storageId;
            intent.putExtra("shareBeanType", shareBean);
        }
        intent.putExtra("form_type", formType);
        intent.putExtra("files", files);
        startActivity(intent);
    }

    private void shareLink(SHARE_MEDIA platformItem) {
        // showShareDialog runs first so that loadDialog exists before mShareListener.onStart shows
        // it. Image files use their own URL as the thumbnail; other types use a drawable chosen by
        // extension.
        showShareDialog("分享中...");
        UMWeb web = new UMWeb(longClickBean.url);
        web.setTitle(longClickBean.name);//标题
        if (FileUtils.isImage(longClickBean.ext)) {
            web.setThumb(new UMImage(this, longClickBean.url));  //缩略图
        } else {
            web.setThumb(new UMImage(this, FileUtils.getFileResuress(longClickBean.ext)));  //缩略图
        }
        web.setDescription("文件分享");//描述
        new ShareAction(this)
                .withMedia(web)
                .setPlatform(platformItem)
                .setCallback(mShareListener)
                .share();
    }

    /**
     * Shows loadDialog when sharing starts, hides it on result, error or cancel, and shows a toast
     * for each outcome.
     */
    private UMShareListener mShareListener = new UMShareListener() {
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
     * Creates loadDialog on first use with the given text; later calls only replace the text in
     * its dialogText view. It never shows the dialog itself, so callers call show separately.
     */
    private void showShareDialog(String text) {
        if (loadDialog == null) {
            loadDialog = DialogUtil.getCenterProgressDialog(this, text, true);
        } else {
            TextView textView = (TextView) loadDialog.findViewById(R.id.dialogText);
            textView.setText(text);
        }
    }


    /**
     * A recorded filePath is opened directly; if that file is gone it is downloaded again. The code
     * treats -1 from addTask as an existing download and opens the stored copy. Otherwise the
     * listener opens the file when the download succeeds.
     */
    private void downLoadFile() {
        //判断文件是否已下载
        if (!TextUtils.isEmpty(longClickBean.filePath) && new File(longClickBean.filePath).exists()) {
            openFile(new File(longClickBean.filePath));
        } else {
            if (DownLoadManager.getInstance().addTask(longClickBean.storageId, longClickBean.url, longClickBean.name) == -1) {
                String path = DownLoadManager.getInstance().textFileIsDownload(longClickBean.storageId, longClickBean.name);
                File file = new File(path);
                openFile(file);
            } else {
                // The listener receives callbacks for all download tasks and is removed in
                // onDestroy.
                DownLoadManager.getInstance().setAllTaskListener(downLoadListener);
            }
        }
    }

    /**
     * A missing file gives a toast, and a null intent from OpenFileUtil does nothing. A failure to
     * start the intent, for example when no app handles the type, is caught and reported as an
     * unsupported format.
     */
    private void openFile(File mFile) {
        if (mFile.exists()) {
            Intent intent = OpenFileUtil.openFileEx(mFile);
            if (intent != null) {
                try {
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showTextToast(ActGroupFile.this.getApplicationContext(), "文件格式不支持,请下载相应软件", true, 60);
                }
            }
        } else {
            ToastUtils.showTextToast(ActGroupFile.this.getApplicationContext(), "文件已经不存在了...", true, 60);
        }
    }

    /**
     * Reuses loadDialog as the download indicator: onStart shows it, and stop, error and success
     * dismiss it if it exists. Success then opens the file at the downloaded path.
     */
    DownLoadListener downLoadListener = new DownLoadListener() {
        @Override
        public void onProgress(SQLDownLoadInfo downLoadInfo, boolean allProgress) {

        }

        @Override
        public void onStart(SQLDownLoadInfo downLoadInfo) {
            // Sets the dialog's text, then displays it.
            showShareDialog("文件下载中...");
            loadDialog.show();
        }

        @Override
        public void onStop(SQLDownLoadInfo downLoadInfo, boolean allOver) {
            if (loadDialog != null) {
                loadDialog.dismiss();
            }
        }

        @Override
        public void onError(SQLDownLoadInfo downLoadInfo) {
            if (loadDialog != null) {
                loadDialog.dismiss();
            }
        }

        @Override
        public void onSuccess(SQLDownLoadInfo downLoadInfo) {
            if (loadDialog != null) {
                loadDialog.dismiss();
            }
            File file = new File(downLoadInfo.filePath);
            openFile(file);
        }
    };

    /**
     * 群文件&文件夹长按事件弹出多选框(相当于此处是更多按钮)
     */
    public void initKeyBord(String name, boolean isFile) {
        // The dialog and the platformItems list are created once. The name passed at creation is
        // replaced through setTitle on every call.
        if (mFileMoreManagerDialog == null) {
            platformItems = new ArrayList<>();
            mFileMoreManagerDialog = new FileMoreManagerDialog(this, new FileMoreManagerDialog.OnClickLister() {
                @Override
                public void onItemClick(PlatformItem platformItem) {
                    // platformItem.type is the code each create*Item method assigned, so adding an
                    // option means using a matching code here. Unknown codes fall to default and
                    // do nothing.
                    switch (platformItem.type) {
                        case 0:// 移动文件和文件夹
                            moveFileAndFoler();
                            break;
                        case 1: //重命名文件和文件夹
                            showMySteNameDialog(longClickBean.name, click_position);
                            break;
                        case 2:// 删除文件和文件夹
                            deleteGroupFile(longClickBean.fileId, dirId);
                            break;
                        case 3:// 多选编辑文件和文件夹
                            edit();
                            break;
                        case 4://文件收藏
                            collectFile(StringUtils.getCollectFileStr(longClickBean.storageId, longClickBean.name), longClickBean.userId, longClickBean.name);
                            break;
                        case 5://文件转发
                            startFyjApp();
                            break;
                        case 8:// 文件分享
                            showShareFileDialog();
                            break;
                        case 9: //用其他应用打开
                            downLoadFile();
                            break;
                        case 10:// 在线预览
                            onlineEdit();
                            break;
                        case 11:// 历史版本
                            fileHistory();
                            break;
                        case 12://保存到云文件夹（文件）
                            saveCloud();
                            break;
                        default:
                            break;
                    }
                }
            }, name);
        }


        mFileMoreManagerDialog.setTitle(name);
        // The option list is rebuilt for this item before paging, so the preview and history
        // entries appear only for files where isWps is non-zero.
        delMorePlatformItem(isFile);
        List<List<PlatformItem>> items = initFileMore();
        mFileMoreManagerDialog.showDialog(items);
    }

    /**
     * 文件长按事件弹出的更多框中保存到云文件夹
     */
    private void saveCloud() {
        // Single-file version of the toolbar save: opens ActGroupMoveFile with type 3. Request 103
        // leaves edit mode and reloads on return.
        ArrayList<FileGroupDataBean> files = new ArrayList<FileGroupDataBean>();
        files.add(longClickBean);
        Intent intent = new Intent(ActGroupFile.this, ActGroupMoveFile.class);
        intent.putExtra("type", 3);
        intent.putExtra("fileBeans", files);
        startActivityForResult(intent, 103);
    }

    /**
     * 文件长按事件中弹出的更多框中查看文件历史版本
     */
    private void fileHistory() {
        String fileId = longClickBean.fileId;
        Intent fileHistoryIntent = new Intent(ActGroupFile.this, FileHistoryActivity.class);
        fileHistoryIntent.putExtra("id", fileId);
        // History type is 3 in chat mode and 1 in group mode, the same mapping onlineEdit uses.
        fileHistoryIntent.putExtra("type", chat_type == 0 ? 3 : 1);
        startActivity(fileHistoryIntent);
    }


    /**
     * 文件长按事件中点击更多框中在线预览
     */
    private void onlineEdit() {
        String fileId = longClickBean.fileId;
        //在线预览
        Intent intent = new Intent(ActGroupFile.this, FilePreviewActivity.class);
        // chatId is gid in group mode and to_uid in chat mode, and gid is added separately only in
        // group mode. subjectId, is_rename, intentType and openType are fixed values.
        intent.putExtra("type", chat_type == 0 ? 3 : 1);
        intent.putExtra("fileName", longClickBean.name);
        intent.putExtra("id", fileId);
        intent.putExtra("chat_type", chat_type);
        intent.putExtra("chatId", chat_type == 1 ? gid : to_uid);
        intent.putExtra("subjectId", "0");
        if (chat_type != 0) {
            intent.putExtra("gid", gid);
        }
        intent.putExtra("is_rename", true);
        intent.putExtra("intentType", 0);
        intent.putExtra("openType", "1");
        startActivity(intent);
    }

    /**
     * 在线预览
     */
    private void createOnlineEditItem() {
        // Each create*Item method builds its PlatformItem once and appends it on every call.
        // delMorePlatformItem clears the list first so items are not duplicated.
        if (onlineEditItem == null) {
            onlineEditItem = new PlatformItem("在线预览", R.drawable.wps_edit_icon, 10);
        }
        platformItems.add(onlineEditItem);
    }

    /**
     * 历史版本
     */
    private void createWpsHistoryItem() {
        if (wpsHistoryItem == null) {
            wpsHistoryItem = new PlatformItem("历史版本", R.drawable.wps_histroy_version, 11);
        }
        platformItems.add(wpsHistoryItem);
    }

    //用其他应用打开
    private void createOhterOpenItem() {
        if (otherOpenItem == null) {
            otherOpenItem = new PlatformItem("用其他应用打开", R.drawable.other_open_gay, 9);
        }
        platformItems.add(otherOpenItem);
    }

    //复制到云文件夹
    private void createCopyItem() {
        if (copyItem == null) {
            // The two copy items share type 6 and differ only in their icon.
            copyItem = new PlatformItem("复制至\r\n云文件夹", R.drawable.gxwj_icon, 6);
        }
        platformItems.add(copyItem);
    }

    //复制到云文件夹
    private void createCopyLightItem() {
        if (copyLightItem == null) {
            copyLightItem = new PlatformItem("复制至\r\n云文件夹", R.drawable.gxwj_light_icon, 6);
        }
        platformItems.add(copyLightItem);
    }

    //分享
    private void createShareItem() {
        if (shareItem == null) {
            shareItem = new PlatformItem("分享", R.drawable.icon_more_send, 8);
        }
        platformItems.add(shareItem);
    }

    //收藏
    private void createCollectItem() {
        if (collectItem == null) {
            collectItem = new PlatformItem(getString(R.string.collect), R.drawable.icon_more_collect_gray, 4);
        }
        platformItems.add(collectItem);
    }

    //移动
    private void createRemoveItem() {
        if (removeItem == null) {
            removeItem = new PlatformItem(getString(R.string.remove), R.drawable.ic_function_icon_opeartion_move, 0);
        }
        platformItems.add(removeItem);
    }

    //转发
    private void createForwardItem() {
        if (forwardItem == null) {
            forwardItem = new PlatformItem(getString(R.string.forward), R.drawable.icon_more_forword, 5);
        }
        platformItems.add(forwardItem);
    }

    //删除
    private void createDeleteItem() {
        if (deleteItem == null) {
            deleteItem = new PlatformItem(getString(R.string.delete), R.drawable.ic_function_icon_opeartion_delete, 2);
        }
        platformItems.add(deleteItem);
    }

    //重命名
    private void createRenameItem() {
        if (renameItem == null) {
            renameItem = new PlatformItem(getString(R.string.rename), R.drawable.ic_function_icon_opeartion_edit, 1);
        }
        platformItems.add(renameItem);
    }

    //删除多余选项
    private void delMorePlatformItem(boolean isFile) {
        // The order here is the order shown. A file gets collect, forward, other app, delete, then
        // preview and history when isWps is non-zero, then save and choose: 6 or 8 items. A folder
        // gets delete, copy, move and choose.
        platformItems.clear();
        if (isFile) { // 文件
            createCollectItem();
            createForwardItem();
            createOhterOpenItem();
            createDeleteItem();
            if (FileUtils.isWps(longClickBean.ext) != 0) {
                createOnlineEditItem(); // 在线预览
                createWpsHistoryItem(); // 历史版本
            }
            createSaveCloud();
            createChoseItem();

        } else {// 文件夹
            createDeleteItem();
            createCopyItem();
            createRemoveItem();
            createChoseItem();
        }
    }

    private void createSaveCloud() {
        if (saveCloudItem == null) {
            saveCloudItem = new PlatformItem(getString(R.string.save_cloud_file), R.drawable.ic_function_icon_opeartion_upload, 12);
        }
        platformItems.add(saveCloudItem);
    }

    /**
     * 创建选择图标
     */
    private void createChoseItem() {
        if (choseItem == null) {
            choseItem = new PlatformItem(getString(R.string.chose), R.drawable.ic_function_icon_opeartion_choose, 3);
        }
        platformItems.add(choseItem);
    }

    /**
     * Splits platformItems into pages of at most 8, starting a new page whenever i is a multiple
     * of 8. Example: 8 items make one full page, 9 would make pages of 8 and 1, and an empty list
     * makes no pages.
     */
    private List<List<PlatformItem>> initFileMore() {
        List<List<PlatformItem>> pagerItems = new ArrayList<>();
        List<PlatformItem> items = null;
        // 每页最多8个选项
        for (int i = 0; i < platformItems.size(); i++) {
            if (i % 8 == 0) {
                items = new ArrayList<>();
                pagerItems.add(items);
            }
            items.add(platformItems.get(i));
        }
        return pagerItems;
    }

    /**
     * 文件和文件夹移动
     */
    private void moveFileAndFoler() {

    }

    /**
     * Reloads the root listing when a WPS_ONLINE_RENAME broadcast arrives, so a rename reported
     * that way appears in the list.
     */
    public class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction().equals(ConstantReceiver.WPS_ONLINE_RENAME)) {
                getFileList("0");
            }
        }
    }
}

/*
 * Searches the shared-folder tree under one folder id as the user types, lists matching folders
 * and files under two header rows, and opens an action sheet for a row whose entries depend on its
 * roleType, level and kind. Each text change calls loadSearchData, whose response goes to
 * refreshView, which rebuilds mList for SharedFileAdapter. Row taps go through dealOnItemClick,
 * and the row's more button goes through dealMore, initKeyBord, delPlatformItem and initFileMore.
 * sharedBean holds the row last tapped, and every action handler reads it, so it must be set
 * before an action runs. With startType 2 the screen becomes a multi-select picker over
 * ShareFileSelectManager's shared selection list, and isChange records server-side changes so that
 * leaving through onBackPress reports RESULT_OK.
 */
package com.zalralix.ckg.ui.shared.file;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.base.views.ClearEditText;
import com.quadevo.base.views.dialog.CommonDialog;
import com.quadevo.base.views.dialog.CommonEditNameDialog;
import com.quadevo.base.views.dialog.CommonShareDialog;
import com.quadevo.common.api.NetJsonParameterUtils;
import com.quadevo.common.bean.FileGroupDataBean;
import com.quadevo.common.bean.SQLDownLoadInfo;
import com.quadevo.common.bean.file.SharedAllBean;
import com.quadevo.common.bean.file.SharedFolderAndFileBean;
import com.quadevo.common.bean.select.BaseShareBean;
import com.quadevo.common.ui.PlatformItem;
import com.quadevo.utilslibrary.DialogUtil;
import com.quadevo.utilslibrary.FileUtils;
import com.quadevo.utilslibrary.StringUtils;
import com.quadevo.xmpp.xmpp.util.Mylog;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.ui.message.utils.downloads.DownLoadListener;
import com.zalralix.ckg.ui.message.utils.downloads.DownLoadManager;
import com.zalralix.ckg.ui.selector.base.BaseSelectActivity;
import com.zalralix.ckg.ui.selector.base.BaseSelectOrgActivity;
import com.zalralix.ckg.ui.selector.base.BaseSelectOrgUserActivity;
import com.zalralix.ckg.ui.selector.base.watcher.BaseSelectedManager;
import com.zalralix.ckg.ui.shared.file.adapter.SharedFileAdapter;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.chatfile.ActGroupMoveFile;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.myfile.FileDetailsActivity;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.OpenFileUtil;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.TextUtil;
import com.zalralix.ckg.ui.wps.FileHistoryActivity;
import com.zalralix.ckg.ui.wps.FilePreviewActivity;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.imlibrary.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class SharedSearchFileActivity extends BaseActivity implements ShareFileSelectManager.SendListener {
    private ListView lv_search;
    private RelativeLayout rl_no_data;
    private ClearEditText mEdSearch;
    private SharedFileAdapter fileAdapter;
    /**
     * Rows currently shown, header beans (isTitleView == 1) included; the adapter receives this
     * same list, and ListView positions index straight into it.
     */
    private List<SharedFolderAndFileBean> mList;
    /**
     * Header rows are created on first use and reused, so each refreshView pass adds the same
     * instances rather than new ones.
     */
    private SharedFolderAndFileBean titleFolderBean;
    private SharedFolderAndFileBean titleFileBean;
    private RxManager mRxManager;
    /**
     * Trimmed search text. Async responses compare their captured word against this field to drop
     * stale results.
     */
    private String keyWord;
    /**
     * Folder that scopes the search. In picker mode it is also handed back to the caller when the
     * screen is left.
     */
    private String folderId;
    /**
     * 2 switches the screen into picker mode: a send bar, check-state rows and a 9-file limit.
     * Other values give normal browsing.
     */
    private int startType;

    private CommonEditNameDialog editNameDialog;
    private CommonDialog deleteDialog;
    private ArrayList<FileGroupDataBean> forwardList;
    private String myUserId;
    private SharedFolderAndFileBean sharedBean;
    /**
     * 0 opens a tapped folder in SharedFileSecondActivity; any other value returns the folder id
     * to the caller instead.
     */
    private int fromType;
    private boolean isDeleteFile;

    private RelativeLayout rl_send_file;
    private TextView tv_select_file_size;
    private Button btn_send_file;
    /**
     * Set before the send is triggered so a second tap on the send button does nothing;
     * onSendChange then finishes the screen.
     */
    private boolean is_send;

    /**
     * Values placed in PlatformItem.type and dispatched by the switch in initKeyBord. They must
     * stay distinct, and because they are final fields with constant initializers they can serve
     * as case labels.
     */
    private final int typeManager = 0;
    private final int typeRename = 1;
    private final int typeTransfer = 2;
    private final int typeDelete = 3;
    private final int typeQuit = 4;
    private final int typeRemove = 5;
    private final int typeForward = 6;
    private final int typeCollect = 7;
    private final int typeCopy = 8;
    private final int typeShare = 13;

    private final int typeOtherOpen = 9;
    private final int typeOnlineEdit = 10;
    private final int typeWpsHistory = 11;
    private final int typeWpsNotify = 12;

    /**
     * Also carries typeCopy, but it goes into platformItems1 (the first section) for files, while
     * copyItem goes into platformItems for folders.
     */
    private PlatformItem copyLightItem;//复制到云文件夹

    private PlatformItem managerItem;//权限管理
    private PlatformItem renameItem;//重命名
    private PlatformItem transferItem;//转让
    private PlatformItem removeItem;//移除文件
    private PlatformItem deleteItem;//删除
    private PlatformItem quitItem;//退出

    private PlatformItem shareItem;//分享
    private PlatformItem otherOpenItem;//其他应用打开
    private PlatformItem onlineEditItem;//在线编辑
    private PlatformItem wpsHistoryItem;//历史版本
    private PlatformItem wpsNotifyItem;//更新通知
    private PlatformItem copyItem;//复制到
    private PlatformItem forwardItem;//转发
    private PlatformItem collectItem;//收藏

    private CommonShareDialog shareFileDialog;

    FileMoreManagerDialog mFileMoreManagerDialog;
    /**
     * Rebuilt on every sheet opening. platformItems1 is shown first, because initFileMore appends
     * platformItems after it. Both lists are created only on the first initKeyBord call, so
     * delPlatformItem must not run earlier.
     */
    private List<PlatformItem> platformItems;
    private List<PlatformItem> platformItems1;
    /**
     * One progress dialog shared by downloading and link sharing; showShareDialog creates it or
     * retitles it.
     */
    Dialog loadDialog;// 分享加载
    /**
     * Set by any successful rename, delete, quit, transfer or returning preview/remove screen, so
     * that onBackPress can report RESULT_OK.
     */
    private boolean isChange;
    /**
     * Reference to ShareFileSelectManager's list, fetched lazily on the first picker tap. Changes
     * made through it change the shared selection itself.
     */
    private List<SharedFolderAndFileBean> selectList;
    private TextView tvCancel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_organization_search);
    }


    @Override
    public void initData() {
        super.initData();
        mList = new ArrayList<>();
        mRxManager = new RxManager();
        folderId = getIntent().getStringExtra("folderId");
        fromType = getIntent().getIntExtra("fromType", 0);
        // Current user's id from the preference map, compared with creator fields to decide
        // creator-only actions such as delete and transfer.
        myUserId = CommonVar.getInstance().getPerferceMap().get("uid");
        startType = getIntent().getIntExtra("startType", 0);
    }


    @Override
    public void initTitleView() {
        super.initTitleView();
        mEdSearch = (ClearEditText) findViewById(R.id.clear_ed_search);
        tvCancel = (TextView) findViewById(R.id.tv_cancel);
    }


    @Override
    public void initView() {
        super.initView();
        // The layout is shared with another search screen, so its reminder block is hidden and the
        // result list is forced visible.
        LinearLayout llMeetText = (LinearLayout) findViewById(R.id.ll_reminder);
        llMeetText.setVisibility(View.GONE);
        lv_search = (ListView) findViewById(R.id.lv_search);
        lv_search.setVisibility(View.VISIBLE);
        rl_no_data = (RelativeLayout) findViewById(R.id.rl_no_data);
        tv_select_file_size = (TextView) findViewById(R.id.tv_select_file_size);
        btn_send_file = (Button) findViewById(R.id.btn_send_file);
        rl_send_file = (RelativeLayout) findViewById(R.id.rl_send_file);
        fileAdapter = new SharedFileAdapter(this);
        lv_search.setAdapter(fileAdapter);
        // Picker mode registers this screen for onSendChange, shows the send bar, puts the adapter
        // into check mode and shows how many files are already selected, so the count carries over
        // from the previous screen.
        if (startType == 2) {
            ShareFileSelectManager.getInstance().setSendListener(this);
            rl_send_file.setVisibility(View.VISIBLE);
            fileAdapter.setCurrentType(2);
            String size = "已选择" + ShareFileSelectManager.getInstance().getSelectList().size() + "个文件";
            tv_select_file_size.setText(size);
        }
    }

    @Override
    public void initListener() {
        super.initListener();
        tvCancel.setOnClickListener(this);
        btn_send_file.setOnClickListener(this);
        lv_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                sharedBean = mList.get(position);
                // Header rows ("文件夹" / "文件") have no action, so taps on them are ignored.
                if (sharedBean.isTitleView == 1) {
                    return;
                }
                dealOnItemClick();
            }
        });
        // The row's more button records the row and opens the action sheet for it.
        fileAdapter.setViewClickLister(new SharedFileAdapter.OnViewClickLister() {
            @Override
            public void doViewClick(int position) {
                sharedBean = mList.get(position);
                dealMore();
            }
        });

        mEdSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every edit starts a new request. Clearing the box empties the list locally and
                // sends no request, and the adapter still gets the empty keyword so it clears its
                // highlight.
                keyWord = mEdSearch.getText().toString().trim();
                //集合置空
                if (TextUtils.isEmpty(keyWord)) {
                    mList.clear();
                    fileAdapter.setKeyWord(keyWord);
                    fileAdapter.notifyDataSetChanged();
                } else {
                    loadSearchData();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // In picker mode the browse folder id goes back to the caller. If isChange is also set,
        // onBackPress calls setResult again, and the last call is the one the caller gets.
        if (id == R.id.tv_cancel) {
            if (startType == 2) {
                Intent intent = new Intent();
                intent.putExtra("folderId", folderId);
                setResult(RESULT_OK, intent);
            }
            onBackPress();
        } else if (id == R.id.btn_send_file) {
            // Guard against repeat taps; ShareFileSelectManager then notifies its listeners, and
            // onSendChange closes this screen.
            if (is_send) return;
            is_send = true;
            ShareFileSelectManager.getInstance().notifySendFile();
        }
    }

    /**
     * Queries folders and files matching keyWord under folderId. The word is captured so a late
     * response can be recognised: typing "ab" then "abc" sends two requests, and if the "ab"
     * answer arrives after the field reads "abc", onNext returns early and the list keeps the
     * newer result. Earlier requests are not cancelled, only ignored. The subscription goes into
     * mRxManager, which onDestroy clears.
     */
    private void loadSearchData() {
        fileAdapter.setKeyWord(keyWord);
        final String searchWord = keyWord;
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().queryFolderFile(NetJsonParameterUtils.getFolderAndFile(this, folderId, keyWord))
                .compose(RxSchedulerHelper.<BaseBean<SharedAllBean>>io_main())
                .subscribe(new Subscriber<BaseBean<SharedAllBean>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A stale failure is dropped for the same reason as a stale success, so an
                        // old error cannot wipe current results.
                        if (!TextUtils.equals(searchWord, keyWord)) return;
                        mList.clear();
                        fileAdapter.notifyDataSetChanged();
                        showToast("搜索失败");
                    }

                    @Override
                    public void onNext(BaseBean<SharedAllBean> baseBean) {
                        if (!TextUtils.equals(searchWord, keyWord)) return;
                        // result == 1 marks success; any other code goes to setErrorToast with the
                        // whole response.
                        if (baseBean.result == 1) {
                            refreshView(baseBean.data);
                        } else {
                            setErrorToast(baseBean);
                        }
                    }
                }));
    }

    /**
     * Rebuilds mList as optional folder header plus folders, then optional file header plus files.
     * With 2 folders and 3 files it becomes 7 rows: header, 2 folders, header, 3 files. A section
     * with a null or empty list adds no header.
     */
    private void refreshView(SharedAllBean bean) {
        mList.clear();
        if (bean.folderList != null && bean.folderList.size() > 0) {
            if (titleFolderBean != null) mList.add(titleFolderBean);
            else {
                titleFolderBean = new SharedFolderAndFileBean(1, "文件夹");
                mList.add(titleFolderBean);
            }
            mList.addAll(bean.folderList);
        }
        if (bean.fileList != null && bean.fileList.size() > 0) {
            if (titleFileBean != null) mList.add(titleFileBean);
            else {
                titleFileBean = new SharedFolderAndFileBean(1, "文件");
                mList.add(titleFileBean);
            }
            // In picker mode, files already in the shared selection (as judged by the list's
            // contains) are checked, so the selection survives a new search.
            if (startType == 2) {
                for (SharedFolderAndFileBean fileBean : bean.fileList) {
                    if (ShareFileSelectManager.getInstance().getSelectList().contains(fileBean)) {
                        fileBean.isCheck = true;
                    }

                }
            }
            mList.addAll(bean.fileList);
        }

        //没有带来数据
        if (startType != 2) {
            if (mList.size() > 0) {
                rl_no_data.setVisibility(View.GONE);
            } else {
                rl_no_data.setVisibility(View.VISIBLE);
            }
        }
        fileAdapter.setDataList(mList);
    }

    /**
     * Toggles a file in the shared selection. The 9-file limit blocks only additions: with 9
     * selected, tapping an unchecked file shows a toast and changes nothing, while tapping a
     * checked one removes it and leaves 8. The list change, the row flag and the redraw happen
     * together so the check marks match the selection.
     */
    private void delSelectItem() {
        if (selectList == null) selectList = ShareFileSelectManager.getInstance().getSelectList();
        if (startType == 2 && selectList.size() >= 9 && !sharedBean.isCheck) {
            showToast("最多只能选择9个文件");
            return;
        }
        if (sharedBean.isCheck) {
            selectList.remove(sharedBean);
        } else {
            selectList.add(sharedBean);
        }
        sharedBean.isCheck = !sharedBean.isCheck;
        fileAdapter.notifyDataSetChanged();
        if (startType == 2) {
            String size = "已选择" + selectList.size() + "个文件";
            tv_select_file_size.setText(size);
        }
    }


    private void dealOnItemClick() {
        // A non-empty folderName marks a folder row; file rows are told apart only by this check.
        if (!TextUtil.isEmpty(sharedBean.folderName)) {
            if (fromType == 0) {
                Intent intent = new Intent(this, SharedFileSecondActivity.class);
                intent.putExtra("folderId", sharedBean.folderId);
                intent.putExtra("folderName", sharedBean.folderName);
                intent.putExtra("roleType", sharedBean.roleType);
                intent.putExtra("startType", startType);
                startActivity(intent);
            } else {
                Intent intent = new Intent();
                intent.putExtra("folderId", sharedBean.folderId);
                setResult(RESULT_OK, intent);
            }
            // The search screen closes in both folder cases. It calls onBackPressed directly, so
            // onBackPress's isChange result is not applied on this path.
            onBackPressed();
        } else {
            // In picker mode a file tap toggles selection instead of opening the file.
            if (startType == 2) {
                delSelectItem();
            } else {
                dealFileItem();
            }
        }
    }


    private void dealFileItem() {
        // Files that FileUtils.isWps reports as nonzero open in FilePreviewActivity, with is_power
        // true only for roleType 1 or 2. Request code 3 makes a returning OK reload the search.
        if (FileUtils.isWps(sharedBean.ext) != 0) {
            boolean isPower = false;
            if (sharedBean.roleType == 1 || sharedBean.roleType == 2) {
                isPower = true;
            }
            String id = sharedBean.id;
            Intent intent = new Intent(this, FilePreviewActivity.class);
            intent.putExtra("type", 2);
            intent.putExtra("fileName", sharedBean.fileName);
            intent.putExtra("id", id);
            intent.putExtra("is_power", isPower);
            intent.putExtra("intentType", 0);
            intent.putExtra("openType", "1");
            startActivityForResult(intent, 3);

        } else {
            // Other files open in FileDetailsActivity. The local path comes from DownLoadManager,
            // looked up by storage id and name, so an already downloaded copy can be found.
            String path = DownLoadManager.getInstance().textFileIsDownload(sharedBean.fileStorageId, sharedBean.fileName);
            FileGroupDataBean bean = new FileGroupDataBean(sharedBean.url, sharedBean.fileStorageId, sharedBean.fileName, sharedBean.size, sharedBean.ext, sharedBean.createTime, sharedBean.type, path);
            Intent intent = new Intent(this, FileDetailsActivity.class);
            intent.putExtra("TYPE", 1);
            intent.putExtra("file_bean", bean);
            startActivity(intent);
        }
    }

    /**
     * Picks only the sheet title: level-1 rows and files use fileName, other folders use
     * folderName. The item list itself is decided later in delPlatformItem.
     */
    private void dealMore() {
        if (sharedBean.level == 1) {
            initKeyBord(sharedBean.fileName);
        } else if (!TextUtil.isEmpty(sharedBean.folderName)) {
            if (sharedBean.roleType == 3) {
                initKeyBord(sharedBean.folderName);
            } else {
                initKeyBord(sharedBean.folderName);
            }
        } else {
            initKeyBord(sharedBean.fileName);
        }
    }


    /**
     * Opens the contact selector to forward the current row. A file adds one FileGroupDataBean,
     * with id and fileId both set to the row id and fileType 2. A folder row leaves forwardList
     * empty, and the BaseShareBean with form_type 26 is still attached. Also used by the share
     * dialog's in-app option.
     */
    private void dealForwardFile() {
        if (forwardList == null) forwardList = new ArrayList<>();
        forwardList.clear();
        if (!TextUtil.isEmpty(sharedBean.fileName)) {
            String path = DownLoadManager.getInstance().textFileIsDownload(sharedBean.fileStorageId, sharedBean.fileName);
            FileGroupDataBean dataBean = new FileGroupDataBean(sharedBean.url, sharedBean.fileStorageId, sharedBean.fileName, sharedBean.size, sharedBean.ext, sharedBean.createTime, sharedBean.type, path);
            dataBean.id = sharedBean.id;
            dataBean.fileId = sharedBean.id;
            dataBean.fileType = 2;
            forwardList.add(dataBean);
        }
        Intent intent = new Intent(this, BaseSelectActivity.class);
        if (sharedBean != null) {
            BaseShareBean data = new BaseShareBean();
            data.share_type = 0;
            data.title = sharedBean.fileName;
            data.targetUrl = sharedBean.url;
            data.description = "文件分享";
            data.isFile = true;
            data.showMore = false;//不显示 弹框子布局
            data.isChatMsg = false;//非聊天消息 判断哪个透传字段
            data.fileId = sharedBean.id;
            data.fileType = 2;
            data.storageId = sharedBean.fileStorageId;
            intent.putExtra("shareBeanType", data);
            intent.putExtra("form_type", 26);
        }
        intent.putExtra("files", forwardList);
        startActivity(intent);
    }

    /**
     * Rebuilds both item lists for sharedBean. A viewer (roleType 3) at level 1 gets only Quit,
     * and a viewer's lower folder gets Copy and Quit. A viewer's lower file falls through to
     * dealNextLevel, and other roles go to dealFirstLevel or dealNextLevel by level.
     */
    private void delPlatformItem() {
        platformItems.clear();
        platformItems1.clear();
        int roleType = this.sharedBean.roleType;
        if (roleType == 3) {            //只是查看者
            if (sharedBean.roleType == 0 ||
                    (sharedBean.roleType == 3 && sharedBean.level == 1)) {
                createQuitItem();
                return;
            }
            if (!TextUtil.isEmpty(sharedBean.folderName)) {
                if (copyItem == null) {
                    copyItem = new PlatformItem("复制至\r\n云文件夹", R.drawable.gxwj_icon, typeCopy);
                }
                platformItems.add(copyItem);
                createQuitItem();
                return;
            }
        }
        if (sharedBean.level == 1) {
            dealFirstLevel(roleType);
        } else {
            dealNextLevel(roleType);
        }
    }

    /**
     * Items for rows below the top level. Viewers get Collect. Editors (roleType 1 or 2) get
     * Rename for folders or Collect, Forward and Copy for files, then Remove. Role 1 also gets
     * Delete, while role 2 gets Delete only when myUserId matches the folder's creator or the
     * file's userId. Example: a role-2 file uploaded by someone else that passes isWps gives
     * Collect, Forward, Copy, Remove, Online preview, History, Notify, which is 7 items on one
     * page.
     */
    private void dealNextLevel(final int roleType) {
        if (copyItem == null) {
            copyItem = new PlatformItem("复制至\r\n云文件夹", R.drawable.gxwj_icon, typeCopy);
        }
        if (roleType == 3) {
            createCollectItem();
        } else {
            if (!TextUtil.isEmpty(sharedBean.folderName)) {
                createRenameItem();
            } else {
                createCollectItem();
                createForwardItem();
                createCopyItem();
            }
            if (roleType == 1) {
                createDeleteItem();
                createRemoveItem();
            } else if (roleType == 2) {
                String creatorId;
                if (!TextUtil.isEmpty(sharedBean.folderName)) {
                    creatorId = sharedBean.creator;
                } else {
                    creatorId = sharedBean.userId;
                }

                if (myUserId.equals(creatorId)) {
                    createDeleteItem();
                }
                createRemoveItem();
            }
        }


        // Files that pass FileUtils.isWps gain preview and history for every role, and the
        // update-notice entry only for roles 1 and 2. Folders instead get Copy, and Quit unless
        // isTopCreator is 1.
        if (TextUtil.isEmpty(sharedBean.folderName)) {
            if (FileUtils.isWps(this.sharedBean.ext) != 0) {
                if (roleType == 1 || roleType == 2) {
                    createOnlineEditItem();
                    createWpsHistoryItem();
                    createWpsNotifyItem();
                } else {
                    createOnlineEditItem();
                    createWpsHistoryItem();
                }
            }

        } else {
            platformItems.add(copyItem);
            if (sharedBean.isTopCreator != 1) {
                createQuitItem();
            }
        }
    }

    /**
     * Items for a top-level row. creator must be non-null here because equals is called on it.
     * Role 1 gets permission management and Rename, then Transfer and Delete for the creator, or
     * Quit for others. Role 2 gets Rename and Quit. Any other role adds nothing, so the sheet
     * opens empty.
     */
    private void dealFirstLevel(int roleType) {
        boolean isCreator = sharedBean.creator.equals(myUserId);
        if (roleType == 3) {
            createQuitItem();
        } else if (roleType == 1) {
            if (managerItem == null) {
                managerItem = new PlatformItem(getString(R.string.shared_purview_manager), R.drawable.btn_purview_normal, typeManager);
            }
            platformItems.add(managerItem);
            createRenameItem();
            if (isCreator) {
                if (transferItem == null)
                    transferItem = new PlatformItem(getString(R.string.transfer_create), R.drawable.btn_transfer_normal, typeTransfer);
                platformItems.add(transferItem);
                createDeleteItem();
            } else {
                createQuitItem();
            }
        } else if (roleType == 2) {
            createRenameItem();
            createQuitItem();
        }
    }

    /**
     * Each create method builds its PlatformItem on first use and reuses it later. Which list it
     * is added to decides its section in the sheet: platformItems1 items come first.
     */
    private void createOnlineEditItem() {
        if (onlineEditItem == null) {
            onlineEditItem = new PlatformItem("在线预览", R.drawable.wps_edit_icon, this.typeOnlineEdit);
        }
        platformItems.add(onlineEditItem);
    }

    private void createWpsHistoryItem() {
        if (wpsHistoryItem == null) {
            wpsHistoryItem = new PlatformItem("历史版本", R.drawable.wps_histroy_version, this.typeWpsHistory);
        }
        platformItems.add(wpsHistoryItem);
    }

    private void createWpsNotifyItem() {
        if (wpsNotifyItem == null) {
            wpsNotifyItem = new PlatformItem("更新通知", R.drawable.wps_file_notify, this.typeWpsNotify);
        }
        platformItems.add(wpsNotifyItem);
    }


    private void createOhterOpenItem() {
        if (this.otherOpenItem == null) {
            this.otherOpenItem = new PlatformItem("用其他应用打开", R.drawable.ic_function_icon_more_open, this.typeOtherOpen);
        }
        platformItems1.add(otherOpenItem);
    }

    /**
     * Adds to platformItems1, so for files the copy entry is shown ahead of the role-based items.
     */
    private void createCopyItem() {
        if (this.copyLightItem == null) {
            this.copyLightItem = new PlatformItem("复制至\r\n云文件夹", R.drawable.gxwj_icon, this.typeCopy);
        }
        platformItems1.add(copyLightItem);
    }

    private void createShareItem() {
        if (shareItem == null) {
            shareItem = new PlatformItem("分享", R.drawable.icon_more_send, this.typeShare);
        }
        platformItems1.add(shareItem);
    }

    private void createCollectItem() {
        if (collectItem == null)
            collectItem = new PlatformItem(getString(R.string.collect), R.drawable.icon_more_collect_gray, this.typeCollect);
        platformItems1.add(collectItem);
    }

    /**
     * Goes into platformItems, the second section.
     */
    private void createQuitItem() {
        if (quitItem == null)
            quitItem = new PlatformItem(getString(R.string.quit), R.drawable.icon_out_normal, this.typeQuit);
        platformItems.add(quitItem);
    }

    private void createForwardItem() {
        if (forwardItem == null)
            forwardItem = new PlatformItem(getString(R.string.forward), R.drawable.icon_more_forword, this.typeForward);

        platformItems1.add(forwardItem);
    }

    private void createRenameItem() {
        if (renameItem == null)
            renameItem = new PlatformItem(getString(R.string.rename), R.drawable.ic_function_icon_opeartion_edit, this.typeRename);
        platformItems.add(renameItem);
    }

    private void createDeleteItem() {
        if (deleteItem == null)
            deleteItem = new PlatformItem(getString(R.string.delete), R.drawable.ic_function_icon_opeartion_delete, this.typeDelete);
        platformItems.add(deleteItem);
    }

    private void createRemoveItem() {
        if (removeItem == null)
            removeItem = new PlatformItem(getString(R.string.remove), R.drawable.ic_function_icon_opeartion_move, this.typeRemove);
        platformItems.add(removeItem);
    }

    /**
     * Opens permission management for the row's folder; isCreator lets that screen tell the
     * creator apart from other managers.
     */
    private void startManagerActivity() {
        Intent intent = new Intent(this, PurviewManagerActivity.class);
        intent.putExtra("folderId", sharedBean.folderId);
        intent.putExtra("roleType", sharedBean.roleType);
        intent.putExtra("isCreator", myUserId.equals(sharedBean.creator));
        startActivity(intent);
    }

    /**
     * The dialog is built once, but its callback reads sharedBean when confirm is pressed, so it
     * always renames the row that opened it. An empty name shows a toast and keeps the dialog
     * open. The field is prefilled with the current folderName on each opening.
     */
    private void showEditNameDialog() {
        if (editNameDialog == null) {
            editNameDialog = new CommonEditNameDialog(this, false, "", new CommonEditNameDialog.OnClickLister() {
                @Override
                public void handleConfirm(String content) {
                    if (TextUtil.isEmpty(content)) {
                        showToast(getString(R.string.file_name_not_empty));
                    } else {
                        editNameDialog.cancelDialog();
                        renameFolder(content);
                    }
                }
            });
            editNameDialog.setReminder(getString(R.string.rename_file));
        }
        editNameDialog.setEditMsg(sharedBean.folderName);
        editNameDialog.showDialog();
    }

    /**
     * On success the new name is written to the row in place and the list is redrawn without a new
     * search. isChange is set so the caller refreshes.
     */
    private void renameFolder(final String name) {
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().renameFolder(NetJsonParameterUtils.renameFolder(this, name, sharedBean.folderId))
                .compose(RxSchedulerHelper.<BaseBean<String>>io_main())
                .subscribe(new Subscriber<BaseBean<String>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(BaseBean<String> baseBean) {
                        if (baseBean.result == 1) {
                            isChange = true;
                            sharedBean.folderName = name;
                            showToast(getString(R.string.rename_file_success));
                            fileAdapter.notifyDataSetChanged();
                        } else {
                            setErrorToast(baseBean);
                        }
                    }
                }));
    }


    /**
     * Clears the global selection, then opens the organisation selector when belongType is 1,
     * otherwise the member selector scoped to belong. The current creator's id is added to the
     * manager, and isMulti false limits the pick to one person. The result comes back under
     * request code 2.
     */
    private void startSelectTransfer() {
        BaseSelectedManager.getInstance().clearList();
        Intent intent;
        if (sharedBean.belongType == 1) {
            intent = new Intent(SharedSearchFileActivity.this, BaseSelectOrgActivity.class);
            intent.putExtra("form_type", 25);
            intent.putExtra("select_type", 0);
            intent.putExtra("is_file_shared", true);
            intent.putExtra("is_file_shared_transfer", true);

        } else {
            intent = new Intent(SharedSearchFileActivity.this, BaseSelectOrgUserActivity.class);
            intent.putExtra("form_type", 25);
            intent.putExtra("dir_id", sharedBean.belong);
            intent.putExtra("is_file_shared_transfer", true);
        }
        BaseSelectedManager.getInstance().addMemberId(sharedBean.creator);
        BaseSelectedManager.getInstance().isMulti = false;
        startActivityForResult(intent, 2);
    }

    /**
     * The dialog is reused. Whether the row is a file is decided at confirm time: a file sends an
     * empty folder id with the row id as fileIds, and a folder sends its folderId along with the
     * id.
     */
    private void showDeleteDialog() {
        if (deleteDialog == null) {
            deleteDialog = new CommonDialog(this, false, false, new CommonDialog.OnClickLister() {
                @Override
                public void handleConfirm() {
                    if (TextUtil.isEmpty(sharedBean.folderName)) {
                        isDeleteFile = true;
                    } else {
                        isDeleteFile = false;
                    }
                    delFolderAndFile(isDeleteFile ? "" : sharedBean.folderId, sharedBean.id);
                }

                @Override
                public void handleCancel() {
                }

            });
        }
        deleteDialog.show("确认删除该文件?");
    }

    /**
     * After a successful delete the current keyword is searched again so the removed row
     * disappears. A failure shows a toast and leaves the list as it is.
     */
    private void delFolderAndFile(final String folderId, String fileIds) {
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().delFolderAndFile(NetJsonParameterUtils.delFolderAndFile(this, folderId, fileIds))
                .compose(RxSchedulerHelper.<BaseBean<String>>io_main())
                .subscribe(new Subscriber<BaseBean<String>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        showToast("删除失败");
                    }

                    @Override
                    public void onNext(BaseBean<String> baseBean) {
                        if (baseBean.result == 1) {
                            isChange = true;
                            showToast(getString(R.string.delete_file_success));
                            loadSearchData();
                        } else {
                            setErrorToast(baseBean);
                        }
                    }
                }));
    }

    /**
     * Sends the row's folderId through the same parameter builder as the search, with an empty
     * keyword. Success re-runs the search.
     */
    private void quitFolderAndFile() {
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().quitFolderAndFile(NetJsonParameterUtils.getFolderAndFile(this, sharedBean.folderId, ""))
                .compose(RxSchedulerHelper.<BaseBean<String>>io_main())
                .subscribe(new Subscriber<BaseBean<String>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(BaseBean<String> baseBean) {
                        if (baseBean.result == 1) {
                            isChange = true;
                            showToast(getString(R.string.quit_success));
                            loadSearchData();
                        } else {
                            setErrorToast(baseBean);
                        }
                    }
                }));
    }

    /**
     * Posts a favourite of type "file" built from storage id and name. Errors are only logged.
     */
    private void collectFile(String filePath, String userId, String fileName) {
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().collect(NetJsonParameterUtils.collect(this, "file", filePath, "", "", userId, fileName))
                .compose(RxSchedulerHelper.<BaseBean<String>>io_main())
                .subscribe(new Subscriber<BaseBean<String>>() {
                    @Override
                    public void onCompleted() {
                    }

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
                }));
    }

    /**
     * Request code 3 makes a successful removal reload the search in onActivityResult.
     */
    private void startRemoveFile(String folderIds, String fileIds) {
        Intent intent = new Intent(this, SharedRemoveActivity.class);
        intent.putExtra("folderIds", folderIds);
        intent.putExtra("fileIds", fileIds);
        startActivityForResult(intent, 3);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 2 is the transfer selector and takes the first selected member, so it expects at
        // least one member when OK is returned; the selection is then cleared. Code 3 covers
        // preview and removal screens, and triggers a reload plus isChange.
        if (resultCode == RESULT_OK) {
            if (requestCode == 2) {
                transferCreate(BaseSelectedManager.getInstance().getSelectNoMembers().get(0).getUserId()
                        , BaseSelectedManager.getInstance().getSelectNoMembers().get(0).getName());
                BaseSelectedManager.getInstance().clearList();
            } else if (requestCode == 3) {
                isChange = true;
                loadSearchData();
            }
        }
    }

    /**
     * Opens the copy-destination screen in mode 4, passing either the file id as "files" or the
     * folder id as "dirs", depending on whether fileName is set.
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
     * On success the row is updated in place: creator becomes the chosen user, and belongName
     * changes only when belongType is 1. The list is redrawn without a new search.
     */
    private void transferCreate(final String creator, final String userName) {
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().transferCreate(NetJsonParameterUtils.transferCreate(this, sharedBean.folderId, creator))
                .compose(RxSchedulerHelper.<BaseBean<String>>io_main())
                .subscribe(new Subscriber<BaseBean<String>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        showToast("转让失败");
                    }

                    @Override
                    public void onNext(BaseBean<String> baseBean) {

                        if (baseBean.result == 1) {
                            isChange = true;
                            showToast(getString(R.string.transfer_success));
                            sharedBean.creator = creator;
                            if (sharedBean.belongType == 1) {
                                sharedBean.belongName = userName;
                            }
                            fileAdapter.notifyDataSetChanged();
                        } else {
                            setErrorToast(baseBean);
                        }
                    }
                }));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 ignores held-key repeats. Back takes the same route as the cancel
        // text: it returns the folder in picker mode, then runs onBackPress.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            if (startType == 2) {
                Intent intent = new Intent();
                intent.putExtra("folderId", folderId);
                setResult(RESULT_OK, intent);
            }
            onBackPress();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Reports RESULT_OK without data when something changed, then closes the screen.
     */
    private void onBackPress() {
        if (isChange) {
            setResult(RESULT_OK);
        }
        onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Clearing the Rx subscriptions stops late responses from touching this screen. The
        // singleton managers hold this activity as a listener, so it is removed from both.
        super.onDestroy();
        mRxManager.clear();
        ShareFileSelectManager.getInstance().removeListener(this);
        DownLoadManager.getInstance().removeAllDownLoadListener(downLoadListener);
    }


    /**
     * On the first call it creates the dialog and both item lists, with the switch that routes
     * each PlatformItem.type to its handler. On every call it resets the title, rebuilds the items
     * for sharedBean and shows them paged.
     */
    public void initKeyBord(String title) {
        if (this.mFileMoreManagerDialog == null) {
            platformItems = new ArrayList<>();
            platformItems1 = new ArrayList<>();
            this.mFileMoreManagerDialog = new FileMoreManagerDialog(this, new FileMoreManagerDialog.OnClickLister() {

                @Override
                public void onItemClick(PlatformItem platformItem) {
                    switch (platformItem.type) {

                        case typeManager:        //权限管理
                            startManagerActivity();
                            break;
                        case typeRename:         //重命名
                            showEditNameDialog();
                            break;
                        case typeTransfer:         //转让
                            startSelectTransfer();
                            break;
                        case typeDelete:        //删除
                            showDeleteDialog();
                            break;
                        case typeRemove:        //移除文件
                            startRemoveFile(TextUtil.isEmpty(sharedBean.folderName) ? "" : sharedBean.folderId, sharedBean.id);
                            break;
                        case typeQuit:          //退出
                            quitFolderAndFile();
                            break;
                        case typeForward:       //转发
                            dealForwardFile();
                            break;
                        case typeCollect:       //收藏
                            // Collect runs only for rows with a storage id. The favourite path
                            // string is built from storage id and file name.
                            if (!TextUtil.isEmpty(sharedBean.fileStorageId)) {
                                collectFile(StringUtils.getCollectFileStr(sharedBean.fileStorageId, sharedBean.fileName), sharedBean.userId, sharedBean.fileName);
                            }
                            break;
                        case typeCopy:          //复制到
                            copyFolderAndFile();
                            break;
                        case typeOtherOpen:     //其他应用打开
                            downLoadFile();
                            break;
                        case typeOnlineEdit:    //在线编辑
                            onlineEdit();
                            break;
                        case typeWpsHistory:    //历史版本
                            fileHistory();
                            break;
                        case typeWpsNotify:     //更新通知
                            wpsNotify();
                            break;
                        case typeShare:         //分享
                            showShareFileDialog();
                            break;
                    }
                }
            }, title);
        }
        this.mFileMoreManagerDialog.setTitle(title);
        delPlatformItem();
        List<List<PlatformItem>> bnItems = initFileMore();
        this.mFileMoreManagerDialog.showDialog(bnItems);
    }

    /**
     * Appends platformItems to platformItems1 and cuts the result into pages of 8. With 10 items,
     * i = 0 and i = 8 start pages, giving 8 + 2. Page 0 is always created at i = 0 before any add,
     * so bnItems is never null when used. No items give an empty page list.
     */
    private List<List<PlatformItem>> initFileMore() {
        List<List<PlatformItem>> result = new ArrayList<>();
        platformItems1.addAll(platformItems);
        List<PlatformItem> bnItems = null;
        for (int i = 0; i < platformItems1.size(); i++) {
            if (i % 8 == 0) {// 一页最多8个
                bnItems = new ArrayList<>();
                result.add(bnItems);
            }
            bnItems.add(platformItems1.get(i));
        }
        return result;
    }

    /*下载文件*/
    private void downLoadFile() {
        // A valid local filePath opens at once. If addTask returns -1, the file is treated as
        // already downloaded and opened from DownLoadManager's path. Otherwise the listener is
        // registered and the file opens once the download succeeds.
        if (!TextUtils.isEmpty(sharedBean.filePath) && new File(sharedBean.filePath).exists()) {
            openFile(new File(sharedBean.filePath));
        } else if (DownLoadManager.getInstance().addTask(sharedBean.fileStorageId, sharedBean.url, sharedBean.fileName) == -1) {
            String mImagePath = DownLoadManager.getInstance().textFileIsDownload(sharedBean.fileStorageId, sharedBean.fileName);
            openFile(new File(mImagePath));
        } else {
            DownLoadManager.getInstance().setAllTaskListener(downLoadListener);
        }
    }

    /**
     * Creates the progress dialog once and later only changes its text through R.id.dialogText. It
     * does not show the dialog; callers do that.
     */
    private void showShareDialog(String titlte) {
        if (loadDialog == null) {
            loadDialog = DialogUtil.getCenterProgressDialog(this, titlte, true);
        } else {
            TextView dialogText = (TextView) loadDialog.findViewById(R.id.dialogText);
            dialogText.setText(titlte);
        }
    }

    /*打开文件,选择应用*/
    private void openFile(File mFile) {
        // OpenFileUtil builds the view intent. A null intent does nothing, and an exception from
        // startActivity (for example when no app handles the type) turns into a toast.
        if (mFile.exists()) {
            Intent intent = OpenFileUtil.openFileEx(mFile);
            if (intent != null)
                try {
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast("文件格式不支持,请下载相应软件.");
                }
        } else {
            showToast("文件已经不存在了...");
        }
    }

    /**
     * Drives the progress dialog during a download: onStart shows it, stop, error and success
     * dismiss it, and success also opens the downloaded file from the path in the download record.
     */
    DownLoadListener downLoadListener = new DownLoadListener() {

        @Override
        public void onStart(SQLDownLoadInfo downLoadInfo) {
            showShareDialog("文件下载中...");
            loadDialog.show();
        }

        @Override
        public void onStop(SQLDownLoadInfo downLoadInfo, boolean isStop) {
            if (loadDialog != null) {
                loadDialog.dismiss();
            }
        }

        @Override
        public void onProgress(SQLDownLoadInfo downLoadInfo, boolean isStop) {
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
            openFile(new File(downLoadInfo.filePath));
        }
    };

    /**
     * Same preview launch as dealFileItem, without the is_power extra. Request code 3 reloads on
     * return.
     */
    private void onlineEdit() {
        String id = sharedBean.id;
        Intent intent = new Intent(this, FilePreviewActivity.class);
        intent.putExtra("type", 2);
        intent.putExtra("fileName", sharedBean.fileName);
        intent.putExtra("id", id);
        intent.putExtra("intentType", 0);
        intent.putExtra("openType", "1");
        startActivityForResult(intent, 3);
    }

    private void fileHistory() {
        boolean isPower = false;
        // Edit rights in the history screen need both a file that passes FileUtils.isWps and a
        // role of 1 or 2.
        if (FileUtils.isWps(this.sharedBean.ext) != 0 && (sharedBean.roleType == 1 || sharedBean.roleType == 2)) {
            isPower = true;
        }
        String id = sharedBean.id;
        Intent intent = new Intent(this, FileHistoryActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("is_power", isPower);
        intent.putExtra("type", 2);
        startActivity(intent);
    }

    private void wpsNotify() {
        Intent intent = new Intent(SharedSearchFileActivity.this, NoticeSelectedActivity.class);
        // topFolderId is turned into a String by concatenation, because the receiver reads
        // "mDirId" as text.
        intent.putExtra("mDirId", sharedBean.topFolderId + "");
        intent.putExtra("fileId", sharedBean.id);
        startActivity(intent);
    }

    /**
     * Called by ShareFileSelectManager after a send, because this screen registered as its
     * listener in picker mode.
     */
    @Override
    public void onSendChange() {
        finish();
    }

    /**
     * Built once. Choosing a platform shares the row as a web link, and the in-app option goes
     * through the same forward flow as the Forward item.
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
                    dealForwardFile();
                }
            });
        }
        shareFileDialog.show();
    }

    /**
     * Uses loadDialog without a null check, so shareLink must create it through showShareDialog
     * before share() is called. Each outcome closes it and shows a toast.
     */
    private UMShareListener mShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            loadDialog.show();
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            loadDialog.cancel();
            showToast("分享成功");
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            loadDialog.cancel();
            showToast("分享失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            loadDialog.cancel();
            showToast("分享取消");
        }
    };

    /**
     * Shares the row's url as a web link titled with the file name. Images use the url itself as
     * thumbnail, and other types use a drawable chosen from the extension by
     * FileUtils.getFileResuress.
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
                .setCallback(mShareListener)
                .share();
    }
}

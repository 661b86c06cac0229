/*
 * Shows the top level of shared folders: it loads the root folder list from the server, orders it
 * through the shared sort manager and lists it under a header row, or shows an empty view when
 * there are no folders. Tapping a folder opens SharedFileSecondActivity, while a row's action
 * button opens a manager dialog whose items depend on the user's role and authorship and lead to
 * rename, permission, transfer, delete or quit requests. The field sharedBean carries the row
 * being acted on from the tap through the dialog to the network callback. With startType 2 the
 * screen works as a picker: selections live in the ShareFileSelectManager singleton and are
 * delivered by sendSelectFile.
 */
package com.zalralix.ckg.ui.shared.file;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.base.views.ClearEditText;
import com.quadevo.base.views.TransImageView;
import com.quadevo.base.views.dialog.CommonButtonDialog;
import com.quadevo.base.views.dialog.CommonDialog;
import com.quadevo.base.views.dialog.CommonEditNameDialog;
import com.quadevo.common.api.NetJsonParameterUtils;
import com.quadevo.common.bean.file.SharedAllBean;
import com.quadevo.common.bean.file.SharedFolderAndFileBean;
import com.quadevo.common.ui.PlatformItem;
import com.quadevo.utilslibrary.DialogUtil;
import com.quadevo.utilslibrary.sort.SortFileManager;
import com.quadevo.utilslibrary.sort.SortSharedFileManager;
import com.quadevo.xmpp.xmpp.bean.UserBean;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.ui.selector.base.BaseSelectOrgActivity;
import com.zalralix.ckg.ui.selector.base.BaseSelectOrgUserActivity;
import com.zalralix.ckg.ui.selector.base.watcher.BaseSelectedManager;
import com.zalralix.ckg.ui.shared.file.adapter.SharedFileAdapter;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.TextUtil;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.imlibrary.R;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

/**
 * Implements SendListener so that, once registered in picker mode, ShareFileSelectManager can
 * trigger the same send-and-close step as the send button through onSendChange.
 */
public class SharedFileActivity extends BaseActivity implements ShareFileSelectManager.SendListener {
    private TransImageView iv_left, iv_right, trans_iv_hint;
    private TextView tv_create_file, tv_relegation, tv_select_file_size;
    private ListView lv_shared_file;
    private RelativeLayout rl_empty_file, rl_search, rl_send_file;
    /**
     * Header row created on the first non-empty refresh and reused at index 0 of mList on every
     * later refresh, so refreshResultView can remove it by identity.
     */
    private SharedFolderAndFileBean titleBean;
    private ClearEditText clear_ed_file_name;
    private SharedFileManagerDialog fileManagerDialog;
    private PlatformItem renameItem, managerItem, transferItem, deleteItem, quitItem, copyItem;
    private List<PlatformItem> platformItems;
    /**
     * dirId is the ownership directory picked in SelectRelegationActivity (request 1) and sent
     * with createFileFolder; empty means none was picked. scrollId is a folder id from the intent
     * that the list scrolls to once, after the first load that contains it.
     */
    private String dirId, scrollId;
    private SharedFileAdapter fileAdapter;
    private UserBean myUserBean;
    private Button btn_send_file;
    private Dialog createDialog, hintDialog;
    private CommonDialog deleteDialog;
    private CommonEditNameDialog editNameDialog;
    /**
     * Read from the intent; 2 switches on picker mode and is passed on to the second-level and
     * search screens.
     */
    private int startType;
    private ImageView iv_file_sort;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_shared_file);
        mRxManager = new RxManager();
        myUserBean = CommonVar.getInstance().getUserBean(true);
        startType = getIntent().getIntExtra("startType", 0);
        scrollId = getIntent().getStringExtra("scrollId");
        sortFileManager = SortSharedFileManager.getInstance();
        // Set up front so the caller reloads on any close. Picker mode (startType 2) is left out:
        // its RESULT_OK must carry the selection from sendSelectFile.
        if (startType != 2) setResult(RESULT_OK);
    }


    @Override
    public void initTitleView() {
        iv_left = (TransImageView) findViewById(R.id.iv_left);
        iv_right = (TransImageView) findViewById(R.id.iv_right);
        // In picker mode the title-bar button that opens the create-folder dialog is hidden.
        if (startType == 2) iv_right.setVisibility(View.GONE);
    }


    @Override
    public void initView() {
        tv_create_file = (TextView) findViewById(R.id.tv_create_file);
        lv_shared_file = (ListView) findViewById(R.id.lv_shared_file);
        rl_empty_file = (RelativeLayout) findViewById(R.id.rl_empty_file);
        rl_search = (RelativeLayout) findViewById(R.id.rl_search);
        fileAdapter = new SharedFileAdapter(this);
        lv_shared_file.setAdapter(fileAdapter);
        rl_send_file = (RelativeLayout) findViewById(R.id.rl_send_file);
        tv_select_file_size = (TextView) findViewById(R.id.tv_select_file_size);
        btn_send_file = (Button) findViewById(R.id.btn_send_file);
        iv_file_sort = (ImageView) findViewById(R.id.iv_file_sort);
        // Picker mode registers this screen for send callbacks, shows the send bar with its count,
        // puts the adapter into type 2 and hides the sort button.
        if (startType == 2) {
            ShareFileSelectManager.getInstance().setSendListener(this);
            rl_send_file.setVisibility(View.VISIBLE);
            fileAdapter.setCurrentType(2);
            iv_file_sort.setVisibility(View.GONE);
        }


    }


    @Override
    public void initListener() {
        iv_right.setOnClickListener(this);
        iv_left.setOnClickListener(this);
        tv_create_file.setOnClickListener(this);
        rl_search.setOnClickListener(this);
        btn_send_file.setOnClickListener(this);
        iv_file_sort.setOnClickListener(this);
        lv_shared_file.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes mList, header row included; delItemClick only acts on rows
                // whose isTitleView is 0.
                sharedBean = mList.get(position);
                delItemClick();
            }
        });

        fileAdapter.setViewClickLister(new SharedFileAdapter.OnViewClickLister() {
            @Override
            public void doViewClick(int position) {
                sharedBean = mList.get(position);
                // The dialog title is the fileName when it is non-empty, otherwise the folderName.
                String name = !TextUtil.isEmpty(sharedBean.fileName) ? sharedBean.fileName : sharedBean.folderName;
                showFileManagerDialog(name);
            }
        });
    }

    /**
     * Opens the second level with the folder's id, name, role and the current startType under
     * request 4, so a RESULT_OK return reloads this list. sharedBean is cleared because no dialog
     * action is pending.
     */
    private void delItemClick() {
        if (sharedBean.isTitleView == 0) {
            Intent intent = new Intent(this, SharedFileSecondActivity.class);
            intent.putExtra("folderId", sharedBean.folderId);
            intent.putExtra("folderName", sharedBean.folderName);
            intent.putExtra("roleType", sharedBean.roleType);
            intent.putExtra("startType", startType);
            startActivityForResult(intent, 4);
            sharedBean = null;
        }
    }

    @Override
    public void initLoad() {
        loadData();
    }

    /**
     * Last successful server response; null until the first success, which makes sortFile a no-op
     * until then.
     */
    private SharedAllBean currentData;

    /**
     * Requests the root folder ("0"). On result 1 the data is stored and passed to sortFile, which
     * also refreshes the list; any other result shows the server's error toast, and a transport
     * error leaves the list as it was. The subscription goes into mRxManager, which onDestroy
     * clears.
     */
    private void loadData() {
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().getShareFolderAndFile(NetJsonParameterUtils.getFolderAndFile(this, "0", "")).compose(RxSchedulerHelper.io_main()).subscribe(new Subscriber<BaseBean<SharedAllBean>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(BaseBean<SharedAllBean> response) {
                if (response.result == 1) {
                    currentData = response.data;
                    sortFile();
                } else {
                    setErrorToast(response);
                }
            }
        }));

    }

    /**
     * Rebuilds the rows from folderList only; fileList is sorted by sortFile but not shown here.
     * Example: three folders give four rows, with the header at 0 and the folders at 1 to 3.
     */
    private void refreshView() {
        mList.clear();
        mList.addAll(currentData.folderList);
        if (mList != null && mList.size() > 0) {
            rl_empty_file.setVisibility(View.GONE);
            if (titleBean != null) {
                mList.add(0, titleBean);
            } else {
                titleBean = new SharedFolderAndFileBean(1, "文件夹");
                mList.add(0, titleBean);
            }
            fileAdapter.setDataList(mList);

            // The search runs after the header is inserted, so i is the adapter position itself.
            // The scroll is posted to run after the list has taken the new data, and scrollId is
            // cleared so later reloads don't scroll again.
            if (!TextUtils.isEmpty(scrollId)) {
                for (int i = 0; i < mList.size(); i++) {
                    String folderId = mList.get(i).folderId;
                    if (scrollId.equals(folderId)) {
                        selectPosition = i;
                        scrollId = null;
                        lv_shared_file.post(new Runnable() {
                            @Override
                            public void run() {
                                lv_shared_file.smoothScrollToPosition(selectPosition);
                            }
                        });
                        break;
                    }
                }
            }
        } else {
            rl_empty_file.setVisibility(View.VISIBLE);
        }
    }

    /**
     * One handler serves the title bar, search, send and sort views, plus the create and hint
     * dialog views, because createDialog and showHintDialog register this activity on them.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        if (id == R.id.iv_left) {
            onBackPressed();
        } else if (id == R.id.iv_right) {
            createDialog();
        } else if (id == R.id.tv_create_file) {
            createDialog();
        } else if (id == R.id.trans_iv_hint) {
            showHintDialog();
        } else if (id == R.id.tv_relegation) {
            startActivityForResult(new Intent(this, SelectRelegationActivity.class), 1);
        } else if (id == R.id.tv_cancel) {
            // Cancelling drops the picked ownership, so the next opening of the dialog falls back
            // to the user's own name.
            if (!TextUtil.isEmpty(dirId)) dirId = "";
            createDialog.cancel();
        } else if (id == R.id.tv_confirm) {
            // A name that is blank after trimming keeps the dialog open and only shows a toast.
            String folderName = clear_ed_file_name.getText().toString().trim();
            if (TextUtil.isEmpty(folderName)) {
                showToast(getString(R.string.folder_name_not_null));
                return;
            }
            createDialog.cancel();
            createFileFolder(folderName);
        } else if (id == R.id.tv_hit_confirm) {
            hintDialog.cancel();
        } else if (id == R.id.rl_search) {
            // Search starts at the root folder "0" under request 3; a RESULT_OK return reloads the
            // list.
            startActivityForResult(new Intent(this, SharedSearchFileActivity.class).putExtra("folderId", "0").putExtra("startType",startType), 3);
        } else if (id == R.id.btn_send_file) {

            // Sending needs at least one selected file. is_send blocks a second tap before the
            // screen has closed, and nothing in this class resets it.
            if (ShareFileSelectManager.getInstance().getSelectList().size() == 0) {
                showToast("请先选择文件");
                return;
            }
            if (is_send) {
                return;
            }
            is_send = true;
            ShareFileSelectManager.getInstance().sendSelectFile(this);
            onBackPressed();
        } else if (id == R.id.iv_file_sort) {
            showFileSortDialog();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (startType == 2) {
            // The count is read from the shared selection singleton each time the screen comes to
            // the front, so changes made in screens opened from here show up; the text is only set
            // when it differs.
            String size = "已选择" + ShareFileSelectManager.getInstance().getSelectList().size() + "个文件";
            if (!tv_select_file_size.getText().toString().equals(size)) {
                tv_select_file_size.setText(size);
            }
        }
    }

    /**
     * Sends the trimmed name and dirId. On success it resets dirId, the ownership label and the
     * name field for the next creation, then reloads the whole list.
     */
    private void createFileFolder(String folderName) {
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().createShareFolder(NetJsonParameterUtils.createFileFolder(this, folderName, dirId)).compose(RxSchedulerHelper.io_main()).subscribe(new Subscriber<BaseBean<String>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                showToast("创建失败");
            }

            @Override
            public void onNext(BaseBean<String> response) {
                if (response.result == 1) {
                    showToast(getString(R.string.create_success));
                    dirId = "";
                    tv_relegation.setText("");
                    clear_ed_file_name.setText("");
                    loadData();

                } else {
                    setErrorToast(response);
                }

            }
        }));
    }

    //管理员
    private void startManagerActivity() {
        Intent intent = new Intent(this, PurviewManagerActivity.class);
        intent.putExtra("folderId", sharedBean.folderId);
        intent.putExtra("roleType", sharedBean.roleType);
        // isCreator is true when the current user's id equals the row's creator.
        intent.putExtra("isCreator", myUserBean.userId.equals(sharedBean.creator));
        startActivity(intent);
    }

    //选择转让
    private void startSelectTransfer() {
        Intent intent;
        // The shared selection manager is cleared before it is seeded. belongType 1 opens the
        // organisation picker; any other value opens the member picker scoped to the row's belong
        // id.
        BaseSelectedManager.getInstance().clearList();
        if (sharedBean.belongType == 1) {
            intent = new Intent(this, BaseSelectOrgActivity.class);
            intent.putExtra("form_type", 25);
            intent.putExtra("select_type", 0);
            intent.putExtra("is_file_shared", true);
            intent.putExtra("is_file_shared_transfer", true);
        } else {
            intent = new Intent(this, BaseSelectOrgUserActivity.class);
            intent.putExtra("form_type", 25);
            intent.putExtra("dir_id", sharedBean.belong);
            intent.putExtra("is_file_shared_transfer", true);
        }
        // Registers the current creator's id with the selection manager and forces single choice,
        // so on return request 2 hands exactly the first selected member to transferCreate.
        BaseSelectedManager.getInstance().addMemberId(sharedBean.creator);
        BaseSelectedManager.getInstance().isMulti = false;// 单选
        startActivityForResult(intent, 2);
    }


    /**
     * The dialog is built once and its views are cached in fields. The ownership label is reset to
     * the user's name only while no dirId is picked, so a chosen ownership survives reopening.
     */
    private void createDialog() {
        if (createDialog == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_create_shared_file, null);
            createDialog = DialogUtil.getCenterDialog(this, view, false);
            trans_iv_hint = (TransImageView) createDialog.findViewById(R.id.trans_iv_hint);
            clear_ed_file_name = (ClearEditText) createDialog.findViewById(R.id.clear_ed_file_name);
            tv_relegation = (TextView) createDialog.findViewById(R.id.tv_relegation);
            TextView tv_cancel = (TextView) createDialog.findViewById(R.id.tv_cancel);
            TextView tv_confirm = (TextView) createDialog.findViewById(R.id.tv_confirm);

            tv_cancel.setOnClickListener(this);
            tv_confirm.setOnClickListener(this);
            trans_iv_hint.setOnClickListener(this);
            tv_relegation.setOnClickListener(this);
        }
        if (TextUtil.isEmpty(dirId))
            tv_relegation.setText(myUserBean.userName);
        createDialog.show();
    }

    private void showHintDialog() {
        if (hintDialog == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_shared_file_hint, null);
            hintDialog = DialogUtil.getCenterDialog(this, view, false, 0);
            TextView tv_hit_confirm = (TextView) hintDialog.findViewById(R.id.tv_hit_confirm);
            tv_hit_confirm.setOnClickListener(this);
        }
        hintDialog.show();
    }

    private int selectPosition;

    /**
     * The dialog is created once, so the name given to its constructor applies only on the first
     * call; setTitle refreshes the title every time. The items are rebuilt on each call from the
     * current sharedBean, and the second list is passed empty.
     */
    private void showFileManagerDialog(String folderName) {
        if (fileManagerDialog == null) {
            platformItems = new ArrayList<>();
            fileManagerDialog = new SharedFileManagerDialog(this, new SharedFileManagerDialog.OnClickLister() {
                @Override
                public void onItemClick(PlatformItem platformItem) {
                    switch (platformItem.type) {
                        case typeManager:
                            startManagerActivity();
                            break;
                        case typeRename:
                            showEditNameDialog();
                            break;
                        case typeTransfer:
                            if (sharedBean != null) {
                                startSelectTransfer();
                            }
                            break;
                        case typeDelete:
                            showDeleteDialog();
                            break;
                        case typeQuit:
                            quitFolderAndFile();
                            break;
                        case copyFile:
                            copyFileFolderAndFile();
                            break;
                    }
                }
            }, folderName);
        }
        delPlatformItem();
        fileManagerDialog.setTitle(folderName);
        fileManagerDialog.showDialog(platformItems, new ArrayList<>());
    }

    /**
     * roleType 1 gives manage and rename, plus transfer and delete when the user created the
     * folder; 2 gives rename only; 3 gives nothing. Quit is added unless isTopCreator is 1.
     * Example: roleType 3 with isTopCreator 0 shows only quit, while roleType 1, the user's own
     * folder and isTopCreator 1 show manage, rename, transfer and delete.
     */
    private void delPlatformItem() {
        platformItems.clear();
        boolean isMyFolder = sharedBean.creator.equals(myUserBean.userId);
        switch (sharedBean.roleType) {
            case 1:
                // Items are created lazily and cached, so each item object is reused across
                // openings of the dialog.
                if (renameItem == null) {
                    renameItem = new PlatformItem(getString(R.string.rename), R.drawable.ic_function_icon_opeartion_edit, typeRename);
                }
                if (managerItem == null) {
                    managerItem = new PlatformItem(getString(R.string.shared_purview_manager), R.drawable.btn_purview_normal, typeManager);
                }
                platformItems.add(managerItem);
                platformItems.add(renameItem);

                if (isMyFolder) {
                    if (transferItem == null) {
                        transferItem = new PlatformItem(getString(R.string.transfer_create), R.drawable.btn_transfer_normal, typeTransfer);
                    }

                    platformItems.add(transferItem);
                    if (deleteItem == null) {
                        deleteItem = new PlatformItem(getString(R.string.delete), R.drawable.ic_function_icon_opeartion_delete, typeDelete);
                    }
                    platformItems.add(deleteItem);
                }
                break;
            case 2:
                if (renameItem == null) {
                    renameItem = new PlatformItem(getString(R.string.rename), R.drawable.ic_function_icon_opeartion_edit, typeRename);
                }
                platformItems.add(renameItem);
                break;
            case 3:
                break;
        }
        if (sharedBean.isTopCreator != 1) {
            createQuitItem();
            platformItems.add(quitItem);
        }

    }

    private void createQuitItem() {
        if (quitItem == null) {
            quitItem = new PlatformItem(getString(R.string.quit), R.drawable.icon_out_normal, typeQuit);
        }
    }

    /**
     * Confirmation listener of the delete dialog: confirm sends the delete request for sharedBean,
     * and cancel does nothing.
     */
    CommonDialog.OnClickLister quitClickLister = new CommonDialog.OnClickLister() {
        @Override
        public void handleConfirm() {
            delFolderAndFile();
        }

        @Override
        public void handleCancel() {

        }
    };

    private void showDeleteDialog() {
        if (deleteDialog == null) {
            // Built once on first use; every call shows the same fixed confirmation text.
            deleteDialog = new CommonDialog(this, false, false, quitClickLister);
        }
        deleteDialog.show("确认删除该文件?");
    }

    //删除文件夹
    private void delFolderAndFile() {
        // Deletes the folder given by sharedBean.folderId. On success the row is removed locally
        // through refreshResultView, with no reload.
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().delFolderAndFile(NetJsonParameterUtils.delFolderAndFile(this, sharedBean.folderId, "")).compose(RxSchedulerHelper.io_main()).subscribe(new Subscriber<BaseBean<String>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                showToast("删除失败");
            }

            @Override
            public void onNext(BaseBean<String> response) {
                if (response.result == 1) {
                    showToast(getString(R.string.delete_file_success));
                    refreshResultView();
                } else {
                    setErrorToast(response);
                }
            }
        }));
    }

    private void showEditNameDialog() {
        if (editNameDialog == null) {
            // Built once. An empty entry keeps the dialog open with a toast; otherwise the dialog
            // closes and the rename request is sent.
            editNameDialog = new CommonEditNameDialog(this, false, "请输入名称", new CommonEditNameDialog.OnClickLister() {
                @Override
                public void handleConfirm(String edString) {
                    if (TextUtil.isEmpty(edString)) {
                        showToast(getString(R.string.folder_name_not_null));
                        return;
                    }
                    editNameDialog.cancelDialog();
                    renameFolder(edString);
                }
            });
            editNameDialog.setReminder(getString(R.string.rename));
        }
        // Prefilled with the selected row's current folder name on every opening.
        editNameDialog.setEditMsg(sharedBean.folderName);
        editNameDialog.showDialog();
    }

    //修改文件夹名称
    private void renameFolder(final String folderName) {
        // A successful rename reloads the whole list instead of updating the row in place.
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().renameFolder(NetJsonParameterUtils.renameFolder(this, folderName, sharedBean.folderId)).compose(RxSchedulerHelper.io_main()).subscribe(new Subscriber<BaseBean<String>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(BaseBean<String> response) {
                if (response.result == 1) {
                    showToast(getString(R.string.rename_file_success));
                    loadData();
                } else {
                    setErrorToast(response);
                }
            }
        }));
    }

    //退出共享文件夹or退出共享文件
    private void quitFolderAndFile() {
        // Uses the same parameter builder as loadData, with the row's folderId. On success the row
        // is removed locally, as after a delete.
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().quitFolderAndFile(NetJsonParameterUtils.getFolderAndFile(this, sharedBean.folderId, "")).compose(RxSchedulerHelper.io_main()).subscribe(new Subscriber<BaseBean<String>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(BaseBean<String> response) {
                if (response.result == 1) {
                    showToast(getString(R.string.quit_success));
                    refreshResultView();
                } else {
                    setErrorToast(response);
                }
            }
        }));
    }

    /**
     * Removes the row from both mList and currentData.folderList, so a later sort or refresh can't
     * bring it back. If only the header is left (size 1), the header is dropped and the empty view
     * is shown. Example: a header plus one folder, after a delete, leaves size 1, so the list
     * empties.
     */
    private void refreshResultView() {
        mList.remove(sharedBean);
        currentData.folderList.remove(sharedBean);
        if (mList.size() == 1) {
            mList.remove(titleBean);
            rl_empty_file.setVisibility(View.VISIBLE);
        }
        fileAdapter.notifyDataSetChanged();
        sharedBean = null;
    }

    /**
     * Rows handed to the adapter; index 0 is the header whenever the list is non-empty.
     */
    private List<SharedFolderAndFileBean> mList = new ArrayList<>();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK returns are handled. Request 1 stores the picked ownership and labels it
        // in the create dialog, request 2 transfers to the single picked member and clears the
        // selection, and requests 3 and 4 reload the list.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    String dirName = data.getStringExtra("dirName");
                    dirId = data.getStringExtra("dirId");
                    tv_relegation.setText(dirName);
                    break;
                case 2:
                    transferCreate(BaseSelectedManager.getInstance().getSelectNoMembers().get(0).getUserId(), BaseSelectedManager.getInstance().getSelectNoMembers().get(0).getName());
                    BaseSelectedManager.getInstance().clearList();
                    break;
                case 3:
                    loadData();
                    break;
                case 4:
                    loadData();
                    break;
            }
        }
    }

    /**
     * On success the row is updated in place: creator becomes the new user, belongName changes
     * only when belongType is 1, and the adapter is notified. It relies on sharedBean still being
     * the row chosen before the picker opened.
     */
    private void transferCreate(final String userId, final String userName) {
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().transferCreate(NetJsonParameterUtils.transferCreate(this, sharedBean.folderId, userId)).compose(RxSchedulerHelper.io_main()).subscribe(new Subscriber<BaseBean<String>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                showToast("转让失败");
            }

            @Override
            public void onNext(BaseBean<String> response) {
                if (response.result == 1) {
                    showToast(getString(R.string.transfer_success));
                    sharedBean.creator = userId;
                    if (sharedBean.belongType == 1) {
                        sharedBean.belongName = userName;
                    }
                    fileAdapter.notifyDataSetChanged();
                } else {
                    setErrorToast(response);
                }

            }
        }));
    }


    private RxManager mRxManager;

    @Override
    protected void onDestroy() {
        // Empties the shared selection singleton and clears mRxManager, which holds every request
        // subscription added in this class.
        super.onDestroy();
        ShareFileSelectManager.getInstance().clear();
        mRxManager.clear();
    }


    private SharedFolderAndFileBean sharedBean;
    /**
     * Action type ids stored in the PlatformItems and matched in the showFileManagerDialog switch.
     */
    private final int typeManager = 0;
    private final int typeRename = 1;
    private final int typeTransfer = 2;
    private final int typeDelete = 3;
    private final int typeQuit = 4;
    private final int copyFile = 5;

    boolean is_send;


    @Override
    public void onSendChange() {
        ShareFileSelectManager.getInstance().sendSelectFile(this);
        onBackPressed();
    }


    CommonButtonDialog sortDialog;
    SortFileManager sortFileManager;


    /**
     * Dialog positions 0, 1 and 2 map to sort types 4, 8 and 2. The labels are refreshed on every
     * opening from getCurrentSort for those three types, in the same order, so each label matches
     * its position. After a choice, the toast shows the label of the sort type now active.
     */
    private void showFileSortDialog() {
        if (sortDialog == null) {
            String[] fileSort = new String[]{"按名称排序", "按归属排序", "↓按时间排序"};
            sortDialog = new CommonButtonDialog(this, fileSort, new CommonButtonDialog.OnClickLister() {
                @Override
                public void onItemClick(int position) {
                    int currentPosition;
                    switch (position) {
                        case 0:
                            currentPosition = 4;
                            break;
                        case 1:
                            currentPosition = 8;
                            break;
                        case 2:
                            currentPosition = 2;
                            break;
                        default:
                            currentPosition = 0;
                            break;

                    }
                    sortFileChange(currentPosition);
                    showToast(sortFileManager.getCurrentSort(sortFileManager.getCurrentSortType()));

                }
            });
        }
        List<String> currentData = new ArrayList<>();
        currentData.add(sortFileManager.getCurrentSort(4));
        currentData.add(sortFileManager.getCurrentSort(8));
        currentData.add(sortFileManager.getCurrentSort(2));

        sortDialog.notifyDataSetChange(currentData);
        sortDialog.show();
    }

    /**
     * Changes the sort type in the manager, then re-sorts the loaded data and refreshes the list.
     */
    private void sortFileChange(int currentSortType) {
        sortFileManager.sortFileChange(currentSortType);
        sortFile();
    }

    /**
     * Returns until a load has succeeded. Because loadData also goes through here, every reload is
     * shown in the current sort order.
     */
    private void sortFile() {
        if (currentData == null) return;
        List fileList = currentData.fileList;
        List<SharedFolderAndFileBean> folderList = currentData.folderList;
        sortFileManager.sortFile(fileList, folderList);
        refreshView();
    }

    private void copyFileFolderAndFile() {

    }
}

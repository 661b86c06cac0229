/*
 * Searches the cloud file store by keyword inside the directory given in the launching intent, and
 * lists the matching folders and files under section header rows. Each edit of the search box, or
 * the Enter key, sends a fileSearch request. refreshData rebuilds dataBeans from the reply,
 * records a local path for files already on the device and, in selection mode, re-marks files
 * already in the shared selection list. Tapping a row does one of three things: it returns a
 * folder id to the caller, it opens a detail or preview screen, or it toggles selection. The more
 * menu stores its item in longClickBean, and every menu action (rename, delete, move, copy,
 * collect, forward, share, open) reads that field, so it must be set before the menu is shown.
 */
package com.zalralix.ckg.ui.userinfo.contactinfo.file.chatfile;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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

import com.quadevo.base.Utils.ToastUtils;
import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.base.views.ClearEditText;
import com.quadevo.base.views.dialog.CommonShareDialog;
import com.quadevo.common.api.NetJsonParameterUtils;
import com.quadevo.common.bean.FileGroupBean;
import com.quadevo.common.bean.FileGroupDataBean;
import com.quadevo.common.bean.SQLDownLoadInfo;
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
import com.zalralix.ckg.ui.shared.file.FileMoreManagerDialog;
import com.zalralix.ckg.ui.shared.file.SharedRemoveActivity;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.adapter.CloudFileAdapter;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.myfile.CloudFileSelectManager;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.myfile.FileDetailsActivity;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.OpenFileUtil;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.TextUtil;
import com.zalralix.ckg.ui.wps.FileHistoryActivity;
import com.zalralix.ckg.ui.wps.FilePreviewActivity;
import com.zalralix.ckg.utils.CommonVar;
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
import rx.Subscription;

/**
 * 云文件搜索
 */
public class ActCloudFileSearch extends BaseActivity {

    /**
     * Confirm and cancel buttons of the delete dialog. They are assigned when
     * showDeleteGroupDialog first inflates that dialog, and get new click listeners on every later
     * show.
     */
    Button btn_cancel, btn_confirm;

    /**
     * Name field of the rename dialog. It exists only after showMySteNameDialog has run once, and
     * it is reused on later calls.
     */
    EditText ed_set_name;

    /**
     * Title view of the rename dialog. showMySteNameDialog sets its text on every call, depending
     * on whether a file or a folder is being renamed.
     */
    TextView etTitle;

    private ClearEditText mEd_search;

    private TextView tv_cancel;
    private TextView tv_search_style;
    private ImageView iv_search_style;

    /**
     * Empty-result view. refreshData toggles it only when type is not 2, and every text change
     * hides it again.
     */
    private RelativeLayout rl_no_data;
    private LinearLayout mLl_reminder;

    private ListView mLv_search;
    private CloudFileAdapter groupFileAdapter;

    private TextView tv_select_file_size;
    private Button btn_send_file;

    /**
     * Screen mode, read from the intent extra "type" with 0 as the default. In modes 0 and 1 a tap
     * opens the file or returns the folder. In mode 2 a tap toggles file selection, and the send
     * bar is shown.
     */
    public int type;
    /**
     * Directory id from the intent. Every search request is limited to it, and moveFileAndFoler
     * passes it to the move screen.
     */
    private String dirId;

    /**
     * Last trimmed query. It is passed to the adapter through setKeyWord whenever the list is
     * rebuilt or cleared.
     */
    private String keyWord = "";


    /**
     * Uploader value from the intent. It is read only in mode 0 and is forwarded only when a
     * non-image file is opened in FileDetailsActivity.
     */
    private String creater;

    /**
     * Collects the subscription of every network request made here, so that onDestroy can clear
     * them all at once.
     */
    private RxManager mRxManager = new RxManager();
    /**
     * Subscription of the latest search. It is kept on its own so that a new search, or an emptied
     * search box, can unsubscribe the reply that is still pending.
     */
    private Subscription searchSubscription;


    /**
     * The rename dialog hides the soft keyboard only when this field is non-null.
     */
    private InputMethodManager imm;

    /**
     * Backing list of the adapter. Header rows (is_title 1) are each followed by the folder or
     * file rows they introduce. Tap and menu handlers index it with adapter positions, so its
     * order must match the adapter's.
     */
    private ArrayList<FileGroupDataBean> dataBeans;

    /**
     * Selection list obtained from CloudFileSelectManager. In mode 2, dealOnItemClick adds files
     * to this list object and removes them from it, and the send bar shows its size.
     */
    private ArrayList<FileGroupDataBean> checkList = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_organization_search);
        // Defaults to 0 when the extra is absent, so the screen then behaves as mode 0.
        type = getIntent().getIntExtra("type", 0);
        dirId = getIntent().getStringExtra("dirId");
        dataBeans = new ArrayList<>();
        checkList = CloudFileSelectManager.getInstance().getSelectList();
    }

    @Override
    public void initView() {
        rl_no_data = findViewById(R.id.rl_no_data);
        mLl_reminder = findViewById(R.id.ll_reminder);
        mLl_reminder.setVisibility(View.GONE);
        mEd_search = findViewById(R.id.clear_ed_search);

        tv_cancel = findViewById(R.id.tv_cancel);

        mLv_search = findViewById(R.id.lv_search);
        mLv_search.setVisibility(View.VISIBLE);
        // The adapter's mode is not the screen mode. Screen mode 2 maps to adapter mode 3, and
        // every other screen mode maps to adapter mode 0. For example, launching with type 1 gives
        // adapter mode 0.
        int type = 0;
        if (this.type == 2) {
            type = 3;
        }
        groupFileAdapter = new CloudFileAdapter(this, dataBeans, type);
        mLv_search.setAdapter(groupFileAdapter);

        iv_search_style = findViewById(R.id.iv_search_style);
        iv_search_style.setImageResource(R.drawable.icon_no_data);
        tv_search_style = findViewById(R.id.tv_search_style);
        // The hint text depends on the mode. Only mode 0 mentions the uploader and reads the
        // creater extra. Any value other than 0, 1 or 2 leaves the hint unchanged.
        if (this.type == 0) {
            tv_search_style.setText("搜索文件名、上传者");
            creater = getIntent().getStringExtra("creater");
        } else if (this.type == 1) {
            tv_search_style.setText("搜索文件名");
        } else if (this.type == 2) {
            tv_search_style.setText("搜索文件名");
        }

        tv_select_file_size = findViewById(R.id.tv_select_file_size);
        btn_send_file = findViewById(R.id.btn_send_file);


        // Only mode 2 shows the send bar. It starts with the current selection size, so launching
        // with 3 files already selected shows 已选择3个文件.
        if (this.type != 2) {
            findViewById(R.id.rl_send_file).setVisibility(View.GONE);
        } else {
            tv_select_file_size.setText("已选择" + checkList.size() + "个文件");
            findViewById(R.id.rl_send_file).setVisibility(View.VISIBLE);
        }

        setListener();
    }

    @Override
    protected void click(View v) {
        // Both buttons are registered in setListener with this activity as the listener.
        int id = v.getId();
        if (id == R.id.tv_cancel) {
            finish();
        } else if (id == R.id.btn_send_file) {
            // Sending with nothing selected does nothing. Otherwise only the marker type 2 goes
            // into the result. The chosen files themselves stay in the CloudFileSelectManager
            // list.
            if (checkList == null || checkList.size() <= 0) {
                return;
            }
            Intent intent = new Intent();
            intent.putExtra("type", 2);
            setResult(RESULT_OK, intent);
            onBackPressed();
        }
    }

    /**
     * 设置监听事件
     */
    public void setListener() {
        // Both clicks are routed to click(View) through the activity itself.
        tv_cancel.setOnClickListener(this);
        btn_send_file.setOnClickListener(this);

        // Two triggers reach searchCouldFile: Enter through onKeyListener, and every text change
        // through the watcher below.
        mEd_search.setOnKeyListener(onKeyListener);
        mEd_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit sends a new search. Clearing the box drops the pending search and
                // empties the list locally without a request, which also avoids the empty-keyword
                // toast in searchCouldFile.
                keyWord = mEd_search.getText().toString().trim();
                // Hidden on every edit, so that only the next refreshData can show the empty state
                // again.
                rl_no_data.setVisibility(View.GONE);
                //为空清除数据
                if (TextUtils.isEmpty(keyWord)) {
                    if (searchSubscription != null) {
                        searchSubscription.unsubscribe();
                    }
                    dataBeans.clear();
                    // The adapter gets the empty keyword together with the emptied list, so no
                    // stale query stays with it.
                    groupFileAdapter.setKeyWord(keyWord);
                    groupFileAdapter.notifyDataSetChanged();
                } else {
                    searchCouldFile(keyWord);
                }
            }
        });
        mLv_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only rows whose adapter view type is 0 react to taps. A tap on a row of any
                // other view type returns here without effect.
                int itemViewType = groupFileAdapter.getItemViewType(position);
                if (itemViewType != 0) {
                    return;
                }
                // Adapter position is used directly as the index into dataBeans, which holds
                // because the adapter was built on this same list.
                final FileGroupDataBean dataBean = dataBeans.get(position);
                // The screen mode decides what a tap does. Modes 0 and 1 share a structure but
                // differ in the folder id they return and in the detail extras they send.
                switch (type) {
                    case 0:
                        // An empty storageId marks a folder. Mode 0 returns its dirId field as the
                        // result and closes, while mode 1 returns its id field instead.
                        if (TextUtils.isEmpty(dataBean.storageId)) {
                            Intent finalPath = new Intent();
                            finalPath.putExtra("dirId", dataBean.dirId);
                            setResult(RESULT_OK, finalPath);
                            finish();
                        } else {
                            //WPS文件直接在线预览
                            if (FileUtils.isWps(dataBean.ext) != 0) {
                                longClickBean = dataBean;
                                onlineEdit();
                                return;
                            }
                            // Both branches open FileDetailsActivity with TYPE 3 and request code
                            // 105. Only the non-image branch also passes gid "0" and the uploader.
                            boolean image = "img".equals(dataBean.type);
                            if (image) {
                                Intent mI = new Intent(ActCloudFileSearch.this, FileDetailsActivity.class);
                                mI.putExtra("TYPE", 3);
                                mI.putExtra("file_bean", dataBean);
                                startActivityForResult(mI, 105);
                            } else {
                                Intent mI = new Intent(ActCloudFileSearch.this, FileDetailsActivity.class);
                                mI.putExtra("TYPE", 3);
                                mI.putExtra("gid", "0");
                                mI.putExtra("creater", creater);
                                mI.putExtra("file_bean", dataBean);
                                startActivityForResult(mI, 105);
                            }
                        }
                        break;
                    case 1:
                        if (TextUtils.isEmpty(dataBean.storageId)) {
                            Intent finalPath = new Intent();
                            finalPath.putExtra("dirId", dataBean.id);
                            setResult(RESULT_OK, finalPath);
                            finish();
                        } else {
                            //WPS文件直接在线预览
                            if (FileUtils.isWps(dataBean.ext) != 0) {
                                longClickBean = dataBean;
                                onlineEdit();
                                return;
                            }
                            boolean image = "img".equals(dataBean.type);
                            // In mode 1 both branches send identical extras, namely TYPE 1 and the
                            // bean.
                            if (image) { //图片
                                Intent mI = new Intent(ActCloudFileSearch.this, FileDetailsActivity.class);
                                mI.putExtra("TYPE", 1);
                                mI.putExtra("file_bean", dataBean);
                                startActivityForResult(mI, 105);
                            } else {
                                Intent mI = new Intent(ActCloudFileSearch.this, FileDetailsActivity.class);
                                mI.putExtra("TYPE", 1);
                                mI.putExtra("file_bean", dataBean);
                                startActivityForResult(mI, 105);
                            }
                        }
                        break;
                    // Selection mode hands the row to dealOnItemClick instead of opening it.
                    case 2:
                        dealOnItemClick(dataBean);
                        break;
                }
            }
        });
    }

    /**
     * Even in selection mode, a folder is not selectable. Its id is returned as dirId and the
     * screen closes. Files toggle between checked and unchecked.
     */
    private void dealOnItemClick(FileGroupDataBean dataBean) {
        if (TextUtils.isEmpty(dataBean.storageId)) {
            Intent finalPath = new Intent();
            finalPath.putExtra("dirId", dataBean.id);
            setResult(RESULT_OK, finalPath);
            finish();
        } else {
            // At most 9 files can be selected. With 9 selected, tapping an unchecked file only
            // shows the toast, while tapping a checked one still unchecks it and drops the count
            // to 8.
            if (checkList.size() >= 9 && !dataBean.isCheck) {
                showToast("最多同时选择9个文件!");
                return;
            }
            // The flag is flipped first, and the list then follows the new flag, so isCheck and
            // membership in checkList stay in step.
            dataBean.isCheck = !dataBean.isCheck;
            if (dataBean.isCheck) {
                checkList.add(dataBean);
            } else {
                // List.remove(Object) matches by equals, the same test that refreshData uses
                // through contains to re-mark rows.
                checkList.remove(dataBean);
            }
            // The count label and the row checkmarks are refreshed together after each toggle.
            tv_select_file_size.setText("已选择" + checkList.size() + "个文件");
            groupFileAdapter.notifyDataSetChanged();
        }
    }


    /**
     * 按下“搜索”按钮
     */
    private View.OnKeyListener onKeyListener = new View.OnKeyListener() {  //按钮监听
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Only key-up is handled, so one press of Enter searches once instead of once on
            // key-down and again on key-up.
            if (event.getAction() == KeyEvent.ACTION_UP) {  //响应，防止一次执行两遍
                switch (keyCode) {
                    case KeyEvent.KEYCODE_ENTER:
                        keyWord = mEd_search.getText().toString().trim();
                        // Returning true consumes Enter. Every other key, and Enter on key-down,
                        // returns false so normal editing goes on.
                        searchCouldFile(keyWord);
                        return true;
                }
            }
            return false;
        }
    };

    /**
     * An empty keyword only shows a toast. Results are limited to the dirId from the intent. A new
     * search drops the one still pending, so only the latest keyword's reply reaches the list. Only
     * result 1 replaces the list, and any other result shows the server message. A network error
     * is only logged, and the current list stays as it is.
     */
    private void searchCouldFile(String like) {
        if (TextUtils.isEmpty(like)) {
            showToast("请输入关键字");
            return;
        }
        if (searchSubscription != null) {
            searchSubscription.unsubscribe();
        }
        // The request carries the keyword and the directory id from the intent, and the reply is
        // delivered to the subscriber below.
        searchSubscription = NetWorks.getInstance()
                .getCommonRequestJsonApi()
                .fileSearch(NetJsonParameterUtils.searchCloudFile(this, like,dirId))
                .compose(RxSchedulerHelper.<BaseBean<FileGroupBean>>io_main())
                .subscribe(new Subscriber<BaseBean<FileGroupBean>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("ActGroupFileSearch", "onError", e);
                    }

                    @Override
                    public void onNext(final BaseBean<FileGroupBean> baseBean) {
                        if (baseBean.result == 1) {
                            refreshData(baseBean.data);
                        } else {
                            setErrorToast(baseBean);
                        }
                    }
                });
        // Added to mRxManager as well, so onDestroy can cancel it if it is still running.
        mRxManager.add(searchSubscription);
    }

    /**
     * Rebuilds the list in a fixed order: a folder header, then the folders, then a file header,
     * then the files. A header appears only if its group is non-empty. For example, 2 folders and
     * 3 files give 7 rows, and 0 folders with 3 files give 4 rows. Null data leaves the list
     * empty.
     */
    private void refreshData(FileGroupBean fileGroupBean) {
        dataBeans.clear();
        if (fileGroupBean != null) {
            if (fileGroupBean.dirList != null && fileGroupBean.dirList.size() != 0) {
                FileGroupDataBean dataBean = new FileGroupDataBean();
                // is_title 1 marks a header row. The loop below skips such rows, and it leaves
                // their storageId and filePath unset.
                dataBean.is_title = 1;
                dataBean.name = "文件夹";
                dataBeans.add(dataBean);
                dataBeans.addAll(fileGroupBean.dirList);
            }
            // 如果有文件
            if (fileGroupBean.fileList != null && fileGroupBean.fileList.size() != 0) {
                FileGroupDataBean dataBean = new FileGroupDataBean();
                dataBean.is_title = 1;
                dataBean.name = "文件";
                dataBeans.add(dataBean);
                dataBeans.addAll(fileGroupBean.fileList);
            }

            // For each real row, asks DownLoadManager whether the file is already on the device. A
            // non-empty path is stored in filePath, so that downLoadFile can open the file without
            // downloading it again.
            for (int i = 0; i < dataBeans.size(); i++) {
                if (dataBeans.get(i).is_title == 0) {
                    String filePath =
                            DownLoadManager.getInstance().textFileIsDownload(dataBeans.get(i).storageId, dataBeans.get(i).name);
                    if (!TextUtils.isEmpty(filePath)) {
                        dataBeans.get(i).filePath = filePath;
                    }
                    // In selection mode, rows already in checkList are checked again, so a new
                    // search still shows earlier selections. An empty search result leaves this
                    // loop with nothing to do.
                    if (type == 2) {
                        if (checkList.contains(dataBeans.get(i))) {
                            dataBeans.get(i).isCheck = true;
                        }
                    }
                }
            }
        }
        groupFileAdapter.setKeyWord(keyWord);
        groupFileAdapter.notifyDataSetChanged();
        // In mode 2 the visibility of the list and the empty view is left as it is, even when the
        // result is empty.
        if (type != 2) {
            if (dataBeans.size() == 0) {
                rl_no_data.setVisibility(View.VISIBLE);
                mLv_search.setVisibility(View.GONE);
                mLl_reminder.setVisibility(View.GONE);
            } else {
                rl_no_data.setVisibility(View.GONE);
                mLv_search.setVisibility(View.VISIBLE);
                mLl_reminder.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 重命名文件夹
     *
     * @param dir_id
     * @param newName
     */
    private void renameDir(String dir_id, final String newName) {
        // Renames a folder on the server. On result 1 it sets RESULT_OK and closes, so the caller
        // can reload. Any other result shows the server's error, and a network error is only
        // logged.
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi()
                .renameDir(NetJsonParameterUtils.renameDir(this, newName, dir_id))
                .compose(RxSchedulerHelper.<BaseBean<String>>io_main())
                .subscribe(new Subscriber<BaseBean<String>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("CloudFileActivity", "onError", e);
                    }

                    @Override
                    public void onNext(BaseBean<String> baseBean) {
                        if (baseBean.result == 1) {
                            setResult(RESULT_OK);
                            onBackPressed();
                        } else {
                            setErrorToast(baseBean);
                        }
                    }
                }));
    }

    /**
     * 重命名文件
     *
     * @param file_id
     * @param newName
     */
    private void renameFile(String file_id, final String newName) {
        // Renames a file the same way renameDir renames a folder. On success it sets RESULT_OK and
        // closes, otherwise it shows the server message. Only the request and its parameters
        // differ.
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi()
                .renameFile(NetJsonParameterUtils.renameFile(this, newName, file_id))
                .compose(RxSchedulerHelper.<BaseBean<String>>io_main())
                .subscribe(new Subscriber<BaseBean<String>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("CloudFileActivity", "onError", e);
                    }

                    @Override
                    public void onNext(BaseBean<String> baseBean) {
                        if (baseBean.result == 1) {
                            setResult(RESULT_OK);
                            onBackPressed();
                        } else {
                            setErrorToast(baseBean);
                        }
                    }
                }));
    }

    @Override
    protected void onDestroy() {
        // Releases the share API, cancels every tracked request and detaches the download
        // listener, so that no callback reaches this activity after it is destroyed.
        super.onDestroy();
        UMShareAPI.get(this).release();
        mRxManager.clear();
        DownLoadManager.getInstance().removeAllDownLoadListener(downLoadListener);
    }

    /**
     * Built once on the first initKeyBord call, then reused with a new title and new pages.
     */
    FileMoreManagerDialog mFileMoreManagerDialog;


    /**
     * pos indexes dataBeans. The item is stored in longClickBean for the menu callbacks, and
     * storageId decides whether the file or the folder item set is shown.
     */
    public void clickMore(int pos) {
        FileGroupDataBean dataBean = dataBeans.get(pos);
        longClickBean = dataBean;
        if (TextUtils.isEmpty(dataBean.storageId)) {
            //文件夹
            initKeyBord(dataBean.name, false);
        } else {
            initKeyBord(dataBean.name, true);
        }
    }

    /**
     * The rename dialog and its inflated view are created on first use and kept for later renames.
     */
    Dialog dialog;
    View viewDialog;

    /**
     * Callers pass the item id in dirId for a folder, or in file_id for a file, with an empty
     * string in the other. This parameter dirId hides the field of the same name.
     */
    public void showMySteNameDialog(final String dirId, final String file_id, final String oldName) {
        if (dialog == null) {
            viewDialog =
                    LayoutInflater.from(this).inflate(R.layout.view_cloud_file_name_dialog, null);
            dialog = DialogUtil.getCenterDialog(this, viewDialog, false);
            ed_set_name = (EditText) viewDialog.findViewById(R.id.ed_set_name);
            // setMaxEms limits the field's width in ems, not the length of the text that can be
            // typed.
            ed_set_name.setMaxEms(10);
            etTitle = (TextView) viewDialog.findViewById(R.id.tv_title);
            //去掉扩展名
            int i = oldName.lastIndexOf(".");
            String oldSuffixName;
            if (i > 0) {
                oldSuffixName = oldName.substring(0, i);
            } else {
                oldSuffixName = oldName;
            }
            ed_set_name.setText(oldSuffixName);
            etTitle.setText("重命名");
        } else {
            //去掉扩展名
            int i = oldName.lastIndexOf(".");
            String oldSuffixName;
            if (i > 0) {
                oldSuffixName = oldName.substring(0, i);
            } else {
                oldSuffixName = oldName;
            }
            ed_set_name.setText(oldSuffixName);
        }
        // Listeners are set again on every call, so they capture this call's ids and old name
        // instead of those from the first call.
        viewDialog.findViewById(R.id.tv_left).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (imm != null) {
                            imm.hideSoftInputFromWindow(ed_set_name.getWindowToken(), 0);
                        }
                        dialog.dismiss();
                    }
                });
        viewDialog.findViewById(R.id.tv_right).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String newName = ed_set_name.getText().toString().trim();
                        // The toast names a folder or a file depending on which id is non-empty.
                        if (TextUtils.isEmpty(newName)) {
                            if (!TextUtils.isEmpty(dirId)) {
                                ToastUtils.showTextToast(getApplicationContext(), "文件夹名称不能为空", true, 60);
                            }
                            if (!TextUtils.isEmpty(file_id)) {
                                ToastUtils.showTextToast(getApplicationContext(), "文件名不能为空", true, 60);
                            }
                            return;
                        }
                        // Compares the input with both the full old name and the old name without
                        // its extension. For an old name "a.txt", typing "a" or "a.txt" counts as
                        // unchanged and sends no request.
                        if (newName.equals(oldName) || newName.equals(StringUtils.getFileNameNoEx(oldName))) {
                            ToastUtils.showTextToast(getApplicationContext(), "名称未做更改", true, 60);
                            return;
                        }
                        if (imm != null) {
                            imm.hideSoftInputFromWindow(ed_set_name.getWindowToken(), 0);
                        }
                        // One request is sent for each non-empty id. Since callers fill only one
                        // id, one rename is sent, and the dialog closes without waiting for the
                        // reply.
                        if (!TextUtils.isEmpty(dirId)) {
                            renameDir(dirId, newName);
                        }
                        if (!TextUtils.isEmpty(file_id)) {
                            renameFile(file_id, newName);
                        }
                        dialog.dismiss();
                    }
                });

        // The title is chosen on every show, which replaces the text set when the dialog was
        // created.
        if (!TextUtils.isEmpty(file_id)) {
            etTitle.setText("文件重命名");
        } else {
            etTitle.setText("重命名");
        }
        dialog.show();
    }

    /**
     * dirs holds folder ids and files holds file ids. Call sites pass null for the unused one. On
     * success it shows a toast, sets RESULT_OK and closes, so the caller reloads. Failures behave
     * as in the rename calls.
     */
    private void deleteFileOrFolder(String dirs, final String files) {
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi()
                .removeDirAndFile(NetJsonParameterUtils.removeDirAndFile(this, files, dirs))
                .compose(RxSchedulerHelper.<BaseBean<String>>io_main())
                .subscribe(new Subscriber<BaseBean<String>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("CloudFileActivity", "onError", e);
                    }

                    @Override
                    public void onNext(BaseBean<String> baseBean) {
                        if (baseBean.result == 1) {
                            ToastUtils.showTextToast(getApplicationContext(), "删除成功", true, 60);
                            setResult(RESULT_OK);
                            onBackPressed();
                        } else {
                            setErrorToast(baseBean);
                        }
                    }
                }));
    }

    Dialog listDialog;

    /**
     * The dialog and its hint are built once, and the button listeners are replaced on each show
     * so that confirm deletes the ids of this call.
     */
    public void showDeleteGroupDialog(final String dirs, final String files) {
        if (listDialog == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_confirm_layout, null);
            listDialog = DialogUtil.getPersonEditSexDialog(this, view, false);
            TextView tv_delete_content = view.findViewById(R.id.tv_dialog_hint);
            tv_delete_content.setText("确认删除文件！");
            btn_confirm = view.findViewById(R.id.btn_confirm);
            btn_cancel = view.findViewById(R.id.btn_cancel);
        }
        listDialog.show();
        btn_confirm.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //删除文件或文件夹
                        deleteFileOrFolder(dirs, files);
                        listDialog.dismiss();
                    }
                });
        btn_cancel.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listDialog.dismiss();
                    }
                });
    }

    /**
     * Long-press menus for folders and files. Each is built on first show and reused.
     */
    Dialog longClickDirDialog;
    TextView longClickDirDialogTitle;

    Dialog longClickFileDialog;
    TextView longClickFileDialogTitle;

    /***
     * 显示长按文件夹信息
     */
    private void showLongClickDirDialog(String title) {
        if (longClickDirDialog == null) {
            View view = View.inflate(this, R.layout.dialog_long_click_file, null);
            longClickDirDialog = DialogUtil.getMenuDialog(this, view);
            longClickDirDialogTitle = (TextView) view.findViewById(R.id.dialog_title);
            LinearLayout ll_click_file_more = (LinearLayout) view.findViewById(R.id.ll_click_file_more);
            ll_click_file_more.setVisibility(View.GONE);
            LinearLayout ll_copy_share = (LinearLayout) view.findViewById(R.id.ll_copy_share);
            LinearLayout ll_file_rename = (LinearLayout) view.findViewById(R.id.ll_file_rename);
            LinearLayout ll_file_delete = (LinearLayout) view.findViewById(R.id.ll_file_delete);
            LinearLayout ll_file_move = (LinearLayout) view.findViewById(R.id.ll_file_move);
            LinearLayout ll_file_check = (LinearLayout) view.findViewById(R.id.ll_file_check);
            RelativeLayout rl_cancel = (RelativeLayout) view.findViewById(R.id.rl_cancel);
            LinearLayout ll_copy_folder = (LinearLayout) view.findViewById(R.id.ll_copy_folder);
            // Folder variant of the shared layout: the copy-folder row is shown, and the more and
            // check rows are hidden.
            ll_copy_folder.setVisibility(View.VISIBLE);
            ll_file_check.setVisibility(View.GONE);
            ll_file_rename.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    longClickDirDialog.dismiss();
                    showMySteNameDialog(longClickBean.id, "", longClickBean.name);
                }
            });
            ll_copy_folder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    longClickDirDialog.dismiss();
                    copyFileToShare();
                }
            });

            ll_copy_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    longClickFileDialog.dismiss();
                    copyFileToShare();
                }
            });
            ll_file_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TextUtils.isEmpty(longClickBean.storageId)) {
                        //文件夹
                        showDeleteGroupDialog(longClickBean.id, null);
                    } else {
                        showDeleteGroupDialog(null, longClickBean.id);
                    }
                }
            });
            // The move screen gets "0" as its dirId here, while the more-menu path in
            // moveFileAndFoler passes the searched directory. Its result returns through request
            // code 103.
            ll_file_move.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ActCloudFileSearch.this, ActGroupMoveFile.class);
                    intent.putExtra("type", 1);
                    if (TextUtils.isEmpty(longClickBean.storageId)) {
                        //文件夹
                        intent.putExtra("dirs", longClickBean.id);
                    } else {
                        intent.putExtra("files", longClickBean.id);
                    }
                    intent.putExtra("dirId", "0");
                    startActivityForResult(intent, 103);
                }
            });
            ll_file_check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            rl_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    longClickDirDialog.dismiss();
                }
            });
        }
        // The title is updated on every show, also for a reused dialog.
        longClickDirDialogTitle.setText(title);
        longClickDirDialog.show();
    }

    /**
     * A folder is sent as folderIds and a file as fileIds, depending on storageId, and intentType
     * 4 is passed with either. No result is expected.
     */
    private void copyFileToShare() {
        Intent shareIntent = new Intent(this, SharedRemoveActivity.class);

        if (TextUtil.isEmpty(longClickBean.storageId)) {
            shareIntent.putExtra("folderIds", longClickBean.id);
        } else {
            shareIntent.putExtra("fileIds", longClickBean.id);
        }
        shareIntent.putExtra("intentType", 4);

        startActivity(shareIntent);
    }

    /***
     * 显示长按文件信息
     */
    private void showLongClickFileDialog(String title) {
        if (longClickFileDialog == null) {
            View view = View.inflate(this, R.layout.dialog_long_click_file, null);
            longClickFileDialog = DialogUtil.getMenuDialog(this, view);
            longClickFileDialogTitle = (TextView) view.findViewById(R.id.dialog_title);
            LinearLayout ll_collect_file = (LinearLayout) view.findViewById(R.id.ll_collect_file);
            LinearLayout ll_share_more = (LinearLayout) view.findViewById(R.id.ll_share_more);
            LinearLayout ll_file_rename = (LinearLayout) view.findViewById(R.id.ll_file_rename);
            LinearLayout ll_open_other = (LinearLayout) view.findViewById(R.id.ll_open_other);
            LinearLayout ll_file_delete = (LinearLayout) view.findViewById(R.id.ll_file_delete);
            LinearLayout ll_file_move = (LinearLayout) view.findViewById(R.id.ll_file_move);
            LinearLayout ll_file_check = (LinearLayout) view.findViewById(R.id.ll_file_check);
            RelativeLayout rl_cancel = (RelativeLayout) view.findViewById(R.id.rl_cancel);
            LinearLayout ll_copy_share = (LinearLayout) view.findViewById(R.id.ll_copy_share);

            ll_file_check.setVisibility(View.GONE);
            ll_collect_file.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    longClickFileDialog.dismiss();
                    // The collect path is built from storageId and name by
                    // StringUtils.getCollectFileStr, and the display name is passed separately.
                    collectFile(StringUtils.getCollectFileStr(longClickBean.storageId, longClickBean.name), longClickBean.name);
                }
            });

            ll_copy_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    longClickFileDialog.dismiss();
                    copyFileToShare();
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
                    showMySteNameDialog("", longClickBean.id, longClickBean.name);
                }
            });
            ll_open_other.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the file locally, downloading it first when no copy is on the device.
                    downLoadFile();
                }
            });
            ll_file_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TextUtils.isEmpty(longClickBean.storageId)) {
                        //文件夹
                        showDeleteGroupDialog(longClickBean.id, null);
                    } else {
                        showDeleteGroupDialog(null, longClickBean.id);
                    }
                }
            });
            ll_file_move.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    longClickFileDialog.dismiss();
                    Intent intent = new Intent(ActCloudFileSearch.this, ActGroupMoveFile.class);
                    intent.putExtra("type", 1);
                    if (TextUtils.isEmpty(longClickBean.storageId)) {
                        //文件夹
                        intent.putExtra("dirs", longClickBean.id);
                    } else {
                        intent.putExtra("files", longClickBean.id);
                    }
                    intent.putExtra("dirId", "0");

                    startActivityForResult(intent, 103);
                }
            });
            ll_file_check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    longClickFileDialog.dismiss();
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

    private CommonShareDialog shareFileDialog;

    /**
     * Created once. A platform choice shares a link through shareLink with that platform's media
     * type, and the in-app option forwards the file through startFyjApp.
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
     * 选择会话转发文件
     */
    private void startFyjApp() {
        // The files extra always holds longClickBean. The share bean extra is added only when
        // longClickBean is non-null.
        ArrayList<FileGroupDataBean> files = new ArrayList<>();
        files.add(longClickBean);

        Intent intent = new Intent(ActCloudFileSearch.this, BaseSelectActivity.class);
        if (longClickBean != null) {
            BaseShareBean videoBean = new BaseShareBean();
            videoBean.share_type = 0;
            videoBean.title = longClickBean.name;
            videoBean.targetUrl = longClickBean.url;
            videoBean.description = "文件分享";
            videoBean.isFile = true;
            videoBean.showMore = false;
            videoBean.isChatMsg = false;
            videoBean.fileId = longClickBean.id;
            videoBean.fileType = 4;
            videoBean.storageId = longClickBean.storageId;
            intent.putExtra("shareBeanType", videoBean);
        }
        // form_type 12 and the bean's fileType 4 are passed to the selector as they are.
        intent.putExtra("form_type", 12);
        intent.putExtra("files", files);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 103:
                    if (data != null) {
                        Intent finalPath = new Intent();
                        finalPath.putExtra("dirId", data.getStringExtra("dirId"));
                        setResult(RESULT_OK, finalPath);
                    }else{
                        setResult(RESULT_OK);
                    }
                    onBackPressed();
                    break;
                default:

                    break;
            }
        }
    }

    /**
     * The uid comes from the CommonVar preference map, and "file" is sent as the kind, with empty
     * strings for the two unused fields. Success shows a toast, other results show the server
     * message, and network errors are only logged.
     */
    private void collectFile(String filePath, String fileName) {
        String uid = CommonVar.getInstance().getPerferceMap().get("uid");
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi()
                .collect(NetJsonParameterUtils
                        .collect(this, "file", filePath, "", "", uid, fileName))
                .compose(RxSchedulerHelper.<BaseBean<String>>io_main())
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
                            ToastUtils.showTextToast(getApplicationContext(), "收藏成功", true, 60);
                        } else {
                            setErrorToast(baseBean);
                        }
                    }
                }));

    }

    /**
     * The progress dialog opens when sharing starts and is cancelled on each outcome, with a toast
     * for success, failure or cancellation. shareLink creates loadDialog before starting, so
     * onStart finds it non-null.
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
     * showShareDialog only creates the progress dialog or relabels it, and onStart shows it. Image
     * files use their own URL as the thumbnail, while other files use an icon resource chosen by
     * extension.
     */
    private void shareLink(SHARE_MEDIA shareType) {

        showShareDialog("分享中...");

        UMWeb web = new UMWeb(longClickBean.url);
        web.setTitle(longClickBean.name);
        if (FileUtils.isImage(longClickBean.ext)) {
            web.setThumb(new UMImage(this, longClickBean.url));//网络图片
        } else {
            web.setThumb(new UMImage(this, FileUtils.getFileResuress(longClickBean.ext)));
        }
        web.setDescription("文件分享");//描述


        new ShareAction(this).withMedia(web)
                .setPlatform(shareType)
                .setCallback(mShareListener).share();
    }

    /**
     * Progress dialog shared by sharing and downloading. showShareDialog swaps its text between
     * the two uses.
     */
    Dialog loadDialog;

    /**
     * The first call creates the dialog with the given text. Later calls only replace the text of
     * its dialogText view, and neither path shows it.
     */
    private void showShareDialog(String titlte) {
        if (loadDialog == null) {
            loadDialog = DialogUtil.getCenterProgressDialog(this, titlte, true);
        } else {
            TextView content = (TextView) loadDialog.findViewById(R.id.dialogText);
            content.setText(titlte);
        }
    }

    /**
     * Item targeted by the more menu, the long-press menus and the preview actions. clickMore sets
     * it, and the item-tap handlers set it before onlineEdit.
     */
    FileGroupDataBean longClickBean;


    /**
     * A known local path whose file still exists opens directly. Otherwise addTask returning
     * -1 means the file is already on the device, so its path is looked up and opened. Any other
     * return waits for downLoadListener, whose onSuccess opens the file.
     */
    private void downLoadFile() {
        if (!TextUtils.isEmpty(longClickBean.filePath) && new File(longClickBean.filePath).exists()) {
            openFile(new File(longClickBean.filePath));
        } else {
            int taskResult = DownLoadManager.getInstance().addTask(longClickBean.storageId,
                    longClickBean.url, longClickBean.name);
            if (taskResult == -1) {
                //说明已经下载好了
                String downPath =
                        DownLoadManager.getInstance().textFileIsDownload(longClickBean.storageId,
                                longClickBean.name);
                openFile(new File(downPath));
            } else {
                // When a new download starts, the listener is registered for all tasks, and
                // onDestroy removes it.
                DownLoadManager.getInstance().setAllTaskListener(downLoadListener);
            }
        }
    }

    /**
     * OpenFileUtil builds a view intent for the file. A null intent does nothing. If starting the
     * activity throws, for example because no app handles the type, a toast reports that the
     * format is unsupported.
     */
    private void openFile(File file) {
        if (file.exists()) {
            Intent mInternalFile = OpenFileUtil.openFileEx(file);
            if (mInternalFile != null) {
                try {
                    startActivity(mInternalFile);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showTextToast(getApplicationContext(), "文件格式不支持,请下载相应软件", true, 60);
                }
            }
        } else {
            ToastUtils.showTextToast(getApplicationContext(), "文件已经不存在了...", true, 60);
        }
    }

    /**
     * Drives the progress dialog during downloads started by downLoadFile, and opens the file from
     * the path reported on success.
     */
    DownLoadListener downLoadListener = new DownLoadListener() {
        @Override
        public void onStart(SQLDownLoadInfo sqlDownLoadInfo) {
            // showShareDialog runs first so loadDialog exists and carries the download text before
            // it is shown.
            showShareDialog("文件下载中...");
            loadDialog.show();
        }

        @Override
        public void onStop(SQLDownLoadInfo sqlDownLoadInfo, boolean isStop) {

            if (loadDialog != null) {
                loadDialog.dismiss();
            }
        }

        @Override
        public void onProgress(SQLDownLoadInfo sqlDownLoadInfo, boolean isDownload) {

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
            // Opens the path reported by the download record, and openFile still checks that the
            // file exists.
            File file = new File(sqlDownLoadInfo.filePath);
            openFile(file);
        }
    };

    /***
     * 更多菜单项
     */
    private List<PlatformItem> platformItems;

    // 更多菜单项类型
    private final int typeRemove = 0;
    /**
     * These values are the PlatformItem types that the menu callback switches on, so each must
     * stay distinct and match its case.
     */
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

    /**
     * The dialog and its callback are created once, but the title, the item list and the pages are
     * rebuilt on every call. The callback reads longClickBean when an item is clicked.
     */
    public void initKeyBord(String title, boolean isFile) {

        if (mFileMoreManagerDialog == null) {
            platformItems = new ArrayList<>();
            mFileMoreManagerDialog = new FileMoreManagerDialog(this,
                    new FileMoreManagerDialog.OnClickLister() {
                        @Override
                        public void onItemClick(PlatformItem item) {
                            // Dispatches on the item's type constant. Delete and rename pick
                            // folder or file arguments from storageId, as the long-press menus do.
                            switch (item.type) {
                                case typeCollect:
                                    collectFile(StringUtils.getCollectFileStr(
                                            longClickBean.storageId, longClickBean.name),
                                            longClickBean.name);
                                    break;
                                case typeRemove:
                                    moveFileAndFoler();
                                    break;
                                case typeDelete:
                                    if (TextUtils.isEmpty(longClickBean.storageId)) {
                                        //文件夹
                                        showDeleteGroupDialog(longClickBean.id, null);
                                    } else {
                                        showDeleteGroupDialog(null, longClickBean.id);
                                    }
                                    break;
                                case typeCopy:
                                    copyFileToShare();
                                    break;
                                case typeRename:
                                    if (TextUtils.isEmpty(longClickBean.storageId)) {
                                        showMySteNameDialog(longClickBean.id, "", longClickBean.name);
                                    } else {
                                        showMySteNameDialog("", longClickBean.id, longClickBean.name);
                                    }

                                    break;
                                case typeForward:
                                    startFyjApp();
                                    break;
                                case typeOtherOpen:
                                    downLoadFile();
                                    break;
                                case typeOnlineEdit:
                                    //在线预览
                                    onlineEdit();
                                    break;
                                case typeShare:
                                    showShareFileDialog();
                                    break;
                                case typeWpsHistory:
                                    fileHistory();
                                    break;
                            }
                        }
                    }, title);
        }
        mFileMoreManagerDialog.setTitle(title);
        // delMorePlatformItem reads longClickBean.ext, so clickMore must set longClickBean before
        // this call.
        delMorePlatformItem(isFile);
        List<List<PlatformItem>> list = initFileMore();
        mFileMoreManagerDialog.showDialog(list);
    }

    /**
     * Opens FilePreviewActivity with the file's id and name, then finishes this screen without
     * setting a result.
     */
    private void onlineEdit() {
        String fileId = longClickBean.id;
        Intent intent = new Intent(this, FilePreviewActivity.class);
        intent.putExtra("type", 4);
        intent.putExtra("fileName", longClickBean.name);
        intent.putExtra("id", fileId);
        intent.putExtra("is_rename", true);
        intent.putExtra("intentType", 0);
        intent.putExtra("openType", "1");
        startActivity(intent);

        // Finishing after the launch means back navigation from the preview skips the search
        // screen.
        finish();
    }

    /**
     * Opens the history screen for the file in longClickBean, then finishes this screen without a
     * result.
     */
    private void fileHistory() {
        String fileId = longClickBean.id;
        Intent intent = new Intent(this, FileHistoryActivity.class);
        intent.putExtra("id", fileId);
        intent.putExtra("type", 4);
        startActivity(intent);

        finish();
    }

    /**
     * Passes the searched directory as dirId. The move screen's result comes back through request
     * code 103 in onActivityResult.
     */
    private void moveFileAndFoler() {
        Intent intent = new Intent(ActCloudFileSearch.this, ActGroupMoveFile.class);
        intent.putExtra("type", 1);
        if (TextUtils.isEmpty(longClickBean.storageId)) {
            //文件夹
            intent.putExtra("dirs", longClickBean.id);
        } else {
            intent.putExtra("files", longClickBean.id);
        }
        intent.putExtra("dirId", dirId);
        startActivityForResult(intent, 103);
    }

    private PlatformItem onlineEditItem;  //在线预览文件

    /**
     * Each item is created once and appended again on every rebuild. delMorePlatformItem clears
     * the list first, so no item is appended twice in one menu.
     */
    private void createOnlineEditItem() {
        if (onlineEditItem == null) {
            onlineEditItem = new PlatformItem("在线预览",
                    R.drawable.wps_edit_icon,
                    typeOnlineEdit);
        }
        platformItems.add(onlineEditItem);
    }

    private PlatformItem wpsHistoryItem;  //历史版本
    private void createWpsHistoryItem() {
        if (wpsHistoryItem == null) {
            wpsHistoryItem = new PlatformItem("历史版本",
                    R.drawable.wps_histroy_version,
                    typeWpsHistory);
        }
        platformItems.add(wpsHistoryItem);
    }

    private PlatformItem wpsNotifyItem;

    private PlatformItem otherOpenItem;  //用其他应用打开
    private void createOhterOpenItem() {
        if (otherOpenItem == null) {
            otherOpenItem = new PlatformItem("用其他应用打开",
                    R.drawable.other_open_gay,
                    typeOtherOpen);
        }
        platformItems.add(otherOpenItem);
    }


    private PlatformItem copyItem;  //复制到
    private void createCopyItem() {
        if (copyItem == null) {
            // "\r\n" breaks the label over two lines in the menu.
            copyItem = new PlatformItem("复制至\r\n共享文件夹",
                    R.drawable.gxwj_icon,
                    typeCopy);
        }
        platformItems.add(copyItem);
    }
    /**
     * A separate instance with the same label and type. The file menu uses this one and the folder
     * menu uses copyItem.
     */
    private PlatformItem copyLightItem;  //复制到
    private void createCopyLightItem() {
        if (copyLightItem == null) {
            copyLightItem = new PlatformItem("复制至\r\n共享文件夹",
                    R.drawable.gxwj_icon,
                    typeCopy);
        }
        platformItems.add(copyLightItem);
    }

    private PlatformItem shareItem;  //分享
    private void createShareItem() {
        if (shareItem == null) {
            shareItem = new PlatformItem("分享",
                    R.drawable.icon_more_send,
                    typeShare);
        }
        platformItems.add(shareItem);
    }

    private PlatformItem collectItem;  //收藏
    private void createCollectItem() {
        if (collectItem == null) {
            collectItem = new PlatformItem(getString(R.string.collect),
                    R.drawable.icon_more_collect_gray,
                    typeCollect);
        }
        platformItems.add(collectItem);
    }


    private PlatformItem removeItem;  //移动
    /***
     * 创建移动菜单
     */
    private void createRemoveItem() {
        if (removeItem == null) {
            removeItem = new PlatformItem(getString(R.string.remove),
                    R.drawable.ic_function_icon_opeartion_move,
                    typeRemove);
        }
        platformItems.add(removeItem);
    }

    private PlatformItem forwardItem;  //转发
    /***
     * 创建转发菜单
     */
    private void createForwardItem() {
        if (forwardItem == null) {
            forwardItem = new PlatformItem(getString(R.string.forward),
                    R.drawable.icon_more_forword,
                    typeForward);
        }
        platformItems.add(forwardItem);
    }

    private PlatformItem deleteItem;  //删除
    /***
     * 创建删除菜单
     */
    private void createDeleteItem() {
        if (deleteItem == null) {
            deleteItem = new PlatformItem(getString(R.string.delete),
                    R.drawable.ic_function_icon_opeartion_delete,
                    typeDelete);
        }
        platformItems.add(deleteItem);
    }

    private PlatformItem renameItem;  //重命名
    /***
     * 创建重命名菜单
     */
    private void createRenameItem() {
        if (renameItem == null) {
            renameItem = new PlatformItem(getString(R.string.rename),
                    R.drawable.ic_function_icon_opeartion_edit,
                    typeRename);
        }
        platformItems.add(renameItem);
    }

    /**
     * File menu order: collect, forward, copy, other-app open, rename, delete, then online preview
     * and history only when FileUtils.isWps is non-zero, then move, giving 7 or 9 items. Folder
     * menu: rename, delete, copy, move, giving 4.
     */
    private void delMorePlatformItem(boolean isFile) {

        platformItems.clear();
        if (isFile) {
            createCollectItem();
            createForwardItem();
            createCopyLightItem();
            createOhterOpenItem();
            createRenameItem();
            createDeleteItem();
            if (FileUtils.isWps(longClickBean.ext) != 0) {
                createOnlineEditItem();
                createWpsHistoryItem();
            }
            createRemoveItem();
        } else {
            createRenameItem();
            createDeleteItem();
            createCopyItem();
            createRemoveItem();
        }
    }



    private PlatformItem choseItem;  //选择

    /***
     * 创建选择菜单
     */
    private void createChoseItem() {
        if (choseItem == null) {
            choseItem = new PlatformItem(getString(R.string.chose),
                    R.drawable.ic_function_icon_opeartion_choose,
                    typeChose);
        }
        platformItems.add(choseItem);
    }

    /**
     * Splits the items into pages of at most 8. For example, 9 items give pages of 8 and 1, 4 give
     * one page, and 0 give an empty list. itemList is never null when used, because index 0 always
     * starts a page.
     */
    private List<List<PlatformItem>> initFileMore() {
        List<List<PlatformItem>> items = new ArrayList<>();
        List<PlatformItem> itemList = null;
        for (int i = 0; i < platformItems.size(); i++) {
            if (i % 8 == 0) {
                itemList = new ArrayList<>();
                items.add(itemList);
            }
            itemList.add(platformItems.get(i));
        }
        return items;
    }



}

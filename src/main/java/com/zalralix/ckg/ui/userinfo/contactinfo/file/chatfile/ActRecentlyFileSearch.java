/*
 * Searches the local record of recently used files as the user types, and shows the hits grouped
 * into titled sections by file kind. The "type" extra read in onCreate decides both the search
 * hint and what tapping a row does: it either hands a folder id or a selected bean back to the
 * caller and finishes, or opens a detail or preview screen. A per-file menu, opened through
 * clickMore and initKeyBord, acts on the shared longClickBean field, offering collect, forward,
 * external share, open in another app, delete, online preview, history and save to a cloud folder.
 * Deleting sets is_delete, so leaving afterwards reports RESULT_OK to the caller. Network calls
 * are collected in mRxManager and cleared, along with download listeners and the share SDK, in
 * onDestroy.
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

import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.base.views.ClearEditText;
import com.quadevo.base.views.dialog.CommonShareDialog;
import com.quadevo.common.api.NetJsonParameterUtils;
import com.quadevo.common.bean.FileGroupDataBean;
import com.quadevo.common.bean.SQLDownLoadInfo;
import com.quadevo.common.bean.select.BaseShareBean;
import com.quadevo.common.sqlite.SQLiteDBService;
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
import com.zalralix.ckg.ui.userinfo.contactinfo.file.adapter.CloudFileAdapter;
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


public class ActRecentlyFileSearch extends BaseActivity {
    /**
     * Backing list for the adapter built in initView; searchFile clears and refills this same
     * instance, mixing header beans (is_title = 1) with file beans, so a list position indexes
     * headers and files alike.
     */
    private ArrayList<FileGroupDataBean> dataBeans;
    private InputMethodManager imm;
    private ListView mLv_search;
    private TextView tv_cancel;
    private RelativeLayout rl_no_data;
    private CloudFileAdapter groupFileAdapter;
    private ClearEditText mEd_search;
    /**
     * Last trimmed query; kept so deleteFiles can rerun the same search after removing records.
     */
    private String keyWord = "";
    private LinearLayout mLl_reminder;
    /**
     * Holds every network subscription started here, so onDestroy can cancel them all with one
     * clear call.
     */
    private RxManager mRxManager = new RxManager();
    /**
     * Mode chosen by the caller through the "type" extra, 0 by default; initView and the row-click
     * handler branch on values 0, 1 and 2.
     */
    public int type;
    private ImageView iv_search_style;
    private TextView tv_search_style;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // type and dataBeans are set here and read by initView to pick the adapter mode and hint
        // text, and to create the adapter over this list.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_organization_search);
        type = getIntent().getIntExtra("type", 0);
        dataBeans = new ArrayList<>();
    }

    @Override
    public void initView() {
        rl_no_data = (RelativeLayout) findViewById(R.id.rl_no_data);
        mLl_reminder = (LinearLayout) findViewById(R.id.ll_reminder);
        mLl_reminder.setVisibility(View.GONE);
        mEd_search = (ClearEditText) findViewById(R.id.clear_ed_search);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        mLv_search = (ListView) findViewById(R.id.lv_search);
        // The adapter mode is 3 only when type is 2 and 0 otherwise; for example, type 1 still
        // gives comType 0.
        int comType = 0;
        if (type == 2) {
            comType = 3;
        }
        groupFileAdapter = new CloudFileAdapter(this, dataBeans, comType);
        mLv_search.setAdapter(groupFileAdapter);
        iv_search_style = (ImageView) findViewById(R.id.iv_search_style);
        iv_search_style.setImageResource(R.drawable.icon_no_data);
        tv_search_style = (TextView) findViewById(R.id.tv_search_style);
        // Only mode 0 reads the "creater" extra; it is later passed on when opening details of a
        // non-image file.
        if (type == 0) {
            tv_search_style.setText("搜索文件名、上传者");
            creater = getIntent().getStringExtra("creater");
        } else if (type == 1) {
            tv_search_style.setText("搜索文件名");
        } else if (type == 2) {
            tv_search_style.setText("搜索文件名");
        }
        setListener();
    }

    @Override
    protected void click(View view) {
        int i = view.getId();
        if (i == R.id.tv_cancel) {
            if (is_delete) {
                setResult(RESULT_OK);
            }
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Does the same as the cancel view for the hardware back key, then lets the base class
        // handle the key as usual.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (is_delete) {
                setResult(RESULT_OK);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public void setListener() {
        // The activity itself is registered as the listener, and click routes the cancel view's
        // id.
        tv_cancel.setOnClickListener(this);

        mEd_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit searches again. Clearing the field hides both the list and the
                // empty-state view, rather than showing "no data" for an empty query.
                keyWord = mEd_search.getText().toString().trim();
                if (TextUtils.isEmpty(keyWord)) {
                    rl_no_data.setVisibility(View.GONE);
                    mLv_search.setVisibility(View.GONE);
                } else {
                    searchFile(keyWord);
                }
            }
        });
        mLv_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only rows the adapter reports with view type 0 are acted on; other rows return
                // at once.
                int itemViewType = groupFileAdapter.getItemViewType(position);
                if (itemViewType != 0) {
                    return;
                }
                FileGroupDataBean mGroupFileSearchBean = dataBeans.get(position);
                Intent intent = null;
                switch (type) {
                    case 0:
                        // In mode 0, a bean without a storageId is treated as a folder: its dirId
                        // goes back to the caller and this screen closes. Files open the detail
                        // screen with TYPE 3.
                        if (TextUtils.isEmpty(mGroupFileSearchBean.storageId)) {
                            Intent broadIntent = new Intent();
                            broadIntent.putExtra("dirId", mGroupFileSearchBean.dirId);
                            setResult(RESULT_OK, broadIntent);
                            finish();
                        } else {
                            if ("img".equals(mGroupFileSearchBean.type)) {
                                intent = new Intent(ActRecentlyFileSearch.this, FileDetailsActivity.class);
                                intent.putExtra("TYPE", 3);
                                intent.putExtra("file_bean", mGroupFileSearchBean);
                            } else {
                                intent = new Intent(ActRecentlyFileSearch.this, FileDetailsActivity.class);
                                intent.putExtra("TYPE", 3);
                                intent.putExtra("gid", "0");
                                intent.putExtra("creater", creater);
                                intent.putExtra("file_bean", mGroupFileSearchBean);
                            }
                            startActivityForResult(intent, 105);
                        }
                        break;
                    case 1:
                        // Mode 1 also treats a missing storageId as a folder, but it returns the
                        // bean's id, not its dirId, under the "dirId" key.
                        if (TextUtils.isEmpty(mGroupFileSearchBean.storageId)) {
                            Intent broadIntent = new Intent();
                            broadIntent.putExtra("dirId", mGroupFileSearchBean.id);
                            setResult(RESULT_OK, broadIntent);
                            finish();
                        } else {
                            // Files with a positive fileType whose extension FileUtils.isWps
                            // accepts go to the preview screen and return early; every other file
                            // falls through to the detail screen with TYPE 1.
                            if (mGroupFileSearchBean.fileType != null
                                    && mGroupFileSearchBean.fileType > 0 && FileUtils.isWps(mGroupFileSearchBean.ext) != 0) {
                                String fileId = mGroupFileSearchBean.fileId;
                                // The preview needs an id, so the bean's own id is used when
                                // fileId is empty.
                                if (TextUtils.isEmpty(fileId)) {
                                    fileId = mGroupFileSearchBean.id;
                                }
                                int fileType = 0;
                                if (mGroupFileSearchBean.fileType != null
                                        && mGroupFileSearchBean.fileType > 0) {
                                    fileType = mGroupFileSearchBean.fileType;
                                }
                                intent = new Intent(ActRecentlyFileSearch.this, FilePreviewActivity.class);
                                intent.putExtra("type", fileType);
                                intent.putExtra("fileName", mGroupFileSearchBean.name);
                                intent.putExtra("id", fileId);
                                intent.putExtra("intentType", 0);
                                intent.putExtra("is_recently", true);
                                intent.putExtra("openType", "1");
                                startActivity(intent);
                                return;
                            }
                            if ("img".equals(mGroupFileSearchBean.type)) {
                                intent = new Intent(ActRecentlyFileSearch.this, FileDetailsActivity.class);
                                intent.putExtra("TYPE", 1);
                                intent.putExtra("file_bean", mGroupFileSearchBean);
                                startActivityForResult(intent, 105);
                            } else {
                                intent = new Intent(ActRecentlyFileSearch.this, FileDetailsActivity.class);
                                intent.putExtra("TYPE", 1);
                                intent.putExtra("file_bean", mGroupFileSearchBean);
                                startActivityForResult(intent, 105);
                            }
                        }
                        break;
                    case 2:
                        // Mode 2 always returns the row's id and finishes. The full bean is added
                        // as "select_bean" only when it has a storageId, so the caller can tell a
                        // picked file from a folder.
                        Intent broadIntent = new Intent();
                        broadIntent.putExtra("dirId", mGroupFileSearchBean.id);
                        if (!TextUtils.isEmpty(mGroupFileSearchBean.storageId)) {
                            broadIntent.putExtra("select_bean", mGroupFileSearchBean);
                        }
                        setResult(RESULT_OK, broadIntent);
                        finish();
                        break;
                }
            }
        });
    }

    private void searchFile(String keyWord) {
        // Results come from the local SQLite store, not the network, so the search runs on the
        // calling (UI) thread on each keystroke.
        mSearchData = SQLiteDBService.getInstance().searchRecentlyFile(null, keyWord);
        dataBeans.clear();
        if (mSearchData != null) {
            List<FileGroupDataBean> docFiles = new ArrayList<>();
            List<FileGroupDataBean> imageFiles = new ArrayList<>();
            List<FileGroupDataBean> videoFiles = new ArrayList<>();
            List<FileGroupDataBean> otherFiles = new ArrayList<>();
            // Sorts each hit into a bucket by its type string; any type other than "img", "video"
            // or "doc", including null, lands in the last bucket.
            for (FileGroupDataBean mFileInfo : mSearchData) {
                if ("img".equals(mFileInfo.type)) {
                    imageFiles.add(mFileInfo);
                } else if ("video".equals(mFileInfo.type)) {
                    videoFiles.add(mFileInfo);
                } else if ("doc".equals(mFileInfo.type)) {
                    docFiles.add(mFileInfo);
                } else {
                    otherFiles.add(mFileInfo);
                }
            }

            // Sections are appended in a fixed order (documents, images, videos, others), each led
            // by a header bean, and empty buckets get no header. For example, hits [img A, zip B,
            // doc C] become [doc header, C, image header, A, other header, B].
            if (docFiles.size() > 0) {
                FileGroupDataBean title = new FileGroupDataBean();
                title.is_title = 1;
                title.name = "文档";
                dataBeans.add(title);
                dataBeans.addAll(docFiles);
            }
            if (imageFiles.size() > 0) {
                FileGroupDataBean title = new FileGroupDataBean();
                title.is_title = 1;
                title.name = "图片";
                dataBeans.add(title);
                dataBeans.addAll(imageFiles);
            }
            if (videoFiles.size() > 0) {
                FileGroupDataBean title = new FileGroupDataBean();
                title.is_title = 1;
                title.name = "视频";
                dataBeans.add(title);
                dataBeans.addAll(videoFiles);
            }
            if (otherFiles.size() > 0) {
                FileGroupDataBean title = new FileGroupDataBean();
                title.is_title = 1;
                title.name = "其他";
                dataBeans.add(title);
                dataBeans.addAll(otherFiles);
            }
        }
        // A null or empty result shows the no-data view instead of the list.
        if (dataBeans.size() > 0) {
            mLv_search.setVisibility(View.VISIBLE);
            rl_no_data.setVisibility(View.GONE);
        } else {
            mLv_search.setVisibility(View.GONE);
            rl_no_data.setVisibility(View.VISIBLE);
        }
        groupFileAdapter.notifyDataSetChanged();
    }


    /**
     * Raw rows from the latest searchFile call, before they are grouped.
     */
    public ArrayList<FileGroupDataBean> mSearchData;

    /**
     * Progress dialog shared by sharing and downloading; showShareDialog creates it lazily, and
     * the share and download callbacks only show, cancel or dismiss it.
     */
    Dialog loadDialog;

    private void renameDir(String dirId, final String name) {
        // Sends the rename request built by NetJsonParameterUtils. Work runs on an IO thread and
        // the result is handled on the main thread through io_main.
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().renameDir(NetJsonParameterUtils.renameDir(
                this, name, dirId)).compose(RxSchedulerHelper.<BaseBean<String>>io_main())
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
                        // Only result 1 counts as success. The screen then reports RESULT_OK and
                        // goes back; any other result shows the server's error through
                        // setErrorToast.
                        if (baseBean.result == 1) {
                            setResult(RESULT_OK);
                            onBackPressed();
                        } else {
                            setErrorToast(baseBean);
                        }
                    }
                }));
    }

    private void renameFile(String file_id, final String name) {
        // Same flow as renameDir, but with the file rename endpoint and parameters.
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().renameFile(NetJsonParameterUtils.renameFile(
                this, name, file_id)).compose(RxSchedulerHelper.<BaseBean<String>>io_main())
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
     * These codes become PlatformItem.type values; the switch in initKeyBord dispatches on the
     * same numbers (2 delete, 4 collect, 5 forward, 8 share, 9 other app, 10 preview, 11 history,
     * 12 save to cloud).
     */
    private final int typeRemove = 0;
    private final int typeRename = 1;
    private final int typeDelete = 2;
    private final int typeChose = 3;
    private final int typeCollect = 4;
    private final int typeForward = 5;
    private final int typeCopy = 6;

    /**
     * Menu entries are created once on first use and reused whenever the menu is rebuilt.
     */
    private PlatformItem removeItem, renameItem, deleteItem, choseItem,
            collectItem, forwardItem, copyItem, copyLightItem, shareItem;
    private final int typeShare = 8;
    private final int typeOtherOpen = 9;
    private final int typeOnlineEdit = 10;
    private final int typeWpsHistory = 11;
    private final int typeSaveCloud = 12;

    FileMoreManagerDialog mFileMoreManagerDialog;
    /**
     * Entries for the current menu; delMorePlatformItem clears and refills this list before every
     * display.
     */
    private List<PlatformItem> platformItems;

    /**
     * Set by deleteFiles; click and onKeyDown read it to decide whether to return RESULT_OK.
     */
    boolean is_delete = false;

    /**
     * position indexes dataBeans, which also holds header rows, so it should point at a file row.
     * The chosen bean becomes the target for every menu action until the next call.
     */
    public void clickMore(int position) {
        longClickBean = dataBeans.get(position);
        initKeyBord(longClickBean.name);
    }

    public void showMySteNameDialog(final String dirId, final String file_id, final String foldername) {
        // The dialog and its views are inflated once. Later calls only reset the text field,
        // because the dialog is reused.
        if (dialog == null) {
            viewDialog = LayoutInflater.from(this).inflate(R.layout.view_cloud_file_name_dialog, null);
            dialog = DialogUtil.getCenterDialog(this, viewDialog, false);
            ed_set_name = (EditText) viewDialog.findViewById(R.id.ed_set_name);
            ed_set_name.setMaxEms(10);
            etTitle = (TextView) viewDialog.findViewById(R.id.tv_title);
            // Shows the name without its last extension, for example "report.v2.pdf" becomes
            // "report.v2". A name whose only dot is at index 0, such as ".env", is kept whole
            // because index must be greater than 0.
            int index = foldername.lastIndexOf(".");
            String substring;
            if (index > 0) {
                substring = foldername.substring(0, index);
            } else {
                substring = foldername;
            }
            ed_set_name.setText(substring);
            etTitle.setText("重命名");
        } else {
            int index = foldername.lastIndexOf(".");
            String substring;
            if (index > 0) {
                substring = foldername.substring(0, index);
            } else {
                substring = foldername;
            }
            ed_set_name.setText(substring);
        }
        // Both buttons are rebound on every call, so the handlers capture this call's dirId,
        // file_id and foldername instead of those from the first call.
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
                String name = ed_set_name.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    showToast("文件名不能为空");
                    return;
                }
                // Rejects a name equal to the original either with or without its extension, so
                // confirming the prefilled text does nothing.
                if (name.equals(foldername) || name.equals(StringUtils.getFileNameNoEx(foldername))) {
                    showToast("文件名未做更改");
                    return;
                }
                if (imm != null) {
                    imm.hideSoftInputFromWindow(ed_set_name.getWindowToken(), 0);
                }
                // Each id is checked on its own. A non-empty dirId triggers a folder rename, a
                // non-empty file_id a file rename, and both run if both are given.
                if (!TextUtils.isEmpty(dirId)) {
                    renameDir(dirId, name);
                }

                if (!TextUtils.isEmpty(file_id)) {
                    renameFile(file_id, name);
                }
                dialog.dismiss();
            }
        });
        // Switches the title to the file-rename wording when a file id is present.
        if (!TextUtils.isEmpty(file_id)) {
            etTitle.setText("文件重命名");
        }
        dialog.show();
    }

    View viewDialog;
    Dialog dialog;
    TextView etTitle;
    EditText ed_set_name;

    private void deleteFileOrFolder(String dirs, final String files) {
        // Removes the given folders and files on the server in one request; on success it shows a
        // toast, sets RESULT_OK and goes back.
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().removeDirAndFile(NetJsonParameterUtils.removeDirAndFile(this
                , files, dirs)).compose(RxSchedulerHelper.<BaseBean<String>>io_main())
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
                            showToast("删除成功");
                            setResult(RESULT_OK);
                            onBackPressed();
                        } else {
                            setErrorToast(baseBean);
                        }
                    }
                }));
    }


    Dialog listDialog;

    public void showDeleteGroupDialog(final String dirs, final String files) {
        // The confirm dialog and its buttons are created once. The listeners below are set again
        // on each call, so they delete this call's dirs and files.
        if (listDialog == null) {
            final View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_confirm_layout, null);
            listDialog = DialogUtil.getPersonEditSexDialog(this, dialogView, false);
            TextView tv_dialog_hint = (TextView) dialogView.findViewById(R.id.tv_dialog_hint);
            tv_dialog_hint.setText("确认删除文件！");
            btn_confirm = (Button) dialogView.findViewById(R.id.btn_confirm);
            btn_cancel = (Button) dialogView.findViewById(R.id.btn_cancel);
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

    Button btn_confirm, btn_cancel;

    private void showMyDialog(int i, final ArrayList<FileGroupDataBean> listCheckCache) {
        // The menu-style dialog is inflated once and its view kept in vSend_pic, so the later
        // lookups find the same child views on every call.
        if (sDialog == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_view_invitefriend, null);

            sDialog = DialogUtil.getMenuDialog(this, view);
            vSend_pic = view;
        }
        TextView tvOne = (TextView) vSend_pic.findViewById(R.id.tv_call);
        // The prompt embeds the count, for example i = 1 asks to delete "这1个文件".
        tvOne.setText("确定要删除所选的这" + i + "个文件吗?");
        tvOne.setTextColor(getResources().getColor(R.color.black01));
        tvOne.setTextSize(16);
        TextView tvTwo = (TextView) vSend_pic.findViewById(R.id.tv_email);
        tvTwo.setText("确定删除");
        tvTwo.setTextColor(getResources().getColor(R.color.red));
        TextView tvCancel = (TextView) vSend_pic.findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sDialog.dismiss();
            }
        });
        tvTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes the list captured by this call's listener; each call rebinds the button,
                // so older lists are not reused.
                deleteFiles(listCheckCache);
                sDialog.dismiss();
            }
        });
        sDialog.show();
    }

    private Dialog sDialog;
    private View vSend_pic;

    private void deleteFiles(List<FileGroupDataBean> mFileInfoList) {
        // Marks the session as having deleted something, so leaving later returns RESULT_OK.
        is_delete = true;
        for (int i = 0; i < mFileInfoList.size(); i++) {
            FileGroupDataBean mFileInfo = mFileInfoList.get(i);
            // Each bean is removed from the adapter list and its local record is deleted.
            // searchFile then rebuilds dataBeans from the store using the current keyWord, which
            // also updates the section headers.
            dataBeans.remove(mFileInfo);

            deleteFile(mFileInfo);
        }
        searchFile(keyWord);
    }

    private void deleteFile(FileGroupDataBean mFileInfo) {
        // Deletes only the local recent-file record, keyed by storageId, fileType and id. A
        // success toast is shown once for each file, with no check of the outcome.
        SQLiteDBService.getInstance().deleteFileInfo(mFileInfo.storageId, mFileInfo.fileType, mFileInfo.id);
        showToast("删除成功");
    }

    /**
     * Uploader value taken from the intent in mode 0, forwarded to the detail screen.
     */
    private String creater;
    Dialog longClickFileDialog;
    TextView longClickFileDialogTitle;
    /**
     * Target of every action in the per-file menus; set by clickMore and read at click time by
     * each handler.
     */
    FileGroupDataBean longClickBean;

    private void showLongClickFileDialog(String title) {
        // Built once; the rename, check and forward rows are hidden. Every handler reads
        // longClickBean when clicked, so reusing the dialog acts on the latest chosen file.
        if (longClickFileDialog == null) {
            final View view = View.inflate(this, R.layout.dialog_group_click_file, null);
            longClickFileDialog = DialogUtil.getMenuDialog(this, view);
            longClickFileDialogTitle = (TextView) view.findViewById(R.id.dialog_title);
            LinearLayout llCollect = (LinearLayout) view.findViewById(R.id.ll_collect_file);
            LinearLayout llShared = (LinearLayout) view.findViewById(R.id.ll_share_more);
            LinearLayout llRename = (LinearLayout) view.findViewById(R.id.ll_file_rename);
            LinearLayout llOpenByOthers = (LinearLayout) view.findViewById(R.id.ll_open_other);
            LinearLayout llDelete = (LinearLayout) view.findViewById(R.id.ll_file_delete);
            LinearLayout llCheck = (LinearLayout) view.findViewById(R.id.ll_file_check);
            LinearLayout ll_file_cloud = (LinearLayout) view.findViewById(R.id.ll_file_save_cloud);
            LinearLayout ll_forword_file = (LinearLayout) view.findViewById(R.id.ll_forword_file);
            RelativeLayout rl_cancel = (RelativeLayout) view.findViewById(R.id.rl_cancel);
            llRename.setVisibility(View.GONE);
            llCheck.setVisibility(View.GONE);
            ll_forword_file.setVisibility(View.GONE);
            llCollect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    longClickFileDialog.dismiss();
                    // The collect key is derived from the bean's storageId and name, and the
                    // bean's userId is passed as the group argument.
                    collectFile(StringUtils.getCollectFileStr(longClickBean.storageId, longClickBean.name), longClickBean.userId, longClickBean.name);
                }
            });
            llShared.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    longClickFileDialog.dismiss();
                    showShareFileDialog();
                }
            });


            llOpenByOthers.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    longClickFileDialog.dismiss();
                    downLoadFile();
                }
            });
            llDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    longClickFileDialog.dismiss();
                    // Deleting from this menu goes through the same count-based confirmation as
                    // the other menu, with a count of one.
                    ArrayList<FileGroupDataBean> list = new ArrayList<>();
                    list.add(longClickBean);
                    showMyDialog(1, list);
                }
            });
            ll_forword_file.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    longClickFileDialog.dismiss();
                    ArrayList<FileGroupDataBean> list = new ArrayList<>();
                    list.add(longClickBean);
                    Intent intent = new Intent(ActRecentlyFileSearch.this, BaseSelectActivity.class);
                    intent.putExtra("form_type", 17);
                    intent.putExtra("files", list);
                    startActivity(intent);
                }
            });
            ll_file_cloud.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    longClickFileDialog.dismiss();
                    ArrayList<FileGroupDataBean> list = new ArrayList<>();
                    list.add(longClickBean);
                    Intent intent = new Intent(ActRecentlyFileSearch.this, ActGroupMoveFile.class);
                    intent.putExtra("type", 3);
                    intent.putExtra("fileBeans", list);
                    startActivityForResult(intent, 103);
                }
            });
            rl_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    longClickFileDialog.dismiss();
                }
            });
        }
        // Only the title changes between displays.
        longClickFileDialogTitle.setText(title);
        longClickFileDialog.show();
    }

    private CommonShareDialog shareFileDialog;

    private void showShareFileDialog() {
        // The share panel is created once. Picking a platform shares a web link; the in-app option
        // goes through startFyjApp.
        if (shareFileDialog == null) {
            shareFileDialog = new CommonShareDialog(ActRecentlyFileSearch.this, new CommonShareDialog.OnClickLister() {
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

    private void startFyjApp() {
        // The list always holds longClickBean, but the share description is attached only when the
        // bean is not null. form_type 17 tells BaseSelectActivity which flow to run.
        ArrayList<FileGroupDataBean> list = new ArrayList<>();
        list.add(longClickBean);
        Intent intent = new Intent(ActRecentlyFileSearch.this, BaseSelectActivity.class);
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
        intent.putExtra("files", list);
        startActivity(intent);
    }

    private void shareLink(SHARE_MEDIA share_media) {
        // Creates or retitles loadDialog first, because mShareListener shows and cancels it
        // without a null check.
        showShareDialog("分享中...");
        UMWeb web = new UMWeb(longClickBean.url);
        web.setTitle(longClickBean.name);
        // Image files use their own URL as the thumbnail; other files use the icon resource
        // FileUtils picks for their extension.
        if (FileUtils.isImage(longClickBean.ext)) {
            web.setThumb(new UMImage(this, longClickBean.url));
        } else {
            web.setThumb(new UMImage(this, FileUtils.getFileResuress(longClickBean.ext)));
        }

        web.setDescription("文件分享");
        // Shares the file URL as a web link to the chosen platform; progress and outcome arrive on
        // mShareListener.
        new ShareAction(this).withMedia(web)
                .setPlatform(share_media)
                .setCallback(mShareListener).share();

    }

    /**
     * Every callback drives loadDialog, which shareLink guarantees exists before the share starts,
     * and the end states each show a matching toast.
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

    private void collectFile(String url, String groupId, String name) {
        // Sends a collect request of kind "file" with two empty fields. A result of 1 shows a
        // success toast; any other result shows the server error.
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().collect(NetJsonParameterUtils.collect(this, "file", url, "", "",
                groupId, name)).compose(RxSchedulerHelper.<BaseBean<String>>io_main())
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
                            showToast("收藏成功");
                        } else {
                            setErrorToast(baseBean);
                        }
                    }
                }));
    }


    @Override
    protected void onDestroy() {
        // Unregisters download listeners before teardown so a finishing download does not call
        // back into this destroyed activity. It then cancels pending requests and releases the
        // share API.
        DownLoadManager.getInstance().removeAllDownLoadListener();
        mRxManager.clear();
        UMShareAPI.get(this).release();
        super.onDestroy();

    }

    /**
     * Registered for all download tasks by downLoadFile. Progress is ignored; stop, error and
     * success close the dialog, and success also opens the downloaded file.
     */
    DownLoadListener downLoadListener = new DownLoadListener() {
        @Override
        public void onStart(SQLDownLoadInfo sqlDownLoadInfo) {
            // The dialog text is set before showing, creating loadDialog on first use.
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

    private void downLoadFile() {
        // A stored local path that still exists is opened directly, with no download.
        if (!TextUtils.isEmpty(longClickBean.filePath)) {
            File file = new File(longClickBean.filePath);
            if (file.exists()) {
                openFile(file);
                return;
            }
        }
        // -1: the file is already downloaded
        int state = DownLoadManager.getInstance().addTask(longClickBean.storageId, longClickBean.url, longClickBean.name);
        // For a finished download, the local path is looked up by storageId and name and opened
        // immediately. Otherwise the listener waits for the task to end.
        if (state == -1) {
            String fileName = DownLoadManager.getInstance().textFileIsDownload(longClickBean.storageId,
                    longClickBean.name);
            openFile(new File(fileName));
        } else {
            DownLoadManager.getInstance().setAllTaskListener(downLoadListener);
        }
    }

    private void showShareDialog(String titlte) {
        // Created with the given title the first time. Later calls only replace the dialogText
        // label, so a single dialog serves both sharing and downloading.
        if (loadDialog == null) {
            loadDialog = DialogUtil.getCenterProgressDialog(this, titlte, true);
        } else {
            TextView dialogText = (TextView) loadDialog.findViewById(R.id.dialogText);
            dialogText.setText(titlte);
        }
    }

    private void openFile(File mpath) {
        // A file missing on disk only shows a toast. If OpenFileUtil returns no intent, nothing
        // happens. A failure to start the viewer, such as no matching app, is caught and reported
        // as an unsupported format.
        if (mpath.exists()) {
            Intent openFileEx = OpenFileUtil.openFileEx(mpath);
            if (openFileEx != null) {
                try {
                    startActivity(openFileEx);
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast("文件格式不支持,请下载相应软件");
                }
            }
        } else {
            showToast("文件已经不存在了..");
        }
    }

    public void initKeyBord(String title) {
        // The menu dialog and its dispatch listener are created once. Later calls only update the
        // title and rebuild the entries for the current longClickBean.
        if (mFileMoreManagerDialog == null) {
            platformItems = new ArrayList<>();
            mFileMoreManagerDialog = new FileMoreManagerDialog(this, new FileMoreManagerDialog.OnClickLister() {
                @Override
                public void onItemClick(PlatformItem item) {
                    // Type 5 (forward) goes to the in-app selector; the other codes are dispatched
                    // below, and a code with no case does nothing.
                    if (item.type == 5) {
                        startFyjApp();
                    } else {
                        switch (item.type) {
                            case 2:
                                ArrayList<FileGroupDataBean> list = new ArrayList<>();
                                list.add(longClickBean);
                                showMyDialog(1, list);
                                break;
                            case 4:
                                collectFile(StringUtils.getCollectFileStr(longClickBean.storageId, longClickBean.name), longClickBean.userId, longClickBean.name);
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
                            case 12:
                                saveCloud();
                                break;
                        }
                    }
                }
            }, title);
        }
        // The entries are rebuilt before paging, because whether online preview appears depends on
        // this file's fileType and extension.
        mFileMoreManagerDialog.setTitle(title);
        delMorePlatformItem();
        List<List<PlatformItem>> platforms = initFileMore();
        mFileMoreManagerDialog.showDialog(platforms);
    }

    private void fileHistory() {
        // Opens the version history screen by fileId; a null or non-positive fileType is sent as
        // 0.
        String fileId = longClickBean.fileId;
        int fileType = 0;
        if (longClickBean.fileType != null && longClickBean.fileType > 0) {
            fileType = longClickBean.fileType;
        }
        Intent intent = new Intent(ActRecentlyFileSearch.this, FileHistoryActivity.class);
        intent.putExtra("id", fileId);
        intent.putExtra("type", fileType);
        startActivity(intent);
    }

    private void onlineEdit() {
        // Opens the same preview screen as the row click, but uses fileId with no fallback to id.
        // A null or non-positive fileType becomes 0.
        String fileId = longClickBean.fileId;
        int fileType = 0;
        if (longClickBean.fileType != null && longClickBean.fileType > 0) {
            fileType = longClickBean.fileType;
        }
        Intent intent = new Intent(ActRecentlyFileSearch.this, FilePreviewActivity.class);
        intent.putExtra("type", fileType);
        intent.putExtra("fileName", longClickBean.name);
        intent.putExtra("id", fileId);
        intent.putExtra("is_recently", true);
        intent.putExtra("intentType", 0);
        intent.putExtra("openType", "1");
        startActivity(intent);
    }

    private void saveCloud() {
        // Starts the move screen in mode 3 with this one file, using request code 103.
        ArrayList<FileGroupDataBean> list = new ArrayList<>();
        list.add(longClickBean);
        Intent intent = new Intent(ActRecentlyFileSearch.this, ActGroupMoveFile.class);
        intent.putExtra("type", 3);
        intent.putExtra("fileBeans", list);
        startActivityForResult(intent, 103);
    }

    /**
     * Lazily created entries for online preview, history and save to cloud.
     */
    private PlatformItem onlineEditItem, wpsHistoryItem, saveCloudItem;

    /**
     * Each create method builds its item only once but appends it on every call, so platformItems
     * must be cleared before a rebuild to avoid duplicates.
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

    private PlatformItem otherOpenItem;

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

    /**
     * Builds the menu in a fixed order: collect, forward, other app, delete, online preview when
     * the fileType is positive and the extension passes isWps, then save to cloud. That gives 5 or
     * 6 entries, which fit on one page.
     */
    private void delMorePlatformItem() {
        platformItems.clear();
        createCollectItem();
        createForwardItem();
        createOhterOpenItem();
        createDeleteItem();
        if (longClickBean.fileType != null && longClickBean.fileType > 0 && FileUtils.isWps(longClickBean.ext) != 0) {
            createOnlineEditItem();
        }
        createSaveCloud();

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

    // Splits the items into pages of eight
    private List<List<PlatformItem>> initFileMore() {
        List<List<PlatformItem>> result = new ArrayList<>();
        int pageSize = 8;
        List<PlatformItem> currentList = null;
        // A new page starts whenever i is a multiple of 8, including i = 0, so currentList is
        // never null when an item is added. For example, 10 items give pages of 8 and 2, and 0
        // items give an empty result.
        for (int i = 0; i < platformItems.size(); i++) {
            if (i % pageSize == 0) {
                currentList = new ArrayList<>();
                result.add(currentList);
            }
            currentList.add(platformItems.get(i));
        }
        return result;
    }


}

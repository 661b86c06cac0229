/*
 * Searches the user's recent-file records by keyword and shows the results grouped into titled
 * sections, then opens, returns or acts on a tapped entry according to the launch mode. Each
 * non-empty edit of the search box sends a request. The reply is mapped into FileGroupDataBean
 * rows in mSearchData, and searchFile rebuilds dataBeans, the list the shared CloudFileAdapter
 * renders. The integer "type" extra, read in onCreate, sets both the hint text and what a row tap
 * does. The action sheet from initKeyBord works on longClickBean, which clickMore sets first, and
 * reuses dialogs that are created lazily and kept in fields; a deletion makes leaving the screen
 * report RESULT_OK.
 */
package com.zalralix.ckg.ui.work.file;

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
import com.quadevo.common.bean.file.RecentlyFileBean;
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
import com.zalralix.ckg.ui.userinfo.contactinfo.file.adapter.CloudFileAdapter;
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

public class NewRecentlyFileSearchActivity extends BaseActivity {
    private ListView mLv_search;
    private TextView tv_cancel, etTitle, tv_search_style;
    private RelativeLayout rl_no_data;
    /**
     * Last trimmed search text. deleteFile reuses it to repeat the search after records are
     * removed.
     */
    private String keyWord = "";
    /**
     * Read from the intent only in mode 0, and then passed only to FileDetailsActivity for
     * non-image files. It stays null in the other modes.
     */
    private String creater;
    /**
     * Collects every request subscription so onDestroy can clear them all at once.
     */
    private RxManager mRxManager = new RxManager();
    /**
     * Flat rows from the latest successful reply. The list is cleared on each such reply, and
     * searchFile derives dataBeans from it.
     */
    public ArrayList<FileGroupDataBean> mSearchData = new ArrayList<>();
    private CloudFileAdapter groupFileAdapter;
    /**
     * Backing list of the adapter, holding section title rows (is_title = 1) and file rows. It is
     * always changed in place, so the adapter keeps seeing the same object.
     */
    private ArrayList<FileGroupDataBean> dataBeans;
    private ImageView iv_search_style;
    /**
     * Rename dialog from showMySteNameDialog. It is inflated once and reused together with
     * viewDialog, ed_set_name and etTitle.
     */
    Dialog dialog;
    /**
     * Progress dialog shared by sharing and downloading. showShareDialog creates it on first use
     * and only retitles it after that.
     */
    Dialog loadDialog;
    /**
     * Delete confirmation used by showDeleteGroupDialog, built once with btn_confirm and
     * btn_cancel.
     */
    Dialog listDialog;
    EditText ed_set_name;
    View viewDialog;
    Button btn_confirm, btn_cancel;
    /**
     * Row picked by clickMore. Every action in the sheet reads it, so it has to be set before
     * initKeyBord shows the sheet.
     */
    FileGroupDataBean longClickBean;
    private View vSend_pic;
    private Dialog sDialog;
    /**
     * Set by deleteFiles and never reset in this class. While true, the cancel text and the back
     * key return RESULT_OK so the caller can reload.
     */
    boolean is_delete = false;
    private InputMethodManager imm;
    private LinearLayout mLl_reminder;
    private ClearEditText mEd_search;
    private CommonShareDialog shareFileDialog;
    private PlatformItem copyItem, removeItem, deleteItem, renameItem, forwardItem, choseItem, collectItem;

    /**
     * These menu items start null and are created on first use by their create methods, then
     * reused each time the sheet opens.
     */
    private PlatformItem copyLightItem = null;
    private PlatformItem onlineEditItem = null;
    private PlatformItem saveCloudItem = null;
    private PlatformItem wpsHistoryItem = null;

    /**
     * Action codes stored in each PlatformItem. initKeyBord's click switch matches the tapped
     * item's type against them to pick the action.
     */
    private final int typeRemove = 0, typeRename = 1, typeDelete = 2, typeChose = 3, typeCollect = 4, typeForward = 5, typeCopy = 6, typeShare = 8, typeOtherOpen = 9, typeOnlineEdit = 10, typeWpsHistory = 11, typeSaveCloud = 12;
    /**
     * Created when the sheet is first built, then cleared and refilled by delMorePlatformItem
     * before every showing.
     */
    private List<PlatformItem> platformItems;
    private PlatformItem otherOpenItem, shareItem;
    FileMoreManagerDialog mFileMoreManagerDialog;
    /**
     * Launch mode from the "type" extra, defaulting to 0. Modes 0 and 1 open file screens on tap;
     * mode 2 returns the tapped row as a selection.
     */
    public int type;

    /**
     * Callbacks for shares started by shareLink. shareLink calls showShareDialog before sharing,
     * so loadDialog already exists when onStart shows it. Each end state cancels it and shows a
     * result toast.
     */
    private UMShareListener mShareListener = new UMShareListener() {
        /**
         * @descrption 分享开始的回调
         * @param platform 平台类型
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {
            loadDialog.show();
        }

        /**
         * @descrption 分享成功的回调
         * @param platform 平台类型
         */
        @Override
        public void onResult(SHARE_MEDIA platform) {
            loadDialog.cancel();
            showToast("分享成功");
        }

        /**
         * @descrption 分享失败的回调
         * @param platform 平台类型
         */
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            loadDialog.cancel();
            showToast("分享失败");
        }

        /**
         * @descrption 分享取消的回调
         * @param platform 平台类型
         */
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            loadDialog.cancel();
            showToast("分享取消");

        }
    };

    /**
     * Registered on all download tasks by downLoadFile. onSuccess opens the saved file; stop and
     * error only hide the progress dialog.
     */
    DownLoadListener downLoadListener = new DownLoadListener() {
        @Override
        public void onStart(SQLDownLoadInfo info) {
            // Sets up the dialog text, then shows it.
            showShareDialog("文件下载中...");
            loadDialog.show();
        }

        @Override
        public void onProgress(SQLDownLoadInfo info,
                               boolean isSupportBreakpoint) {
        }

        @Override
        public void onStop(SQLDownLoadInfo info, boolean isSupportBreakpoint) {
            // The null check lets these callbacks run even if onStart never created the dialog.
            if (loadDialog != null) {
                loadDialog.dismiss();
            }
        }

        @Override
        public void onSuccess(SQLDownLoadInfo info) {
            if (loadDialog != null) {
                loadDialog.dismiss();
            }
            // info.filePath is where the manager saved the file. openFile shows a toast instead if
            // nothing is there.
            openFile(new File(info.filePath));
        }

        @Override
        public void onError(SQLDownLoadInfo info) {
            if (loadDialog != null) {
                loadDialog.dismiss();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_organization_search);
        // Read here so the mode is known when initView picks the adapter argument and hint text,
        // and when taps are handled.
        type = getIntent().getIntExtra("type", 0);
        // initView hands this list to the adapter, so it has to exist before then.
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

        // The adapter's third argument is 3 in selection mode (type 2) and 0 otherwise. How it
        // affects the rows is decided inside CloudFileAdapter.
        int no_hidden = 0;
        if (type == 2) {
            no_hidden = 3;
        }
        groupFileAdapter = new CloudFileAdapter(this, dataBeans, no_hidden);
        mLv_search.setAdapter(groupFileAdapter);


        iv_search_style = (ImageView) findViewById(R.id.iv_search_style);
        iv_search_style.setImageResource(R.drawable.icon_no_data);
        tv_search_style = (TextView) findViewById(R.id.tv_search_style);
        // Sets the hint for each mode. In mode 0 it also reads the creater extra, which later goes
        // to FileDetailsActivity.
        if (type == 0) {
            tv_search_style.setText("搜索文件名、上传者");
            creater = getIntent().getStringExtra("creater");
        } else if (type == 1) {
            tv_search_style.setText("搜索文件名");
        } else if (type == 2) {
            //选择文件
            tv_search_style.setText("搜索文件名");
        }

        // Runs last because setListener uses tv_cancel, mEd_search and mLv_search, which are found
        // above.
        setListener();
    }

    @Override
    protected void click(View v) {
        int id = v.getId();
        // The cancel text returns RESULT_OK, with no data, only after a deletion. Otherwise the
        // screen just finishes with the default result.
        if (id == R.id.tv_cancel) {
            if (is_delete)
                setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Mirrors the cancel text for the back key. The super call still performs the normal back
        // handling, which finishes the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && is_delete) {
            setResult(RESULT_OK);
        }
        return super.onKeyDown(keyCode, event);
    }

    public void setListener() {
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
                // The text is trimmed, so whitespace alone counts as empty. For example "  " hides
                // both the list and the empty view and sends no request.
                keyWord = mEd_search.getText().toString().trim();
                if (TextUtils.isEmpty(keyWord)) {
                    rl_no_data.setVisibility(View.GONE);
                    mLv_search.setVisibility(View.GONE);
                } else {
                    getRecentFileList(keyWord);
                }

            }
        });

        mLv_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only rows of view type 0 react to taps; every other view type is ignored.
                if (groupFileAdapter.getItemViewType(position) != 0) {
                    return;
                }

                // The position indexes dataBeans directly, because the adapter is built on that
                // same list, title rows included.
                FileGroupDataBean bean = dataBeans.get(position);
                switch (type) {
                    case 0:
                        // An empty storageId marks a directory, and the directory id goes back to
                        // the caller. Modes 0, 1 and 2 all return bean.id.
                        if (TextUtils.isEmpty(bean.storageId)) {
                            Intent intent = new Intent();
                            intent.putExtra("dirId", bean.id);
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            if ("img".equals(bean.type)) {
                                Intent intent = new Intent(NewRecentlyFileSearchActivity.this, FileDetailsActivity.class);
                                intent.putExtra("TYPE", 3);
                                intent.putExtra("file_bean", bean);
                                startActivityForResult(intent, 105);
                            } else {
                                Intent intent = new Intent(NewRecentlyFileSearchActivity.this, FileDetailsActivity.class);
                                intent.putExtra("TYPE", 3);
                                intent.putExtra("gid", "0");
                                intent.putExtra("creater", creater);
                                intent.putExtra("file_bean", bean);
                                startActivityForResult(intent, 105);
                            }
                        }
                        break;
                    case 1:
                        // In mode 1 a directory is handled the same way as in mode 0: its id is
                        // returned and the screen closes.
                        if (TextUtils.isEmpty(bean.storageId)) {
                            Intent intent = new Intent();
                            intent.putExtra("dirId", bean.id);
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            // Opens FilePreviewActivity when fileType is positive and
                            // FileUtils.isWps(ext) is non-zero. The id passed is fileId, or
                            // bean.id when fileId is empty.
                            if (bean.fileType != null && bean.fileType > 0 && 0 != FileUtils.isWps(bean.ext)) {
                                String id1 = bean.fileId;
                                if (TextUtils.isEmpty(id1)) {
                                    id1 = bean.id;
                                }
                                int fileType = 0;
                                if (bean.fileType != null && bean.fileType > 0) {
                                    fileType = bean.fileType;
                                }

                                Intent intent = new Intent(NewRecentlyFileSearchActivity.this, FilePreviewActivity.class);
                                intent.putExtra("type", fileType);
                                intent.putExtra("fileName", bean.name);
                                intent.putExtra("id", id1);
                                intent.putExtra("intentType", 0);
                                intent.putExtra("openType", "1");

                                startActivity(intent);
                            } else if ("img".equals(bean.type)) {
                                Intent intent = new Intent(NewRecentlyFileSearchActivity.this, FileDetailsActivity.class);
                                intent.putExtra("TYPE", 1);
                                intent.putExtra("file_bean", bean);
                                startActivityForResult(intent, 105);
                            } else {  //文件
                                Intent intent = new Intent(NewRecentlyFileSearchActivity.this, FileDetailsActivity.class);
                                intent.putExtra("TYPE", 1);
                                intent.putExtra("file_bean", bean);
                                startActivityForResult(intent, 105);
                            }
                        }
                        break;
                    case 2:
                        //选择文件
                        Intent intent = new Intent();
                        // Mode 2 always returns dirId. select_bean is added only for rows with a
                        // storageId, so a directory pick arrives without it.
                        intent.putExtra("dirId", bean.id);
                        if (!TextUtils.isEmpty(bean.storageId)) {
                            intent.putExtra("select_bean", bean);
                        }

                        setResult(RESULT_OK, intent);
                        finish();
                        break;
                }
            }
        });
    }

    /**
     * Sends the keyword with the fixed argument "1". When result is 1, each RecentlyFileBean is
     * mapped to a FileGroupDataBean and searchFile rebuilds the list. Any other result shows an
     * error toast and leaves the list unchanged. Network errors are only logged.
     */
    private void getRecentFileList(final String keyWord) {
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi()
                .getRecentFileList(NetJsonParameterUtils.getRecentFileList(this, keyWord, "1"))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<List<RecentlyFileBean>>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("createCloudDir", "onError", e);
                    }

                    @Override
                    public void onNext(BaseBean<List<RecentlyFileBean>> listBaseBean) {
                        if (listBaseBean.result == 1) {

                            // Cleared even when the reply holds no data. searchFile then builds an
                            // empty list and shows the no-data view.
                            mSearchData.clear();
                            List<RecentlyFileBean> list = listBaseBean.data;
                            if (list != null && list.size() > 0) {
                                for (RecentlyFileBean bean : list) {
                                    FileGroupDataBean dataBean = new FileGroupDataBean();
                                    dataBean.userId = bean.creator;
                                    dataBean.fileType = bean.fileType;
                                    dataBean.fileId = bean.fileId;
                                    dataBean.name = bean.fileName;
                                    dataBean.userName = bean.sourceName;
                                    dataBean.size = bean.size;
                                    // fileStorageId becomes storageId, which the tap handler uses
                                    // to tell files (non-empty) from directories (empty).
                                    dataBean.storageId = bean.fileStorageId;
                                    dataBean.url = bean.downloadUrl;
                                    dataBean.ext = bean.ext;
                                    // The record's modifyTime is stored in the created field.
                                    dataBean.created = bean.modifyTime;
                                    dataBean.id = bean.id;
                                    // FileUtils.getFileType maps the extension to a category
                                    // string. searchFile sorts rows by the values "img", "video"
                                    // and "doc".
                                    dataBean.type = FileUtils.getFileType(bean.ext);
                                    mSearchData.add(dataBean);
                                }
                            }
                            // searchFile only groups the rows already returned; the keyword is
                            // applied by the request, not in searchFile.
                            searchFile(keyWord);
                        } else {
                            setErrorToast(listBaseBean);
                        }
                    }
                }));
    }

    /**
     * Rebuilds dataBeans in a fixed order: documents, images, videos, then everything else. Each
     * non-empty group is preceded by a title row with is_title = 1. For example, a reply with two
     * images and one "doc" row gives five rows: doc title, doc, image title, image, image.
     */
    private void searchFile(String keyWord) {
        dataBeans.clear();

        //搜索数据
        if (mSearchData != null) {
            List<FileGroupDataBean> docs = new ArrayList<>();
            List<FileGroupDataBean> images = new ArrayList<>();
            List<FileGroupDataBean> videos = new ArrayList<>();
            List<FileGroupDataBean> others = new ArrayList<>();
            for (FileGroupDataBean bean : mSearchData) {
                if ("img".equals(bean.type)) {
                    images.add(bean);
                } else if ("video".equals(bean.type)) {
                    videos.add(bean);
                } else if ("doc".equals(bean.type)) {
                    docs.add(bean);
                } else {
                    others.add(bean);
                }
            }

            if (docs.size() > 0) {
                FileGroupDataBean bean = new FileGroupDataBean();
                bean.is_title = 1;
                bean.name = "文档";
                dataBeans.add(bean);
                dataBeans.addAll(docs);
            }

            if (images.size() > 0) {
                FileGroupDataBean bean = new FileGroupDataBean();
                bean.is_title = 1;
                bean.name = "图片";
                dataBeans.add(bean);
                dataBeans.addAll(images);
            }


            if (videos.size() > 0) {
                FileGroupDataBean bean = new FileGroupDataBean();
                bean.is_title = 1;
                bean.name = "视频";
                dataBeans.add(bean);
                dataBeans.addAll(videos);
            }


            if (others.size() > 0) {
                FileGroupDataBean bean = new FileGroupDataBean();
                bean.is_title = 1;
                bean.name = "其他";
                dataBeans.add(bean);
                dataBeans.addAll(others);
            }

        }

        // An empty result shows the no-data view instead of the list.
        if (dataBeans.size() > 0) {
            mLv_search.setVisibility(View.VISIBLE);
            rl_no_data.setVisibility(View.GONE);
        } else {
            mLv_search.setVisibility(View.GONE);
            rl_no_data.setVisibility(View.VISIBLE);
        }
        // Required because dataBeans was changed in place; otherwise the ListView keeps drawing
        // the old rows.
        groupFileAdapter.notifyDataSetChanged();
    }


    /**
     * Renames a directory on the server. On success it sets RESULT_OK and leaves through
     * onBackPressed; otherwise it shows the server's error toast.
     */
    private void renameDir(String dirId, String dirName) {
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi()
                .renameDir(NetJsonParameterUtils.renameDir(this, dirName, dirId))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<String>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("CloudFileActivity", "onError", e);
                    }

                    @Override
                    public void onNext(BaseBean<String> o) {
                        if (o.result == 1) {
                            setResult(RESULT_OK);
                            onBackPressed();
                        } else {
                            setErrorToast(o);
                        }
                    }
                }));
    }

    /**
     * Works like renameDir but calls the file rename endpoint with file_id.
     */
    private void renameFile(String file_id, String name) {
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi()
                .renameFile(NetJsonParameterUtils.renameFile(this, name, file_id))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<String>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("CloudFileActivity", "onError", e);
                    }

                    @Override
                    public void onNext(BaseBean<String> o) {
                        if (o.result == 1) {
                            setResult(RESULT_OK);
                            onBackPressed();
                        } else {
                            setErrorToast(o);
                        }
                    }
                }));
    }

    /**
     * Takes an index into dataBeans, stores that row as longClickBean, and opens the action sheet
     * titled with the row's name.
     */
    public void clickMore(int position) {
        longClickBean = dataBeans.get(position);
        initKeyBord(longClickBean.name);
    }

    /**
     * The dialog views are inflated only once. Every call refills the field with oldName minus its
     * last extension: "report.final.pdf" gives "report.final". A name like ".env" has lastIndexOf
     * 0, so it is kept whole.
     */
    public void showMySteNameDialog(final String dirId, final String file_id, final String oldName) {
        if (dialog == null) {
            viewDialog = LayoutInflater.from(this).inflate(R.layout.view_cloud_file_name_dialog, null);
            dialog = DialogUtil.getCenterDialog(this, viewDialog, false);
            ed_set_name = (EditText) viewDialog.findViewById(R.id.ed_set_name);
            ed_set_name.setMaxEms(10);
            etTitle = (TextView) viewDialog.findViewById(R.id.tv_title);

            int lastIndex = oldName.lastIndexOf(".");
            String newName = oldName;
            if (lastIndex > 0) {
                newName = oldName.substring(0, lastIndex);
            }

            ed_set_name.setText(newName);
            etTitle.setText("重命名");
        } else {
            int lastIndex = oldName.lastIndexOf(".");
            String newName = oldName;
            if (lastIndex > 0) {
                newName = oldName.substring(0, lastIndex);
            }

            ed_set_name.setText(newName);
        }
        // Both click listeners are rebound on every call so they capture this call's dirId,
        // file_id and oldName, not those of the call that built the dialog.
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

                if (name.equals(oldName)) {
                    showToast("文件名未做更改");
                    return;
                }

                if (imm != null) {
                    imm.hideSoftInputFromWindow(ed_set_name.getWindowToken(), 0);
                }

                // Either or both requests are sent, depending on which ids are non-empty.
                if (!TextUtils.isEmpty(dirId)) {
                    renameDir(dirId, name);
                }
                if (!TextUtils.isEmpty(file_id)) {
                    renameFile(file_id, name);
                }

                dialog.dismiss();
            }
        });

        // The file title is set only when file_id is given. The title view is reused, so that text
        // stays for later showings.
        if (!TextUtils.isEmpty(file_id)) {
            etTitle.setText("文件重命名");
        }
        dialog.show();
    }

    /**
     * Sends dirId and fileId to the removal endpoint. On success it shows a toast, sets RESULT_OK
     * and leaves the screen.
     */
    private void deleteFileOrFolder(String dirId, String fileId) {
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi()
                .removeDirAndFile(NetJsonParameterUtils.removeDirAndFile(this, fileId, dirId))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<String>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("CloudFileActivity", "onError", e);
                    }

                    @Override
                    public void onNext(BaseBean<String> o) {
                        if (o.result == 1) {
                            showToast("删除成功");
                            setResult(RESULT_OK);
                            onBackPressed();
                        } else {
                            setErrorToast(o);
                        }
                    }
                }));
    }

    /**
     * The dialog is built once, but the buttons are rebound on each call so confirm deletes the
     * ids passed to this call.
     */
    public void showDeleteGroupDialog(final String dirId, final String fileId) {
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
                deleteFileOrFolder(dirId, fileId);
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
     * 删除
     */
    private void showMyDialog(int chooseSize, final ArrayList<FileGroupDataBean> listCheckCache) {
        // sDialog and its view are created once. The prompt text, colours and both listeners are
        // set again on every call, so the count and list always match the current request.
        if (sDialog == null) {
            vSend_pic = LayoutInflater.from(this).inflate(R.layout.dialog_view_invitefriend, null);
            sDialog = DialogUtil.getMenuDialog(this, vSend_pic);
        }

        TextView tvCall = (TextView) vSend_pic.findViewById(R.id.tv_call);
        tvCall.setText("确定要删除所选的这" + chooseSize + "个文件吗?");
        tvCall.setTextColor(getResources().getColor(R.color.black01));
        tvCall.setTextSize(16);

        TextView tv_email = (TextView) vSend_pic.findViewById(R.id.tv_email);
        tv_email.setText("确定删除");
        tv_email.setTextColor(getResources().getColor(R.color.red));

        TextView tvCancel = (TextView) vSend_pic.findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sDialog.dismiss();
            }
        });

        tv_email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteFiles(listCheckCache);
                sDialog.dismiss();
            }
        });
        sDialog.show();
    }

    //删除
    private void deleteFiles(final List<FileGroupDataBean> mFileInfoList) {
        // Set before the request is sent, so cancel and back report RESULT_OK even if the deletion
        // then fails.
        is_delete = true;

        // Only each bean's id is sent. For the sheet's delete this list holds just longClickBean.
        List<String> chooseFileList = new ArrayList<>();
        for (int i = 0; i < mFileInfoList.size(); i++) {
            chooseFileList.add(mFileInfoList.get(i).id);
        }
        deleteFile(chooseFileList);
    }

    /**
     * 删除最近文件记录
     *
     * @param fileIds
     */
    private void deleteFile(List<String> fileIds) {
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi()
                .delRecentFile(NetJsonParameterUtils.delRecentFile(this, fileIds))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<Boolean>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("createCloudDir", "onError", e);
                    }

                    @Override
                    public void onNext(BaseBean<Boolean> listBaseBean) {
                        if (listBaseBean.result == 1) {
                            showToast("删除成功");
                            // Repeats the search with the stored keyWord so the removed records
                            // drop out of the list.
                            getRecentFileList(keyWord);
                        } else {
                            setErrorToast(listBaseBean);
                        }
                    }
                }));
    }

    private void showShareFileDialog() {
        // Created once. Picking a platform shares a link through shareLink, and the app option
        // hands the file to startFyjApp.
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
     * 跳转到分移交使用
     */
    private void startFyjApp() {
        // The file is always sent as a one-element list under "files". A BaseShareBean built from
        // the same row goes under "shareBeanType" only when longClickBean is set. form_type 17 is
        // passed for BaseSelectActivity to read.
        ArrayList<FileGroupDataBean> mSendFiles = new ArrayList<>();
        mSendFiles.add(longClickBean);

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
            shareBean.fileType = longClickBean.fileType;
            shareBean.storageId = longClickBean.storageId;
            intent.putExtra("shareBeanType", shareBean);
        }

        intent.putExtra("form_type", 17);
        intent.putExtra("files", mSendFiles);
        this.startActivity(intent);
    }


    /**
     * Shares a web link to the file's url, titled with its name. Images use their own url as
     * thumbnail; other files use the icon from FileUtils.getFileResuress(ext). showShareDialog
     * runs first so mShareListener.onStart has a dialog to show.
     */
    private void shareLink(SHARE_MEDIA shareMedia) {
        UMWeb web = null;

        showShareDialog("分享中...");

        web = new UMWeb(longClickBean.url);
        web.setTitle(longClickBean.name);
        if (FileUtils.isImage(longClickBean.ext)) {
            web.setThumb(new UMImage(this, longClickBean.url));
        } else {
            web.setThumb(new UMImage(this, FileUtils.getFileResuress(longClickBean.ext)));
        }
        web.setDescription("文件分享");
        new ShareAction(this).withMedia(web)
                .setPlatform(shareMedia)//传入平台
                .setCallback(mShareListener)//回调监听器
                .share();

    }


    private void collectFile(String url, String userId, String fileName) {
        // Sends the kind "file", the url string, two empty values, the owner id and the name. From
        // the sheet, the url string is built by StringUtils.getCollectFileStr from storageId and
        // name.
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi()
                .collect(NetJsonParameterUtils.collect(this,
                        "file",
                        url,
                        "",
                        "",
                        userId,
                        fileName))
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
                    public void onNext(BaseBean<String> response) {
                        if (response.result == 1) {
                            showToast("收藏成功");
                        } else {
                            setErrorToast(response);
                        }
                    }
                }));
    }

    @Override
    protected void onDestroy() {
        // The download manager is a shared instance, so its listeners are removed here to stop
        // callbacks reaching this finished activity. Pending requests are dropped and the share
        // API is released.
        DownLoadManager.getInstance().removeAllDownLoadListener();
        mRxManager.clear();
        UMShareAPI.get(this).release();
        super.onDestroy();
    }


    /**
     * Has three paths. If filePath is set and the file exists, it is opened at once. If addTask
     * returns -1, the manager already has the file, so its path is looked up and opened. Otherwise
     * downLoadListener is attached and opens the file on success.
     */
    private void downLoadFile() {
        if (!TextUtils.isEmpty(longClickBean.filePath) && new File(longClickBean.filePath).exists()) {
            //打开文件
            openFile(new File(longClickBean.filePath));

        } else {
            int taskId = DownLoadManager.getInstance()
                    .addTask(longClickBean.storageId, longClickBean.url, longClickBean.name);
            if (taskId == -1) { //文件已存在
                String filePath = DownLoadManager.getInstance().textFileIsDownload(longClickBean.storageId, longClickBean.name);
                openFile(new File(filePath));
                return;
            } else {
                DownLoadManager.getInstance().setAllTaskListener(downLoadListener);
            }
        }
    }

    /**
     * Only prepares the dialog and never shows it. The first call creates it with the message;
     * later calls just change the dialogText view.
     */
    private void showShareDialog(String message) {
        if (loadDialog == null) {
            loadDialog = DialogUtil.getCenterProgressDialog(this, message, true);
        } else {
            TextView tv_title = (TextView) loadDialog.findViewById(R.id.dialogText);
            tv_title.setText(message);
        }

    }


    /**
     * OpenFileUtil.openFileEx builds the viewing intent; if it returns null, nothing happens. If
     * starting the intent throws, for example when no app can open the type, a toast asks the user
     * to install one.
     */
    private void openFile(File mFile) {
        if (mFile.exists()) {
            Intent openFileIntent = OpenFileUtil.openFileEx(mFile);
            if (openFileIntent != null) {
                try {
                    startActivity(openFileIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast("文件格式不支持,请下载相应软件");
                }
            }
        } else {
            //文件不存在
            showToast("文件已经不存在了..");
        }

    }


    /**
     * The sheet and its click switch are built only once. Each call retitles it, rebuilds
     * platformItems for the current longClickBean, splits them into pages and shows them.
     * delMorePlatformItem reads longClickBean.fileType, so clickMore must have set it.
     */
    public void initKeyBord(String title) {
        if (mFileMoreManagerDialog == null) {
            platformItems = new ArrayList<>();
            mFileMoreManagerDialog = new FileMoreManagerDialog(this, new FileMoreManagerDialog.OnClickLister() {
                @Override
                public void onItemClick(PlatformItem platformItem) {
                    switch (platformItem.type) {
                        case typeCollect: {       //收藏
                            // The collect url is built from storageId and name, not from the
                            // bean's download url.
                            collectFile(StringUtils.getCollectFileStr(longClickBean.storageId, longClickBean.name), longClickBean.userId, longClickBean.name);
                            break;
                        }
                        case typeForward: {         //转发
                            startFyjApp();
                            break;
                        }
                        case typeOtherOpen:     //用其他应用打开
                            downLoadFile();
                            break;
                        case typeShare:     //分享
                            showShareFileDialog();
                            break;
                        case typeDelete: {         //删除
                            ArrayList<FileGroupDataBean> lieCheckCache = new ArrayList<>();
                            lieCheckCache.add(longClickBean);
                            showMyDialog(1, lieCheckCache);

                            break;
                        }
                        case typeOnlineEdit:    //在线编辑
                            onlineEdit();
                            break;
                        case typeWpsHistory:    //历史版本
                            fileHistory();
                            break;
                        case typeSaveCloud: {
                            //保存到云文件
                            saveCloud();
                            break;
                        }
                    }
                }
            }, title);
        }
        mFileMoreManagerDialog.setTitle(title);
        // Must run before initFileMore, which pages whatever platformItems holds at that moment.
        delMorePlatformItem();

        List<List<PlatformItem>> fileInfoList = initFileMore();

        mFileMoreManagerDialog.showDialog(fileInfoList);
    }

    //历史版本
    private void fileHistory() {
        // Passes fileId with no fallback to id. The type is fileType, or 0 when fileType is null
        // or not positive.
        String id = longClickBean.fileId;
        int type = 0;
        if (longClickBean.fileType != null && longClickBean.fileType > 0) {
            type = longClickBean.fileType;
        }

        Intent intent = new Intent(this, FileHistoryActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("type", type);
        startActivity(intent);
    }


    //在线编辑
    private void onlineEdit() {
        String id = longClickBean.fileId;
        int type = 0;
        if (longClickBean.fileType != null && longClickBean.fileType > 0) {
            type = longClickBean.fileType;
        }

        Intent intent = new Intent(this, FilePreviewActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("fileName", longClickBean.name);
        intent.putExtra("id", id);
        intent.putExtra("intentType", 0);
        intent.putExtra("openType", "1");
        startActivity(intent);
        // The search screen closes after starting the preview.
        finish();
    }

    //保存到云处理
    private void saveCloud() {
        // Sends the single file to ActGroupMoveFile with type 3, using request code 103.
        ArrayList<FileGroupDataBean> mSendFiles = new ArrayList<>();
        mSendFiles.add(longClickBean);

        Intent intent = new Intent(this, ActGroupMoveFile.class);
        intent.putExtra("type", 3);
        intent.putExtra("fileBeans", mSendFiles);
        startActivityForResult(intent, 103);
    }

    /**
     * This method and createCopyLightItem both fill copyLightItem, so the icon is fixed by
     * whichever runs first; later calls reuse that item.
     */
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

    /**
     * Like the other create methods, this creates the item once and appends the same instance on
     * each call. It relies on delMorePlatformItem clearing the list first to avoid duplicates.
     */
    private void createOhterOpenItem() {
        if (otherOpenItem == null) {
            otherOpenItem = new PlatformItem("用其他应用打开", R.drawable.other_open_gay, typeOtherOpen);
        }

        platformItems.add(otherOpenItem);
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


    /**
     * Rebuilds the menu for longClickBean. If fileType is positive and FileUtils.isWps(ext) is
     * non-zero, the menu has six items: collect, forward, open with another app, delete, online
     * preview, save to cloud. Every other file gets the same five items without online preview.
     */
    private void delMorePlatformItem() {
        platformItems.clear();

        if (longClickBean.fileType != null && longClickBean.fileType > 0) {
            //wps 的文件
            if (0 != FileUtils.isWps(longClickBean.ext)) {  //wps 文件
                createCollectItem();
                createForwardItem();
                createOhterOpenItem();
                createDeleteItem();
                createOnlineEditItem();
                createSaveCloud();

            } else {
                createCollectItem();
                createForwardItem();
                createOhterOpenItem();
                createDeleteItem();
                createSaveCloud();  //保存云文件
            }
        } else { //图片 or 文件
            createCollectItem();
            createForwardItem();
            createOhterOpenItem();
            createDeleteItem();
            createSaveCloud();
        }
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
     * Splits platformItems into pages of at most 8, keeping their order. At i = 0 the modulo opens
     * the first page before anything is added. Six items give one page of six; ten would give
     * pages of 8 and 2.
     */
    private List<List<PlatformItem>> initFileMore() {
        List<List<PlatformItem>> mDatas = new ArrayList<>();

        int countsize = 8;
        List<PlatformItem> items = null;
        for (int i = 0; i < platformItems.size(); i++) {
            if (i % countsize == 0) {
                items = new ArrayList<>();
                mDatas.add(items);
            }
            items.add(platformItems.get(i));
        }

        return mDatas;
    }
}

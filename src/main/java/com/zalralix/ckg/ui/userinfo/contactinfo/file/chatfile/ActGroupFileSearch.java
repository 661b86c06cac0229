/*
 * Searches files by keyword in one of three scopes (group, cloud or chat) and lets the user open,
 * rename, delete, collect, share or download a result. The "type" intent extra picks the scope
 * once in onCreate. Pressing Enter in the search box sends that scope's request, and refreshData
 * refills dataBeans in place, the same list that GroupFileAdapter renders. Every action in the
 * more menu works on longClickBean, so clickMore or a row tap must set it before any action runs.
 * Rename and delete run the search again with the stored keyWord, and a successful delete sets
 * is_notify so that leaving the screen reports RESULT_OK to the caller.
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
import com.zalralix.ckg.ui.message.video.VideoPlayActivity;
import com.zalralix.ckg.ui.selector.base.BaseSelectActivity;
import com.zalralix.ckg.ui.shared.file.FileMoreManagerDialog;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.adapter.GroupFileAdapter;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.myfile.FileDetailsActivity;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.OpenFileUtil;
import com.zalralix.ckg.ui.wps.FileHistoryActivity;
import com.zalralix.ckg.ui.wps.FilePreviewActivity;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.mylibrary.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

/**
 * Clicks on views registered with this activity as listener reach the overridden click(View).
 * Network subscriptions all go into one RxManager, and a download listener is registered on the
 * shared DownLoadManager, so both are released in onDestroy.
 */
public class ActGroupFileSearch extends BaseActivity {

    private ClearEditText mEd_search;
    private ListView mLv_search;

    private GroupFileAdapter groupFileAdapter;

    /**
     * gid is read from the intent only when type is 0, and mixId only when type is 2. In the other
     * scopes they stay null, and the search and rename requests receive them as they are.
     */
    private String gid,mixId;
    /**
     * Read with a default of 0. onlineEdit uses it to choose the chat id: 1 sends gid, and any
     * other value sends to_uid.
     */
    private int chat_type;
    private ImageView iv_search_style;
    private TextView  tv_search_style,tv_cancel;
    /**
     * keyWord holds the last trimmed search text and is reused when rename or delete refreshes the
     * list. creater is read from the intent only in the group scope and is passed on to
     * FileDetailsActivity.
     */
    private String keyWord = "",creater;
    /**
     * Every request subscription is added here so that onDestroy can drop them all at once, and
     * callbacks stop touching views once the activity is gone.
     */
    private RxManager mRxManager = new RxManager();

    private RelativeLayout rl_no_data;
    private LinearLayout mLl_reminder;
    /**
     * This same list instance backs the adapter, so refreshData must clear and refill it rather
     * than replace it. Positions from list clicks and from clickMore index straight into it.
     */
    private List<FileGroupDataBean> dataBeans;
    /**
     * Set only after a successful delete. Cancel and the back key then call setResult(RESULT_OK).
     * Without it the caller gets the default cancelled result.
     */
    boolean is_notify = false;
    private InputMethodManager imm;
    /** 0：群文件；1：云文件；2：聊天文件 */
    public int type ;
    /**
     * Read for every scope. onlineEdit sends it as the chat id when chat_type is not 1.
     */
    public String to_uid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_organization_search);
        // When the extra is missing, type defaults to 0, which is the group-file scope.
        type =getIntent().getIntExtra("type",0);
        if(type == 0) {
            gid = getIntent().getStringExtra("gid");
        }else if(type == 2){
            mixId = getIntent().getStringExtra("mixId");
        }
        to_uid = getIntent().getStringExtra("to_uid");
        chat_type = getIntent().getIntExtra("chat_type", 0);
        // The list is created here so that initView can hand the same instance to the adapter.
        dataBeans = new ArrayList<>();
    }

    @Override
    public void initView() {
        rl_no_data = findViewById(R.id.rl_no_data);
        mLl_reminder = findViewById(R.id.ll_reminder);
        mEd_search = (ClearEditText) findViewById(R.id.clear_ed_search);
        // The reminder row starts hidden, and every branch of refreshData keeps it hidden.
        mLl_reminder.setVisibility(View.GONE);
        tv_cancel=(TextView)findViewById(R.id.tv_cancel);
        mLv_search = (ListView) findViewById(R.id.lv_search);
        groupFileAdapter = new GroupFileAdapter(this,dataBeans,2);
        mLv_search.setAdapter(groupFileAdapter);
        iv_search_style =(ImageView) findViewById(R.id.iv_search_style);
        iv_search_style.setImageResource(R.drawable.icon_no_data);
        tv_search_style =(TextView) findViewById(R.id.tv_search_style);
        // The hint text depends on the scope. Only the group scope reads the creater extra, which
        // the group-file details screen needs later.
        if(type == 0) {
            tv_search_style.setText("搜索文件名、上传者");
            creater = getIntent().getStringExtra("creater");
        }else if(type == 1) {
            tv_search_style.setText("搜索文件名");
        }else if(type == 2) {
            tv_search_style.setText("搜索文件名");
        }
       // Listeners are attached after every view they use has been found above.
       setListener();
    }

    @Override
    protected void click(View v) {
        // Leaving through Cancel reports RESULT_OK only when a delete happened, so the caller
        // knows to reload.
        if (v.getId() == R.id.tv_cancel) {
            if(is_notify){
                setResult(RESULT_OK);
            }
            finish();
        }
    }

    public void setListener() {
        tv_cancel.setOnClickListener(this);
        // Searching happens only on Enter, through onKeyListener. The text watcher below never
        // starts a request.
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
                // Typing only updates keyWord. Emptying the box hides both the result list and the
                // empty-state view, so neither stale results nor the no-data message stay on
                // screen.
                keyWord = mEd_search.getText().toString().trim();
                if(TextUtils.isEmpty(keyWord)){
                    rl_no_data.setVisibility(View.GONE);
                    mLv_search.setVisibility(View.GONE);
                }
            }
        });
        mLv_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i maps straight to dataBeans because the adapter was built on that same
                // list.
                FileGroupDataBean bean = dataBeans.get(i);
                int viewType = groupFileAdapter.getItemViewType(i);
                // Rows whose adapter view type is not 0 are ignored, so only view type 0 rows open
                // anything.
                if(viewType !=0)return;
                if(type == 0) {
                    // A row with no storageId is not opened. Its dirId goes back to the caller as
                    // the result and this screen closes, so the caller can navigate to it.
                    if(TextUtils.isEmpty(bean.storageId)){
                        Intent  intent = new Intent();
                        intent.putExtra("dirId", bean.dirId);
                        setResult(RESULT_OK,intent);
                        finish();
                    }else {
                        // When isWps returns non-zero, the file goes to online preview instead of
                        // the details screen. longClickBean is set first because onlineEdit reads
                        // the file id and name from it.
                        if (FileUtils.isWps(bean.ext)!= 0) {
                            longClickBean= bean;
                            onlineEdit();
                        } else {
                            if ("video".equals(bean.type)) {
                                // Video whose name passes isLocalPlayer plays in VideoPlayActivity
                                // with TYPE 2. Any other video falls back to the details screen
                                // with request code 105.
                                if(FileUtils.isLocalPlayer(bean.name)){
                                    Intent intent = new Intent(ActGroupFileSearch.this,VideoPlayActivity.class);
                                    intent.putExtra("TYPE",2);
                                    intent.putExtra("mFileInfo",bean);
                                    startActivity(intent);
                                }else {
                                    Intent intent = new Intent(ActGroupFileSearch.this, FileDetailsActivity.class);
                                    intent.putExtra("TYPE", 3);
                                    intent.putExtra("file_bean", bean);
                                    startActivityForResult(intent, 105);
                                }
                            } else if ("img".equals(bean.type)) {
                                Intent intent = new Intent(ActGroupFileSearch.this, FileDetailsActivity.class);
                                intent.putExtra("TYPE", 3);
                                intent.putExtra("file_bean", bean);
                                startActivityForResult(intent, 105);
                            } else {
                                // Non-video, non-image group files also pass gid and creater,
                                // which the image and video branches leave out.
                                Intent intent = new Intent(ActGroupFileSearch.this, FileDetailsActivity.class);
                                intent.putExtra("TYPE", 3);
                                intent.putExtra("gid", gid);
                                intent.putExtra("creater", creater);
                                intent.putExtra("file_bean", bean);
                                startActivityForResult(intent, 105);
                            }
                        }
                    }
                }else if(type == 1) {
                    if(TextUtils.isEmpty(bean.storageId)){
                        Intent  intent = new Intent();
                        intent.putExtra("dirId", bean.dirId);
                        setResult(RESULT_OK,intent);
                        finish();
                    }else {
                        if("video".equals(bean.type)){
                            if(FileUtils.isLocalPlayer(bean.name)){
                                Intent intent = new Intent(ActGroupFileSearch.this,VideoPlayActivity.class);
                                intent.putExtra("TYPE",2);
                                intent.putExtra("mFileInfo",bean);
                                startActivity(intent);
                            }else {
                                Intent intent = new Intent(ActGroupFileSearch.this, FileDetailsActivity.class);
                                intent.putExtra("TYPE", 1);
                                intent.putExtra("file_bean", bean);
                                startActivityForResult(intent, 105);
                            }
                        }else if("img".equals(bean.type)) {
                            Intent intent = new Intent(ActGroupFileSearch.this, FileDetailsActivity.class);
                            intent.putExtra("TYPE", 1);
                            intent.putExtra("file_bean", bean);
                            startActivityForResult(intent, 105);
                        } else {
                            Intent intent = new Intent(ActGroupFileSearch.this, FileDetailsActivity.class);
                            intent.putExtra("TYPE", 1);
                            intent.putExtra("file_bean", bean);
                            startActivityForResult(intent, 105);
                        }
                    }
                }
            }
        });
    }

    private View.OnKeyListener onKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Only the key-up of Enter is handled, and it returns true to consume it. Every other
            // key returns false, so normal editing continues.
            if (event.getAction() == KeyEvent.ACTION_UP) {
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    // The text is read again here rather than taken from the watcher, so the
                    // request uses exactly what is in the box at the moment Enter is pressed.
                    keyWord = mEd_search.getText().toString().trim();
                    if(type == 0) {
                        searchGroupFile(keyWord);
                    }else if(type == 1) {
                        searchCouldFile(keyWord);
                    }else if(type == 2) {
                        searchChatFile(keyWord);
                    }
                    return true;
                }
            }
            return false;
        }
    };

    private void searchGroupFile(String keyWord) {
        // An empty keyword shows a toast and sends nothing, so the current list stays as it is.
        if (TextUtils.isEmpty(keyWord)) {
            ToastUtils.showTextToast(this, "请输入关键字", true, 60);
            return;
        }
        // The request carries the keyword, gid and mixId. The subscription is kept in mRxManager
        // so it is cancelled if the activity is destroyed first.
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi()
                .searchGroupFile(NetJsonParameterUtils.searchFile(this, keyWord, gid,mixId))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<FileGroupBean>>() {
                    @Override
                    public void onError(Throwable e) {
                        // Network errors are only logged. The list and empty-state views keep
                        // their previous state.
                        Log.e("ActGroupFileSearch", "onError",e);
                    }

                    @Override
                    public void onNext(BaseBean<FileGroupBean> fileGroupBeanBaseBean) {
                        // A result of 1 means success and the data goes to refreshData. Any other
                        // code goes to setErrorToast.
                        if (fileGroupBeanBaseBean.result == 1) {
                            FileGroupBean bean = fileGroupBeanBaseBean.data;
                            refreshData(bean);
                        } else {
                            setErrorToast(fileGroupBeanBaseBean);
                        }
                    }

                    @Override
                    public void onCompleted() {

                    }
                }));
    }

    private void searchCouldFile(String keyWord) {
        // Like the group search, an empty keyword sends no request.
        if (TextUtils.isEmpty(keyWord)) {
            ToastUtils.showTextToast(this, "请输入关键字", true, 60);
            return;
        }
        // The cloud search uses the fileSearch endpoint and sends an empty string where the group
        // search sends mixId.
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi()
                .fileSearch(NetJsonParameterUtils.searchFile(this, keyWord, gid,""))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<FileGroupBean>>() {
                    @Override
                    public void onError(Throwable e) {
                        Log.e("ActGroupFileSearch", "onError",e);
                    }

                    @Override
                    public void onNext(BaseBean<FileGroupBean> fileGroupBeanBaseBean) {
                        if (fileGroupBeanBaseBean.result == 1) {
                            FileGroupBean bean = fileGroupBeanBaseBean.data;
                            refreshData(bean);
                        } else {
                            setErrorToast(fileGroupBeanBaseBean);
                        }
                    }

                    @Override
                    public void onCompleted() {

                    }
                }));
    }

    private void refreshData(FileGroupBean bean) {
        // A null data payload shows the empty state but leaves dataBeans as it was. The old rows
        // are hidden, not removed.
        if(bean == null){
            rl_no_data.setVisibility(View.VISIBLE);
            mLv_search.setVisibility(View.GONE);
            mLl_reminder.setVisibility(View.GONE);
        }else {
            // The list is cleared before it is refilled, so results from an earlier search never
            // mix with new ones.
            dataBeans.clear();
            if (type == 0) {
                // Group results are used as the server returns them, with no title row added.
                dataBeans.addAll(bean.dataList);
            } else if (type == 1) {
                // Cloud results place folders first, then one synthetic row with is_title set to
                // 1, then the files. For example, 2 folders and 3 files give 6 entries with the
                // title at index 2. With no files, no title row is added.
                if ((bean.dirList != null) && bean.dirList.size() != 0) {
                    dataBeans.addAll(bean.dirList);
                }
                if ((bean.fileList != null) && bean.fileList.size() != 0) {
                    FileGroupDataBean groupDataBean = new FileGroupDataBean();
                    groupDataBean.is_title = 1;
                    groupDataBean.name = "文件";
                    dataBeans.add(groupDataBean);
                    dataBeans.addAll(bean.fileList);
                }
            } else if (type == 2) {
                // Chat results hold only files, headed by the same synthetic title row.
                if ((bean.fileList != null) && bean.fileList.size() != 0) {
                    FileGroupDataBean groupDataBean = new FileGroupDataBean();
                    groupDataBean.is_title = 1;
                    groupDataBean.name = "文件";
                    dataBeans.add(groupDataBean);
                    dataBeans.addAll(bean.fileList);
                }
            }
            // Whether the list or the empty state shows depends on the final list size, so a
            // response with empty lists also shows the no-data view.
            if (dataBeans.size() == 0) {
                rl_no_data.setVisibility(View.VISIBLE);
                mLv_search.setVisibility(View.GONE);
                mLl_reminder.setVisibility(View.GONE);
            } else {
                rl_no_data.setVisibility(View.GONE);
                mLv_search.setVisibility(View.VISIBLE);
                mLl_reminder.setVisibility(View.GONE);
                groupFileAdapter.notifyDataSetChanged();
            }
        }
    }


    private void searchChatFile(String keyWord) {
        // The chat search sends an empty gid and uses mixId to pick the conversation.
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi()
                .searchChatFile(NetJsonParameterUtils.searchFile(this, keyWord, "",mixId))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<FileGroupBean>>() {
                    @Override
                    public void onError(Throwable e) {
                        Log.e("ActChatFile", "onError",e);
                    }

                    @Override
                    public void onNext(BaseBean<FileGroupBean> fileGroupBeanBaseBean) {
                        if (fileGroupBeanBaseBean.result == 1) {
                            FileGroupBean bean = fileGroupBeanBaseBean.data;
                            refreshData(bean);
                        } else {
                            setErrorToast(fileGroupBeanBaseBean);
                        }
                    }

                    @Override
                    public void onCompleted() {

                    }
                }));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the subscriptions and removing the download listener stops callbacks that would
        // touch this destroyed activity's views and dialogs.
        mRxManager.clear();
        DownLoadManager.getInstance().removeAllDownLoadListener(downLoadListener);
    }

    /**
     * Records the tapped row as longClickBean and its position before opening the menu, because
     * every menu action reads them. It always passes true, so the file version of the menu is
     * built.
     */
    public void clickMore(int position) {
        FileGroupDataBean vo = dataBeans.get(position);
        click_position = position;
        longClickBean=vo;
        initKeyBord( vo.name,true);
    }

    Dialog dialog;
    EditText ed_set_name;
    private String renameField;
    /**
     * 修改文件夹名称
     */
    public void showMySteNameDialog(final String field, final int position) {
        // The dialog and its listeners are built once and reused. Later calls only record the name
        // and clear the text box before showing it.
        renameField = field;
        // Later calls also update renameField, so the reused confirm listener compares against the
        // current file's name and not the first one.
        if (dialog == null) {
            View v = LayoutInflater.from(this).inflate(R.layout.view_theme_name_dialog, null);
            dialog = DialogUtil.getCenterDialog(this, v, false);
            ImageView iv_clear_name = (ImageView) v.findViewById(R.id.iv_clear_name);
            ed_set_name = (EditText) v.findViewById(R.id.ed_set_name);
            // setMaxEms limits the box's width in ems. It does not limit how many characters can
            // be typed.
            ed_set_name.setMaxEms(20);
            TextView tv_title = (TextView) v.findViewById(R.id.tv_title);
            int index = field.lastIndexOf(".");
            String setName = field;
            if(index>0){
                setName = field.substring(0,index);
            }
            // The box starts empty rather than holding the old name, so the user types the whole
            // new name.
            ed_set_name.setText("");
            tv_title.setText("文件重命名");
            // 点击取消关闭Dialog
            v.findViewById(R.id.tv_left).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(ed_set_name.getWindowToken(), 0);
                    }
                    dialog.dismiss();
                }
            });
            // 点击确定的处理逻辑
            v.findViewById(R.id.tv_right).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The trimmed input is rejected when empty or when it equals renameField. For
                    // example, renaming "a.txt" to "a.txt" is refused, but "a" is accepted,
                    // because the comparison is against the full name including its extension.
                    String setName = ed_set_name.getText().toString().trim();
                    if (TextUtils.isEmpty(setName)) {
                        ToastUtils.showTextToast(getApplicationContext(), "文件夹名不能为空", true, 60);
                        return;
                    }
                    if(setName.equals(renameField)){
                        ToastUtils.showTextToast(getApplicationContext(), "文件夹名未做更改", true, 60);
                        return;
                    }
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(ed_set_name.getWindowToken(), 0);
                    }
                    // The rename request starts before the dialog closes. The list refreshes only
                    // when the server replies.
                    newGroupFileName(setName,position);
                    dialog.dismiss();
                }
            });
        }else{
            ed_set_name.setText("");
        }
        dialog.show();
    }

    /**
     *修改文件夹名称
     */
    private void newGroupFileName(final String fileName,final int position) {
        // Chat files are renamed by fileId alone. Every other scope uses the group rename
        // endpoint, which also needs gid.
        if (type == 2) {
            mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi()
                    .renameChatFile(NetJsonParameterUtils.renameChatFile(this, fileName, longClickBean.fileId))
                    .compose(RxSchedulerHelper.io_main())
                    .subscribe(new Subscriber<BaseBean<String>>() {
                        @Override
                        public void onError(Throwable e) {
                            Log.e("ActGroupFile", "onError",e);
                        }
                        @Override
                        public void onNext(BaseBean<String> itemNameModelBaseBean) {
                            // On success the search runs again with the stored keyWord. If that
                            // keyword is empty, searchGroupFile only shows a toast and the list is
                            // not refreshed.
                            if (itemNameModelBaseBean.result == 1) {
                              if(type == 2){
                                  searchChatFile(keyWord);
                              }else {
                                  searchGroupFile(keyWord);
                              }
                            } else {
                                setErrorToast(itemNameModelBaseBean);
                            }
                        }
                        @Override
                        public void onCompleted() {
                        }
                    }));
        } else {
            mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi()
                    .renameGroupFile(NetJsonParameterUtils.renameGroupFile(this, fileName, longClickBean.fileId, gid))
                    .compose(RxSchedulerHelper.io_main())
                    .subscribe(new Subscriber<BaseBean<String>>() {
                        @Override
                        public void onError(Throwable e) {
                            Log.e("ActGroupFile", "onError",e);
                        }
                        @Override
                        public void onNext(BaseBean<String> itemNameModelBaseBean) {
                            // This branch runs only when type is not 2, so the refresh goes
                            // through searchGroupFile.
                            if (itemNameModelBaseBean.result == 1) {
                                if(type == 2){
                                    searchChatFile(keyWord);
                                }else {
                                    searchGroupFile(keyWord);
                                }
                            } else {
                                setErrorToast(itemNameModelBaseBean);
                            }
                        }
                        @Override
                        public void onCompleted() {
                        }
                    }));
        }
    }

    /**
     * 删除文件
     *
     * @param fileId 文件ID
     * @param dirId 文件夹ID
     */
    private void deleteGroupFile(String fileId, final String dirId) {
        if (type == 2) {
            // In the chat scope, only the uploader may delete: the current user's "uid" from
            // CommonVar must equal the row's userId, or a toast is shown and nothing is sent.
            if(!CommonVar.getInstance().getPerferceMap().get("uid").equals(longClickBean.userId)){
                showToast("非上传者不能删除");
                return;
            }
            // Chat deletion sends the fileId and mixId to the bulk-delete endpoint, with one id
            // here.
            mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi()
                    .lotDeleteChatFile(NetJsonParameterUtils.lotDeleteChatFile(this, fileId,mixId))
                    .compose(RxSchedulerHelper.io_main())
                    .subscribe(new Subscriber<BaseBean<String>>() {
                        @Override
                        public void onError(Throwable e) {
                            Log.e("ActGroupFile", "onError",e);
                        }

                        @Override
                        public void onNext(BaseBean<String> baseBean) {
                            if (baseBean.result == 1) {
                                ToastUtils.showTextToast(getApplicationContext(), "文件删除成功", true, 60);
                                // Marks the caller for a reload, since a file is gone. Cancel and
                                // back then return RESULT_OK.
                                is_notify = true;
                                if(type == 2){
                                    searchChatFile(keyWord);
                                }else {
                                    searchGroupFile(keyWord);
                                }
                            } else {
                                setErrorToast(baseBean);
                            }
                        }

                        @Override
                        public void onCompleted() {
                        }
                    }));
        } else {
            // Other scopes delete through delGroupFile. The parameters are built by moveGroupFile
            // from dirId, fileId and gid, and the callers shown pass "0" as dirId.
            mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi()
                    .delGroupFile(NetJsonParameterUtils.moveGroupFile(this, dirId, fileId, gid))
                    .compose(RxSchedulerHelper.io_main())
                    .subscribe(new Subscriber<BaseBean<String>>() {
                        @Override
                        public void onError(Throwable e) {
                            Log.e("ActGroupFile", "onError",e);
                        }

                        @Override
                        public void onNext(BaseBean<String> baseBean) {
                            if (baseBean.result == 1) {
                                ToastUtils.showTextToast(getApplicationContext(), "文件删除成功", true, 60);
                                is_notify = true;
                                if(type == 2){
                                    searchChatFile(keyWord);
                                }else {
                                    searchGroupFile(keyWord);
                                }
                            } else {
                                setErrorToast(baseBean);
                            }
                        }

                        @Override
                        public void onCompleted() {
                        }
                    }));
        }
    }
    Dialog longClickFileDialog;
    TextView longClickFileDialogTitle;
    /**
     * The row every menu action operates on. It is set by clickMore, or by a row tap for isWps
     * files, before any action reads it.
     */
    FileGroupDataBean longClickBean;
    /**
     * Position of longClickBean in dataBeans. It is passed to the rename dialog along with the
     * name.
     */
    int click_position;

    private void showLongClickFileDialog(String fileName) {
        // The menu is built once with its listeners. Later calls only change the title and show it
        // again, and each listener reads longClickBean when clicked.
        if (longClickFileDialog == null) {
            View v = View.inflate(this, R.layout.dialog_group_click_file, null);
            longClickFileDialog = DialogUtil.getMenuDialog(this, v);
            longClickFileDialogTitle = (TextView) v.findViewById(R.id.dialog_title);
            LinearLayout ll_collect_file = (LinearLayout) v.findViewById(R.id.ll_collect_file);
            LinearLayout ll_share_more = (LinearLayout) v.findViewById(R.id.ll_share_more);
            LinearLayout ll_file_rename = (LinearLayout) v.findViewById(R.id.ll_file_rename);
            LinearLayout ll_open_other = (LinearLayout) v.findViewById(R.id.ll_open_other);
            LinearLayout ll_file_delete = (LinearLayout) v.findViewById(R.id.ll_file_delete);
            LinearLayout ll_file_check = (LinearLayout) v.findViewById(R.id.ll_file_check);
            LinearLayout ll_file_save_cloud = (LinearLayout) v.findViewById(R.id.ll_file_save_cloud);
            LinearLayout ll_forword_file = (LinearLayout) v.findViewById(R.id.ll_forword_file);
            // The forward and multi-select rows are hidden, so this menu never offers them.
            ll_forword_file.setVisibility(View.GONE);
            ll_file_check.setVisibility(View.GONE);
            RelativeLayout rl_cancel = (RelativeLayout) v.findViewById(R.id.rl_cancel);

            ll_collect_file.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    longClickFileDialog.dismiss();
                    // The collect path is built from storageId and name. userId is passed in the
                    // filePath position of collectFile.
                    collectFile(StringUtils.getCollectFileStr(longClickBean.storageId, longClickBean.name), longClickBean.userId, longClickBean.name);
                }
            });
            ll_share_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    longClickFileDialog.dismiss();
                    showShareFileDialog();
                }
            });
            ll_file_rename.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    longClickFileDialog.dismiss();
                    showMySteNameDialog(longClickBean.name,click_position);
                }
            });
            ll_open_other.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    longClickFileDialog.dismiss();
                    downLoadFile();
                }
            });

            ll_file_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    longClickFileDialog.dismiss();
                    // "0" is sent as the folder id for a single-file delete.
                    deleteGroupFile(longClickBean.fileId, "0");
                }
            });
            ll_forword_file.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    longClickFileDialog.dismiss();
                    List<FileGroupDataBean> infos = new ArrayList<>();
                    infos.add(longClickBean);
                    Intent intent = new Intent(ActGroupFileSearch.this, BaseSelectActivity.class);
                    // form_type is 27 for the group scope and 28 for every other scope.
                    intent.putExtra("form_type", type==0? 27: 28);
                    intent.putExtra("files", (Serializable) infos);
                    startActivity(intent);
                }
            });
            ll_file_save_cloud.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    longClickFileDialog.dismiss();
                    List<FileGroupDataBean> infos = new ArrayList<>();
                    infos.add(longClickBean);
                    Intent intent = new Intent(ActGroupFileSearch.this, ActGroupMoveFile.class);
                    // Opens ActGroupMoveFile in mode 3 with a one-item list and request code 103.
                    intent.putExtra("type", 3);//（我的云盘）
                    intent.putExtra("fileBeans", (Serializable) infos);
                    startActivityForResult(intent, 103);
                }
            });
            ll_file_check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    longClickFileDialog.dismiss();
                    edit();
                }
            });

            rl_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    longClickFileDialog.dismiss();
                }
            });
        }
        longClickFileDialogTitle.setText(fileName);
        longClickFileDialog.show();
    }

    private void edit() {
        // Changes the scope for the rest of this screen's life. Later Enter presses call
        // searchCouldFile, and row taps take the type 1 branch.
        type = 1;
        groupFileAdapter.setAdapterState(1);
        tv_cancel.setVisibility(View.VISIBLE);

    }


    private void collectFile(String path, String filePath, String fileName) {

        // The request sends the kind "file", the path, two empty strings, then filePath and
        // fileName in that order. A result of 1 shows a success toast, and errors are only logged.
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi()
                .collect(NetJsonParameterUtils.collect(this, "file", path, "", "", filePath, fileName))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<String>>() {
                    @Override
                    public void onError(Throwable e) {
                        Mylog.e("getEventDetail", e);
                    }

                    @Override
                    public void onNext(BaseBean<String> stringBaseBean) {
                        if (stringBaseBean.result == 1) {
                            ToastUtils.showTextToast(getApplicationContext(), "收藏成功", true, 60);
                        } else {
                            setErrorToast(stringBaseBean);
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }
                }));
    }

    private CommonShareDialog shareFileDialog;

    private void showShareFileDialog() {
        // The share dialog is built once. Picking a platform shares a web link, and the in-app
        // option opens the contact selector.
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
     * 跳转通讯录分享
     */
    private void startFyjApp() {
        // The file list always holds longClickBean, but the share bean is attached only when
        // longClickBean is not null.
        List<FileGroupDataBean> infos = new ArrayList<>();
        infos.add(longClickBean);
        Intent intent = new Intent(ActGroupFileSearch.this, BaseSelectActivity.class);
        // Uses the same form_type mapping as the forward row: 27 for the group scope, 28
        // otherwise.
        intent.putExtra("form_type", type==0 ? 27 : 28);
        if(longClickBean != null){
            BaseShareBean bean= new BaseShareBean();

            bean.share_type = 0;
            bean.title = longClickBean.name;
            bean.targetUrl = longClickBean.url;
            bean.description = "文件分享";
            bean.isFile = true;
            bean.showMore = false;
            bean.isChatMsg = false;
            bean.fileId =longClickBean.fileId;
            // The bean is sent as a file share (isFile true, fileType 1), carrying the row's
            // fileId, storageId and url.
            bean.fileType = 1;
            bean.storageId = longClickBean.storageId;
            intent.putExtra("shareBeanType", bean);
        }
        intent.putExtra("files", (Serializable) infos);
        startActivity(intent);
    }

    private UMShareListener mShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            // loadDialog already exists here because shareLink calls showShareDialog before
            // starting the share.
            loadDialog.show();
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            // Success, error and cancel each close the progress dialog and then show their own
            // toast.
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

    private void shareLink(SHARE_MEDIA share_media) {
        // Creates or retitles the progress dialog. mShareListener.onStart shows it.
        showShareDialog("分享中...");
        UMWeb web = new UMWeb(longClickBean.url);
        web.setTitle(longClickBean.name);//标题
        // Image files use their own url as the thumbnail. Other files use the icon resource that
        // getFileResuress picks from the extension.
        if (FileUtils.isImage(longClickBean.ext)) {
            web.setThumb(new UMImage(this, longClickBean.url));  //缩略图
        } else {
            web.setThumb(new UMImage(this, FileUtils.getFileResuress(longClickBean.ext)));
        }
        web.setDescription("文件分享");//描述
        new ShareAction(this)
                .withMedia(web)
                .setPlatform(share_media)
                .setCallback(mShareListener)
                .share();
    }

    Dialog loadDialog;

    private void showShareDialog(String title) {
        // The dialog is created once. Later calls only replace its text, and neither path shows
        // it, so callers must call show themselves.
        if (loadDialog == null) {
            loadDialog = DialogUtil.getCenterProgressDialog(this, title, true);
        } else {
            TextView dialogText = (TextView) loadDialog.findViewById(R.id.dialogText);
            dialogText.setText(title);
        }
    }

    DownLoadListener downLoadListener = new DownLoadListener() {
        @Override
        public void onStart(SQLDownLoadInfo downLoadInfo) {
            // Reuses the share progress dialog with download text, which is why it is created or
            // retitled before show.
            showShareDialog("文件下载中...");
            loadDialog.show();
        }

        @Override
        public void onStop(SQLDownLoadInfo downLoadInfo, boolean isSupportBreakpoint) {
            // Stop, error and success each close the dialog only when it exists, since a download
            // may end without onStart having run here.
            if (loadDialog != null) {
                loadDialog.dismiss();
            }

        }

        @Override
        public void onProgress(SQLDownLoadInfo downLoadInfo, boolean isSupportBreakpoint) {

        }

        @Override
        public void onError(SQLDownLoadInfo downLoadInfo) {
            if (loadDialog != null) {
                loadDialog.dismiss();
            }
        }

        //下载完成
        @Override
        public void onSuccess(SQLDownLoadInfo downLoadInfo) {
            if (loadDialog != null) {
                loadDialog.dismiss();
            }
            // The finished file opens from the path that the download manager reports.
            openFile(new File(downLoadInfo.filePath));
        }

    };

    /**
     * A row with a local path is opened from there. If that file is gone, it is downloaded
     * again.
     */
    private void downLoadFile() {
        // A non-empty local path that still exists on disk opens at once, with no download.
        if (!TextUtils.isEmpty(longClickBean.filePath) && new File(longClickBean.filePath).exists()) {
            openFile(new File(longClickBean.filePath));
        } else {
            // When addTask returns -1, the path comes from textFileIsDownload and is opened
            // directly. Any other value waits for downLoadListener.onSuccess to open the file.
            int mFlag = DownLoadManager.getInstance().addTask(longClickBean.storageId, longClickBean.url, longClickBean.name);
            if (mFlag == -1) {
                String downPath = DownLoadManager.getInstance().textFileIsDownload(longClickBean.storageId, longClickBean.name);
                File mFile = new File(downPath);
                openFile(mFile);
            } else {
                // The listener is registered on the shared manager and removed again in onDestroy.
                DownLoadManager.getInstance().setAllTaskListener(downLoadListener);
            }
        }
    }


    private void openFile(File mFile) {
        // A missing file only shows a toast. When openFileEx returns null, nothing happens.
        if (mFile.exists()) {
            Intent intent = OpenFileUtil.openFileEx(mFile);
            if (intent != null) {
                // startActivity throws when no installed app can handle the intent. The exception
                // is caught and a toast tells the user to install a suitable app.
                try {
                    startActivity(intent);
                }catch (Exception e){
                 e.printStackTrace();
                    ToastUtils.showTextToast(getApplicationContext(), "文件格式不支持,请下载相应软件", true, 60);
                }
            }
        } else {
            ToastUtils.showTextToast(getApplicationContext(), "文件已经不存在了...", true, 60);
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back does the same as Cancel: it reports RESULT_OK after a delete. The base class then
        // handles the key as usual.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            if(is_notify) {
                setResult(RESULT_OK);
            }
        }
        return super.onKeyDown(keyCode, event);
    }
    public void initKeyBord(String fileName,boolean is_file){
        // The menu dialog and the shared platformItems list are created together on first use.
        // delMorePlatformItem clears that list, so it must not run before this block.
        if (mFileMoreManagerDialog==null){
            platformItems=new ArrayList<>();
            mFileMoreManagerDialog=new FileMoreManagerDialog(this,new FileMoreManagerDialog.OnClickLister() {
                @Override
                public void onItemClick(PlatformItem moreItem) {
                    // Each PlatformItem carries one of the type constants below, and the switch
                    // maps that code to the action it starts on longClickBean.
                    switch (moreItem.type){
                        case typeRemove://移动
                            moveFileAndFoler();
                            break;
                        case typeRename://重命名
                            showMySteNameDialog(longClickBean.name,click_position);
                            break;
                        case typeDelete://删除
                            deleteGroupFile(longClickBean.fileId, "0");
                            break;
                        case typeChose://多选
                            edit();
                            break;
                        case typeCollect://收藏
                            collectFile(StringUtils.getCollectFileStr(longClickBean.storageId, longClickBean.name), longClickBean.userId, longClickBean.name);
                            break;
                        case typeForward://转发
                            startFyjApp();
                            break;
                        case typeShare://分享
                            showShareFileDialog();
                            break;
                        case typeOtherOpen://用其他应用打开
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
            },fileName);
        }
        // The constructor's fileName is used only when the dialog is first built. setTitle keeps
        // the title current on later calls.
        mFileMoreManagerDialog.setTitle(fileName);
        // The steps run in order: rebuild the flat item list for the current row, split it into
        // pages, then show them.
        delMorePlatformItem(is_file);
        List<List<PlatformItem>> platformItems = initFileMore();
        mFileMoreManagerDialog.showDialog(platformItems);

    }

    private void moveFileAndFoler() {

    }
    private List<PlatformItem> platformItems;
    /**
     * Menu action codes stored on each PlatformItem and matched in the initKeyBord switch.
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
    private PlatformItem removeItem;
    private PlatformItem renameItem;
    private PlatformItem deleteItem;
    private PlatformItem choseItem;
    private PlatformItem collectItem;
    private PlatformItem forwardItem;
    private PlatformItem copyItem;
    private PlatformItem copyLightItem;
    private PlatformItem shareItem;
    private PlatformItem otherOpenItem;
    private PlatformItem onlineEditItem;
    private PlatformItem wpsHistoryItem;
    private PlatformItem saveCloudItem;
    private void createOnlineEditItem() {
        // Each create method builds its item once and appends it on every call. Repeated calls
        // would add duplicates, which is why delMorePlatformItem clears the list first.
        if (onlineEditItem == null) {
            onlineEditItem = new PlatformItem("在线预览", R.drawable.wps_edit_icon, typeOnlineEdit);
        }
        platformItems.add(onlineEditItem);
    }

    private void createWpsHistoryItem() {
        if (wpsHistoryItem== null) {
            wpsHistoryItem= new PlatformItem("历史版本", R.drawable.wps_histroy_version, typeWpsHistory);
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
        if (copyItem == null) {
            // Both copy items share the typeCopy code and differ only in their icon.
            copyItem = new PlatformItem("复制至\r\n云文件夹", R.drawable.gxwj_icon, typeCopy);
        }
        platformItems.add(copyItem);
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
            removeItem = new PlatformItem(getString(R.string.remove), R.drawable.icon_more_collect_gray, typeRemove);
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

    private void delMorePlatformItem(boolean is_file) {
        // The list is cleared first because the create methods append without checking for
        // existing entries.
        platformItems.clear();
        // A file gets collect, forward, open-with, delete and save-to-cloud items. When isWps
        // returns non-zero it also gets online preview and history, for 7 items in total, which
        // still fit on one page.
        if (is_file) {
            createCollectItem();
            createForwardItem();
            createOhterOpenItem();
            createDeleteItem();
            if(FileUtils.isWps(longClickBean.ext)!=0) {
                createOnlineEditItem();
                createWpsHistoryItem();
            }
            createSaveCloud();
        } else {
            // A folder gets delete, copy, move and multi-select, 4 items in total.
            createDeleteItem();
            createCopyItem();
            createRemoveItem();
            createChoseItem();
        }
    }

    private void saveCloud() {
        List<FileGroupDataBean> infos = new ArrayList<>();
        infos.add(longClickBean);
        // Opens the same mode 3 move screen and request code 103 as the long-click menu's
        // save-to-cloud row.
        Intent intent = new Intent(ActGroupFileSearch.this, ActGroupMoveFile.class);
        intent.putExtra("type", 3);//（我的云盘）
        intent.putExtra("fileBeans", (Serializable) infos);
        startActivityForResult(intent, 103);
    }

    private void fileHistory() {
        String fileId = longClickBean.fileId;
        Intent intent =new Intent(this,FileHistoryActivity.class);
        intent.putExtra("id",fileId);
        // Sends 1 for the group scope and 3 otherwise. This screen finishes after launching the
        // history view.
        intent.putExtra("type", type==0?1:3);
        startActivity(intent);
        finish();
    }

    private void onlineEdit() {
        String fileId = longClickBean.fileId;
        Intent intent =new Intent(this,FilePreviewActivity.class);
        // Uses the same 1-or-3 mapping as fileHistory. gid is added only for the group scope, and
        // this screen finishes after the preview opens.
        intent.putExtra("type", type==0?1:3);
        intent.putExtra("fileName",longClickBean.name);
        intent.putExtra("id",fileId);
        if(type==0){
            intent.putExtra("gid",gid);
        }
        intent.putExtra("chat_type", chat_type);
        // chat_type 1 sends gid as the chat id. Any other value sends to_uid.
        intent.putExtra("chatId", chat_type == 1 ? gid : to_uid);
        intent.putExtra("subjectId","0");
        intent.putExtra("is_rename",true);
        intent.putExtra("intentType",0);
        intent.putExtra("openType", "1");
        startActivity(intent);
        finish();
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
    private List<List<PlatformItem>> initFileMore() {
        // The local list shadows the field of the same name. The loop reads the flat field list
        // through this.platformItems.
        List<List<PlatformItem>> platformItems = new ArrayList<>();
        List<PlatformItem> childItems = null;
        int maxChild = 8;
        for (int i = 0; i < this.platformItems.size(); i++) {
            // A new page starts at every multiple of 8, and index 0 always starts one, so
            // childItems is set before first use. For example, 10 items give pages of 8 and 2, and
            // an empty list gives no pages.
            if (i % maxChild == 0) {
                childItems = new ArrayList<>();
                platformItems.add(childItems);
            }
            childItems.add(this.platformItems.get(i));
        }
        return platformItems;
    }
    /**
     * Created lazily in initKeyBord and reused for every later menu.
     */
    FileMoreManagerDialog mFileMoreManagerDialog;

}

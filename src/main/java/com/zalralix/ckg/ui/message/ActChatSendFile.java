/*
 * Lets the user pick an existing file or create a new one to send in a chat, showing recent files
 * below a header of create and pick options. initLoad and each search edit call getRecentFileList,
 * whose successful response clears mDocumentsFileInfoList, and refreshView refills it before
 * notifying the adapter. Tapping a row opens a confirm dialog, and a create option opens a name
 * dialog whose confirm calls createChatWpsFile. The local, cloud and shared options record
 * fileSendType and start a picker with request code 12, which onActivityResult passes back. Every
 * network subscription goes into mRxManager, which onDestroy clears.
 */
package com.zalralix.ckg.ui.message;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.http.HttpUrls;
import com.quadevo.base.loader.GlideImageLoader;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.base.views.ClearEditText;
import com.quadevo.base.views.TransImageView;
import com.quadevo.common.api.NetJsonParameterUtils;
import com.quadevo.common.bean.FileGroupDataBean;
import com.quadevo.common.bean.file.RecentlyFileBean;
import com.quadevo.common.sqlite.SQLiteDBService;
import com.quadevo.utilslibrary.DialogUtil;
import com.quadevo.utilslibrary.FileUtils;
import com.quadevo.xmpp.xmpp.util.Mylog;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.ui.message.adapter.NewSendFileAdapter;
import com.zalralix.ckg.ui.shared.file.SharedFileActivity;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.myfile.CloudFileActivity;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.myfile.LocalFileActivity;
import com.zalralix.mylibrary.R;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;

/**
 * 选择发送文件
 */
public class ActChatSendFile extends BaseActivity {
    /**
     * Picks a file to send in a chat and returns it through setResult(RESULT_OK). A recent or newly
     * created file comes back as a one-element list under "net_file" with fileSendType -1. A
     * picker's result is passed on with the fileSendType of the picker that produced it.
     */
    RelativeLayout rl_search;
    /**
     * Shown in search mode and when a recent-file response is empty; hidden when a response has
     * data.
     */
    RelativeLayout rl_no_data;
    ListView lv_send_near_file;
    RelativeLayout rl_cloud_title;
    RelativeLayout rl_common_search_title;
    LinearLayout ll_search;
    LinearLayout ll_send_file_content;
    /**
     * 清楚编辑信息
     */
    ClearEditText clear_ed_search;
    TextView tv_cancel;
    TextView tv_create_file;
    TextView tv_select_file;
    LinearLayout ll_send_create_wps;
    LinearLayout ll_send_create_xls;
    LinearLayout ll_send_create_ppt;
    LinearLayout ll_send_local_file;
    LinearLayout ll_send_cloud_file;
    LinearLayout ll_send_share_file;
    /**
     * Selects the header tab in initSendType: 0 shows the create options, any other value shows
     * the local, cloud and shared pick options.
     */
    private int type;
    /**
     * Collects every network subscription made here so onDestroy can clear them all at once.
     */
    private RxManager mRxManager = new RxManager();
    /**
     * Kept separately from mRxManager so that each new recent-file request can unsubscribe the one
     * before it.
     */
    private Subscription mRecentFileSubscription;
    /**
     * Backs the adapter, and the same instance is passed to it, so it must be changed in place and
     * never reassigned. Index i here is ListView position i + 1 because of the header row.
     */
    private List<FileGroupDataBean> mDocumentsFileInfoList = new ArrayList<>();
    InputMethodManager inputMethodManager;
    /**
     * 0 is the browse layout and 1 is the search layout; initSearch reads it, so set it before
     * calling initSearch.
     */
    private int uiType = 0;
    NewSendFileAdapter adapter;
    /**
     * Built on first use and reused, so its click listeners are rebound on each show to capture
     * the current row.
     */
    Dialog sendFileDialog;
    private ImageView iv_send_user_icon;
    private ImageView iv_send_file_icon;
    private TextView tv_send_user_name;
    private TextView tv_send_file_name;
    private TextView tv_send_file_mark;
    private TextView tv_send_file_cancel;
    private TextView tv_send_file_check;
    /**
     * Built once and reused for all three file kinds; showCreateSendFile resets its text, title
     * and listeners on each call.
     */
    private Dialog sendCreateFileDialog;
    private TextView tv_send_create_file_title1;
    private TextView tv_send_create_file_title2;
    private EditText et_send_create_file;
    private TextView tv_send_create_file_check;
    private TextView tv_send_create_file_cancel;
    /**
     * Set just before a picker starts (2 local, 1 cloud, 3 shared) and read in onActivityResult,
     * so it names the picker that was opened most recently.
     */
    int fileSendType;
    private String toUid;
    /**
     * Null or "0" means a one-to-one chat with toUid; any other value makes showSendFileDialog
     * show the group avatar.
     */
    private String gid;
    private String sendName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_new_send_file);
        // The three extras are read once; toUid and gid are also sent to the server when a new
        // file is created.
        toUid=getIntent().getStringExtra("toUid");
        gid=getIntent().getStringExtra("gid");
        sendName=getIntent().getStringExtra("sendName");
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    public void initTitleView() {
        TransImageView iv_left = findViewById(R.id.iv_left);
        iv_left.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        // All subscriptions, including the current recent-file request and any create request, are
        // handed to clear before the activity is torn down.
        if (null != mRxManager)
            mRxManager.clear();
        super.onDestroy();
    }

    @Override
    public void initView() {

        // The header holds the search bar and the create and pick options, so it scrolls with the
        // list instead of staying fixed.
        View inflate = View.inflate(this, R.layout.header_new_send_file, null);
        rl_search = inflate.findViewById(R.id.rl_search);
        tv_create_file = inflate.findViewById(R.id.tv_create_file);
        tv_select_file = inflate.findViewById(R.id.tv_file_select);
        ll_send_create_wps = inflate.findViewById(R.id.ll_send_create_wps);
        ll_send_create_xls = inflate.findViewById(R.id.ll_send_create_xls);
        ll_send_create_ppt = inflate.findViewById(R.id.ll_send_create_ppt);
        ll_send_local_file = inflate.findViewById(R.id.ll_send_local_file);
        ll_send_cloud_file = inflate.findViewById(R.id.ll_send_cloud_file);
        ll_send_share_file = inflate.findViewById(R.id.ll_send_share_file);
        lv_send_near_file = findViewById(R.id.lv_send_near_file);
        // Added before setAdapter, which older Android versions require for header views; it takes
        // ListView position 0.
        lv_send_near_file.addHeaderView(inflate);
        adapter = new NewSendFileAdapter(this, mDocumentsFileInfoList);
        lv_send_near_file.setAdapter(adapter);

        rl_cloud_title = findViewById(R.id.rl_cloud_title);
        rl_common_search_title = findViewById(R.id.rl_common_search_title);
        // The search title starts hidden; initSearch shows it only when uiType is 1.
        rl_common_search_title.setVisibility(View.GONE);
        ll_search = findViewById(R.id.ll_search);

        rl_no_data = findViewById(R.id.rl_no_data);
        clear_ed_search = findViewById(R.id.clear_ed_search);
        ll_send_file_content = findViewById(R.id.ll_send_file_content);
        tv_cancel = findViewById(R.id.tv_cancel);
    }

    /**
     * 搜索界面切换
     */
    private void initSearch() {
        // Browse mode shows the list and hides the empty view; search mode hides the list until
        // text is typed, then focuses the field and asks for the soft keyboard.
        if (uiType == 0) {
            /**
             * 云盘目录
             */
            rl_cloud_title.setVisibility(View.VISIBLE);
            rl_common_search_title.setVisibility(View.GONE);
            ll_search.setVisibility(View.VISIBLE);
            rl_no_data.setVisibility(View.GONE);
            ll_send_file_content.setVisibility(View.VISIBLE);
            lv_send_near_file.setVisibility(View.VISIBLE);

        } else {
            rl_cloud_title.setVisibility(View.GONE);
            rl_common_search_title.setVisibility(View.VISIBLE);
            ll_search.setVisibility(View.GONE);
            rl_no_data.setVisibility(View.VISIBLE);
            ll_send_file_content.setVisibility(View.GONE);
            lv_send_near_file.setVisibility(View.GONE);
            clear_ed_search.requestFocus();
            inputMethodManager.showSoftInput(clear_ed_search, InputMethodManager.SHOW_IMPLICIT);//弹出输入法

        }
    }

    /**
     * 切换筛选类型
     */
    private void initSendType() {
        // The ppt option is not toggled here, so it keeps whatever visibility the layout gives it.
        if (type == 0) {

            tv_create_file.setTextColor(getResources().getColor(R.color.green_link));
            tv_select_file.setTextColor(getResources().getColor(R.color.gray_font_de));
            ll_send_create_wps.setVisibility(View.VISIBLE);
            ll_send_create_xls.setVisibility(View.VISIBLE);
            ll_send_local_file.setVisibility(View.GONE);
            ll_send_cloud_file.setVisibility(View.GONE);
            ll_send_share_file.setVisibility(View.GONE);


        } else {

            tv_select_file.setTextColor(getResources().getColor(R.color.green_link));
            tv_create_file.setTextColor(getResources().getColor(R.color.gray_font_de));
            ll_send_create_wps.setVisibility(View.GONE);
            ll_send_create_xls.setVisibility(View.GONE);
            ll_send_local_file.setVisibility(View.VISIBLE);
            ll_send_cloud_file.setVisibility(View.VISIBLE);
            ll_send_share_file.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void initListener() {
        rl_search.setOnClickListener(this);
        ll_send_create_wps.setOnClickListener(this);
        ll_send_create_xls.setOnClickListener(this);
        ll_send_create_ppt.setOnClickListener(this);
        ll_send_local_file.setOnClickListener(this);
        ll_send_cloud_file.setOnClickListener(this);
        ll_send_share_file.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        lv_send_near_file.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Mylog.i("============================" + position);
                // Position 0 is the header view, which has no entry in the list. For example,
                // tapping the first file row gives position 1, which maps to index 0.
                if (position == 0)
                    return;
                showSendFileDialog(position - 1);
            }
        });

        clear_ed_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reads the field directly, so leading and trailing spaces never reach the server
                // and whitespace alone counts as empty.
                String trim = clear_ed_search.getText().toString().trim();

                if (!TextUtils.isEmpty(trim)) {
                    lv_send_near_file.setVisibility(View.VISIBLE);
                    // Each edit sends its own request and drops the previous one; a response
                    // replaces the whole list.
                    getRecentFileList(trim);
                } else if (uiType == 1) {
                    // Clearing the text while in search mode shows the empty view but leaves the
                    // last results in the list.
                    rl_no_data.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.rl_search) {
            // Only flips the layout; no request is made until text is typed.
            uiType = 1;
            initSearch();
        } else if (v.getId() == R.id.iv_left) {
            finish();
        } else if (v.getId() == R.id.tv_cancel) {
            // uiType is reset before setText(""), so the text watcher that fires on the clear sees
            // browse mode and does not show the empty view.
            uiType = 0;
            clear_ed_search.setText("");
            inputMethodManager.hideSoftInputFromWindow(clear_ed_search.getWindowToken(), 0);
            initSearch();
            // Reloads the unfiltered list so browse mode does not keep the last search results.
            getRecentFileList("");
        } else if (v.getId() == R.id.ll_send_create_wps) {
            showCreateSendFile("w", "新建文档");
        } else if (v.getId() == R.id.ll_send_create_xls) {
            showCreateSendFile("s", "新建表格");
        } else if (v.getId() == R.id.ll_send_create_ppt) {
            showCreateSendFile("p", "新建PPT");
        } else if (v.getId() == R.id.ll_send_local_file) {
            // Local and cloud pickers get the extra "type" = 2, but the shared picker gets
            // "startType" = 2; all three use request code 12.
            fileSendType = 2;
            Intent localIntent = new Intent(ActChatSendFile.this, LocalFileActivity.class);
            localIntent.putExtra("type", 2);
            startActivityForResult(localIntent, 12);
        } else if (v.getId() == R.id.ll_send_cloud_file) {
            fileSendType = 1;
            Intent localIntent = new Intent(ActChatSendFile.this, CloudFileActivity.class);
            localIntent.putExtra("type", 2);
            startActivityForResult(localIntent, 12);
        } else if (v.getId() == R.id.ll_send_share_file) {
            fileSendType = 3;
            Intent localIntent = new Intent(ActChatSendFile.this, SharedFileActivity.class);
            localIntent.putExtra("startType", 2);
            startActivityForResult(localIntent, 12);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker's Intent is returned as-is, with fileSendType added so the caller knows its
        // origin.
        if (resultCode == RESULT_OK && requestCode == 12) {
            // The value comes from the option tapped last, since every picker shares request code
            // 12.
            data.putExtra("fileSendType", fileSendType);
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void initLoad() {
        // An empty keyword asks for the recent-file list with no filter.
        getRecentFileList("");
    }

    /**
     * 获取最近文件
     *
     * @param fileName 搜索关键字
     */
    private void getRecentFileList(String fileName) {
        // Unsubscribing first means an earlier, slower response cannot overwrite the list after a
        // newer keyword is typed.
        if (mRecentFileSubscription != null)
            mRecentFileSubscription.unsubscribe();
        mRecentFileSubscription = NetWorks.getInstance().getCommonRequestJsonApi().getRecentFileList(NetJsonParameterUtils.getRecentFileList(ActChatSendFile.this, fileName, "1"))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<List<RecentlyFileBean>>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request is only logged, so the list and empty view stay as they
                        // were.
                        Log.e("createCloudDir", "onError", e);
                    }

                    @Override
                    public void onNext(BaseBean<List<RecentlyFileBean>> bean) {
                        // Only result 1 changes the list; the list is cleared before refreshView
                        // appends, because refreshView only adds.
                        if (bean.result == 1) {
                            mDocumentsFileInfoList.clear();
                            List<RecentlyFileBean> data = bean.data;
                            if (data != null && data.size() > 0) {
                                rl_no_data.setVisibility(View.GONE);
                            } else {
                                rl_no_data.setVisibility(View.VISIBLE);
                            }
                            refreshView(data);
                        } else {
                            setErrorToast(bean);
                        }
                    }
                });
        // Also added to mRxManager so onDestroy covers the request in flight.
        mRxManager.add(mRecentFileSubscription);
    }

    /**
     * position is an index into mDocumentsFileInfoList, already shifted past the header by the
     * item click listener.
     */
    private void showSendFileDialog(final int position) {
        // The view references are looked up only once, when the dialog is first created; later
        // calls reuse them.
        if (sendFileDialog == null) {
            View sendView = View.inflate(this, R.layout.dialog_send_msg_file, null);
            sendFileDialog = DialogUtil.getCenterDialog(this, sendView);
            iv_send_user_icon = sendView.findViewById(R.id.iv_send_user_icon);
            iv_send_file_icon = sendView.findViewById(R.id.iv_send_file_icon);
            tv_send_user_name = sendView.findViewById(R.id.tv_send_user_name);
            tv_send_file_name = sendView.findViewById(R.id.tv_send_file_name);
            tv_send_file_mark = sendView.findViewById(R.id.tv_send_file_mark);
            tv_send_file_cancel = sendView.findViewById(R.id.tv_send_file_cancel);
            tv_send_file_check = sendView.findViewById(R.id.tv_send_file_check);
        }
        FileGroupDataBean bean = mDocumentsFileInfoList.get(position);
        /*群组ID不为空 群聊*/
        if (this.gid != null && !this.gid.equals("0")) {
            String userLogo = HttpUrls.getAvatarUrl(this.gid, 1);
            String findHeadInfo = SQLiteDBService.getInstance().findGlideStrById(gid, 0);
            GlideImageLoader.getInstance().LoadCircleImage(this, userLogo, iv_send_user_icon, findHeadInfo, 1);
        } else {
            String findHeadInfo = SQLiteDBService.getInstance().findGlideStrById(toUid, 1);
            GlideImageLoader.getInstance().LoadCircleImage(this, HttpUrls.getAvatarUrl(toUid, 0), iv_send_user_icon, findHeadInfo, 2);
        }
        tv_send_user_name.setText("" + sendName);
        // The icon is chosen from the file name, not from the stored type field.
        iv_send_file_icon.setImageResource(FileUtils.getFileResuress(bean.name));
        tv_send_file_name.setText(bean.name);
        tv_send_file_mark.setText("" + bean.userName);
        tv_send_file_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendFileDialog.cancel();
            }
        });
        // Confirm wraps the single selected bean in an ArrayList so it travels as a Serializable
        // list extra under "net_file".
        tv_send_file_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendFileDialog.cancel();
                Intent intent = new Intent();
                ArrayList<FileGroupDataBean> chatImageListBeans = new ArrayList<>();
                chatImageListBeans.add(mDocumentsFileInfoList.get(position));
                intent.putExtra("net_file", chatImageListBeans);
                intent.putExtra("fileSendType", -1);
                setResult(RESULT_OK, intent);
                ActChatSendFile.this.finish();
            }
        });
        sendFileDialog.show();

    }

    /**
     * 创建群聊网盘文件
     */
    private void showCreateSendFile(final String fileType, String msg) {
        if (sendCreateFileDialog == null) {
            View sendView = View.inflate(this, R.layout.dialog_send_create_file, null);
            sendCreateFileDialog = DialogUtil.getCenterDialog(this, sendView);
            tv_send_create_file_title1 = sendView.findViewById(R.id.tv_send_create_file_title1);
            tv_send_create_file_title2 = sendView.findViewById(R.id.tv_send_create_file_title2);
            tv_send_create_file_cancel = sendView.findViewById(R.id.tv_send_create_file_cancel);
            tv_send_create_file_check = sendView.findViewById(R.id.tv_send_create_file_check);
            et_send_create_file = sendView.findViewById(R.id.et_send_create_file);

        }
        // Prefills the name box with the default label, so confirming without editing uses that
        // label as the file name.
        et_send_create_file.setText(msg);
        // Only "w", "s" and "p" set a title; any other code would keep the title from the previous
        // call.
        if (fileType.equals("w")) {
            tv_send_create_file_title1.setText("新建文档");
        } else if (fileType.equals("s")) {
            tv_send_create_file_title1.setText("新建表格");
        } else if (fileType.equals("p")) {
            tv_send_create_file_title1.setText("新建PPT");
        }

        tv_send_create_file_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCreateFileDialog.cancel();
            }
        });
        tv_send_create_file_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String trim = et_send_create_file.getText().toString().trim();
                // An empty or whitespace-only name shows a toast and leaves the dialog open for
                // another try.
                if (TextUtils.isEmpty(trim)) {
                    showToast("文件名不能为空");
                    return;
                }
                sendCreateFileDialog.cancel();
                createChatWpsFile(fileType, trim);
            }
        });
        sendCreateFileDialog.show();
    }

    private void createChatWpsFile(String fileType, String name) {
        // Sends the chosen name and file kind with toUid and gid; on success the new file is
        // returned in the same "net_file" form as a picked recent file.
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().createChatWpsFile(NetJsonParameterUtils.createChatWpsFile(ActChatSendFile.this, name, fileType, toUid, gid))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<FileGroupDataBean>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("createCloudDir", "onError", e);
                        // Errors are logged and shown as a toast; the activity stays open so the
                        // user can try again.
                        showToast("创建失败");
                    }

                    @Override
                    public void onNext(BaseBean<FileGroupDataBean> bean) {
                        // A result other than 1 shows the server's error via setErrorToast and
                        // does not finish.
                        if (bean.result == 1) {
                            Intent intent = new Intent();
                            ArrayList<FileGroupDataBean> chatImageListBeans = new ArrayList<>();
                            chatImageListBeans.add(bean.data);
                            intent.putExtra("net_file", chatImageListBeans);
                            intent.putExtra("fileSendType", -1);
                            setResult(RESULT_OK, intent);
                            ActChatSendFile.this.finish();
                        } else {
                            setErrorToast(bean);
                        }
                    }
                }));

    }

    /**
     * Converts each RecentlyFileBean into the FileGroupDataBean form used by the adapter and the
     * returned result. It only appends, so callers clear the list first; null or empty data just
     * refreshes the adapter.
     */
    private void refreshView(List<RecentlyFileBean> data) {
        if (data != null && data.size() > 0) {
            for (RecentlyFileBean bean : data) {
                FileGroupDataBean fileGroupDataBean = new FileGroupDataBean();
                fileGroupDataBean.userId = bean.creator;
                fileGroupDataBean.fileType = bean.fileType;
                fileGroupDataBean.fileId = bean.fileId;
                fileGroupDataBean.name = bean.fileName;
                fileGroupDataBean.userName = bean.sourceName;
                fileGroupDataBean.size = bean.size;
                fileGroupDataBean.storageId = bean.fileStorageId;
                fileGroupDataBean.url = bean.downloadUrl;
                fileGroupDataBean.ext = bean.ext;
                // The list's created time is filled from the file's modify time.
                fileGroupDataBean.created = bean.modifyTime;
                fileGroupDataBean.id = bean.id;
                // The type is worked out from the extension, not copied from bean.fileType.
                fileGroupDataBean.type = FileUtils.getFileType(bean.ext);
                mDocumentsFileInfoList.add(fileGroupDataBean);
            }
        }
        adapter.notifyDataSetChanged();
    }

}

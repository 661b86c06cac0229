/*
 * Shows a server-hosted document in a WebView and wraps it with download, open-in-another-app,
 * share, online edit, version history and rename actions. The intentType extra picks the mode: 1
 * asks the server to create a new document and loads the address it returns, while 0 and 2 fetch a
 * view or edit address plus the latest-version details of an existing file. The version-details
 * reply fills fileBean, url, storageId and filePath, which the download, open and share paths read
 * later. When a chat type is passed, leaving can first ask the server whether the file changed and
 * offer to notify the chat before finishing with RESULT_OK. Every request is added to one
 * RxManager, which is cleared in onDestroy.
 */
package com.zalralix.ckg.ui.wps;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.global.ConstantReceiver;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.base.views.SecondTitleBarViewImg;
import com.quadevo.base.views.dialog.CommonButtonDialog;
import com.quadevo.common.api.NetJsonParameterUtils;
import com.quadevo.common.bean.SQLDownLoadInfo;
import com.quadevo.common.bean.file.FileOnlineBean;
import com.quadevo.common.bean.file.WpsFileBean;
import com.quadevo.common.bean.file.WpsNewFileBean;
import com.quadevo.common.bean.select.BaseShareBean;
import com.quadevo.common.sqlite.SQLiteDBService;
import com.quadevo.utilslibrary.DialogUtil;
import com.quadevo.utilslibrary.RecentlyFileUtils;
import com.quadevo.xmpp.xmpp.util.Mylog;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.ui.message.utils.downloads.DownLoadListener;
import com.zalralix.ckg.ui.message.utils.downloads.DownLoadManager;
import com.zalralix.ckg.ui.selector.base.BaseSelectActivity;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.OpenFileUtil;
import com.zalralix.ckg.ui.wps.adapter.FileHistoryDialogAdapter;
import com.zalralix.mylibrary.R;
import com.zalralix.permission.view.HiPermission;
import com.zalralix.permission.view.PermissionCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class FilePreviewActivity extends BaseActivity {


    /**
     * Found in initView; initLoad and the click handlers use these views, so initView must have
     * run before them.
     */
    WebView preview_web_view;
    RelativeLayout rl_more_btn;
    Button btn_download;
    Button btn_share;
    Button btn_online_edit;
    ListView listView;

    private SecondTitleBarViewImg rl_titlebar;
    /**
     * Title text and the source of the extension kept on rename; initData turns null into "", so
     * it is never null after that.
     */
    private String fileName;
    /**
     * Download address; starts as the "url" extra and is replaced by the version-details reply.
     */
    private String url;
    /**
     * Key the download manager uses to find a local copy; while empty, the download button does
     * nothing.
     */
    private String fileId;
    private String storageId;
    /**
     * "1" is the default; "2" is edit mode, and in edit mode a chat-opened screen checks for
     * changes when the title-bar back arrow is used. Modes 0 and 2 overwrite it from the intent,
     * so it can become null there.
     */
    private String openType = "1";
    /**
     * Local path of a downloaded copy, empty or null when there is none; downLoadFile opens it
     * instead of downloading again.
     */
    private String filePath;
    /**
     * File source code; 1 to 4 pick the rename endpoint and the share form type, and it is sent
     * with every file request.
     */
    private int type;
    private Dialog dialog_loading;
    private CommonButtonDialog buttonDialog;
    private boolean is_edit;
    private InputMethodManager imm;
    private RxManager mRxManager = new RxManager();
    /**
     * Filled by getNewVersionInfo; stays null until that reply arrives, and startFyjApp does
     * nothing while it is null.
     */
    private FileOnlineBean.FileHistoryBean fileBean;
    MyFileReceiver receiver;
    private String version;
    /**
     * -1 means no chat context; 1 makes chatId a group id when notifying, and any other value
     * makes it a user id.
     */
    private int chat_type = -1;
    private String chatId;
    private String subjectId;
    Dialog centerDialog;
    TextView tv_notify_close;
    TextView tv_notify_cancel;
    TextView tv_notify_check;
    boolean is_rename;
    /**
     * Read from the intent in modes 0 and 2; when true, the version-details reply is stored in the
     * local database.
     */
    boolean is_save_recently = true;
    FileOnlineBean.FileHistoryBean fileHistoryBean;
    /**
     * Last reply from getWebUrlPath; its version takes precedence over the intent version in the
     * change check.
     */
    WpsFileBean wpsFileBean;
    FileHistoryDialogAdapter clickDialogAdapter;
    /**
     * 0 and 2 open an existing file, 1 creates a new one; other values load nothing.
     */
    int intentType;
    Dialog menuDialog;
    Dialog dialog,loadDialog;
    //重命名弹窗
    EditText ed_set_name;
    View viewDialog;
    TextView etTitle;
    String gid;
    /**
     * Defaults to true; when false, online edit shows a toast and the history screen receives
     * false.
     */
    boolean is_power;

    /**
     * Shared with the history menu adapter, so it is cleared and refilled in place instead of
     * replaced.
     */
    List<String> dataList = new ArrayList<>();
    /**
     * Re-entry guard for the exit check; set before the request starts and cleared on completion,
     * on error or on a failed result, so repeated back presses send only one request.
     */
    boolean isClick;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_file_preview);

        // Registered here and unregistered in onDestroy; the pair keeps the title in step with
        // rename notices while the screen lives.
        receiver = new MyFileReceiver();
        IntentFilter filter = new IntentFilter(ConstantReceiver.WPS_FILE_NAME_NOTIFY);
        registerReceiver(receiver, filter);

        chat_type= getIntent().getIntExtra("chat_type", -1);
        chatId = getIntent().getStringExtra("chatId");
        subjectId = getIntent().getStringExtra("subjectId");
        // Shared loading dialog; noticeUser shows it and cancels it on both completion and error.
        dialog_loading = DialogUtil.getCenterProgressDialog(this, "加载中...", true);

    }

    @Override
    public void initData() {
        super.initData();
        // Reads only the launch extras; initLoad and initTitleView depend on intentType and
        // fileName being set here.
        fileHistoryBean = (FileOnlineBean.FileHistoryBean) getIntent().getSerializableExtra("online_file");
        intentType = getIntent().getIntExtra("intentType",0);
        fileName = getIntent().getStringExtra("fileName");
        storageId = getIntent().getStringExtra("storageId");
        is_rename = getIntent().getBooleanExtra("is_rename",false);
        gid = getIntent().getStringExtra("gid");
        url = getIntent().getStringExtra("url");
        is_power = getIntent().getBooleanExtra("is_power",true);
        // Normalises a missing name to "" so the title and later string work never get null.
        if(TextUtils.isEmpty(fileName)){
            fileName = "";
        }
    }

    @Override
    public void initTitleView() {
        rl_titlebar = (SecondTitleBarViewImg) findViewById(R.id.rl_titlebar);
        rl_titlebar.setCommonTitle(View.VISIBLE, View.VISIBLE, View.VISIBLE);
        rl_titlebar.setBtnRightOnclickListener(this);
        rl_titlebar.setBtnLeftOnclickListener(this);
        rl_titlebar.setIvRight(R.drawable.tab_icon_more);
        rl_titlebar.setTitleText(fileName);
    }

    @Override
    public void initLoad() {

        // New-document mode: both the bottom bar and the title-bar more icon are hidden.
        if (intentType == 1) {
            String newFileType = getIntent().getStringExtra("newFileType");
            // These locals shadow the fields, so the openType field keeps its default "1" in this
            // mode.
            String openType = getIntent().getStringExtra("openType");
            String fileType = getIntent().getStringExtra("fileType");
            String dirId = getIntent().getStringExtra("dirId");
            createWpsFile(newFileType,openType,fileType,dirId);
            rl_more_btn.setVisibility(View.GONE);
            rl_titlebar.getIvRight().setVisibility(View.GONE);
        } else if(intentType == 0){
            type = getIntent().getIntExtra("type",0);
            fileId = getIntent().getStringExtra("id");
            openType = getIntent().getStringExtra("openType");
            version = getIntent().getStringExtra("version");
            boolean is_chat_other = getIntent().getBooleanExtra("is_chat_other",false);

            // The "is_more_btn" extra defaults to true; only an explicit false hides the bar and
            // the more icon.
            if(!getIntent().getBooleanExtra("is_more_btn",true)){
                rl_more_btn.setVisibility(View.GONE);
                rl_titlebar.getIvRight().setVisibility(View.GONE);
            }

            // The bar container stays unclickable until the version-details reply sets it back to
            // clickable.
            rl_more_btn.setClickable(false);

            // An explicit past version hides share and edit unless the file came from another chat
            // user; for example, version "3" with is_chat_other false hides both buttons, while
            // "0" or an empty version keeps them.
            if(!TextUtils.isEmpty(version)&&!version.equals("0")&&!is_chat_other){
                btn_share.setVisibility(View.GONE);
                btn_online_edit.setVisibility(View.GONE);
            }

            // Entries opened from the recent list cannot be edited and get no more menu.
            if(getIntent().getBooleanExtra("is_recently",false)){
                btn_online_edit.setVisibility(View.GONE);
                rl_titlebar.getIvRight().setVisibility(View.GONE);
            }
            // getWebUrlPath and getNewVersionInfo read the type, fileId and version fields, so those
            // must be set above before either request is made.
            getWebUrlPath(openType);
            // Read before the details request so its reply knows whether to save to the local
            // database.
            is_save_recently = getIntent().getBooleanExtra("is_save_recently",true);
            getNewVersionInfo(fileId, type + "", version);
        } else if(intentType == 2){
            // Same flow as mode 0 except that is_chat_other is not consulted, so any explicit
            // non-zero version hides share and edit.
            type = getIntent().getIntExtra("type",0);
            fileId = getIntent().getStringExtra("id");
            openType = getIntent().getStringExtra("openType");
            version = getIntent().getStringExtra("version");

            rl_more_btn.setClickable(false);

            if(!getIntent().getBooleanExtra("is_more_btn",true)){
                rl_more_btn.setVisibility(View.GONE);
                rl_titlebar.getIvRight().setVisibility(View.GONE);
            }

            if(!TextUtils.isEmpty(version)&&!version.equals("0")){
                btn_share.setVisibility(View.GONE);
                btn_online_edit.setVisibility(View.GONE);
            }

            if(getIntent().getBooleanExtra("is_recently",false)){
                btn_online_edit.setVisibility(View.GONE);
                rl_titlebar.getIvRight().setVisibility(View.GONE);
            }

            is_save_recently =getIntent().getBooleanExtra("is_save_recently",true);

            getWebUrlPath(openType);
            getNewVersionInfo(fileId, type + "", version);
        }
    }

    @Override
    protected void click(View v) {
        int id = v.getId();
        // With a chat context in edit mode, the exit goes through the server change check;
        // otherwise the screen finishes at once with RESULT_OK.
        if (id == R.id.iv_left) {
            if (chat_type!=-1&&"2".equals(openType)){
                // A check is already in flight, so extra taps are ignored until its reply or error
                // resets the guard.
                if (isClick){
                    return;
                }
                isClick = true;
                checkWpsNotifyChange();
            }else{
                setResultIntent();
                onBackPressed();
            }
        } else if (id == R.id.btn_download) {
            // Without a storage id (details not loaded yet, or their request failed) there is
            // nothing to download.
            if (TextUtils.isEmpty(storageId)) {
                return;
            }
            // The download only starts after the storage permission is granted.
            checkOnePermission();
        } else if (id == R.id.iv_right) {
            showMoreDialog();
        } else if (id == R.id.btn_online_edit) {
            // The is_power check comes first, so a user without rights never leaves view mode.
            if(!is_power){
                showToast("暂无编辑权限");
                return;
            }
            // Reloads the page in edit mode; because openType is now "2", a later title-bar back
            // from a chat also runs the change check.
            rl_more_btn.setVisibility(View.GONE);
            openType = "2";
            getWebUrlPath(openType);
        } else if (id == R.id.btn_share) {
            startFyjApp();
        }
    }


    /**
     * Sends the file version to the server and asks whether the file changed. On result 1 with
     * data true it shows the notify dialog and stays open; on result 1 with data false or null, or
     * on a failed result, it sets RESULT_OK and finishes. A network error only logs and resets the
     * guard, so the screen stays open.
     */
    private void checkWpsNotifyChange() {
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi()
                .checkFileUpdate(NetJsonParameterUtils.checkFileUpdate(this, type + "", fileId, wpsFileBean != null ? wpsFileBean.version : version))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<Boolean>>() {
                    @Override
                    public void onCompleted() {
                        // Runs after any onNext, so the guard is also cleared when the notify
                        // dialog is left open, and a later back press can run the check again.
                        isClick = false;
                    }

                    @Override
                    public void onError(Throwable e) {
                        isClick = false;
                        Log.e("createCloudDir", "onError", e);
                    }

                    @Override
                    public void onNext(BaseBean<Boolean> baseBean) {
                        if (baseBean.result == 1) {
                            if (baseBean.data!=null&&baseBean.data){
                                showNotifyDialog();
                                return;
                            }
                        } else {
                            isClick = false;
                            setErrorToast(baseBean);
                        }
                        setResultIntent();
                        onBackPressed();
                    }
                }));

    }

    /**
     * Builds the dialog once and reuses it; the listeners are attached again on every call, which
     * replaces the earlier ones.
     */
    private void showNotifyDialog() {

        if (centerDialog==null){
            View mView = LayoutInflater.from(this).inflate(R.layout.dialog_wps_file_notify,null);
            centerDialog = DialogUtil.getCenterDialog(this, mView);
            tv_notify_close = (TextView) mView.findViewById(R.id.tv_notify_close);
            tv_notify_cancel = (TextView) mView.findViewById(R.id.tv_notify_cancel);
            tv_notify_check = (TextView) mView.findViewById(R.id.tv_notify_check);
        }

        // Close and cancel both finish with RESULT_OK and send no notice.
        tv_notify_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (centerDialog!=null){
                    centerDialog.dismiss();
                }
                setResultIntent();
                onBackPressed();
            }
        });

        tv_notify_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (centerDialog!=null){
                    centerDialog.dismiss();
                }
                setResultIntent();
                onBackPressed();
            }
        });

        tv_notify_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                centerDialog.dismiss();
                // For example, with chat_type 1 and chatId "g9" the notice goes to group "g9" with
                // no user; with any other chat type the same id goes out as a user id.
                noticeUser(type+"",fileId,chat_type == 1?chatId:null,chat_type != 1?chatId:null, subjectId);
            }
        });

        centerDialog.show();

    }

    /**
     * Tells the chat that the file was updated. onCompleted finishes the screen after any reply,
     * even when the result code failed and only the server message was shown. onError keeps the
     * screen open and clears the guard so the user can try again.
     */
    private void noticeUser(String fileType,String fileId,String toGid,String toUid,String subjectId){
        dialog_loading.show();
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi()
                .sendFileUpdateMsg(NetJsonParameterUtils.sendFileUpdateMsg(this, fileType, fileId, toGid, toUid, subjectId))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<Boolean>>() {
                    @Override
                    public void onCompleted() {
                        dialog_loading.cancel();
                        setResultIntent();
                        onBackPressed();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Mylog.e("loadData", e);
                        dialog_loading.cancel();
                        showToast("通知发送失败");
                        isClick = false;
                    }

                    @Override
                    public void onNext(BaseBean<Boolean> baseBean) {
                        if (baseBean.result == 1) {
                            showToast("通知发送成功");
                            return;
                        }
                        showToast(baseBean.message);
                    }
                }));

    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Unlike the title-bar arrow, the back key runs the change check whenever a chat type is
        // set, whatever the openType. Returning true consumes the key, so the default back
        // handling does not run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (chat_type!=-1){
               if (isClick){
                   return true;
               }
                isClick = true;
               checkWpsNotifyChange();
               return true;
           }
            setResultIntent();
            onBackPressed();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Asks for write storage access with an explanation dialog; only a grant continues to
     * downLoadFile, while close and deny just show a toast.
     */
    private void checkOnePermission() {
        HiPermission.create(this)
                .title("方圆间申请获取存储权限")
                .msg("在下方弹窗中选择允许后，你可以将文件保存至本地文件夹。你还可以在其他场景访问设备的照片视频和文件，以及保存内容到设备")
                .checkSinglePermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionCallback() {
                    @Override
                    public void onClose() {
                        showToast("用户关闭了权限");
                    }

                    @Override
                    public void onDeny(String permission, int position) {
                        showToast("用户关闭了权限");
                    }

                    @Override
                    public void onGuarantee(String permission, int position) {
                        downLoadFile();
                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }

    /**
     * Every exit path reports RESULT_OK, so the caller cannot tell from the result code how the
     * screen was left.
     */
    public void setResultIntent() {
        setResult(RESULT_OK);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only sets the result when the back key goes down; leaving is handled in onKeyUp.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_OK);
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void initView() {
        preview_web_view = (WebView) findViewById(R.id.preview_web_view);
        rl_more_btn = (RelativeLayout) findViewById(R.id.rl_more_btn);
        btn_download = (Button) findViewById(R.id.btn_download);
        btn_online_edit = (Button) findViewById(R.id.btn_online_edit);
        btn_share = (Button) findViewById(R.id.btn_share);
        btn_download.setOnClickListener(this);
        btn_online_edit.setOnClickListener(this);
        btn_share.setOnClickListener(this);


        // Only mode 0 forces the bar visible here; the other modes keep the layout default until
        // initLoad adjusts it.
        if(intentType == 0){
            rl_more_btn.setVisibility(View.VISIBLE);
        }

        // The mixed-content setting exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            preview_web_view.getSettings().setMixedContentMode(
                    WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        WebSettings webSettings = preview_web_view.getSettings();

        webSettings.setJavaScriptEnabled(true);


        webSettings.setAllowFileAccess(true);

        webSettings.setDomStorageEnabled(true);

        webSettings.setBuiltInZoomControls(true);

        // Used for pages that declare no charset of their own.
        webSettings.setDefaultTextEncodingName("gb2312");

        webSettings.setSupportZoom(true);
        preview_web_view.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }




            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling stops the page load when a certificate error is reported.
                handler.cancel();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);



            }
        });
    }

    @Override
    public void initListener() {
        super.initListener();
    }

    /**
     * Fills the history action menu: for position 0 only "preview" is offered, and any other
     * position also offers "set as latest". The dialog and adapter are created on the first call;
     * later calls refresh the adapter, which reads the same dataList.
     */
    public void showClickDialog(final int position){
        dataList.clear();
        if (position==0){
            dataList.add("预览");
        }else{
            dataList.add("设为最新版");
            dataList.add("预览");
        }

        if (menuDialog == null) {

            View menuView = View.inflate(this, R.layout.dialog_file_history, null);
            listView = (ListView) menuView.findViewById(R.id.listView);
            clickDialogAdapter= new FileHistoryDialogAdapter(this, dataList);
            listView.setAdapter(clickDialogAdapter);

            TextView tv_cancel = (TextView) menuView.findViewById(R.id.tv_cancel);
            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    menuDialog.cancel();
                }
            });

            menuDialog = DialogUtil.getMenuDialog(this, menuView);
            menuDialog.show();

        } else {
            clickDialogAdapter.notifyDataSetChanged();
            menuDialog.show();
        }
    }


    /**
     * The openType parameter shadows the field; type, fileId and version are read from the fields.
     * A successful reply is stored in wpsFileBean and its address is loaded into the WebView, a
     * failed result shows a toast, and a network error is only logged.
     */
    private void getWebUrlPath(String openType) {

        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi()
                .getWebUrlPath(NetJsonParameterUtils.getWebUrlPath(this, type + "", fileId, openType, version))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<WpsFileBean>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("createCloudDir", "onError", e);
                    }

                    @Override
                    public void onNext(BaseBean<WpsFileBean> baseBean) {
                        if (baseBean.result == 1) {
                            wpsFileBean=baseBean.data;
                            preview_web_view.loadUrl(baseBean.data.url);
                            return;
                        }
                        setErrorToast(baseBean);
                    }
                }));
    }

    /**
     * The reply data is the page address itself, which is loaded straight into the WebView.
     */
    private void createWpsFile(String newFileType, String openType, String fileType, String dirId) {
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi()
                .getNewUrlPath(NetJsonParameterUtils.getNewUrlPath(this,newFileType,openType,fileType,dirId))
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
                            preview_web_view.loadUrl(baseBean.data);
                            return;
                        }
                        setErrorToast(baseBean);
                    }
                }));
    }

    /**
     * Created once, so is_rename only affects the first opening; later calls just show the same
     * dialog again.
     */
    private void showMoreDialog() {
        if (buttonDialog == null) {
            String[] strings = is_rename ? new String[]{"历史版本"} : new String[]{"历史版本"};
            buttonDialog = new CommonButtonDialog(this, strings, new CommonButtonDialog.OnClickLister() {
                @Override
                public void onItemClick(int position) {
                    switch (position) {
                        case 0:
                            // Opens the history screen with the file id, the edit right and the
                            // source type.
                            Intent openChatIntent = new Intent(FilePreviewActivity.this, FileHistoryActivity.class);
                            openChatIntent.putExtra("id", fileId);
                            openChatIntent.putExtra("is_power",is_power);
                            openChatIntent.putExtra("type",type);
                            startActivity(openChatIntent);
                            break;
                        case 1:
                            // Strips the extension before renaming; for example, "report.docx"
                            // becomes "report". fileName must contain a dot here, because
                            // lastIndexOf returns -1 otherwise and substring(0, -1) throws.
                            showMySteNameDialog(fileId, fileName.substring(0, fileName.lastIndexOf(".")));
                            break;
                    }
                }
            });
        }
        buttonDialog.show();

    }

    /**
     * The dialog, input manager and views are created once; both branches put the same trimmed
     * name into the field. A dot at index 0 is kept, so ".env" stays ".env" while "notes.v2"
     * becomes "notes". Both buttons get new listeners on every call, so they capture the current
     * file_id and oldName.
     */
    public void showMySteNameDialog(final String file_id, final String oldName) {
        if (dialog == null) {
            imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            viewDialog = LayoutInflater.from(this).inflate(R.layout.view_cloud_file_name_dialog, null);

            dialog = DialogUtil.getCenterDialog(this, viewDialog, false);
            ed_set_name = (EditText) viewDialog.findViewById(R.id.ed_set_name);
            ed_set_name.setMaxEms(10);
            etTitle = (TextView) viewDialog.findViewById(R.id.tv_title);

            String name = "";
            int indexPoint = oldName.lastIndexOf(".");
            if (indexPoint > 0) {
                name = oldName.substring(0, indexPoint);
            } else {
                name = oldName;
            }
            ed_set_name.setText(name);

            etTitle.setText("重命名");
        } else {
            String name = "";
            int indexPoint = oldName.lastIndexOf(".");
            if (indexPoint > 0) {
                name = oldName.substring(0, indexPoint);
            } else {
                name = oldName;
            }
            ed_set_name.setText(name);

        }
        viewDialog.findViewById(R.id.tv_left).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (imm != null) {
                    imm.hideSoftInputFromWindow(ed_set_name.getWindowToken(), 0); // 强制隐藏键盘
                }
                dialog.dismiss();
            }
        });


        viewDialog.findViewById(R.id.tv_right).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // An empty name after trimming and an unchanged name are both rejected, and the
                // dialog stays open.
                String newName = ed_set_name.getText().toString().trim();
                if (TextUtils.isEmpty(newName)) {
                    showToast("文件名不能为空");
                    return;
                }

                if (newName.equals(oldName)) {
                    showToast("文件名未做更改");
                    return;
                }

                if (imm != null) {
                    imm.hideSoftInputFromWindow(ed_set_name.getWindowToken(), 0); // 强制隐藏键盘
                }

                // The source type picks the endpoint: 4 cloud, 2 share, 1 group, 3 chat; any other
                // type sends nothing and only closes the dialog.
                if (type == 4) {
                    renameCloudFile(file_id, newName);
                }else if (type==2){
                    renameShareFile(file_id,newName);
                }else if (type == 1) {
                    renameGroupFile(file_id, newName);
                }else if (type == 3) {
                    renameChatFile(file_id, newName);
                }
                // Closes before the asynchronous reply arrives; success or failure shows up later
                // as a title change or a toast.
                dialog.dismiss();
            }
        });
        // The first creation sets the plain rename title, and a non-empty id switches it to the
        // file-rename title.
        if (!TextUtils.isEmpty(file_id)) {
            etTitle.setText("文件重命名");
        }
        dialog.show();
    }

    private void renameShareFile(String file_id, String newName) {
              showToast("重命名失败");
    }

    /**
     * On success the title keeps the old extension: "plan" with fileName "report.docx" gives
     * "plan.docx". The fileName field itself is not updated, so later renames still take the
     * extension from the original name. A rename broadcast is sent for other screens.
     */
    private void renameCloudFile(String file_id, final String newName){
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi()
                .renameFile(NetJsonParameterUtils.renameFile(this, newName, file_id))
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
                    public void onNext(BaseBean<String> baseBean) {
                        if (baseBean.result == 1) {
                            String msg = newName;
                            int index = fileName.lastIndexOf(".");
                            String restStr = fileName.substring(index);

                            String fileTitle = msg + restStr;
                            rl_titlebar.setTitleText(fileTitle);
                            Intent intent = new Intent(ConstantReceiver.WPS_ONLINE_RENAME);
                            sendBroadcast(intent);


                        } else {
                            setErrorToast(baseBean);
                        }
                    }
                }));
    }

    /**
     * Same success handling as the cloud rename, sent to the chat-file endpoint.
     */
    private void renameChatFile(String fileId, final String newName){
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi()
                .renameChatFile(NetJsonParameterUtils.renameChatFile(this, newName, fileId))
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
                    public void onNext(BaseBean<String> baseBean) {
                        if (baseBean.result == 1) {
                            String msg = newName;
                            int index = fileName.lastIndexOf(".");
                            String restStr = fileName.substring(index);

                            String fileTitle = msg + restStr;
                            rl_titlebar.setTitleText(fileTitle);
                            Intent intent = new Intent(ConstantReceiver.WPS_ONLINE_RENAME);
                            sendBroadcast(intent);
                        } else {
                            setErrorToast(baseBean);
                        }
                    }
                }));

    }

    /**
     * Same as the cloud rename, but the group id from the intent is passed along.
     */
    private void renameGroupFile(String file_id, final String newName){
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi()
                .renameGroupFile(NetJsonParameterUtils.renameGroupFile(this, newName, file_id,gid))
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
                    public void onNext(BaseBean<String> baseBean) {
                        if (baseBean.result == 1) {
                            String msg = newName;
                            int index = fileName.lastIndexOf(".");
                            String restStr = fileName.substring(index);

                            String fileTitle = msg + restStr;
                            rl_titlebar.setTitleText(fileTitle);
                            Intent intent = new Intent(ConstantReceiver.WPS_ONLINE_RENAME);
                            sendBroadcast(intent);
                        } else {
                            setErrorToast(baseBean);
                        }
                    }
                }));
    }


    /**
     * Fetches the latest file details; it must succeed before download, share and the bar work.
     * fileBean is tagged with the id and the numeric type field, not the string parameter. url and
     * storageId are replaced by the reply, and the local-copy lookup decides whether the download
     * button is relabelled to open in another app.
     */
    private void getNewVersionInfo(final String fileId, final String fileType, String version) {

        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().getNewVersionInfo(NetJsonParameterUtils.getNewVersionInfo(this, fileId, fileType, version))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<WpsNewFileBean>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("CloudFileActivity", "onError", e);
                    }

                    @Override
                    public void onNext(BaseBean<WpsNewFileBean> baseBean) {
                        if (baseBean.result == 1) {
                            fileBean =baseBean.data.fileInfo;
                            fileBean.fileId = fileId;
                            fileBean.fileType = type;
                            url =baseBean.data.fileInfo.url;
                            storageId = baseBean.data.fileInfo.fileStorageId;
                            if (is_save_recently){
                                // Happens only when the intent did not turn saving off; it records
                                // the file for the recent list.
                                SQLiteDBService.getInstance().saveOrNotifyFile(fileBean);
                            }
                            filePath = DownLoadManager.getInstance().textFileIsDownload(storageId, fileName);
                            if (!TextUtils.isEmpty(filePath)){
                                btn_download.setText("其他应用打开");
                            }
                            rl_more_btn.setClickable(true);
                            return;
                        } else {
                            setErrorToast(baseBean);
                        }
                    }
                }));

    }

    /**
     * An existing local copy is opened directly. Otherwise a task is queued; a return of -1 makes
     * the code look up the already-present file and open it, and any other return registers the
     * listener to follow the download.
     */
    private void downLoadFile() {
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            if (file.exists()) {
                openFile(file);
                return;
            }
        }
        if (DownLoadManager.getInstance().addTask(storageId, url, fileName) == -1) {
            String textFileIsDownload = DownLoadManager.getInstance().textFileIsDownload(storageId, fileName);
            openFile(new File(textFileIsDownload));
        } else {
            DownLoadManager.getInstance().setAllTaskListener(downLoadListener);
        }
    }

    /**
     * A null intent from the file helper does nothing; a failure to start an app, such as no app
     * handling the type, shows a toast.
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

    //点击下载按钮之后的一些处理
    DownLoadListener downLoadListener = new DownLoadListener() {
        // Shows a progress dialog while the download runs; stop, error and success all dismiss it.
        @Override
        public void onStart(SQLDownLoadInfo sqlDownLoadInfo) {
            showShareDialog("文件下载中...");
        }

        @Override
        public void onStop(SQLDownLoadInfo sqlDownLoadInfo, boolean isSuportBreakPoint) {
            if (loadDialog != null) {
                loadDialog.dismiss();
            }
        }

        @Override
        public void onSuccess(SQLDownLoadInfo sqlDownLoadInfo) {
            if (loadDialog != null) {
                loadDialog.dismiss();
            }
            // Recording the path lets the next button press open the file instead of downloading
            // it again.
            filePath = sqlDownLoadInfo.filePath;
            if (!TextUtils.isEmpty(filePath)){
                btn_download.setText("其他应用打开");
            }
            // Asks the media scanner to index the new file so other apps can see it.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(sqlDownLoadInfo.filePath))));
            showToast("下载成功");
        }

        @Override
        public void onError(SQLDownLoadInfo sqlDownLoadInfo) {
            if (loadDialog != null) {
                loadDialog.dismiss();
            }
        }

        @Override
        public void onProgress(SQLDownLoadInfo sqlDownLoadInfo, boolean isSuportBreakPoint) {

        }
    };

    /**
     * The progress dialog is built once and its text is reset on every show through the dialogText
     * view.
     */
    private void showShareDialog(String titlte) {

        if (loadDialog == null) {
            loadDialog = DialogUtil.getCenterProgressDialog(this, titlte, true);
        }
        TextView tv = (TextView) loadDialog.findViewById(R.id.dialogText);
        tv.setText(titlte);
        loadDialog.show();
    }


    @Override
    protected void onDestroy() {
        // Clearing the RxManager drops pending replies so they no longer touch this screen's
        // views; the download listener and receiver are released too, and nulling the receiver
        // keeps it from being unregistered twice.
        super.onDestroy();
        mRxManager.clear();
        DownLoadManager.getInstance().removeAllDownLoadListener(downLoadListener);
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
    }

    private class MyFileReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the title changes; the fileName field is left as it was.
            if (ConstantReceiver.WPS_FILE_NAME_NOTIFY.equals(intent.getAction())) {
                String changeFileName = intent.getStringExtra("fileName");
                rl_titlebar.setTitleText(changeFileName);
            }
        }
    }

    /**
     * Builds a share request from the loaded file details and opens the selector screen. The
     * source type maps to form_type as 1→27, 2→26, 3→28 and 4→12, and any other type sends 0; for
     * example, type 2 sends 26.
     */
    private void startFyjApp() {

        if (fileBean == null) {
            return;
        }

        int form_type =0;

        switch (type){
            case 1:
                form_type = 27;
                break;
            case 2:
                form_type = 26;
                break;
            case 3:
                form_type = 28;
                break;
            case 4:
                form_type = 12;
                break;
        }

        ArrayList files = new ArrayList<>();
        // A null size counts as 0; a non-numeric size string would make parseLong throw. The
        // timestamp is in seconds.
        files.add(RecentlyFileUtils.getRecentlyBean(fileBean.fileExt, fileId, fileName, storageId, type, url, fileId,Long.parseLong(fileBean.size==null?"0":fileBean.size), filePath, System.currentTimeMillis() / 1000));
        Intent intent = new Intent(this, BaseSelectActivity.class);
        BaseShareBean baseShareBean = new BaseShareBean();
        baseShareBean.share_type = 0;
        baseShareBean.title = fileBean.fileName;
        baseShareBean.targetUrl = fileBean.url;
        baseShareBean.description = "文件分享";
        baseShareBean.isFile = true;
        baseShareBean.showMore = false;
        baseShareBean.isChatMsg = false;
        baseShareBean.fileId = fileBean.fileId;
        baseShareBean.fileType = fileBean.fileType;
        baseShareBean.storageId = fileBean.fileStorageId;
        intent.putExtra("shareBeanType",baseShareBean);
        intent.putExtra("form_type",form_type);
        intent.putExtra("files",files);
        startActivity(intent);

    }
}

/*
 * Settings screen that sends taps on its rows to other screens, web pages and dialogs, and handles
 * three actions itself: flipping the orientation switch, clearing caches and logging out. Cache
 * sizing and clearing run on DefaultThreadPool and report back through mHandler, which updates the
 * size label and closes the loading dialog on the main thread. getUserInfo loads the signed-in
 * user's profile into person, which the account-and-safety and privacy rows need before they open
 * anything. Results from the account-manage and privacy screens replace person or showCompanyBean,
 * or set a flag that makes onResume fetch the profile again. Network calls are added to
 * mRxManager, which onDestroy clears.
 */
package com.zalralix.ckg.ui.user.setting;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.badge.number.BadgeNumberManager;
import com.quadevo.base.Utils.ActivityStack;
import com.quadevo.base.Utils.ToastUtils;
import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.global.ConstantReceiver;
import com.quadevo.base.http.HttpUrls;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.base.views.SecondTitleBarViewTv;
import com.quadevo.common.api.NetJsonParameterUtils;
import com.quadevo.common.bean.PersonInfoBean;
import com.quadevo.common.bean.organization.ShowCompanyBean;
import com.quadevo.common.xmpp.XmppSmackManager;
import com.quadevo.utilslibrary.DarkModeManager;
import com.quadevo.utilslibrary.DialogUtil;
import com.quadevo.utilslibrary.FileCacheUtil;
import com.quadevo.utilslibrary.LogManager;
import com.quadevo.utilslibrary.PreferenceUtils;
import com.quadevo.utilslibrary.SystemUtils;
import com.quadevo.xmpp.xmpp.util.DefaultThreadPool;
import com.quadevo.xmpp.xmpp.util.Mylog;
import com.zalralix.ckg.R;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.app.MyApplication;
import com.zalralix.ckg.ui.WebViewActivity;
import com.zalralix.ckg.ui.mass.MassListActivity;
import com.zalralix.ckg.ui.message.MessageManager;
import com.zalralix.ckg.ui.message.TopMessageManager;
import com.zalralix.ckg.ui.message.utils.AtMessageManager;
import com.zalralix.ckg.ui.user.accoutmanage.NewAccountManageActivity;
import com.zalralix.ckg.ui.user.accoutmanage.passward.ActPasswordSafe;
import com.zalralix.ckg.ui.user.info.PrivacySettingActivity;
import com.zalralix.ckg.ui.user.setting.about.AboutAppActivity;
import com.zalralix.ckg.ui.userinfo.accountinfo.setup.NewInfoNotifySettingActivity;
import com.zalralix.ckg.ui.videocall.VideoManager;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.ckg.utils.GetFileSizeUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;

import rx.Subscriber;

public class SettingActivity extends BaseActivity{

    private SecondTitleBarViewTv rl_titlebar;
    private ImageView iv_switch_orientation;
    private Button btn_log_out;
    private RxManager mRxManager;
    private RelativeLayout rl_account_and_safe, rl_message_notify, rl_service_message_notify,
            rl_clear_cache, rl_suggest, rl_about_app, rl_function_introduce,
            rl_account_manage, rl_set_info, rl_video_notify, rl_app_back_permission
            , rl_group_send_manager, rl_word_setting, rl_dark_mode;
    private PreferenceUtils preferences;
    private Dialog dialog_loading;
    /**
     * Profile from the last successful getUserInfo, or one returned by the privacy screen; it
     * stays null until one of them arrives, and the account-and-safety and privacy rows do nothing
     * while it is null.
     */
    private PersonInfoBean person;
    private Dialog dialogCache;
    private TextView tv_reminder;
    private TextView tv_account,tv_dark_mode_status;
    private Button btn_confirm, btn_cancel;
    private Dialog exitdialog;
    /**
     * Holds the type given to loginOut so the response handler can check it; only 0 is ever passed
     * here, and 0 runs the full sign-out cleanup.
     */
    private int showType;
    /**
     * Current orientation switch state, read from CommonVar in onCreate and flipped on each tap of
     * the switch, which also stores it under the "is_portrait" preference.
     */
    boolean isPortrait;
    /**
     * Company display choice returned by the privacy screen and passed back to it the next time it
     * opens; it is null until that screen first returns RESULT_OK.
     */
    private ShowCompanyBean showCompanyBean;
    /**
     * User id read from CommonVar's preference map under "uid", used to build the profile request;
     * onResume reads it again before a refetch.
     */
    private String uid;
    private TextView tv_left,tv_right;
    private TextView tv_cache_size;
    /**
     * Receives results from worker threads so the views are only touched on the main thread, where
     * this handler is created.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Carries the size text from initLoad's background measurement in msg.obj and
                // shows it as is.
                case 2: // 缓存大小
                    tv_cache_size.setText((String)msg.obj);
                    break;
                // Sent only after confirmClear has finished every deletion step, so the loading
                // dialog stays up for the whole clear.
                case 100: // 清理完成
                    if(dialog_loading!=null){
                        dialog_loading.cancel();
                    }
                    ToastUtils.showTextToast(getApplicationContext(), "清理完成",true,60);
                    // Resets the label to a fixed zero text instead of measuring the cache again
                    // after clearing.
                    tv_cache_size.setText("0.0B");
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set);
        // Registered in both stacks so that finishAllStack and finishAllActivity at logout also
        // close this screen.
        ActivityStack.getInstance().addActivity(this);
        MyApplication.getInstance().addActivity(this);
        // Built once here and shared by cache clearing and logout, which both show it and close it
        // when their work ends.
        dialog_loading = DialogUtil.getCenterProgressDialog(this, R.string.processing_prompt, true);
        mRxManager = new RxManager();
        // Same preference file that logout writes to when it blanks the stored password, uid and
        // token.
        preferences = PreferenceUtils.getInstance(this, "LoginPref_v3");
        isPortrait = CommonVar.getInstance().isPortrait();
        Mylog.i("setMyRequestedOrientation===========2========="+isPortrait);
        uid = CommonVar.getInstance().getPerferceMap().get("uid");
    }

    @Override
    protected void onDestroy() {
        // Clears the holder of the getUserInfo and loginOut subscriptions before the base
        // teardown.
        mRxManager.clear();
        super.onDestroy();
    }

    @Override
    public void initTitleView() {
        rl_titlebar = (SecondTitleBarViewTv) findViewById(R.id.rl_titlebar);
        rl_titlebar.setTitleText(getString(R.string.setting));
        rl_titlebar.setTvLeftOnclickListener(this);
    }

    @Override
    public void initView() {
        rl_account_and_safe = (RelativeLayout) findViewById(R.id.rl_account_and_safe);
        rl_message_notify = (RelativeLayout) findViewById(R.id.rl_message_notify);
        rl_service_message_notify = (RelativeLayout) findViewById(R.id.rl_service_message_notify);
        rl_clear_cache = (RelativeLayout) findViewById(R.id.rl_clear_cache);
        rl_suggest = (RelativeLayout) findViewById(R.id.rl_suggest);
        rl_about_app = (RelativeLayout) findViewById(R.id.rl_about_app);
        rl_function_introduce = (RelativeLayout) findViewById(R.id.rl_function_introduce);
        rl_account_manage = (RelativeLayout) findViewById(R.id.rl_account_manage);
        rl_set_info = (RelativeLayout) findViewById(R.id.rl_set_info);
        tv_cache_size = (TextView) findViewById(R.id.tv_cache_size);
        rl_video_notify = (RelativeLayout) findViewById(R.id.rl_video_notify);
        rl_app_back_permission = (RelativeLayout) findViewById(R.id.rl_app_back_permission);
        // Hidden, but its click case stays wired in onClick and initListener.
        rl_app_back_permission.setVisibility(View.GONE);// 隐藏消息防屏蔽
        rl_group_send_manager = (RelativeLayout) findViewById(R.id.rl_group_send_manager);
        rl_group_send_manager.setVisibility(View.GONE);
        rl_word_setting=(RelativeLayout)findViewById(R.id.rl_word_setting);
        rl_dark_mode = (RelativeLayout) findViewById(R.id.rl_dark_mode);
        tv_dark_mode_status = (TextView)findViewById(R.id.tv_dark_mode_status);
        // Status text comes from DarkModeManager when the view is set up; it is not refreshed here
        // on return from the dark mode screen.
        tv_dark_mode_status.setText(DarkModeManager.getStatusText(this));
        iv_switch_orientation = (ImageView) findViewById(R.id.iv_switch_orientation);
        rl_set_info.setVisibility(View.GONE);
        btn_log_out = (Button) findViewById(R.id.btn_log_out);
        // The service message row appears only for users MessageManager reports as service users;
        // everyone else sees it hidden.
        if (MessageManager.getInstance().isServiceUser()) {
            rl_service_message_notify.setVisibility(View.VISIBLE);
        } else {
            rl_service_message_notify.setVisibility(View.GONE);
        }
        // Shows the switch in the state loaded in onCreate, so it matches the stored orientation
        // preference.
        setSwitch(iv_switch_orientation, isPortrait);
    }

    @Override
    public void initListener() {

        rl_account_and_safe.setOnClickListener(this);
        rl_message_notify.setOnClickListener(this);
        rl_service_message_notify.setOnClickListener(this);
        rl_clear_cache.setOnClickListener(this);
        rl_suggest.setOnClickListener(this);
        rl_about_app.setOnClickListener(this);
        rl_function_introduce.setOnClickListener(this);
        rl_account_manage.setOnClickListener(this);
        rl_set_info.setOnClickListener(this);
        rl_video_notify.setOnClickListener(this);
        rl_app_back_permission.setOnClickListener(this);
        rl_group_send_manager.setOnClickListener(this);
        rl_word_setting.setOnClickListener(this);
        rl_dark_mode.setOnClickListener(this);
        btn_log_out.setOnClickListener(this);
        iv_switch_orientation.setOnClickListener(this);
    }

    @Override
    public void initLoad() {
        super.initLoad();
        // Measuring the cache reads the disk, so it runs on a pool thread and hands the text to
        // mHandler as message 2; on an exception it only prints the trace and the size label keeps
        // its layout text.
        DefaultThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String fileSize = GetFileSizeUtil.getAppCacheSize(SettingActivity.this);
                    Message message = mHandler.obtainMessage(2,fileSize);
                    mHandler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        // Runs alongside the size measurement, so person can still be null for a short time after
        // the screen appears.
        getUserInfo();
    }

    private void getUserInfo(){
        // Request result comes back on the main thread through io_main; a result of 1 stores the
        // profile, any other result shows the error toast, and a network error is only logged,
        // leaving person as it was.
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().getUserInfo(NetJsonParameterUtils.getUidParameter(this, uid))
                .compose(RxSchedulerHelper.<BaseBean<PersonInfoBean>>io_main())
                .subscribe(new Subscriber<BaseBean<PersonInfoBean>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Mylog.e("onError",e);
                    }

                    @Override
                    public void onNext(BaseBean<PersonInfoBean> baseBean) {
                        if(baseBean.result == 1){
                            person = baseBean.data;
                        } else {
                            setErrorToast(baseBean);
                        }
                    }
                }));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_log_out: // 退出登录
                showDialogLoUut(0);
                break;
            case R.id.iv_left://返回
                onBackPressed();
                break;
            case R.id.iv_switch_orientation: // 切换横竖屏
                // Each tap flips the state, saves it, updates the switch image, applies the
                // orientation, then broadcasts UPDATE_MAIN_INFO with type 1. For example true
                // becomes false, "is_portrait" is saved as false and the switch shows off.
                isPortrait = !isPortrait;
                preferences.put("is_portrait", isPortrait);
                setSwitch(iv_switch_orientation, isPortrait);
                setMyRequestedOrientation();
                sendBroadcast(new Intent(ConstantReceiver.UPDATE_MAIN_INFO).putExtra("type",1));
                break;
            case R.id.rl_account_and_safe: // 账号与安全
                LogManager.getInstance().reportFunctionPoint("设置", "账号与安全");
                if(person != null){
                    // Runs only when the profile has loaded; otherwise the tap is ignored with no
                    // message.
                    ActivityStack.getInstance().removeAssionAct(this);
                    Intent intent = new Intent(this, ActPasswordSafe.class);
                    intent.putExtra("", person);
                    startActivity(intent);
                }

                break;
            case R.id.rl_account_manage: // 账号管理
                LogManager.getInstance().reportFunctionPoint("设置", "账号管理");
                // Opened even when person is still null; request code 1 with RESULT_OK sets
                // isNotify so onResume fetches the profile again.
                Intent intent = new Intent(this, NewAccountManageActivity.class);
                intent.putExtra("", person);
                startActivityForResult(intent, 1);
                break;
            case R.id.rl_app_back_permission: // 消息防屏蔽
                SystemUtils.addAppBackRunning(this);
                break;
            case R.id.rl_clear_cache: //清除缓存
                LogManager.getInstance().reportFunctionPoint("设置", "清除缓存");
                clearCache();
                break;
            case R.id.rl_dark_mode:
                Intent intentDarkMode = new Intent(this, DarkModeSettingActivity.class);
                startActivity(intentDarkMode);
                break;
            case R.id.rl_function_introduce: // 功能介绍
                LogManager.getInstance().reportFunctionPoint("设置", "功能介绍");
                startIntroduce();
                break;
            case R.id.rl_group_send_manager: // 群发助手
                LogManager.getInstance().reportFunctionPoint("设置", "群发助手");
                startActivity(new Intent(this, MassListActivity.class));
                break;

            case R.id.rl_message_notify: // 消息提醒
                LogManager.getInstance().reportFunctionPoint("设置", "消息通知");
                startActivity(new Intent(this, NewInfoNotifySettingActivity.class));
                break;

            case R.id.rl_service_message_notify: //服务消息提醒设置
                // Same notification screen as the message row, told with type 2 to show service
                // message settings; the call reminder row below uses type 1.
                Intent mIntent = new Intent(this, NewInfoNotifySettingActivity.class);
                mIntent.putExtra("type",2);
                startActivity(mIntent);
                break;

            case R.id.rl_set_info: // 隐私设置
                LogManager.getInstance().reportFunctionPoint("设置", "隐私");
                if(person != null){
                    // Request code 214 makes onActivityResult read back the company display choice
                    // and possibly a new profile.
                    startActivityForResult(new Intent(this,PrivacySettingActivity.class).putExtra("person",person).putExtra("showCompany",showCompanyBean),214);
                }
                break;
            case R.id.rl_suggest: // 帮助与反馈
                LogManager.getInstance().reportFunctionPoint("设置", "帮助与反馈");
                // Only the address is used by goHtml; the title, path and type arguments do not
                // reach the opened page.
                goHtml("https://support.qq.com/product/481228" + "?hide_head=false&hide_right=true", "帮助与反馈", "/helpFeedback.html", 1);
                break;

            case R.id.rl_about_app: // 关于
                LogManager.getInstance().reportFunctionPoint("设置", "关于示例应用");
                startActivity(new Intent(this, AboutAppActivity.class));
                break;
            case R.id.rl_video_notify: //通话提醒设置
                Intent mVideoIntent = new Intent(this, NewInfoNotifySettingActivity.class);
                mVideoIntent.putExtra("type",1);
                startActivity(mVideoIntent);
                break;
            case R.id.rl_word_setting: //文字大小

                LogManager.getInstance().reportFunctionPoint("设置", "文字大小");
                startActivity(new Intent(this, FontSizeActivity.class));
                break;
            default:
                break;
        }
    }

    private void setSwitch(ImageView v, boolean b) {
        // True shows the on image and false the off image; used for the orientation switch only.
        if (b) {
            v.setImageResource(R.drawable.switch_on);
        } else {
            v.setImageResource(R.drawable.switch_off);
        }
    }

    private void startIntroduce() {
        // WebViewActivity gets the page address under "url" and the fixed mode 3, the same extras
        // goHtml sends.
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("url", "https://help.example/books/share/introduce");
        intent.putExtra("type", 3);
        startActivity(intent);
    }

    private void goHtml(String path, String title, String H5_LOCATION_URL, int type) {
        // Only the path reaches WebViewActivity, as "url", together with the fixed type 3.
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("url", path);
        intent.putExtra("type", 3);
        startActivity(intent);
    }

    private void startWxSamll() {
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");

        // Request targets the release build of the mini program, with an empty path so its home
        // page opens.
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = "YOUR_MINI_PROGRAM_ID"; // 填小程序原始id
        req.path = "";
        ////拉起小程序页面的可带参路径，不填默认拉起小程序首页，对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"。
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

    private void clearCache() {
        // The confirm dialog and its two text views are created on first use and reused
        // afterwards; the listeners are set again on every call.
        if (dialogCache == null) {

            dialogCache = DialogUtil.getCenterDialog(this, LayoutInflater.from(this).inflate(R.layout.dialog_clear_cache, null), true);
            tv_left = (TextView) dialogCache.findViewById(R.id.tv_left);
            tv_right = (TextView) dialogCache.findViewById(R.id.tv_right);
        }
        tv_right.setOnClickListener( new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Starts the background clear before dismissing; the loading dialog that
                // confirmClear shows then stays until message 100 arrives.
                confirmClear();
                dialogCache.dismiss();
            }
        });
        tv_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialogCache.dismiss();
            }
        });
        dialogCache.show();
    }

    /**
     * 确定清除
     */
    protected void confirmClear() {
        // Shown on the main thread before the worker starts, and closed only by the handler's
        // message 100.
        dialog_loading.show();
        DefaultThreadPool.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                // Clears the cache dir and the image loader's disk cache with their subfolders, the
                // top-level files of the files dir (its subfolders hold the databases and stay),
                // then the external caches. Message 100 is sent only after all four steps.
                deleteFilesByDirectory(getCacheDir(), true);
                // With nested false each subfolder is only asked to delete itself, which fails
                // while it still holds files, so filled subfolders survive.
                deleteFilesByDirectory(getFilesDir(), false);
                deleteFilesByDirectory(ImageLoader.getInstance().getDiskCache().getDirectory(), true);
                FileCacheUtil.getInstance().deleteExternalAllCache(SettingActivity.this);
                // Sent after all four steps have returned, on the pool thread; the handler then
                // closes the dialog and sets the label to zero.
                mHandler.sendEmptyMessage(100);
            }
        });
    }

    /**
     * * 删除方法 这里会删除某个文件夹下的文件，nested为true时连同子文件夹，如果传入的directory是个文件，将不做处理
     */
    private static void deleteFilesByDirectory(File directory, boolean nested) {
        // Non-existing paths, plain files and null all return without action.
        if (directory != null && directory.exists() && directory.isDirectory()) {
            for (File item : directory.listFiles()) {
                // Children are removed before the folder itself, since a folder only deletes once
                // empty. For example a/b.txt: the call for a deletes b.txt, then a is deleted. A
                // plain file item makes the nested call return at once and is then deleted by the
                // next line.
                if (nested) deleteFilesByDirectory(item, true);
                item.delete();
            }
        }
    }

    /**
     * Set by onActivityResult after the account-manage screen returns RESULT_OK; nothing here sets
     * it back to false, so after that every resume fetches the profile.
     */
    boolean isNotify = false;
    @Override
    protected void onResume() {
        super.onResume();
        if(isNotify){
            // uid is read again because the account-manage screen may have changed which account
            // is current.
            uid = CommonVar.getInstance().getPerferceMap().get("uid");
            getUserInfo();

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result leaves all state as it is, whatever the request code.
        if (resultCode == RESULT_CANCELED) {
            return;
        }
        if(requestCode==214&&resultCode==RESULT_OK){
            // Always taken from a privacy result with RESULT_OK. The profile is replaced only when
            // the returned "type" is not 3, and a missing extra counts as 3: no type keeps person,
            // type 1 replaces it.
            showCompanyBean = (ShowCompanyBean) data.getSerializableExtra("showCompany");
            if (data.getIntExtra("type",3)!= 3) {
                person = (PersonInfoBean) data.getSerializableExtra("person");
            }

        }
        // Only marks the profile for reloading; the fetch itself waits for onResume.
        if(resultCode == RESULT_OK && requestCode == 1){
            isNotify = true;
        }
    }

    /**
     * type  0  退出登录
     */
    private void showDialogLoUut(final int type) {
        // Built once and reused; the title, hint text and both button listeners are set again on
        // each call.
        if(exitdialog == null){
            final View view = LayoutInflater.from(this).inflate(R.layout.dialog_confirm_layout, null);
            exitdialog = DialogUtil.getPersonEditSexDialog(this, view, false);
            tv_reminder = (TextView) view.findViewById(R.id.tv_reminder);
            tv_account = (TextView)view.findViewById(R.id.tv_dialog_hint);
            btn_confirm = (Button) view.findViewById(R.id.btn_confirm);
            btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
        }
        tv_reminder.setText("提示");
        tv_account.setText("是否退出当前账号?");
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm always signs out with type 0, and the dialog is dismissed right after
                // the request starts, without waiting for its result.
                loginOut(0);
                exitdialog.dismiss();
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitdialog.dismiss();
            }
        });
        exitdialog.show();
    }

    /**
     * type 0 退出登录
     */
    private void loginOut(final int type) {
        showType = type;
        // The shared loading dialog may already be showing, so it is shown only when hidden.
        if (!dialog_loading.isShowing()) {
            dialog_loading.show();
        }
        // The request is held in mRxManager and its callbacks run on the main thread; completion
        // and error each close the loading dialog if it is still showing.
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().signOut(NetJsonParameterUtils.singOut(this, "0"))
                .compose(RxSchedulerHelper.<BaseBean<String>>io_main())
                .subscribe(new Subscriber<BaseBean<String>>() {
            @Override
            public void onCompleted() {
                if(dialog_loading.isShowing()){
                    dialog_loading.cancel();
                }
            }

            @Override
            public void onError(Throwable e) {
                Log.e("ActPasswordSafe", "onError", e);
                if(dialog_loading.isShowing()){
                    dialog_loading.cancel();
                }
            }

            @Override
            public void onNext(BaseBean<String> baseBean) {
                // A missing body or any result other than 1 closes the dialog and shows the error
                // toast; only a success with showType 0 runs the cleanup.
                if (baseBean != null && baseBean.result == 1) {
                    if (showType == 0) {
                        // Call, message, top and mention managers are cleared and the chat
                        // connection logged off before the stored login data is blanked.
                        VideoManager.getInstance().loginOut();
                        MessageManager.getInstance().clear();
                        TopMessageManager.getInstance().clear();
                        AtMessageManager.getInstance().clear();
                        XmppSmackManager.getInstence().xmppLogOff();
                        // 退出账号后不要自动登录
                        preferences.put("Login_upwd", "");
                       // Blanking uid and token with the password keeps the next launch from
                       // reusing this login.
                       preferences.put("uid", "");
                        preferences.put("token", "");
                        // The key joins a fixed prefix with HttpUrls.DB_NAME, so each database
                        // name keeps its own friend-loading flag; this one is reset to false.
                        preferences.put("is_load_all_friend" + HttpUrls.DB_NAME, false);
                        CommonVar.getInstance().setUserBean(null);
                        // Open activities are finished before the login screen starts, and
                        // finishAllStack then closes the separate ActivityStack, which includes
                        // this screen.
                        CommonVar.getInstance().finishAllActivity();
                        CommonVar.getInstance().startLoginAcitvity(SettingActivity.this, 1);
                        setBadgeNumber();
                        ActivityStack.getInstance().finishAllStack();
                    }

                } else {
                    if(dialog_loading.isShowing()){
                        dialog_loading.cancel();
                    }
                    setErrorToast(baseBean);
                }
            }
        }));

    }

    private void setBadgeNumber(){
        // 刷新角标数量
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (!Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
                BadgeNumberManager.from(this).setBadgeNumber(0);
            }
        }
    }
}

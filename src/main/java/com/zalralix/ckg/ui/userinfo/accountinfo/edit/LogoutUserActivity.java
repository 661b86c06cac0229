/*
 * Runs the account-cancellation flow for a phone number and state code passed in the intent. The
 * user asks for an SMS code, which is rate-limited per day through a preference record and
 * followed by a 60-second resend countdown. They then enter a 4- or 6-digit code and confirm in a
 * dialog, which calls cancelAccount. On success that chains into signOut, which clears the
 * session, preferences and message state and opens the login screen. mRxManager owns every request
 * subscription and mHandler drives the countdown; onDestroy releases both.
 */
package com.zalralix.ckg.ui.userinfo.accountinfo.edit;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.badge.number.BadgeNumberManager;
import com.quadevo.base.Utils.ActivityStack;
import com.quadevo.base.Utils.ToastUtils;
import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.http.HttpUrls;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.base.views.SecondTitleBarViewTv;
import com.quadevo.common.api.NetJsonParameterUtils;
import com.quadevo.common.xmpp.XmppSmackManager;
import com.quadevo.utilslibrary.DialogUtil;
import com.quadevo.utilslibrary.PreferenceUtils;
import com.quadevo.utilslibrary.TimeUtils;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.ui.message.MessageManager;
import com.zalralix.ckg.ui.message.TopMessageManager;
import com.zalralix.ckg.ui.message.utils.AtMessageManager;
import com.zalralix.ckg.ui.videocall.VideoManager;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.mylibrary.R;

import rx.Subscriber;

public class LogoutUserActivity extends BaseActivity {

    private ImageView iv_clear_auth_code;
    private EditText et_auth_code;
    private TextView tv_auth_code;
    private SecondTitleBarViewTv rl_titlebar;
    private Button btn_logout_next;
    /**
     * Phone number and state code from the launching intent, sent unchanged with the verification
     * request.
     */
    private String phone;
    private String state_code;
    /**
     * Runs msg_runnable once a second on the main thread while the resend countdown is active.
     */
    private Handler mHandler = new Handler();
    private PreferenceUtils preferences;
    /**
     * Wall-clock time when the last code request was accepted; msg_runnable measures elapsed
     * seconds from it.
     */
    long mStartTime;
    /**
     * Holds every network subscription so onDestroy can drop them all at once.
     */
    private RxManager mRxManager;
    private Dialog dialog_loading;
    /**
     * Confirmation dialog, built lazily once and reused on later confirmations.
     */
    private Dialog dialogCache;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_logout_user);
        preferences = PreferenceUtils.getInstance(getApplicationContext(), "LoginPref_v3");
        mRxManager = new RxManager();
        dialog_loading = DialogUtil.getCenterProgressDialog(this, R.string.please_wait, true);
        phone=getIntent().getStringExtra("phone");
        state_code=getIntent().getStringExtra("state_code");
        // Registered in the shared activity stack; the back paths call removeAssionAct so the
        // stack does not keep a finished instance.
        ActivityStack.getInstance().addActivity(this);
    }

    @Override
    public void initView() {
        super.initView();
        iv_clear_auth_code = (ImageView) findViewById(R.id.iv_clear_logout_auth_code);
        et_auth_code = (EditText) findViewById(R.id.et_logout_auth_code);
        tv_auth_code = (TextView) findViewById(R.id.tv_logout_auth_code);
        btn_logout_next = (Button) findViewById(R.id.btn_logout_next);
        tv_auth_code.setOnClickListener(this);
        btn_logout_next.setOnClickListener(this);
    }

    /**
     * The send-code label requests a code, and the next button validates the typed code before
     * confirmation.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_logout_auth_code) {
            sendVerifyCode();
        } else if (v.getId() == R.id.btn_logout_next) {
            String authCode = et_auth_code.getText().toString().trim();
            if (TextUtils.isEmpty(authCode)) {
                showToast("请输入验证码");
                return;
            }
            // Only codes of exactly 4 or 6 characters pass; anything else shows a format toast and
            // stops.
            if (authCode.length() == 4 ||authCode.length()==6 ) {

            } else {
                showToast("验证码格式错误");
                return;
            }
            // The loading dialog is shown before the confirmation dialog, so the cancel button in
            // showCancelDialog must hide it again.
            dialog_loading.show();
            logoutUser(authCode);

        }
    }

    @Override
    public void initTitleView() {
        rl_titlebar = (SecondTitleBarViewTv) findViewById(R.id.rl_titlebar);
        rl_titlebar.setTvLeftOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityStack.getInstance().removeAssionAct(LogoutUserActivity.this);
                finish();
            }
        });
        rl_titlebar.getTvRight().setVisibility(View.GONE);
        rl_titlebar.setTitleText("手机设置");
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
         // Back-key presses also remove this activity from the shared stack; super still finishes
         // it.
         if(keyCode== KeyEvent.KEYCODE_BACK){
             ActivityStack.getInstance().removeAssionAct(this);
         }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown from reposting itself and touching views after the activity is
        // destroyed.
        mHandler.removeCallbacks(msg_runnable);
        mRxManager.clear();
    }


    /**
     * 检查是否能发送验证码
     *
     * @return true 可以发送，反之不可
     */
    private boolean checkPhoneSend() {
        // The record is one count digit followed by a millisecond timestamp, for example
        // "31700000000000": count 3, the rest is the time of the last send.
        String sendRecord = preferences.getString("sendPhoneCodeNum", "");
        // A 13-digit millisecond timestamp plus the count digit makes length above 13, so shorter
        // values skip the limit check.
        if (sendRecord.length() > 13) {
            String num = sendRecord.substring(0, 1);
            String time = sendRecord.substring(1);
            // Blocks once the count is 9 and the stored time falls on the same day as now, as
            // reported by TimeUtils.getData. The first send stores 0, so ten sends pass per day
            // and the eleventh is refused.
            if (num.equals("9") && TimeUtils.getData(Long.parseLong(time)).equals(TimeUtils.getData(System.currentTimeMillis()))) {
                return false;
            }
        }
        // A missing record, or one from another day, restarts the count at 0. Otherwise the count
        // digit is incremented and the timestamp refreshed, so a same-day "3..." becomes "4" plus
        // the current time.
        if (TextUtils.isEmpty(sendRecord) || (sendRecord.length() > 13
                && !TimeUtils.getData(Long.parseLong(sendRecord.substring(1))).equals(TimeUtils.getData(System.currentTimeMillis())))) {
            sendRecord = "0" + System.currentTimeMillis();
        } else {
            int num = Integer.parseInt(sendRecord.substring(0, 1)) + 1;
            sendRecord = "" + num + System.currentTimeMillis();
        }
        // The record is written before the request is sent, so a failed network call still uses up
        // one of the day's sends.
        preferences.put("sendPhoneCodeNum", sendRecord);
        return true;
    }

    /**
     * 发送验证码
     */
    private void sendVerifyCode() {
        if (!checkPhoneSend()) {
            showToast("验证码发送次数已用完，请明天再试！");
            return;
        }
        // The purpose string "cancelAccount" goes to the verification API together with the phone
        // and state code from the intent.
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().verifyPhoneCode(NetJsonParameterUtils.getVerifyParameterV2(getApplicationContext(),phone,state_code,"cancelAccount"
        )).compose(RxSchedulerHelper.<BaseBean<String>>io_main()).subscribe(new Subscriber<BaseBean<String>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Log.e(TAG, "onError: login", e);
                if (dialog_loading != null) {
                    if (dialog_loading.isShowing())
                        dialog_loading.cancel();
                }
            }

            @Override
            public void onNext(BaseBean<String> baseBean) {
                // Result 1 disables the send label and starts the countdown one second later.
                if (baseBean.result == 1) {
                    tv_auth_code.setEnabled(false);
                    mStartTime = System.currentTimeMillis();
                    mHandler.postDelayed(msg_runnable, 1000);
                } else {
                    String message=baseBean.message;
                    // Result 4004 also starts the countdown, but its server message is still shown
                    // as a toast.
                    if(baseBean.result==4004){
                        message=baseBean.message;
                        tv_auth_code.setEnabled(false);
                        mStartTime = System.currentTimeMillis();
                        mHandler.postDelayed(msg_runnable, 1000);
                    }
                    showToast(message);
                }
            }
        }));
    }
    /**
     * 注销
     *
     * @param verifyCode 验证码
     */
    private void cancelAccount(String verifyCode) {
        // Shows the loading dialog for the cancellation request. It stays up on success until
        // signOut finishes and is cancelled on error or failure.
        dialog_loading.show();
        mRxManager.add(
                NetWorks.getInstance().getCommonRequestJsonApi().cancelAccount(
                        NetJsonParameterUtils.cancelAccountNew(this, verifyCode))
                        .compose(RxSchedulerHelper.<BaseBean<String>>io_main())
                        .subscribe(new Subscriber<BaseBean<String>>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                Log.e("ActPasswordSafe", "onError", e);
                                if (dialog_loading != null)
                                    if (dialog_loading.isShowing())
                                        dialog_loading.cancel();
                            }

                            @Override
                            public void onNext(BaseBean<String> baseBean) {
                                // Success chains straight into signOut, so the session is torn
                                // down only after the server accepts cancellation.
                                if (baseBean.result == 1) {
                                    ToastUtils.showTextToast(getApplicationContext(), "注销成功", true, 60);
                                    signOut();
                                } else {
                                    setErrorToast(baseBean);
                                    if (dialog_loading != null)
                                        if (dialog_loading.isShowing())
                                            dialog_loading.cancel();
                                }
                            }
                        })
        );
    }
    /**
     * 退出登录
     */
    private void signOut() {
        // Tells the server to sign out with argument "0". Only after result 1 does it clear local
        // session state. onCompleted and onError both hide the loading dialog.
        mRxManager.add(
                NetWorks.getInstance().getCommonRequestJsonApi().signOut(NetJsonParameterUtils.singOut(this, "0"))
                        .compose(RxSchedulerHelper.<BaseBean<String>>io_main())
                        .subscribe(new Subscriber<BaseBean<String>>() {
                            @Override
                            public void onCompleted() {
                                if (dialog_loading != null)
                                    if (dialog_loading.isShowing())
                                        dialog_loading.cancel();

                            }

                            @Override
                            public void onError(Throwable e) {
                                if (dialog_loading != null)
                                    if (dialog_loading.isShowing())
                                        dialog_loading.cancel();
                            }

                            @Override
                            public void onNext(BaseBean<String> version) {
                                if (version.result == 1) {
                                    // 退出视频
                                    VideoManager.getInstance().loginOut();
                                    // 退出IM
                                    XmppSmackManager.getInstence().xmppLogOff();
                                    // Login password, uid and token are blanked, and the
                                    // per-database friend-load flag is reset so the next login
                                    // reloads friends.
                                    preferences.put("Login_upwd", "");
                                    preferences.put("uid", "");
                                    preferences.put("token", "");
                                    preferences.put("is_load_all_friend" + HttpUrls.DB_NAME, false);
                                    CommonVar.getInstance().setUserBean(null);
                                    // Finishes the tracked activities, then opens the login
                                    // activity with argument 1 from this context.
                                    CommonVar.getInstance().finishAllActivity();
                                    CommonVar.getInstance().startLoginAcitvity(LogoutUserActivity.this, 1);
                                    setBadgeNumber();
                                    // 清空未读消息
                                    MessageManager.getInstance().clear();
                                    TopMessageManager.getInstance().clear();
                                    AtMessageManager.getInstance().clear();
                                    // Last step: finishes everything still in ActivityStack,
                                    // including this activity.
                                    ActivityStack.getInstance().finishAllStack();
                                } else {
                                    setErrorToast(version);
                                }
                            }
                        })
        );

    }
    private void setBadgeNumber() {
        // Resets the launcher badge to 0 on API 21 and above, except for the one manufacturer
        // excluded by the check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (!Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
                BadgeNumberManager.from(this).setBadgeNumber(0);
            }
        }
    }
    /**
     * Countdown tick. The remaining value is 60 minus the whole seconds since mStartTime: 15.4 s
     * elapsed gives 15, which displays 45. It reposts itself each second until the value reaches 0
     * or less, then re-enables the label for a resend.
     */
    private Runnable msg_runnable = new Runnable() {
        @Override
        public void run() {
            try {
                long nowTime = System.currentTimeMillis();
                // Uses the wall clock instead of counting ticks, so delayed callbacks still show
                // the correct remaining time.
                int progress = (int) ((nowTime - mStartTime) / 1000);
                progress = 60 - progress;
                if (progress <= 0) {
                    tv_auth_code.setEnabled(true);
                    tv_auth_code.setText("重发验证码");
                } else {
                    tv_auth_code.setText(progress + "秒后重发");
                    mHandler.postDelayed(this, 1000);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    private void logoutUser(String verifyCode){
        showCancelDialog(verifyCode);
    }

    private TextView tv_hint_content,tv_left,tv_right;

    /**
     * verifyCode is final so each confirmation's listeners capture the code typed this time.
     * Listeners are reattached on every call because the dialog is reused.
     */
    private void showCancelDialog(final String verifyCode){
        if (dialogCache == null) {
            dialogCache= DialogUtil.getCenterDialog(LogoutUserActivity.this, LayoutInflater.from(LogoutUserActivity.this).inflate(R.layout.dialog_logout_hint,null), true);
            tv_hint_content= (TextView)dialogCache.findViewById(R.id.tv_hint_content);
            tv_left=(TextView)dialogCache.findViewById(R.id.tv_left);
            tv_right=(TextView)dialogCache.findViewById(R.id.tv_right);
        }
        tv_hint_content.setText(" 确认发起注销后,如果您在7天内再次登录,将会取消注销, 7天后,系统会正式注销该账号");
        // Right button confirms: it dismisses the dialog and submits the cancellation with the
        // captured code.
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogCache.dismiss();
                cancelAccount(verifyCode);
            }
        });
        // Left button backs out: it hides the loading dialog shown by onClick and closes the
        // prompt without any request.
        tv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog_loading != null)
                    if (dialog_loading.isShowing())
                        dialog_loading.cancel();
                dialogCache.dismiss();
            }
        });
        dialogCache.show();
    }
}

/*
 * Screen for the logged-in desktop session: it shows an optional message from the intent, loads
 * the push setting into a switch, sends a change whenever the switch is toggled and can log the PC
 * session out. Each request goes through NetWorks with RxSchedulerHelper.io_main and is added to
 * mRxManager, which onDestroy clears. An onlineStatus XMPP message stores the new PC state in
 * CommonVar, shows its text and closes the screen.
 */
package com.zalralix.ckg.ui.message;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.global.ConstantReceiver;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.base.views.SecondTitleBarViewImg;
import com.quadevo.base.views.WiperSwitch;
import com.quadevo.common.api.NetJsonParameterUtils;
import com.quadevo.common.base.BaseXmppActivity;
import com.quadevo.xmpp.xmpp.bean.Message;
import com.quadevo.xmpp.xmpp.util.Mylog;
import com.zalralix.ckg.R;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.ckg.utils.CommonVar;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;

public class PcLoginActivity extends BaseXmppActivity {
    private RxManager mRxManager;
    private SecondTitleBarViewImg rl_titlebar;
    private WiperSwitch wiper_phone_mute;
    private Button btn_logout_pc;
    private TextView tv_pc_login_title;
    /**
     * Guards the logout button: it is set on tap and cleared when the logout request completes or
     * fails, so repeated taps while a request is pending are ignored.
     */
    boolean isClickItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_pc_login);
        // Created here and cleared in onDestroy; each request method adds its subscription to it.
        mRxManager = new RxManager();
    }

    @Override
    public boolean XmppIsCallbackEnable() {
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mRxManager != null) {
            mRxManager.clear();
        }
    }

    @Override
    public void initTitleView() {
        rl_titlebar = findViewById(R.id.rl_titlebar);
        rl_titlebar.setTitleText("已登录设备");
        rl_titlebar.setBtnLeftOnclickListener(this);
        // Hides the right icon, so the only title-bar action is the left button, which onClick
        // handles as iv_left.
        rl_titlebar.getIvRight().setVisibility(View.GONE);
    }

    @Override
    public void initView() {
        super.initView();
        wiper_phone_mute = findViewById(R.id.wiper_phone_mute);
        btn_logout_pc = findViewById(R.id.btn_logout_pc);
        tv_pc_login_title = findViewById(R.id.tv_pc_login_title);
    }

    @Override
    public void initLoad() {
        // Writes to tv_pc_login_title, which initView looks up, so initView must have run first;
        // an empty or missing extra keeps the layout's text.
        String msg = getIntent().getStringExtra("msg");
        if (!TextUtils.isEmpty(msg)) {
            tv_pc_login_title.setText(msg);
        }
        getAppPushSetting();
    }

    @Override
    public void initListener() {
        btn_logout_pc.setOnClickListener(this);
        wiper_phone_mute.setOnChangedListener(new WiperSwitch.OnChangedListener() {
            @Override
            public void OnChanged(WiperSwitch wiperSwitch, boolean checkState) {
                // Checked maps to 1 and unchecked to 0.
                setAppPushSetting(checkState ? 1 : 0);
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_logout_pc:
                // Drops taps while a logout request is pending.
                if (isClickItem) {
                    return;
                }
                isClickItem = true;
                pcLoginOut();
                break;
            case R.id.iv_left:
                finish();
                break;
        }
    }

    /**
     * 获取APP推送设置
     */
    public void getAppPushSetting() {
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().getAppPushSetting(NetJsonParameterUtils.getAppPushSetting(this))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<Boolean>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(BaseBean<Boolean> bean) {
                        // Only result 1 with non-null data moves the switch; any other response
                        // goes to setErrorToast and leaves the switch as it was, and network
                        // errors are ignored.
                        if (bean.result == 1 && bean.data != null) {
                            if (bean.data) {
                                wiper_phone_mute.setChecked(true);
                            } else {
                                wiper_phone_mute.setChecked(false);
                            }
                        } else {
                            setErrorToast(bean);
                        }

                    }
                }));
    }

    /**
     * 设置APP推送设置
     */
    public void setAppPushSetting(final int isPush) {
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().setAppPushSetting(NetJsonParameterUtils.setAppPushSetting(this, isPush))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<Boolean>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        showToast("设置失败");
                        // A failed request puts the switch back to the opposite of the requested
                        // value; for example, isPush 1 unchecks it.
                        wiper_phone_mute.setChecked(isPush != 1);
                    }

                    @Override
                    public void onNext(BaseBean<Boolean> bean) {
                        // On success the global isPush is updated and an IS_MSG_PUSH_NOTICE
                        // broadcast is sent; a rejected response only shows the error toast and
                        // leaves the switch as toggled.
                        if (bean.result == 1 && bean.data != null && bean.data) {
                            showToast("设置成功");
                            CommonVar.getInstance().isPush = isPush;
                            Intent intent = new Intent(ConstantReceiver.IS_MSG_PUSH_NOTICE);
                            sendBroadcast(intent);
                        } else {
                            setErrorToast(bean);
                        }
                    }
                }));
    }

    /**
     * PC登录退出
     */
    public void pcLoginOut() {
        mRxManager.add(NetWorks.getInstance().getCommonRequestJsonApi().pcLoginOut(NetJsonParameterUtils.pcLoginOut(this))
                .compose(RxSchedulerHelper.io_main())
                .subscribe(new Subscriber<BaseBean<Boolean>>() {
                    @Override
                    public void onCompleted() {
                        // Both endings clear isClickItem, so the button responds again after the
                        // request ends.
                        isClickItem = false;
                    }

                    @Override
                    public void onError(Throwable e) {
                        isClickItem = false;
                    }

                    @Override
                    public void onNext(BaseBean<Boolean> bean) {
                        if (bean.result == 1 && bean.data != null && bean.data) {
                            showToast("退出成功");
                            PcLoginActivity.this.finish();
                        } else {
                            setErrorToast(bean);
                        }
                    }
                }));
    }

    /**
     * 更新当前pc在线状态并关闭页面
     */
    @Override
    public void onlineStatus(Message msg) {
        try {
            Mylog.i("==================onlineStatus1");
            JSONObject jsonObject = new JSONObject(msg.json_data);
            // optInt and optString give 0 and "" for a missing field. The screen closes after the
            // toast in either case, while a JSON parse error is only printed and the screen stays
            // open.
            CommonVar.getInstance().isPcOnline = jsonObject.optInt("isPcOnline");
            CommonVar.getInstance().pcMsg = jsonObject.optString("msg");
            showToast(CommonVar.getInstance().pcMsg);
            this.finish();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

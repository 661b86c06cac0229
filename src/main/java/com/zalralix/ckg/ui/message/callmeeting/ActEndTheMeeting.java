/*
 * Shows a summary after a meeting call ends: the time used, the points consumed and the remaining
 * balance. onCreate reads the conference id from the intent and builds a loading dialog, and
 * initView binds the views, shows the dialog and starts two requests after a delay. Each request
 * reports back through mHandler: what 1 carries the fee details, what 126 the balance string, and
 * what 2 marks a failure. The handler cancels the dialog on any message and fills the matching
 * view, so a what 2 message only closes the dialog. onDestroy calls clear() on the collected
 * subscriptions and drops queued handler work.
 */
package com.zalralix.ckg.ui.message.callmeeting;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quadevo.base.bean.BaseBean;
import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.mvpframe.rx.RxSchedulerHelper;
import com.quadevo.common.api.NetParameterUtils;
import com.quadevo.utilslibrary.DialogUtil;
import com.quadevo.xmpp.xmpp.bean.MeetingCloseBean;
import com.zalralix.ckg.api.NetWorks;
import com.zalralix.mylibrary.R;

import java.util.Map;

import rx.Subscriber;

public class ActEndTheMeeting extends BaseActivity {
    private TextView tv_use_time;
    private TextView tv_tv_consume_phone_point;
    private TextView tv_surplus_phone_point;
    private String mConf_id;
    private Button btn_sure;
    private String total;
    private Dialog dialog_loading;

    /**
     * Built as a field while the activity is created on the main thread, so every result is
     * applied to the views on that thread; returning false lets the Handler's own empty
     * handleMessage run as well.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // The dialog closes on the first message of either kind, so with two requests in
            // flight it can disappear while the other reply is still pending.
            if (dialog_loading != null && dialog_loading.isShowing()) {
                dialog_loading.cancel();
            }
            switch (msg.what) {
                case 1:
                    MeetingCloseBean.DataBean bean = (MeetingCloseBean.DataBean) msg.obj;
                    if (bean != null) {
                        if (!TextUtils.isEmpty(bean.duration)) {
                            // a negative duration is shown as zero seconds
                            if (bean.duration.contains("小时-"))
                                tv_use_time.setText("0秒");
                            else tv_use_time.setText(bean.duration);
                        }
                        // Concatenating with an empty string turns ncharge, whatever its type,
                        // into text for setText.
                        tv_tv_consume_phone_point.setText("" + bean.ncharge);
                    }

                    break;
                case 126:
                    // A null or empty balance leaves the view's previous text in place.
                    String balance = msg.obj == null ? null : msg.obj.toString();
                    if (!TextUtils.isEmpty(balance)) {
                        tv_surplus_phone_point.setText(balance);
                    }
                    break;
            }
            return false;
        }
    });
    private RxManager mRxManager = new RxManager();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_call_meeting);
        mConf_id = getIntent().getStringExtra("conf_id");
        total = getIntent().getStringExtra("total");
        // initView calls show() on this dialog, so it must exist before initView runs.
        dialog_loading = DialogUtil.getCenterProgressDialog(this, R.string.loading, true);
        setStatusBar(ContextCompat.getColor(this, R.color.color_6d));
    }

    @Override
    public void initView() {
        tv_use_time = (TextView) findViewById(R.id.tv_use_time);
        tv_tv_consume_phone_point = (TextView) findViewById(R.id.tv_consume_phone_point);
        tv_surplus_phone_point = (TextView) findViewById(R.id.tv_surplus_phone_point);
        btn_sure = (Button) findViewById(R.id.btn_sure);
        btn_sure.setOnClickListener(this);
        dialog_loading.show();
        postData();
    }

    private void postData() {
        // The 2000 ms delay is posted on mHandler, so removeCallbacksAndMessages(null) in
        // onDestroy also cancels it if the page closes first; both requests then start together
        // and may reply in either order.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getFeeMeeting();
                getMeetingBalance();
            }
        }, 2000);
    }

    @Override
    protected void click(View v) {
        if (v.getId() == R.id.btn_sure) {
            onBackPressed();
        }
    }

    /**
     * Requests the fee for mConf_id; result 1 counts as success and forwards data as what 1, any
     * other result shows the server error through setErrorToast and sends what 2, and a network
     * error also sends what 2.
     */
    private void getFeeMeeting() {
        Map<String, String> parameterMap = NetParameterUtils.getFeeMeeting(this, mConf_id);
        mRxManager.add(NetWorks.getInstance().getCommonApi().getFee(parameterMap)
                .compose(RxSchedulerHelper.<BaseBean<MeetingCloseBean.DataBean>>io_main())
                .subscribe(new Subscriber<BaseBean<MeetingCloseBean.DataBean>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        mHandler.sendEmptyMessage(2);
                    }

                    @Override
                    public void onNext(BaseBean<MeetingCloseBean.DataBean> value) {
                        if (value.result == 1) {
                            Message message = mHandler.obtainMessage();
                            message.obj = value.data;
                            message.what = 1;
                            mHandler.sendMessage(message);
                        } else {
                            setErrorToast(value);
                            mHandler.sendEmptyMessage(2);
                        }
                    }
                }));
    }

    /**
     * Requests the balance with uid-based parameters; on a result other than 1 it only shows the
     * error toast and sends no message, so in that case only the fee reply can close the dialog.
     */
    private void getMeetingBalance() {
        Map<String, String> parameterMap = NetParameterUtils.getParameterMapToUid(this);
        mRxManager.add(NetWorks.getInstance().getCommonApi().getBalance(parameterMap)
                .compose(RxSchedulerHelper.<BaseBean<String>>io_main())
                .subscribe(new Subscriber<BaseBean<String>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        mHandler.sendEmptyMessage(2);
                    }

                    @Override
                    public void onNext(BaseBean<String> value) {
                        if (value.result == 1) {
                            Message message = mHandler.obtainMessage();
                            message.obj = value.data;
                            message.what = 126;
                            mHandler.sendMessage(message);
                        } else {
                            setErrorToast(value);
                        }
                    }
                }));
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the subscriptions before the activity is gone so their callbacks no longer post
        // results for it.
        mRxManager.clear();
        // Passing null removes every pending message and the delayed request Runnable.
        mHandler.removeCallbacksAndMessages(null);
    }
}

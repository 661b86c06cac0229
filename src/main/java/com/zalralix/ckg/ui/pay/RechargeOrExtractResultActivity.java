/*
 * Shows the result screen after a recharge or transfer, built once from the launching intent's
 * extras in setView. FROM_TYPE picks one of four flows: types 1 and 3 always take the success
 * path, and types 0 and 2 branch on IS_SUCCESS. The success path fills in the amounts and then
 * sends an app-scoped broadcast so other screens can react, while the failure path only swaps the
 * icon and hint texts. The right title button either closes every activity held in ActivityStack
 * (types 1 and 3) or broadcasts FINISH_ACTIVITY and goes back; the left button and the back key
 * set RESULT_OK before leaving.
 */
package com.zalralix.ckg.ui.pay;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadevo.base.Utils.ActivityStack;
import com.quadevo.base.common.BaseActivity;
import com.quadevo.base.views.SecondTitleBarViewTv;
import com.zalralix.ckg.R;

/**
 * 充值/转账结果页面
 */
public class RechargeOrExtractResultActivity extends BaseActivity {
    private ImageView iv_recharge;
    private TextView tv_recharge_money, tv_recharge_type;
    private SecondTitleBarViewTv rl_titlebar;
    private TextView tv_hint, tv_money, tv_fail_hint, tv_time;
    private LinearLayout ll_time;
    /**
     * 标记 0充值，1转账，2设备充值，3设备转账
     */
    private int from_type;
    /**
     * CHOSE_PAY is shown as the payment type and compared with R.string.balance in sendBroad.
     * RECHARGE_MONEY holds the POINTS extra, which sendBroad forwards.
     */
    private String CHOSE_PAY, RECHARGE_MONEY, model;
    private String PAID_MONEY;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_result);
        // Registering here lets finishAllStack in click close this page together with the rest of
        // the flow.
        ActivityStack.getInstance().addActivity(this);
    }

    @Override
    public void initTitleView() {
        rl_titlebar = (SecondTitleBarViewTv) findViewById(R.id.rl_titlebar);
        rl_titlebar.setTvLeftOnclickListener(this);
        rl_titlebar.setCommonTitle(0, 0, 0);
        // The right label is fixed text; its click arrives in click as R.id.tv_right.
        rl_titlebar.setTvRightName("\u5b8c\u6210");
        rl_titlebar.setTvRightOnclickListener(this);
    }

    @Override
    public void initView() {
        iv_recharge = (ImageView) findViewById(R.id.iv_recharge);
        tv_hint = (TextView) findViewById(R.id.tv_hint);
        tv_recharge_type = (TextView) findViewById(R.id.tv_recharge_type);
        tv_recharge_money = (TextView) findViewById(R.id.tv_recharge_money);
        tv_money = (TextView) findViewById(R.id.tv_money);
        tv_fail_hint = (TextView) findViewById(R.id.tv_fail_hint);
        tv_time = (TextView) findViewById(R.id.tv_time);
        ll_time = (LinearLayout) findViewById(R.id.ll_time);
        // setView fills rl_titlebar through initSuccessView, so initTitleView must already have
        // run when this is called.
        setView();
    }

    /**
     * 设置页面内容
     */
    private void setView() {
        Intent intent = getIntent();
        CHOSE_PAY = intent.getStringExtra("CHOSE_PAY");
        // Defaults to false, so a missing extra shows the failure view for types 0 and 2; types 1
        // and 3 never read it.
        boolean isSuccess = intent.getBooleanExtra("IS_SUCCESS", false);
        from_type = intent.getIntExtra("FROM_TYPE", 0);
        if (from_type == 0) { //充值
            if (isSuccess) initSuccessView(intent, CHOSE_PAY);
            else initFailView(intent);
        } else if (from_type == 1) { //转账
            initSuccessView(intent, CHOSE_PAY);
            tv_hint.setText("\u8f6c\u8d26\u6210\u529f");
        } else if (from_type == 2) { //设备充值
            // model has to be set before initSuccessView, because sendBroad, called at its end,
            // puts model into the broadcast.
            model = intent.getStringExtra("MODEL");
            if (isSuccess) initSuccessView(intent, CHOSE_PAY);
            else initFailView(intent);
        } else if (from_type == 3) { //设备转账
            model = intent.getStringExtra("MODEL");
            initSuccessView(intent, CHOSE_PAY);
            tv_hint.setText("\u8f6c\u8d60\u6210\u529f");
        }
    }


    /**
     * 成功
     */
    private void initSuccessView(Intent intent, String CHOSE_PAY) {
        rl_titlebar.setTitleText(intent.getStringExtra("MARK"));
        tv_recharge_type.setText(CHOSE_PAY);
        // POINTS is both displayed and kept for sendBroad. PAID_MONEY is shown with a leading
        // minus, so an absent extra is displayed as "-null".
        RECHARGE_MONEY = intent.getStringExtra("POINTS");
        tv_recharge_money.setText(RECHARGE_MONEY);
        PAID_MONEY = intent.getStringExtra("PAID_MONEY");
        tv_money.setText("-" + PAID_MONEY);
        // Called last because it reads RECHARGE_MONEY and PAID_MONEY, which are assigned just
        // above.
        sendBroad();
    }

    /**
     * 失败
     *
     * @param intent
     */
    private void initFailView(Intent intent) {
        // No broadcast is sent on failure; only the icon, the hint text and the FAILURE_HINT line
        // change, and the payment type row is hidden.
        iv_recharge.setImageResource(R.drawable.icon_bill_unsuccessful);
        tv_fail_hint.setVisibility(View.VISIBLE);
        tv_recharge_type.setVisibility(View.GONE);
        tv_hint.setText("\u5145\u503c\u5931\u8d25");
        tv_fail_hint.setText(intent.getStringExtra("FAILURE_HINT"));
    }


    @Override
    protected void click(View view) {
        switch (view.getId()) {
            case R.id.iv_left: //返回
                onBack();
                break;
            case R.id.tv_right: //完成
                // Transfers close every stacked activity; all other types broadcast
                // FINISH_ACTIVITY and then go back from this page.
                if (from_type == 3 || from_type == 1) { //转账成功,结束所有页面
                    ActivityStack.getInstance().finishAllStack();
                } else {
                    sendFinishBroad();
                }
                break;
        }
    }


    /**
     * 发送广播
     */
    private void sendBroad() {
        // Action and extras depend on from_type. For example, type 2 paid with the balance string
        // yields RECHARGE_SUCCESS with IS_WALLET true, PAID_MONEY, RECHARGE_MONEY and MODEL. Type
        // 0 sends MODEL "wallet", and type 1 sends the POINTS value under TRANSFER_MONEY.
        Intent intent = new Intent();
        if (from_type == 0) {  //充值
            intent.putExtra("RECHARGE_MONEY", RECHARGE_MONEY);
            intent.setAction("RECHARGE_SUCCESS");
            intent.putExtra("MODEL", "wallet");
        } else if (from_type == 1) { //转账
            intent.putExtra("TRANSFER_MONEY", RECHARGE_MONEY);
            intent.setAction("TRANSFER_SUCCESS");
        } else if (from_type == 2) { //设备充值
            if (getString(R.string.balance).equals(CHOSE_PAY)) { //如果是余额支付
                intent.putExtra("IS_WALLET", true);
                intent.putExtra("PAID_MONEY", PAID_MONEY);
            }
            intent.putExtra("RECHARGE_MONEY", RECHARGE_MONEY);
            intent.putExtra("MODEL", model);
            intent.setAction("RECHARGE_SUCCESS");
        } else if (from_type == 3) { //设备转账
            intent.putExtra("RECHARGE_MONEY", RECHARGE_MONEY);
            intent.putExtra("MODEL", model);
            intent.setAction("TRANSFER_INTEGRAL_SUCCESS");
        }
        // Limits delivery to receivers inside this app's package.
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }


    /**
     * 发送finish广播
     */
    private void sendFinishBroad() {
        // Receivers listening for FINISH_ACTIVITY finish themselves, and onBackPressed then closes
        // this page.
        Intent intent = new Intent();
        intent.setAction("FINISH_ACTIVITY");
        sendBroadcast(intent);
        onBackPressed();
    }

    /**
     * 返回
     */
    private void onBack() {
        // The result is set before leaving so the caller receives RESULT_OK.
        setResult(RESULT_OK);
        onBackPressed();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed. Only the first event (repeat count 0) calls onBack, so
        // holding the key does not run it again, and the default back handling never runs.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getRepeatCount() == 0) {
                onBack();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}

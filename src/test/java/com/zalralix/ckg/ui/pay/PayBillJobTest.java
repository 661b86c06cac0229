/*
 * Drives ActApartmentPay under Robolectric against a local TestBackend to check the bill's payment
 * flow: the request Alipay sends, the refusal toasts, and the result dialog. Before each test,
 * setUp logs in as 10001 and builds the activity with the bill's extras. tearDown stops the
 * backend after each test. payWith chooses a way, taps pay and drains the main looper, so the
 * assertions that follow see any request or toast the clicks caused.
 */
package com.zalralix.ckg.ui.pay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.quadevo.base.BaseAppLication;
import com.zalralix.ckg.R;
import com.zalralix.ckg.testing.TestBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Pay a bill on ActApartmentPay. Alipay asks pay/alipay/getConfig for the order; WeChat needs the app
 * installed; the first chosen way can't be changed afterwards.
 */
@RunWith(RobolectricTestRunner.class)
public class PayBillJobTest {

    /**
     * This path is used to read the request body and to count how many config requests went out.
     */
    private static final String ALIPAY_CONFIG = "pay/alipay/getConfig";
    private TestBackend backend;
    private Activity pay;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
        TestBackend.logIn("10001");
        // The user is logged in before setup(), because the activity is created and resumed inside
        // that single call.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActApartmentPay.class);
        intent.putExtra("subject", "物业费");
        intent.putExtra("body", "2026年12月物业费");
        intent.putExtra("price", "100.00");
        // The Alipay test expects order_number and price from these extras to appear in the config
        // request body.
        intent.putExtra("order_number", "A20261215001");
        pay = Robolectric.buildActivity(ActApartmentPay.class, intent).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
    }

    /**
     * way is the view id of a payment row, R.id.ll_alipay or R.id.ll_weixin; the row is picked
     * before tv_pay is tapped.
     */
    private void payWith(int way) {
        pay.findViewById(way).performClick();
        pay.findViewById(R.id.tv_pay).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Reads the latest toast that the app keeps in BaseAppLication.toast, through its message
     * view; if no toast has been shown, the chain throws a NullPointerException.
     */
    private static String toast() {
        return ((TextView) BaseAppLication.toast.getView().findViewById(R.id.message)).getText().toString();
    }

    @Test
    public void alipayAsksForTheOrdersPayment() {
        payWith(R.id.ll_alipay);

        String body = backend.requests(ALIPAY_CONFIG).get(0).getBody().readUtf8();
        assertTrue(body, body.contains("A20261215001") && body.contains("100.00"));

        // Choosing WeChat after Alipay is the change the screen refuses; the count staying at 1
        // shows no second config request was sent.
        payWith(R.id.ll_weixin);
        assertEquals("无法更换支付方式", toast());
        assertEquals(1, backend.requests(ALIPAY_CONFIG).size());
    }

    @Test
    public void thePaidResultIsShownAndItsButtonEndsThePayment() {
        // Request code 10 with a pay_result of success is the result the screen turns into the
        // success dialog.
        shadowOf(pay).callOnActivityResult(10, Activity.RESULT_OK, new Intent().putExtra("pay_result", "success"));

        Dialog result = ShadowDialog.getLatestDialog();
        assertEquals("提示", ((TextView) result.findViewById(R.id.tv_balance)).getText().toString());
        assertEquals("支付成功!", ((TextView) result.findViewById(R.id.tv_dialog_text)).getText().toString());
        TextView ok = result.findViewById(R.id.tv_success);
        assertEquals("确定", ok.getText().toString());
        ((View) ok.getParent()).performClick();
        assertTrue(!result.isShowing() && pay.isFinishing());
    }

    @Test
    public void weChatPayNeedsWeChat() {
        payWith(R.id.ll_weixin);

        // No WeChat app is installed in the test environment, so the screen stops at the install
        // hint and sends nothing to pay/wxpay.
        assertEquals("请先安装微信", toast());
        assertTrue(backend.requests("pay/wxpay").isEmpty());
    }

    @Test
    public void aTapWithNoWayChosenLeavesAlipayOpen() {
        // Tapping pay before any row is chosen only shows a hint; the payWith that follows proves
        // nothing was locked, since Alipay still sends one config request.
        pay.findViewById(R.id.tv_pay).performClick();
        assertEquals("请先选择支付方式", toast());

        payWith(R.id.ll_alipay);
        assertEquals(1, backend.requests(ALIPAY_CONFIG).size());
    }
}

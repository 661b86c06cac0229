/*
 * Covers binding a new phone or e-mail under Robolectric. The verify screen gets the new number
 * and country code through intent extras and posts them with the typed code to TestBackend. The
 * test then checks the stored phone, the BIND_PHONE broadcast and the success dialog. The input
 * screens are checked on their own: a bad value only shows a toast and keeps the screen open. A
 * good value ends the screen with a result code and an extra that hold the entered value.
 */
package com.zalralix.ckg.ui.userinfo.accountinfo.edit;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.quadevo.base.global.ConstantReceiver;
import com.quadevo.utilslibrary.PreferenceConstants;
import com.quadevo.utilslibrary.PreferenceUtils;
import com.zalralix.ckg.R;
import com.zalralix.ckg.testing.TestBackend;
import com.zalralix.ckg.ui.userinfo.accountinfo.edit.phonebind.PersonInfoPhoneBindInputPhoneActivity;
import com.zalralix.ckg.ui.userinfo.accountinfo.edit.phonebind.PersonInfoPhoneBindVerifyActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 换绑手机 / 绑定邮箱 — the code typed on the verify screen goes with the new number to account/bindPhone; a
 * change of the login phone (type 1) stores the new number and announces it. The entry screens only pass on a
 * valid phone number or e-mail address.
 */
@RunWith(RobolectricTestRunner.class)
public class BindPhoneEmailJobTest {

    private TestBackend backend;

    @Before
    public void setUp() throws Exception {
        // Logged in as 10001 so the bind request carries that uid; bindPhone is answered with
        // success for every test.
        TestBackend.logIn("10001");
        backend = TestBackend.start();
        backend.on("cowork/user/app/account/bindPhone", "{\"result\":1}");
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
    }

    @Test
    public void theVerifiedNewPhoneIsBoundStoredAndAnnounced() throws Exception {
        // type 1 marks a change of the login phone; the number and country code arrive as
        // Phone_Key and Country_Code_Key.
        Intent intent = new Intent().putExtra("type", 1).putExtra("Phone_Key", "13900000000")
                .putExtra("Country_Code_Key", "86");
        PersonInfoPhoneBindVerifyActivity activity =
                Robolectric.buildActivity(PersonInfoPhoneBindVerifyActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.et_verify)).setText("2468");
        activity.findViewById(R.id.btn_next).performClick();

        // The body carries uid, phone, the country code as stateCode, and the typed code.
        JSONObject body = new JSONObject(backend.requests("account/bindPhone").get(0).getBody().readUtf8());
        assertEquals("10001", body.getString("uid"));
        assertEquals("13900000000", body.getString("phone"));
        assertEquals("86", body.getString("stateCode"));
        assertEquals("2468", body.getString("code"));
        PreferenceUtils preferences = PreferenceUtils.getInstance(activity, PreferenceConstants.LOGIN_PREF);
        assertEquals("13900000000", preferences.getString(PreferenceConstants.LOGIN_PHONE, ""));
        Intent announced = null;
        // Keeps the last BIND_PHONE broadcast seen; if none was sent, announced stays null and the
        // next line fails with a NullPointerException.
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (ConstantReceiver.BIND_PHONE.equals(sent.getAction())) {
                announced = sent;
            }
        }
        assertEquals("13900000000", announced.getStringExtra("phone"));
        Dialog success = ShadowDialog.getLatestDialog();
        assertTrue(success.isShowing());
        assertEquals("确定", ((TextView) success.findViewById(R.id.btn_confirm)).getText().toString());
        // The dialog's message is the first child of the confirm button's parent.
        assertEquals("绑定成功", ((TextView) ((android.view.ViewGroup) success.findViewById(R.id.btn_confirm).getParent()).getChildAt(0)).getText().toString());
        success.findViewById(R.id.btn_confirm).performClick();
        // Confirming the success dialog finishes the verify screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void onlyAValidPhoneNumberOrEmailIsPassedOn() {
        PersonInfoPhoneBindInputPhoneActivity phone = Robolectric.buildActivity(PersonInfoPhoneBindInputPhoneActivity.class,
                new Intent().putExtra("state_code", "86")).setup().get();
        EditText number = phone.findViewById(R.id.et_phone);
        // Five digits are too short to pass as a phone number.
        number.setText("12345");
        phone.findViewById(R.id.tv_right).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        assertFalse(phone.isFinishing());
        number.setText("13900000000");
        phone.findViewById(R.id.tv_right).performClick();
        // A valid number ends the screen with result code 668 and the number under Phone_Key.
        assertEquals(668, shadowOf(phone).getResultCode());
        assertEquals("13900000000", shadowOf(phone).getResultIntent().getStringExtra("Phone_Key"));

        PersonInfoEmailBindInputEmailActivity email =
                Robolectric.buildActivity(PersonInfoEmailBindInputEmailActivity.class).setup().get();
        EditText address = email.findViewById(R.id.et_email);
        // No @, so the address is rejected.
        address.setText("tester.example.com");
        email.findViewById(R.id.tv_right).performClick();
        assertEquals("邮箱不正确，请重新输入！", ShadowToast.getTextOfLatestToast());
        assertFalse(email.isFinishing());
        address.setText("tester@example.com");
        email.findViewById(R.id.tv_right).performClick();
        // A valid address ends the screen with result code 669 and the address under Email_Key.
        assertEquals(669, shadowOf(email).getResultCode());
        assertEquals("tester@example.com", shadowOf(email).getResultIntent().getStringExtra("Email_Key"));
    }
}

/*
 * Opens PrivacySettingActivity with a profile for user 10001 whose phone, email and QQ are all
 * public, flips the phone switch, and checks the editContactInfo body and the activity result.
 * Success and refusal differ only in the stubbed result field. The result code shows whether the
 * changed profile was handed back.
 */
package com.zalralix.ckg.ui.user.info;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;

import com.quadevo.common.bean.PersonInfoBean;
import com.zalralix.ckg.R;
import com.zalralix.ckg.testing.TestBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Settings → 隐私. Hiding my phone number sends publicPhone 0 (cowork/user/app/info/editContactInfo) and
 * hands the changed profile back; a refused change is not handed back.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivacySettingJobTest {

    private static final String EDIT = "cowork/user/app/info/editContactInfo";
    private TestBackend backend;
    /**
     * Built fresh in setUp for each test, after the backend has started.
     */
    private Activity privacy;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
        TestBackend.logIn("10001");
        PersonInfoBean me = new PersonInfoBean();
        me.id = "10001";
        me.name = "张三";
        me.phone = "13800138000";
        me.publicPhone = "1";
        me.publicEmail = "1";
        me.qqPublish = "1";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PrivacySettingActivity.class).putExtra("person", me);
        privacy = Robolectric.buildActivity(PrivacySettingActivity.class, intent).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
    }

    private void tapPhoneSwitch() {
        // Sends a bare ACTION_UP at (0, 0) straight to the switch's onTouchEvent, then idles the
        // looper so the request and its reply are handled before the assertions.
        privacy.findViewById(R.id.ws_phone).onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void hidingThePhoneNumberIsSavedAndHandedBack() {
        backend.on(EDIT, "{\"result\":1,\"data\":\"\"}");

        tapPhoneSwitch();

        String body = backend.requests(EDIT).get(0).getBody().readUtf8();
        // publicPhone was "1", so the toggle sends "0".
        assertTrue(body, body.contains("\"publicPhone\":\"0\""));
        assertEquals(Activity.RESULT_OK, shadowOf(privacy).getResultCode());
        PersonInfoBean changed = (PersonInfoBean) shadowOf(privacy).getResultIntent().getSerializableExtra("person");
        assertEquals("0", changed.getPublicPhone());
    }

    @Test
    public void aRefusedChangeIsNotHandedBack() {
        backend.on(EDIT, "{\"result\":0,\"message\":\"设置失败\"}");

        tapPhoneSwitch();

        assertEquals(1, backend.requests(EDIT).size());
        // The request was made once, yet the result code stays RESULT_CANCELED, Android's default
        // when no result has been set.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(privacy).getResultCode());
    }
}

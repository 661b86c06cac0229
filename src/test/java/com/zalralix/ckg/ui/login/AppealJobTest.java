/*
 * Robolectric tests of UserAppealActivity, opened in setUp with an account extra as the login
 * opens it. submit() fills the ID card and reason fields, taps the appeal button and idles the
 * main looper. A full appeal goes to the submit endpoint with the account and card number, and the
 * queried state is shown in a dialog. A missing card or reason is refused with a toast and nothing
 * is sent.
 */
package com.zalralix.ckg.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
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

/**
 * Appeal a locked account on UserAppealActivity, opened from the login's 1100 answer with the account
 * (cowork/mgt/user/submitAccountAppeal, then queryAccountAppealResult).
 */
@RunWith(RobolectricTestRunner.class)
public class AppealJobTest {

    private static final String SUBMIT = "cowork/mgt/user/submitAccountAppeal";
    private TestBackend backend;
    /**
     * Built fresh for each test, so the fields start empty.
     */
    private Activity appeal;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
        // The account comes only from this extra and must reappear as accountNo in the request.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserAppealActivity.class).putExtra("account", "13800138000");
        appeal = Robolectric.buildActivity(UserAppealActivity.class, intent).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
    }

    private void submit(String idCard, String reason) {
        ((EditText) appeal.findViewById(R.id.et_appeal_id_card)).setText(idCard);
        ((EditText) appeal.findViewById(R.id.et_appeal_remark)).setText(reason);
        appeal.findViewById(R.id.btn_appeal).performClick();
        // Lets the replies run their callbacks before the assertions.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void theAppealIsSentAndItsStateShown() {
        backend.on(SUBMIT, "{\"result\":1,\"data\":true}");
        // Status 0 in the queried result is shown as waiting for the outcome.
        backend.on("cowork/mgt/user/queryAccountAppealResult", "{\"result\":1,\"data\":{\"accountNo\":\"13800138000\","
                + "\"cardNo\":\"440301199001011234\",\"appealReason\":\"非本人操作\",\"status\":0}}");

        submit("440301199001011234", "非本人操作");

        String body = backend.requests(SUBMIT).get(0).getBody().readUtf8();
        // The account from the extra and the typed card number are both sent.
        assertTrue(body, body.contains("\"accountNo\":\"13800138000\"") && body.contains("\"cardNo\":\"440301199001011234\""));
        TextView status = ShadowDialog.getLatestDialog().findViewById(R.id.tv_appeal_status);
        assertEquals("等待申诉结果", status.getText().toString());
        TextView close = ShadowDialog.getLatestDialog().findViewById(R.id.btn_appeal_check);
        assertEquals("知道了", close.getText().toString());
    }

    @Test
    public void theIdCardAndTheReasonAreRequired() {
        // The ID card is checked first; an empty one is refused even with a reason.
        submit("", "非本人操作");
        assertEquals("身份证号不能为空", toast());
        submit("440301199001011234", "");
        assertEquals("申诉原因不能为空", toast());
        // Neither refused attempt reaches the backend.
        assertTrue(backend.requests(SUBMIT).isEmpty());
    }

    private static String toast() {
        // Reads the text of the shared toast kept by the application, so it gives the latest
        // message.
        return ((TextView) BaseAppLication.toast.getView().findViewById(R.id.message)).getText().toString();
    }
}

/*
 * Checks two sides of real-name authentication. The first is the profile row that opens the H5
 * authentication page; the second is a chat send blocked for a user whose stored certify and
 * accredit flags are both "0". The first test follows the started intent into
 * AccountManageActivity and reads the URL its WebView last loaded. The second builds ChatActivity
 * from extras, taps send, and checks both the message list and the warning dialog.
 */
package com.zalralix.ckg.ui.user.info;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.quadevo.base.http.HttpUrls;
import com.quadevo.utilslibrary.PreferenceConstants;
import com.quadevo.utilslibrary.PreferenceUtils;
import com.zalralix.ckg.R;
import com.zalralix.ckg.app.MyApplication;
import com.zalralix.ckg.testing.TestBackend;
import com.zalralix.ckg.ui.html.AccountManageActivity;
import com.zalralix.ckg.ui.message.ChatActivity;
import com.zalralix.ckg.ui.message.fragment.ChatFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Real-name authentication. An uncertified user's profile (Me → avatar, BasicInfoActivity) shows 未认证 and opens
 * the H5 authentication page with his phone; a user neither certified nor accredited (is_user_certify_new and
 * accreditFlag "0") is stopped before sending in a chat (CommonVar.certifyAndAccreditFlagTip) and told why.
 */
@RunWith(RobolectricTestRunner.class)
public class RealNameJobTest {

    /**
     * Used by the profile test's getUserInfo stub; the chat test registers no replies.
     */
    private TestBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
        TestBackend.logIn("10001");
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
    }

    @Test
    public void theProfileOpensTheAuthenticationPage() {
        // isCertify 0 is what makes the row read 未认证.
        backend.on("cowork/user/app/info/getUserInfo", "{\"result\":1,\"data\":{\"id\":\"10001\",\"name\":\"张三\",\"phone\":\"13800138000\",\"isCertify\":0}}");
        Activity profile = Robolectric.buildActivity(BasicInfoActivity.class).setup().get();
        assertEquals("未认证", ((TextView) profile.findViewById(R.id.tv_auth_user)).getText().toString());

        profile.findViewById(R.id.rl_auth_user).performClick();

        Intent page = shadowOf(profile).getNextStartedActivity();
        assertEquals(AccountManageActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("实名认证", page.getStringExtra("title_name"));
        Activity h5 = Robolectric.buildActivity(AccountManageActivity.class, page).setup().get();
        String url = shadowOf((WebView) h5.findViewById(R.id.webview)).getLastLoadedUrl();
        // The prefix is the app's CKGBaseImUrl plus the authentication route, and the phone from
        // the stubbed profile ends the query.
        assertTrue(url, url.startsWith(HttpUrls.CKGBaseImUrl + "h5/common/common.html#/pages/authentication/authentication?"));
        assertTrue(url, url.endsWith("&phone=13800138000"));
    }

    @Test
    public void aUserNeitherCertifiedNorAccreditedCannotSend() {
        PreferenceUtils preferences = PreferenceUtils.getInstance(MyApplication.getInstance(), PreferenceConstants.LOGIN_PREF);
        // Both flags are written into the login preferences before the chat opens, so the check at
        // send time reads them.
        preferences.put("is_user_certify_new", "0");
        preferences.put("accreditFlag", "0");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
        intent.putExtra("to_uid", "10002");
        intent.putExtra("gid", "0");
        // Extras the chat reads: to_uid 10002, gid "0" and CHAT_TYPE 0.
        intent.putExtra("CHAT_TYPE", 0);
        ChatFragment chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get().chatFragment;
        ((EditText) chat.getView().findViewById(R.id.et_content)).setText("你好");
        // List size before the tap; an unchanged size afterwards shows the message was not added.
        int before = chat.mChatList.size();

        chat.getView().findViewById(R.id.btn_send).performClick();

        assertEquals(before, chat.mChatList.size());
        Dialog warning = ShadowDialog.getLatestDialog();
        assertTrue(warning.isShowing());
        String reason = ((TextView) warning.findViewById(R.id.tv_warm_reason)).getText().toString();
        assertTrue(reason, reason.contains("账号需要加入认证企业"));
        // The check button closes the warning.
        warning.findViewById(R.id.btn_warm_check).performClick();
        assertFalse(warning.isShowing());
    }
}

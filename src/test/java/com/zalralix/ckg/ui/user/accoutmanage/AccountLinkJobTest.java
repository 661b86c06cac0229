/*
 * Tests AddAccountManageActivity, which links a second phone account, against canned account
 * endpoints. submit builds the screen, types a phone number and password and taps login. The tests
 * then read the recorded request bodies as JSON, the stored login preferences, the result code and
 * the broadcast intents. The flow checked is associateAuth, then signOut, then login with
 * associateUid 10001. When the link's login fails, a second login is sent for the old account, and
 * typing the current account's own number sends nothing.
 */
package com.zalralix.ckg.ui.user.accoutmanage;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.quadevo.base.global.ConstantReceiver;
import com.quadevo.common.bean.AccountBean;
import com.quadevo.common.dao.AccountDao;
import com.quadevo.common.db.BaseDaoFactory;
import com.quadevo.utilslibrary.PreferenceConstants;
import com.quadevo.utilslibrary.PreferenceUtils;
import com.zalralix.ckg.R;
import com.zalralix.ckg.testing.TestBackend;
import com.zalralix.ckg.ui.user.accoutmanage.addrelevance.AddAccountManageActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.zalralix.ckg.testing.Screens.toastText;

/**
 * 关联账号 — 添加账号 with another phone account checks it (associateAuth), signs the current one out and logs in
 * as the linked account (associate login carrying the current uid); the new login is stored and announced. The
 * current account itself can't be linked.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountLinkJobTest {

    private TestBackend backend;

    @Before
    public void setUp() throws Exception {
        // User 10001 is the account linked from; theCurrentAccountCannotBeLinked treats
        // 13800000000 as its number.
        TestBackend.logIn("10001");
        backend = TestBackend.start();
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
    }


    private AddAccountManageActivity submit(String phone, String password) {
        // The fields are filled after setup so that the screen's views exist, and the tap on
        // btn_login runs the whole flow.
        AddAccountManageActivity activity = Robolectric.buildActivity(AddAccountManageActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.ed_account)).setText(phone);
        ((EditText) activity.findViewById(R.id.ed_userpassword)).setText(password);
        activity.findViewById(R.id.btn_login).performClick();
        return activity;
    }

    @Test
    public void linkingAnotherPhoneAccountSwitchesTheLoginToIt() throws Exception {
        // The three chained replies let the check succeed, the sign-out succeed and the login
        // return user 20002 with its token.
        backend.on("cowork/user/app/account/associateAuth", "{\"result\":1,\"data\":{}}")
                .on("cowork/user/app/account/signOut", "{\"result\":1}")
                .on("cowork/user/app/account/login", "{\"result\":1,\"data\":{"
                        + "\"token\":{\"uid\":\"20002\",\"token\":\"token-20002\",\"refreshToken\":\"r\"},"
                        + "\"user\":{\"id\":\"20002\",\"name\":\"李四\",\"phone\":\"13900000000\",\"stateCode\":\"86\","
                        + "\"password\":\"secret2\",\"isCertify\":\"3\"}}}");
        AddAccountManageActivity activity = submit("13900000000", "secret2");

        // Requests are looked up by a shorter part of the path than the one registered.
        JSONObject auth = new JSONObject(backend.requests("account/associateAuth").get(0).getBody().readUtf8());
        // type "1" and stateCode "86" are filled in by the screen, because the test types only the
        // number and the password.
        assertEquals("1", auth.getString("type"));
        assertEquals("86", auth.getString("stateCode"));
        assertEquals("13900000000", auth.getString("account"));
        assertEquals(1, backend.requests("account/signOut").size());
        JSONObject login = new JSONObject(backend.requests("cowork/user/app/account/login").get(0).getBody().readUtf8());
        assertEquals("13900000000", login.getString("account"));
        assertEquals("secret2", login.getString("password"));
        // associateUid carries the account being switched away from.
        assertEquals("10001", login.getString("associateUid"));

        PreferenceUtils preferences = PreferenceUtils.getInstance(activity, PreferenceConstants.LOGIN_PREF);
        // After the switch, the stored login holds the new account's uid and token.
        assertEquals("20002", preferences.getString(PreferenceConstants.LOGIN_UID, ""));
        assertEquals("token-20002", preferences.getString(PreferenceConstants.LOGIN_TOKEN, ""));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent announced = null;
        // If several broadcasts carry the associate action, the last one is kept.
        for (Intent intent : broadcasts) {
            if (ConstantReceiver.ASSOCIATE_OR_CHANGE_ACCOUNT.equals(intent.getAction())) {
                announced = intent;
            }
        }
        assertEquals("李四", announced.getStringExtra("USER_NAME"));
    }

    @Test
    public void theCurrentAccountCannotBeLinked() {
        submit("13800000000", "secret1");
        assertEquals("不能关联当前账号", toastText());
        // No request under cowork/ is recorded, so the rejection happens before any call is sent.
        assertEquals(0, backend.requests("cowork/").size());
    }

    @Test
    public void aFailedLinkLogsTheOldAccountInAgainOnlyOnce() throws Exception {
        // An account row for 10001 with the number 13800000000 is saved to the local account
        // table, giving the failed link a stored account to log back in with.
        AccountBean current = new AccountBean();
        current.login_id = "10001";
        current.account = "13800000000";
        current.status = 1;
        BaseDaoFactory.getInstance().getDataHelper(AccountDao.class, AccountBean.class).insertOrReplace(current);
        backend.on("cowork/user/app/account/associateAuth", "{\"result\":1,\"data\":{}}")
                .on("cowork/user/app/account/signOut", "{\"result\":1}")
                .on("cowork/user/app/account/login", "{\"result\":0,\"message\":\"登录失败\"}");
        submit("13900000000", "secret2");

        List<RecordedRequest> logins = backend.requests("cowork/user/app/account/login");
        // Exactly two logins are sent, one for the linked account and one retry for the old
        // account, and there are no more even though the second also fails.
        assertEquals(2, logins.size());
        assertEquals("13800000000", new JSONObject(logins.get(1).getBody().readUtf8()).getString("account"));
        assertEquals("登录失败", toastText());
    }
}

/*
 * Checks the CommonVar singleton as the application start leaves it: its context, its login state
 * before and after TestBackend.logIn, and a user looked up by uid. It also checks that the HTTP
 * environment saved in LoginPref_v3 is picked up when MyApplication.onCreate runs again. The last
 * test covers certifyAndAccreditFlagTip across three pairs of saved flags. tearDown resets the
 * static HTTP host and the preference singleton so no test sees another test's settings.
 */
package com.zalralix.ckg.utils;

import android.app.Activity;
import android.app.Dialog;
import android.widget.Button;

import com.quadevo.base.http.HttpUrls;
import com.quadevo.common.bean.SimpleUserBean;
import com.quadevo.utilslibrary.PreferenceUtils;
import com.zalralix.ckg.R;
import com.zalralix.ckg.app.MyApplication;
import com.zalralix.ckg.testing.TestBackend;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * CommonVar's start-up state as MyApplication leaves it, and the real-name gate it applies before sending.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonVarStartTest {

    @After
    public void tearDown() {
        // The environment test switches HttpUrls to TEST, and HttpUrls holds that in static
        // fields. Later tests need FORMAL with index 0 again.
        HttpUrls.initHttpHost(RuntimeEnvironment.getApplication(), "FORMAL", 0);
        // Dropping the cached instance makes the next getInstance build a fresh one instead of
        // reusing one bound to this test's context.
        PreferenceUtils.preferenceUtils = null;
    }

    @Test
    public void theStartWiresCommonVarToTheApplicationAndTheSavedLogin() {
        CommonVar commonVar = CommonVar.getInstance();
        assertSame(MyApplication.getInstance(), commonVar.getContext());
        // Holds only while no earlier test's login is left behind. logIn is what flips it a few
        // lines below.
        assertFalse(commonVar.isLogined());

        TestBackend.logIn("10001");

        assertTrue(commonVar.isLogined());
        assertEquals("10001", commonVar.getPerferceMap().get("uid"));
        // Asking for a uid with no stored details still yields a bean carrying that uid.
        SimpleUserBean unknown = commonVar.getSimpleUser("10009", "0");
        assertEquals("10009", unknown.user_id);
    }

    @Test
    public void theStartUsesTheSavedEnvironment() {
        PreferenceUtils preferences = PreferenceUtils.getInstance(RuntimeEnvironment.getApplication(), "LoginPref_v3");
        preferences.put("http_host", "TEST");
        preferences.put("http_spareTEST", 0);

        // Runs the start again so the saved host is read in place of the one the test runner's
        // start chose.
        MyApplication.getInstance().onCreate();

        assertEquals(HttpUrls.Server.TEST, HttpUrls.server);
        // Choosing TEST also sets appSurroundings to "T".
        assertEquals("T", HttpUrls.appSurroundings);
    }

    @Test
    public void anUncertifiedUserOfAnUnauthorisedCompanyIsStopped() {
        // A bare Activity is enough to host the tip dialog.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        PreferenceUtils preferences = PreferenceUtils.getInstance(screen, "LoginPref_v3");

        preferences.put("is_user_certify_new", "0");
        preferences.put("accreditFlag", "0");
        // Both flags at "0" block the action: the method returns true and shows the tip with its
        // "我知道了" button.
        assertTrue(CommonVar.getInstance().certifyAndAccreditFlagTip(screen));
        Dialog tip = ShadowDialog.getLatestDialog();
        assertEquals("我知道了", ((Button) tip.findViewById(R.id.btn_warm_check)).getText().toString());

        // accreditFlag "3" alone is enough to let the user through.
        preferences.put("accreditFlag", "3");
        assertFalse(CommonVar.getInstance().certifyAndAccreditFlagTip(screen));
        // is_user_certify_new "1" also lets the user through, even with accreditFlag "0".
        preferences.put("is_user_certify_new", "1");
        preferences.put("accreditFlag", "0");
        assertFalse(CommonVar.getInstance().certifyAndAccreditFlagTip(screen));
    }
}

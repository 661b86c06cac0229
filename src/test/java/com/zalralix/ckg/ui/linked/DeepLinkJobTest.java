/*
 * Robolectric tests of MiddleActivity handling a LinkedME deep link. open() builds the
 * LinkProperties from a parcel, launches MiddleActivity with it and idles the main looper. Without
 * a login the link's type, id and token are stored in the LoginPref_v3 preferences and
 * LoginActivity opens. With a login an "apart" link is sent at once to api/wxFission/saveWxFission
 * and MiddleActivity finishes.
 */
package com.zalralix.ckg.ui.linked;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;

import com.microquation.linkedme.android.util.LinkProperties;
import com.quadevo.utilslibrary.PreferenceUtils;
import com.zalralix.ckg.testing.TestBackend;
import com.zalralix.ckg.ui.login.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A LinkedME deep link opens MiddleActivity with its control parameters. The link is kept for after the
 * login, or, for a logged-in user, an "apart" invitation is bound at once (api/wxFission/saveWxFission).
 */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkJobTest {

    private TestBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
    }

    /** The link as the LinkedME SDK hands it over: a parcel of channel, link, tags and control parameters. */
    private static Activity open(String... params) {
        // The writes follow the order in which LinkProperties.CREATOR reads a parcel: channel,
        // link, tag list, then the count of control parameters.
        Parcel parcel = Parcel.obtain();
        parcel.writeString("wechat");
        parcel.writeString("https://lkme.cc/abc");
        parcel.writeStringList(new ArrayList<String>());
        // params alternates key and value, so the count is the number of pairs: the eight strings
        // used below make 4.
        parcel.writeInt(params.length / 2);
        for (String param : params) {
            parcel.writeString(param);
        }
        // The parcel is rewound so that createFromParcel reads from the first written value.
        parcel.setDataPosition(0);
        LinkProperties link = LinkProperties.CREATOR.createFromParcel(parcel);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MiddleActivity.class).putExtra("lmLinkProperties", link);
        Activity middle = Robolectric.buildActivity(MiddleActivity.class, intent).setup().get();
        // Runs work the activity posted during setup, such as starting the next screen or sending
        // the binding request.
        ShadowLooper.idleMainLooper();
        return middle;
    }

    @Test
    public void aLinkBeforeTheLoginIsKeptAndTheLoginOpens() {
        Activity middle = open("type", "apart", "id", "n1", "uid", "10005", "token", "lt1");

        // The kept link is read back from the same preference file and keys the login uses.
        PreferenceUtils preferences = PreferenceUtils.getInstance(middle, "LoginPref_v3");
        assertEquals("apart", preferences.getString("linked_type", ""));
        assertEquals("n1", preferences.getString("linked_id", ""));
        assertEquals("lt1", preferences.getString("linked_token", ""));
        assertEquals(LoginActivity.class.getName(), shadowOf(middle).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aLoggedInUserIsBoundToTheInvitation() {
        TestBackend.logIn("10001");
        // The logged-in user is 10001, while the link carries uid 10005 of the one who invited.
        backend.on("api/wxFission/saveWxFission", "{\"result\":1,\"data\":\"\"}");

        Activity middle = open("type", "apart", "id", "n1", "uid", "10005", "token", "lt1");

        String body = backend.requests("api/wxFission/saveWxFission").get(0).getBody().readUtf8();
        // The binding must carry the link's token and the logged-in uid (10001), not the link's
        // uid.
        assertTrue(body, body.contains("token=lt1") && body.contains("uid=10001"));
        assertTrue(middle.isFinishing());
    }
}

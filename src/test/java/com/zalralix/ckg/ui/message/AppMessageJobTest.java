/*
 * Checks that opening an application message through ExtraMsgUtil adds the login only to pages on
 * the app's own server. setUp stubs the version check and the auth-code call on a TestBackend.
 * open parses a message with the given link, starts it from a plain Activity and returns the url
 * extra of the activity it starts.
 */
package com.zalralix.ckg.ui.message;

import android.app.Activity;

import com.google.gson.Gson;
import com.quadevo.base.http.HttpUrls;
import com.quadevo.xmpp.xmpp.bean.extramsg.ExtraMsgBean;
import com.zalralix.ckg.testing.TestBackend;
import com.zalralix.ckg.ui.message.adapter.ExtraMsgUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 应用消息 — tapping a message an application sent (other_application) asks the app's version and an authorisation,
 * then opens the message's link; a page of the app's own server gets the login with it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppMessageJobTest {

    private TestBackend backend;

    @Before
    public void setUp() throws Exception {
        TestBackend.logIn("10001");
        backend = TestBackend.start();
        // The stubs answer with an authorised app and an inner-app token t1, which the own-server
        // link must then carry.
        backend.on("checkOfficeAppMenuVersion", "{\"result\":1,\"data\":{\"isAuth\":1,\"redirectType\":3,\"appId\":\"a1\"}}");
        backend.on("open/corp/getAuthCode", "{\"result\":1,\"data\":{\"isInnerApp\":true,\"token\":\"t1\",\"refreshToken\":\"r1\"}}");
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
    }

    private static String open(String link) {
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        ExtraMsgUtil.startActivity(chat, new Gson().fromJson("{\"msg_link\":{\"link_type\":\"url\",\"link_url\":\"" + link
                + "\"},\"msg_extra\":{\"extra_type\":\"other_application\",\"extra_data\":{\"app_id\":\"a1\"}}}", ExtraMsgBean.class));
        return shadowOf(chat).getNextStartedActivity().getStringExtra("url");
    }

    @Test
    public void theLoginGoesOnlyToTheAppsOwnServer() {
        // A link under CKGBaseImUrl gets the token and user id; a foreign link is passed through
        // unchanged.
        String own = open(HttpUrls.CKGBaseImUrl + "h5/app.html");
        assertTrue(own, own.contains("token=t1") && own.contains("user_id=10001"));
        assertEquals("http://partner.example/app.html", open("http://partner.example/app.html"));
    }
}

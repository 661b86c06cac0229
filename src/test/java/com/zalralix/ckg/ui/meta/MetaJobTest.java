package com.zalralix.ckg.ui.meta;

import android.webkit.WebView;

import com.quadevo.base.http.HttpUrls;
import com.zalralix.ckg.R;
import com.zalralix.ckg.testing.TestBackend;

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
 * J66: Meta — the portal first trades the login for a meta token (account/exchangeMetaToken, appId META1), then
 * opens META_URL with that token and refresh token in its web view.
 */
@RunWith(RobolectricTestRunner.class)
public class MetaJobTest {

    private TestBackend backend;

    @Before
    public void setUp() throws Exception {
        TestBackend.logIn("10001");
        backend = TestBackend.start();
        backend.on("account/exchangeMetaToken", "{\"result\":1,\"data\":{\"Authorization\":\"meta-auth\",\"refreshToken\":\"meta-refresh\"}}");
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
    }

    @Test
    public void thePortalOpensWithTheTradedToken() throws Exception {
        MetaActivity activity = Robolectric.buildActivity(MetaActivity.class).setup().get();

        assertEquals(1, backend.requests("account/exchangeMetaToken").size());
        String body = backend.requests("account/exchangeMetaToken").get(0).getBody().readUtf8();
        assertTrue(body, body.contains("META1"));
        WebView web = activity.findViewById(R.id.wedview);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith(HttpUrls.META_URL + "?token=meta-auth&refreshToken=meta-refresh"));
    }
}

/*
 * Drives MetaActivity against a stub backend. During setup the activity posts
 * account/exchangeMetaToken, and the returned Authorization and refreshToken become query
 * parameters of the URL its web view loads. Other tests check the web view client's link routing,
 * the failure path for an unparsable token reply, and how MetaFragment's chrome client answers a
 * page's media permission request through the HiPermission prompt. setUp registers the success
 * reply, so a test needing a failure overrides it before building the activity.
 */
package com.zalralix.ckg.ui.meta;

import android.content.pm.PackageManager;
import android.net.Uri;
import android.webkit.PermissionRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quadevo.base.http.HttpUrls;
import com.zalralix.ckg.R;
import com.zalralix.ckg.testing.Screens;
import com.zalralix.ckg.testing.TestBackend;
import com.zalralix.permission.view.HiPermission;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Meta — the portal first trades the login for a meta token (account/exchangeMetaToken, appId META1), then
 * opens META_URL with that token and refresh token in its web view.
 */
@RunWith(RobolectricTestRunner.class)
public class MetaJobTest {

    private TestBackend backend;

    @Before
    public void setUp() throws Exception {
        TestBackend.logIn("10001");
        backend = TestBackend.start();
        // This is the default reply for every test; meta-auth and meta-refresh are the values the
        // loaded URL is later matched against.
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
        // The body must carry the META1 app id. The body is also the assertion message, so a
        // failure shows what was sent.
        assertTrue(body, body.contains("META1"));
        WebView web = activity.findViewById(R.id.wedview);
        String url = shadowOf(web).getLastLoadedUrl();
        // startsWith, not equals, lets the URL continue after the two token parameters without
        // failing the check.
        assertTrue(url, url.startsWith(HttpUrls.META_URL + "?token=meta-auth&refreshToken=meta-refresh"));
    }

    @Test
    public void aLinkToAnotherSiteOpensInTheBrowser() {
        MetaActivity activity = Robolectric.buildActivity(MetaActivity.class).setup().get();
        WebView web = activity.findViewById(R.id.wedview);
        WebViewClient client = shadowOf(web).getWebViewClient();

        // false means the web view keeps a page under META_URL for itself. true for the outside
        // link means the client took it and started an activity with that URL as its data.
        assertFalse(client.shouldOverrideUrlLoading(web, HttpUrls.META_URL + "#/room"));
        assertTrue(client.shouldOverrideUrlLoading(web, "https://news.example/today"));
        assertEquals("https://news.example/today", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void aFailedTokenSaysSoAndTheBrowserButtonWaitsForAPage() {
        // Overrides the setUp reply before the activity is built, because the token is requested
        // during setup.
        backend.on("account/exchangeMetaToken", "down");
        MetaActivity activity = Robolectric.buildActivity(MetaActivity.class).setup().get();

        assertEquals("加载失败，请稍后重试", Screens.toastText());
        activity.findViewById(R.id.tv_right).performClick();
        // With no page loaded, the browser button must start nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aPageAskingForTheCameraAndMoreGetsOnlyWhatTheUserAllows() {
        MetaActivity activity = Robolectric.buildActivity(MetaActivity.class).setup().get();
        MetaFragment meta = (MetaFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fl_meta_content);
        final List<String> granted = new ArrayList<>();
        final int[] denied = {0};
        PermissionRequest request = new PermissionRequest() {
            @Override
            public Uri getOrigin() {
                return Uri.parse(HttpUrls.META_URL);
            }

            @Override
            public String[] getResources() {
                return new String[]{PermissionRequest.RESOURCE_VIDEO_CAPTURE, PermissionRequest.RESOURCE_PROTECTED_MEDIA_ID};
            }

            @Override
            public void grant(String[] resources) {
                granted.addAll(Arrays.asList(resources));
            }

            @Override
            public void deny() {
                denied[0]++;
            }
        };

        // Nothing is granted at once; granted stays empty until the prompt shown through
        // HiPermission is answered.
        meta.webChromeClient.onPermissionRequest(request);
        ShadowLooper.idleMainLooper();
        assertTrue(granted.toString(), granted.isEmpty());

        // the user refuses the camera in the system prompt
        HiPermission.PermissionFragment prompt = (HiPermission.PermissionFragment) activity.getFragmentManager().findFragmentByTag("HiPermission");
        // Refusing CAMERA with request code 1 drops only the video capture resource. The protected
        // media id is still granted and deny() is never called, so a partial refusal grants the
        // rest.
        prompt.onRequestPermissionsResult(1, new String[]{android.Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(Arrays.asList(PermissionRequest.RESOURCE_PROTECTED_MEDIA_ID), granted);
        assertEquals(0, denied[0]);
    }
}

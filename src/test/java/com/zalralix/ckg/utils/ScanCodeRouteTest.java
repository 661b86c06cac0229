/*
 * Feeds scanned strings to DealQRCodeUtil.dealWithScanCode from a bare Activity, then checks the
 * next Intent it started or the requests TestBackend recorded. The cases cover the app's own
 * new-style links, which are looked up on the server, and JSON codes routed by their "type" field.
 * They also cover an old-style link on another host, a printer link, an old phone-binding link and
 * plain text. The binding case waits for a reply on another thread before it checks the follow-up
 * request.
 */
package com.zalralix.ckg.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.zalralix.ckg.testing.TestBackend;
import com.zalralix.ckg.ui.WebViewActivity;
import com.zalralix.ckg.ui.goods.ActDisplayCaseDetail;
import com.zalralix.ckg.ui.grouprelated.ActGroupZingCodeJoin;
import com.zalralix.ckg.ui.user.info.FriendInfoActivity;
import com.zalralix.ckg.ui.zingcode.TDCshowActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The scanned text DealQRCodeUtil routes (what CaptureActivity hands it): the app's new codes ask
 * cowork/mgt/qr/getQrCodeAction, JSON codes open by their type, printer codes ask for the printer, links open in the
 * web view, plain text is shown.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanCodeRouteTest {

    private TestBackend backend;
    private Activity scanner;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
        TestBackend.logIn("10001");
        scanner = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
    }

    /**
     * Returns the started Intent, or null when the scan started nothing on its own.
     */
    private Intent scan(String code) {
        DealQRCodeUtil.dealWithScanCode(scanner, code);
        return shadowOf(scanner).getNextStartedActivity();
    }

    @Test
    public void aNewCodeAsksTheServerWhatToOpen() {
        // actionContent is itself a JSON string, escaped a second time inside the reply, and its
        // url is what the web view must open.
        backend.on("cowork/mgt/qr/getQrCodeAction",
                "{\"result\":1,\"data\":{\"actionType\":0,\"actionContent\":\"{\\\"url\\\":\\\"http://127.0.0.1/h5/a.html\\\"}\"}}");

        // The last path segment "k7Fq2" is sent as actionKey in the lookup.
        Intent page = scan("http://127.0.0.1/cowork/mgt/qr/qr/k7Fq2");

        String body = backend.requests("cowork/mgt/qr/getQrCodeAction").get(0).getBody().readUtf8();
        assertTrue(body, body.contains("\"actionKey\":\"k7Fq2\""));
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://127.0.0.1/h5/a.html", page.getStringExtra("url"));
    }

    @Test
    public void oldCodesOpenByTypeLinkOrText() {
        Intent group = scan("{\"type\":\"group\",\"data\":{\"id\":\"20001\",\"group_type\":\"1\"}}");
        assertEquals(ActGroupZingCodeJoin.class.getName(), group.getComponent().getClassName());
        // For a group the id goes into the "id" extra, while a user's id goes into "user_id"
        // below.
        assertEquals("20001", group.getStringExtra("id"));

        Intent user = scan("{\"type\":\"user\",\"data\":{\"id\":\"10002\"}}");
        assertEquals(FriendInfoActivity.class.getName(), user.getComponent().getClassName());
        assertEquals("10002", user.getStringExtra("user_id"));

        Intent showcase = scan("{\"type\":\"forshow\",\"data\":{\"device\":\"D1\",\"product\":\"P1\"}}");
        assertEquals(ActDisplayCaseDetail.class.getName(), showcase.getComponent().getClassName());

        Intent link = scan("https://example.com/page");
        assertEquals(WebViewActivity.class.getName(), link.getComponent().getClassName());
        // Links that are not the app's own codes open with is_other_open set to true.
        assertTrue(link.getBooleanExtra("is_other_open", false));

        Intent text = scan("会议室A-3");
        assertEquals(TDCshowActivity.class.getName(), text.getComponent().getClassName());
        // Plain text is passed on in the "url" extra unchanged.
        assertEquals("会议室A-3", text.getStringExtra("url"));
    }

    @Test
    public void anOldStyleLinkOfAnotherServerOpensAsALink() {
        // The /qr/qr path on a host other than the local server must open as an ordinary link,
        // with the whole text as the url.
        Intent link = scan("http://partner.example/qr/qr?t=v1");
        assertEquals(WebViewActivity.class.getName(), link.getComponent().getClassName());
        assertEquals("http://partner.example/qr/qr?t=v1", link.getStringExtra("url"));
    }

    @Test
    public void aPrinterCodeAsksForThePrinter() {
        backend.on("api/print/getPrintCode", "{\"result\":0,\"message\":\"打印机不可用\"}");

        // Only the request count is checked. The result 0 reply just ends the flow after the
        // request.
        scan("http://www.wmake.com.cn/p?id=7");

        assertEquals(1, backend.requests("api/print/getPrintCode").size());
    }

    @Test
    public void anOldPhoneBindingCodeBindsThePhone() throws Exception {
        // Matched by substring, so any path with "/qr/qr?t=" gets this reply. content is a JSON
        // string of type viop that carries the mac.
        backend.on("/qr/qr?t=", "{\"result\":1,\"data\":{\"status\":1,"
                + "\"content\":\"{\\\"type\\\":\\\"viop\\\",\\\"data\\\":{\\\"mac\\\":\\\"00:1A:2B\\\"}}\"}}");

        // The link points at the local server's port from ckg.port, which makes it count as the
        // app's own old-style code.
        DealQRCodeUtil.dealWithScanCode(scanner, "http://127.0.0.1:" + System.getProperty("ckg.port") + "/qr/qr?t=v1");
        // Polls up to 250 times with 20 ms sleeps, about five seconds, running the main looper
        // each time so the posted reply can open the dialog.
        for (int i = 0; i < 250 && ShadowDialog.getLatestDialog() == null; i++) { // the reply comes on OkHttp's thread
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("the binding dialog shows", ShadowDialog.getLatestDialog());
        // Advances the main looper's clock by one second so that any work posted with a delay of
        // up to one second runs before the voip request is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // The device is checked in the request path's query, not in a body. The mac's colons
        // arrive encoded as %3A.
        String body = backend.requests("api/product/voip").get(0).getPath();
        assertTrue(body, body.contains("device=00%3A1A%3A2B"));
    }
}

/*
 * Launches ActCreateZingCode with an id and a type, and reads the QR code it draws. A group code
 * (type 0) and the user's card (type 1) each fetch a link from the server. decode() runs ZXing
 * over the bitmap in iv_zing_code to prove the drawn code holds exactly that link. A refused
 * payment code (type 2) must show the server's message and dismiss the wait dialog.
 */
package com.zalralix.ckg.ui.zingcode;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.zalralix.ckg.R;
import com.zalralix.ckg.testing.TestBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static com.zalralix.ckg.testing.Screens.toastText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * A group's QR code (group/getGroupQrLink for the gid, GroupDetailActivity opens it with type 0) and the
 * user's own card (info/getUserCardQrLink, type 1): the code on screen encodes the link the server gives.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // addLogo scales the avatar to a fifth of the code; the legacy canvas ignores the scale
public class QrCodeJobTest {

    private TestBackend backend;

    @Before
    public void setUp() throws Exception {
        TestBackend.logIn("10001");
        backend = TestBackend.start();
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
    }

    /**
     * The "url" extra carries the gid or uid, not a link, and "type" picks which server call makes
     * the link. group_type is "1" in every test.
     */
    private static ActCreateZingCode open(String url, int type, String name) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActCreateZingCode.class);
        intent.putExtra("url", url);
        intent.putExtra("type", type);
        intent.putExtra("group_type", "1");
        intent.putExtra("name", name);
        return Robolectric.buildActivity(ActCreateZingCode.class, intent).setup().get();
    }

    /**
     * Copies the ImageView's bitmap into ARGB ints, builds a luminance source and lets
     * MultiFormatReader find and decode the code. The call throws when no code is found, which
     * fails the test.
     */
    private static String decode(ActCreateZingCode activity) throws Exception {
        Bitmap bmp = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.iv_zing_code)).getDrawable()).getBitmap();
        // One int per pixel. getPixels uses the width as the row stride, so the array is laid out
        // row by row.
        int[] pixels = new int[bmp.getWidth() * bmp.getHeight()];
        bmp.getPixels(pixels, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bmp.getWidth(), bmp.getHeight(), pixels);
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }

    @Test
    public void theGroupCodeCarriesTheGroupsJoinLink() throws Exception {
        // The qrLink in this reply is the exact text the decoded code must return.
        backend.on("group/getGroupQrLink", "{\"result\":1,\"data\":{\"qrLink\":\"https://ckg.example/g?gid=g123\"}}");
        ActCreateZingCode activity = open("g123", 0, "测试群");

        // The gid given as the url extra has to appear in the request body.
        String body = backend.requests("group/getGroupQrLink").get(0).getBody().readUtf8();
        assertTrue(body, body.contains("\"gid\":\"g123\""));
        assertEquals("https://ckg.example/g?gid=g123", decode(activity));
    }

    @Test
    public void myCardCarriesMyCardLink() throws Exception {
        backend.on("info/getUserCardQrLink", "{\"result\":1,\"data\":{\"qrLink\":\"https://ckg.example/u?uid=10001\"}}");
        ActCreateZingCode activity = open("10001", 1, "tester");

        // For the card, only the request count is checked, not what the body carries.
        assertEquals(1, backend.requests("info/getUserCardQrLink").size());
        assertEquals("https://ckg.example/u?uid=10001", decode(activity));
    }

    @Test
    public void aRefusedPaymentCodeSaysWhyAndStopsWaiting() {
        // result 0 marks a refusal, and its message is the text expected on the toast.
        backend.on("qr/qr/setQrcodeLink", "{\"result\":0,\"message\":\"二维码生成失败\"}");
        open("pay", 2, "");

        assertEquals("二维码生成失败", toastText());
        // The latest dialog is the wait dialog shown while asking. It still exists but must no
        // longer be showing.
        assertFalse("the wait dialog is gone", ShadowDialog.getLatestDialog().isShowing());
    }
}

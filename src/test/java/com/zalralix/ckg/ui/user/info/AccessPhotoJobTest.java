/*
 * Opens AccessPhotoUploadActivity against a TestBackend whose getIotAvatar reply reports one
 * upload today, then checks the remaining-uploads text. Next it walks the pick path: tapping the
 * upload area opens a chooser dialog, and the album button starts an activity for result. The test
 * answers that request with the path of a file it wrote itself. Submitting then calls the file
 * check and the avatar upload, and the recorded bodies show that the checked file's URL is what
 * gets uploaded.
 */
package com.zalralix.ckg.ui.user.info;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.util.Base64;
import android.widget.TextView;

import com.zalralix.ckg.R;
import com.zalralix.ckg.testing.TestBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Upload my access-control photo. The day's remaining uploads come from cowork/ehr/roster/getIotAvatar; a
 * picked photo goes through the file check (cowork/file/aliOss/fileCheck) to cowork/ehr/roster/uploadIotAvatar.
 */
@RunWith(RobolectricTestRunner.class)
public class AccessPhotoJobTest {

    /**
     * Base64 text that is decoded into the content of the picked file.
     */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==";
    private TestBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
        TestBackend.logIn("10001");
        backend.on("cowork/ehr/roster/getIotAvatar", "{\"result\":1,\"data\":{\"todayUploadCount\":1}}");
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
    }

    @Test
    public void aPickedPhotoIsUploaded() throws Exception {
        backend.on("cowork/file/aliOss/fileCheck", "{\"result\":1,\"data\":{\"fileExists\":\"1\",\"url\":\"http://127.0.0.1/oss/door.jpg\",\"storageId\":\"s9\"}}");
        backend.on("cowork/ehr/roster/uploadIotAvatar", "{\"result\":1,\"data\":{}}");
        Activity upload = Robolectric.buildActivity(AccessPhotoUploadActivity.class).setup().get();
        // With todayUploadCount 1 in the stub, the screen shows 2 as the remaining count.
        assertEquals("今日还可上传 2 次，请确保照片质量符合要求", ((TextView) upload.findViewById(R.id.tv_remaining)).getText().toString());

        upload.findViewById(R.id.fl_upload_area).performClick();
        Dialog choose = ShadowDialog.getLatestDialog();
        choose.findViewById(R.id.btn_album).performClick();
        File photo = new File(upload.getCacheDir(), "door.png");
        FileOutputStream out = new FileOutputStream(photo);
        out.write(Base64.decode(PNG, Base64.DEFAULT));
        out.close();
        ArrayList<String> picked = new ArrayList<>();
        picked.add(photo.getPath());
        Intent result = new Intent().putStringArrayListExtra("select_result", picked);
        // Answers the album request by pairing the intent started for result with RESULT_OK and a
        // select_result list holding the one written path.
        shadowOf(upload).receiveResult(shadowOf(upload).getNextStartedActivityForResult().intent, Activity.RESULT_OK, result);

        upload.findViewById(R.id.btn_submit).performClick();
        // Advances the main looper by 200 ms so work delayed after submit runs before the requests
        // are counted.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);

        assertEquals(1, backend.requests("cowork/file/aliOss/fileCheck").size());
        String body = backend.requests("cowork/ehr/roster/uploadIotAvatar").get(0).getBody().readUtf8();
        // The slashes are matched in escaped form, \/, as the JSON body writes them. The path
        // comes from the url in the fileCheck reply, so a match shows that url was passed on.
        assertTrue(body, body.contains("\\/oss\\/door.jpg"));
    }
}

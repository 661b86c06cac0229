package com.zalralix.ckg.ui.wps;

import android.Manifest;
import android.content.Intent;

import com.zalralix.ckg.R;
import com.zalralix.ckg.testing.TestBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * 在线预览 — an online document opened by its file id; download and share need the file's details from
 * wps/getNewVersionInfo.
 */
@RunWith(RobolectricTestRunner.class)
public class FilePreviewJobTest {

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

    /** When the file's details could not be had, download and share do nothing instead of failing the screen. */
    @Test
    public void downloadAndShareWithoutTheFilesDetailsDoNothing() {
        backend.on("wps/getNewVersionInfo", "{\"result\":0,\"message\":\"文件不存在\"}");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FilePreviewActivity.class);
        intent.putExtra("id", "55");
        intent.putExtra("type", 2);
        intent.putExtra("fileName", "计划.docx");
        intent.putExtra("openType", "1");
        FilePreviewActivity activity = Robolectric.buildActivity(FilePreviewActivity.class, intent).setup().get();

        activity.findViewById(R.id.btn_download).performClick();
        activity.findViewById(R.id.btn_share).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}

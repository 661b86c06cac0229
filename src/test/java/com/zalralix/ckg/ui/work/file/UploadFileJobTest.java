/*
 * Tests UploadUtils' upload path and the screens that start it, against TestBackend. setUp writes
 * a 16-byte cache file. upload() runs UploadUtils on that file, adds each emitted UpdateDataBean
 * to results and fails on any error, then advances the main looper for the posted results.
 * saveToCloud reaches the same upload through LocalFileActivity and UploadService and returns the
 * saveCloud request body. The last test checks that a destroyed image screen no longer reacts to
 * FileUploadManager's upload results.
 */
package com.zalralix.ckg.ui.work.file;

import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;

import com.quadevo.base.http.HttpUrls;
import com.quadevo.base.mvpframe.rx.RxManager;
import com.quadevo.base.views.gallery.AnimationRect;
import com.quadevo.common.bean.FileGroupDataBean;
import com.quadevo.common.bean.file.FileInfo;
import com.quadevo.common.bean.UpdateDataBean;
import com.quadevo.common.sqlite.SQLiteDBService;
import com.quadevo.utilslibrary.upload.UploadUtils;
import com.zalralix.ckg.R;
import com.zalralix.ckg.testing.TestBackend;
import com.zalralix.ckg.ui.message.service.FileUploadManager;
import com.zalralix.ckg.ui.message.service.UploadService;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.adapter.LocalFileListAdapter;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.myfile.ImageDetailsActivity;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.myfile.LocalFileActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.mockwebserver.RecordedRequest;
import rx.Subscriber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 上传文件 — a local file is first checked by its MD5 (file/aliOss/fileCheck); content the server already has
 * comes back at once from the check's url and storage id, other content is posted as an OSS form (signing fields
 * first, the file last) to the host the check signed, whose answer is the stored file.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadFileJobTest {

    private TestBackend backend;
    private File file;
    /**
     * Filled by upload()'s subscriber in emission order; JUnit builds a new test instance per
     * test, so each test starts with an empty list.
     */
    private final List<UpdateDataBean> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        TestBackend.logIn("10001");
        backend = TestBackend.start();
        file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "report.txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // "quarterly report" is 16 bytes in UTF-8: quarterly (9), a space (1) and report (6),
            // the size the check request must carry.
            out.write("quarterly report".getBytes("UTF-8"));
        }
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
    }

    private void upload() {
        UploadUtils upload = new UploadUtils(RuntimeEnvironment.getApplication(), new RxManager());
        upload.addSubscribe(new Subscriber<UpdateDataBean>() {
            @Override public void onCompleted() { }
            // Rethrowing makes any upload error fail the test instead of passing unnoticed.
            @Override public void onError(Throwable e) { throw new AssertionError(e); }
            @Override public void onNext(UpdateDataBean bean) { results.add(bean); }
        });
        upload.uploadFile(file, "file", "report.txt");
        // Results are delivered on the main looper, so it is advanced 200 ms for them to arrive
        // before the assertions run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    @Test
    public void contentTheServerHasIsNotUploadedAgain() throws Exception {
        backend.on("file/aliOss/fileCheck", "{\"result\":1,\"data\":{\"fileExists\":\"1\",\"url\":\"http://files/s7\",\"storageId\":\"s7\"}}");
        upload();

        String check = backend.requests("file/aliOss/fileCheck").get(0).getBody().readUtf8();
        // The check carries the name, the 16-byte size as a string and an md5 field.
        assertTrue(check, check.contains("\"fileName\":\"report.txt\"") && check.contains("\"size\":\"16\"") && check.contains("\"md5\":\""));
        assertEquals(1, results.size());
        assertEquals("s7", results.get(0).id);
        assertEquals("http://files/s7", results.get(0).webPathUrl);
        assertEquals("txt", results.get(0).ext);
        // Every path starts with "/", so this counts all recorded requests: only the check was
        // sent, with no form post.
        assertEquals(1, backend.requests("/").size());
    }

    @Test
    public void newContentIsPostedAsASignedOssForm() throws Exception {
        // The signed host is the app's base URL, which the test backend serves, so the form post
        // is recorded alongside the check.
        backend.on("file/aliOss/fileCheck", "{\"result\":1,\"data\":{\"fileExists\":\"0\",\"uploadSignInfo\":{"
                + "\"host\":\"" + HttpUrls.CKGBaseImUrl + "\",\"fileName\":\"u/report.txt\",\"policy\":\"p\",\"accessId\":\"a\","
                + "\"signature\":\"sig\",\"callback\":\"cb\",\"contentType\":\"text/plain\",\"downFileName\":\"report.txt\"}}}");
        // The answer to the form post is the stored file that the upload emits.
        backend.on("/", "{\"result\":1,\"data\":{\"id\":\"s8\",\"webPathUrl\":\"http://files/s8\",\"name\":\"report.txt\",\"ext\":\"txt\",\"size\":16}}");
        upload();

        // Among all requests, index 0 is the check and index 1 is the form.
        RecordedRequest form = backend.requests("/").get(1);
        String body = form.getBody().readUtf8();
        assertTrue(body, body.contains("name=\"signature\"") && body.contains("sig") && body.contains("name=\"key\""));
        // The file part must come after the signature field.
        assertTrue(body, body.indexOf("name=\"file\"") > body.indexOf("name=\"signature\""));
        assertTrue(body, body.contains("quarterly report"));
        assertEquals(1, results.size());
        assertEquals("s8", results.get(0).id);
    }

    /** Picks {@code picked} in LocalFileActivity, saves it to the cloud and runs the upload; returns saveCloud's body. */
    private String saveToCloud(FileInfo picked) throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), LocalFileActivity.class).putExtra("type", 2);
        LocalFileActivity activity = Robolectric.buildActivity(LocalFileActivity.class, open).setup().get();
        ListView list = activity.findViewById(R.id.listView);
        LocalFileListAdapter rows = (LocalFileListAdapter) list.getAdapter();
        // Replaces the adapter's data with the one picked file, so the test does not depend on
        // files found on the device.
        rows.setDate(Collections.singletonList(picked), "DOCUMENT");
        // Clicking the row picks the file before it is saved.
        rows.getView(0, null, list).performClick();
        activity.findViewById(R.id.iv_save_cloud).performClick();

        // Robolectric records started services without running them, so the service is built from
        // the recorded intent and its start command is run by hand.
        Intent upload = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(UploadService.class, upload).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return backend.requests("file/app/saveCloud").get(0).getBody().readUtf8();
    }

    @Test
    public void aLocalFileSavedToTheCloudIsUploadedToTheRootFolder() throws Exception {
        backend.on("file/aliOss/fileCheck", "{\"result\":1,\"data\":{\"fileExists\":\"1\",\"url\":\"http://files/s7\",\"storageId\":\"s7\"}}");
        String saved = saveToCloud(new FileInfo(file.getPath(), "report.txt", 16, "DOCUMENT", 0));
        // The file goes to the root folder, dirId 0, with the storage id s7 taken from the check.
        assertTrue(saved, saved.contains("s7") && saved.contains("\"dirId\":\"0\""));
    }

    @Test
    public void aLocalFileWithoutAnExtensionIsSavedToTheCloudUnderItsName() throws Exception {
        File readme = new File(RuntimeEnvironment.getApplication().getCacheDir(), "README");
        try (FileOutputStream out = new FileOutputStream(readme)) {
            // "read me first" is 13 bytes, matching the size given to FileInfo below.
            out.write("read me first".getBytes("UTF-8"));
        }
        backend.on("file/aliOss/fileCheck", "{\"result\":1,\"data\":{\"fileExists\":\"1\",\"url\":\"http://files/s9\",\"storageId\":\"s9\"}}");
        String saved = saveToCloud(new FileInfo(readme.getPath(), "README", 13, "DOCUMENT", 0));
        assertTrue(saved, saved.contains("s9") && saved.contains("README"));
        // The row stored under storage id s9 keeps the bare name, with no extension added.
        assertEquals("README", SQLiteDBService.getInstance().getFileToStorageId("s9").name);
    }

    @Test
    public void aClosedImageScreenNoLongerReportsUploads() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ImageDetailsActivity.class).putExtra("TYPE", 0)
                .putStringArrayListExtra("urls", new ArrayList<>(Collections.singletonList("file://" + file.getPath())))
                .putStringArrayListExtra("names", new ArrayList<>(Collections.singletonList("report.txt")))
                .putExtra("image_list", new ArrayList<>(Collections.singletonList(new FileInfo(file.getPath(), "report.txt", 16, "IMAGE", 0))))
                .putParcelableArrayListExtra("rect", new ArrayList<>(Collections.singletonList(
                        AnimationRect.buildFromImageView(RuntimeEnvironment.getApplication(), new ImageView(RuntimeEnvironment.getApplication())))));
        // setup followed by destroy closes the screen before any upload result arrives.
        Robolectric.buildActivity(ImageDetailsActivity.class, open).setup().destroy();
        // Toasts are counted after the close, so only later toasts change the total.
        int toasts = ShadowToast.shownToastCount();

        FileUploadManager.getInstance().notifyUploadResult(new FileGroupDataBean(), true, "");
        shadowOf(Looper.getMainLooper()).idle();
        // No new toast appears: the result reaches nothing on the closed screen.
        assertEquals(toasts, ShadowToast.shownToastCount());
    }
}

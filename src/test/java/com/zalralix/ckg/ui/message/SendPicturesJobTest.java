/*
 * Drives the photo path from the chat's more panel. PhonePeerJobTest.tapMore opens the chat with
 * 10002 and clicks 照片. The test checks the picker intent and feeds two paths back as the picker's
 * result. It then checks the new chat rows, the local store and the start of UploadService.
 */
package com.zalralix.ckg.ui.message;

import android.app.Activity;
import android.content.Intent;

import com.quadevo.base.views.multi_image_selector.MultiImageSelectorActivity;
import com.quadevo.common.sqlite.SQLiteDBService;
import com.quadevo.xmpp.xmpp.bean.Message;
import com.zalralix.ckg.testing.TestBackend;
import com.zalralix.ckg.ui.message.service.UploadService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * 发送图片 — more → 照片 opens the picture picker; the picked pictures become image messages in the chat (stored
 * first) and are handed to UploadService to be uploaded and sent.
 */
@RunWith(RobolectricTestRunner.class)
public class SendPicturesJobTest {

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

    @Test
    @SuppressWarnings("unchecked")
    public void pickedPicturesAreShownStoredAndUploaded() {
        ChatActivity chat = PhonePeerJobTest.tapMore("照片");
        Intent picker = shadowOf(chat).getNextStartedActivity();
        assertEquals(MultiImageSelectorActivity.class.getName(), picker.getComponent().getClassName());
        // The picker is limited to 9 pictures.
        assertEquals(9, picker.getIntExtra("max_select_count", 0));
        // Counted before the result arrives, so only the rows the pictures add are compared.
        int before = chat.chatFragment.mChatList.size();

        ArrayList<String> picked = new ArrayList<>();
        picked.add("/sdcard/DCIM/a.jpg");
        picked.add("/sdcard/DCIM/b.png");
        Intent result = new Intent();
        result.putStringArrayListExtra("select_result", picked);
        // receiveResult delivers RESULT_OK and the paths to the chat as the picker's answer; no
        // picker screen actually runs.
        shadowOf(chat).receiveResult(picker, Activity.RESULT_OK, result);

        List<Message> shown = chat.chatFragment.mChatList;
        assertEquals(before + 2, shown.size());
        Message first = shown.get(before);
        assertEquals("/sdcard/DCIM/a.jpg", first.link_location);
        // The first image row is already in the store, under its message_id, when the upload
        // service is started.
        assertNotNull(SQLiteDBService.getInstance().getChatMessage(first.message_id));
        Intent upload = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(UploadService.class.getName(), upload.getComponent().getClassName());
        assertEquals(0, upload.getIntExtra("type", -1)); // 0: one-to-one chat (1 is a group)
        // Both pictures go in one service start, as an ArrayList of Message under the key message.
        assertEquals(2, ((ArrayList<Message>) upload.getSerializableExtra("message")).size());
    }
}

/*
 * Checks ActChatSendFile against a TestBackend logged in as 10001. The activity loads the
 * recent-file list during setup. The test clicks the single row, confirms in the dialog, and reads
 * the result the activity sets before finishing.
 */
package com.zalralix.ckg.ui.message;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.quadevo.common.bean.FileGroupDataBean;
import com.zalralix.ckg.R;
import com.zalralix.ckg.testing.TestBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 发送文件 — more → 文件 lists my recent files (getRecentFileList); picking one and confirming returns it to the
 * chat as the file to send.
 */
@RunWith(RobolectricTestRunner.class)
public class SendFileJobTest {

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
    public void aPickedRecentFileGoesBackToTheChat() {
        // One recent file; its fileName, fileStorageId and downloadUrl come back in the result as
        // name, storageId and url.
        backend.on("file/recent/getRecentFileList", "{\"result\":1,\"data\":[{\"id\":\"r1\",\"fileId\":\"f1\","
                + "\"fileStorageId\":\"s1\",\"fileName\":\"周报.docx\",\"size\":2048,\"ext\":\"docx\",\"modifyTime\":1700000000000,"
                + "\"creator\":\"10001\",\"sourceName\":\"我的文件\",\"downloadUrl\":\"https://files.example/s1\"}]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActChatSendFile.class);
        intent.putExtra("chat_type", 0);
        intent.putExtra("gid", "0");
        // sendName is the recipient name that the confirm dialog shows.
        intent.putExtra("sendName", "张三");
        intent.putExtra("toUid", "10002");
        ActChatSendFile activity = Robolectric.buildActivity(ActChatSendFile.class, intent).setup().get();

        ListView files = activity.findViewById(R.id.lv_send_near_file);
        // The list has header views, so the number of file rows is the adapter count minus the
        // header count.
        assertEquals(1, files.getAdapter().getCount() - files.getHeaderViewsCount());
        // Position 1 is the first file row after a single header view; a null view and id 1 are
        // passed.
        files.performItemClick(null, 1, 1);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("张三", ((TextView) confirm.findViewById(R.id.tv_send_user_name)).getText().toString());
        assertEquals("发送", ((TextView) confirm.findViewById(R.id.tv_send_file_check)).getText().toString());
        confirm.findViewById(R.id.tv_send_file_check).performClick();

        assertTrue(activity.isFinishing());
        // -1 is Activity.RESULT_OK.
        assertEquals(-1, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        // The picked files come back under net_file as a serializable ArrayList, hence the
        // unchecked cast.
        ArrayList<FileGroupDataBean> picked = (ArrayList<FileGroupDataBean>) result.getSerializableExtra("net_file");
        assertEquals(1, picked.size());
        assertEquals("周报.docx", picked.get(0).name);
        assertEquals("s1", picked.get(0).storageId);
        assertEquals("https://files.example/s1", picked.get(0).url);
        assertEquals(-1, result.getIntExtra("fileSendType", 0));
    }
}

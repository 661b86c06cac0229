package com.zalralix.ckg.ui.message;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.quadevo.common.sqlite.SQLiteDBService;
import com.quadevo.xmpp.xmpp.bean.Message;
import com.zalralix.ckg.testing.Screens;
import com.zalralix.ckg.R;
import com.zalralix.ckg.testing.TestBackend;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * J27/J28: a merge-forwarded chat record (merge_transfer) opens as 聊天记录 and lists the forwarded messages; a
 * record that is not stored closes with 消息查看异常.
 */
@RunWith(RobolectricTestRunner.class)
public class MergeForwardJobTest {

    @Before
    public void setUp() {
        TestBackend.logIn("10001");
    }

    private static JSONObject entry(String id, String from, String body) throws Exception {
        return new JSONObject().put("messageId", id).put("from", from).put("to", "10003").put("gid", "0")
                .put("mixId", "1").put("extendType", "").put("mediaType", "text").put("body", body)
                .put("created", 1700000000L);
    }

    private static MergeMsgDetailActivity open(String messageId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MergeMsgDetailActivity.class);
        intent.putExtra("message_id", messageId);
        return Robolectric.buildActivity(MergeMsgDetailActivity.class, intent).setup().get();
    }

    @Test
    public void aStoredRecordListsItsMessages() throws Exception {
        JSONObject record = new JSONObject()
                .put("isNewTransfer", true)
                .put("profile", new JSONArray().put("张三：在吗").put("李四：在"))
                .put("body", new JSONArray().put(entry("f1", "10002", "在吗")).put(entry("f2", "10003", "在")));
        Message merged = new Message("10002", "10001");
        merged.message_id = "merge-1";
        merged.gid = "0";
        merged.themeId = "0";
        merged.extend_type = "merge_transfer";
        merged.json_data = record.toString();
        merged.body = "[聊天记录]";
        merged.created = System.currentTimeMillis();
        SQLiteDBService.getInstance().saveChatMessage(merged);

        MergeMsgDetailActivity activity = open("merge-1");

        ListView list = activity.findViewById(R.id.lv_could_msg);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("在吗", textOf(list, 0));
        assertEquals("在", textOf(list, 1));
    }

    private static String textOf(ListView list, int position) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.tv_msg)).getText().toString();
    }

    @Test
    public void aMissingRecordClosesWithAHint() {
        MergeMsgDetailActivity activity = open("merge-missing");

        assertTrue(activity.isFinishing());
        assertEquals("消息查看异常", Screens.toastText());
    }
}

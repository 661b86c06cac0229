/*
 * Tests the topic screens of a one-to-one chat with peer 10002 against TestBackend, whose
 * getSubjectList reply, set in setUp for every test, holds one topic. EditSubjectActivity lists
 * the built-in 默认主题 before the fetched topics; add() drives the new-topic dialog so that the tests
 * can check the addSubject body, the appended row, and the refused names that send nothing. One
 * test opens ChatActivity, taps its title and inspects the topic popup it shows.
 */
package com.zalralix.ckg.ui.message.subject;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.zalralix.ckg.R;
import com.zalralix.ckg.testing.TestBackend;
import com.zalralix.ckg.ui.message.ChatActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.zalralix.ckg.testing.Screens.toastText;
import static org.robolectric.Shadows.shadowOf;

/**
 * 主题管理 — the topic bar opens EditSubjectActivity for a chat: the list is 默认主题 plus getSubjectList's topics;
 * 添加新主题 sends addSubject with the peer and the name, the new topic is appended. Names under two characters and
 * the reserved 默认主题 are refused without a request.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTopicJobTest {

    private TestBackend backend;

    @Before
    public void setUp() throws Exception {
        TestBackend.logIn("10001");
        backend = TestBackend.start();
        // The one fetched topic is 周报 with id 5, so the list starts with two rows.
        backend.on("msg/getSubjectList", "{\"result\":1,\"data\":[{\"id\":\"5\",\"subject\":\"周报\"}]}");
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
    }


    /**
     * CHAT_TYPE 0 with to_uid 10002 makes the peer the subject of the topic requests.
     */
    private EditSubjectActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditSubjectActivity.class);
        intent.putExtra("CHAT_TYPE", 0);
        intent.putExtra("to_uid", "10002");
        return Robolectric.buildActivity(EditSubjectActivity.class, intent).setup().get();
    }

    /** Opens 添加新主题, types the name and confirms; returns the dialog. */
    private static Dialog add(EditSubjectActivity activity, String name) {
        // iv_right opens the new-topic dialog; the latest dialog is the one that has just been
        // shown.
        activity.findViewById(R.id.iv_right).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.ed_set_name)).setText(name);
        // The dialog's tv_right confirms; the dialog is returned so a test can check whether it is
        // still open and reuse it.
        dialog.findViewById(R.id.tv_right).performClick();
        return dialog;
    }

    @Test
    public void addsATopicForThePeerAndAppendsIt() throws Exception {
        backend.on("msg/addSubject", "{\"result\":1,\"data\":{\"id\":\"6\",\"subject\":\"项目A\"}}");
        EditSubjectActivity activity = open();
        ListView list = activity.findViewById(R.id.lv_subject_list);
        // Two rows: 默认主题 plus 周报.
        assertEquals(2, list.getAdapter().getCount());

        add(activity, "项目A");

        JSONObject body = new JSONObject(backend.requests("msg/addSubject").get(0).getBody().readUtf8());
        assertEquals("10002", body.getString("toUid"));
        assertEquals("项目A", body.getString("subject"));
        // Three rows, with 默认主题 still first and 项目A at index 2, after 周报: the new topic is
        // appended at the end.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("默认主题", ((com.quadevo.xmpp.xmpp.bean.MessageThemeDataBean) list.getAdapter().getItem(0)).subject);
        assertEquals("项目A", ((com.quadevo.xmpp.xmpp.bean.MessageThemeDataBean) list.getAdapter().getItem(2)).subject);
    }

    @Test
    public void theChatTitleShowsTheTopicsWithJustTheirListAndButtons() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
        intent.putExtra("to_uid", "10002");
        intent.putExtra("gid", "0");
        intent.putExtra("CHAT_TYPE", 0);
        // gid "0" with CHAT_TYPE 0 opens a one-to-one chat with 10002.
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();

        chat.findViewById(R.id.ll_center).performClick();
        // Idles the main looper for 300 ms so the popup, which is shown with a delay after the
        // title tap, is showing before it is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        ViewGroup topics = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // the topic list, 添加新主题 and the all-topics button, no other screens' views
        assertEquals(3, topics.getChildCount());
        // Child 0 is the topic list; the other two children are the manage and all-topics buttons.
        assertTrue(topics.getChildAt(0) instanceof ListView);
        ViewGroup manage = topics.findViewById(R.id.ll_add_theme);
        // The first child of ll_add_theme holds the 主题管理 label.
        assertEquals("主题管理", ((android.widget.TextView) manage.getChildAt(0)).getText().toString());
        manage.performClick();
        assertEquals(EditSubjectActivity.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void shortOrReservedNamesAreRefused() {
        EditSubjectActivity activity = open();

        // "A" is one character, so it is refused with a toast and the dialog stays open.
        Dialog dialog = add(activity, "A");
        assertEquals("主题名不能少于两个字符", toastText());
        assertTrue(dialog.isShowing());

        ((EditText) dialog.findViewById(R.id.ed_set_name)).setText("默认主题");
        // The same dialog is confirmed again, this time with the reserved name.
        dialog.findViewById(R.id.tv_right).performClick();
        assertEquals("聊天主题已存在", toastText());
        // Neither refusal sent an addSubject request.
        assertTrue(backend.requests("msg/addSubject").isEmpty());
    }
}

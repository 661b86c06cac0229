/*
 * Seeds the logged-in user's tb_message with three messages, opens SearchMessageActivity for peer
 * 10002 and checks which of the three stacked panels in fl_search is visible as the keyword
 * changes, how many results the list holds, and what a tapped result starts. setUp runs before
 * each test, so every test searches the same three rows, plus any row the test adds itself. Each
 * test builds its own activity from an intent carrying to_uid and chat_type.
 */
package com.zalralix.ckg.ui.message.search;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.quadevo.common.db.BaseDaoFactory;
import com.quadevo.common.sqlite.SQLiteDBService;
import com.quadevo.xmpp.xmpp.bean.Message;
import com.zalralix.ckg.R;
import com.zalralix.ckg.testing.TestBackend;
import com.zalralix.ckg.ui.message.ChatActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * 查找聊天内容 — the chat settings' 聊天内容 opens SearchMessageActivity for the peer; a keyword finds the
 * conversation's stored messages (tb_message), a tap opens the chat at that message; a keyword without matches
 * shows the no-data view, clearing it shows the start panel again.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchChatJobTest {

    @Before
    public void setUp() {
        // Logs in as 10001 before the user database is cleared and filled, so the rows are stored
        // for the session that the searches run in.
        TestBackend.logIn("10001");
        // Empties tb_message so the asserted result counts depend only on the rows stored here and
        // in the test itself.
        BaseDaoFactory.getInstance().getUserDatabase().delete("tb_message", null, null);
        SQLiteDBService db = SQLiteDBService.getInstance();
        // m1 and m3 both contain 周报, but m3 comes from 10003, so a 周报 search in the 10002
        // conversation should find only m1; m2 is a reply without the keyword.
        db.saveChatMessage(message("m1", "10002", "10001", "本周周报已提交", 1000L));
        db.saveChatMessage(message("m2", "10001", "10002", "收到", 2000L));
        db.saveChatMessage(message("m3", "10003", "10001", "另一个人的周报", 3000L));
    }

    /**
     * Only id, sender, recipient, body and timestamp are set; every other Message field keeps its
     * default.
     */
    private static Message message(String id, String from, String to, String body, long created) {
        Message msg = new Message();
        msg.message_id = id;
        msg.from_uid = from;
        msg.to_uid = to;
        msg.body = body;
        msg.created = created;
        return msg;
    }

    @Test
    public void findsTheConversationsMessageAndOpensTheChatAtIt() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchMessageActivity.class);
        intent.putExtra("to_uid", "10002");
        intent.putExtra("chat_type", 0);
        // setup() takes the activity through create, start and resume, so its views exist before
        // they are looked up.
        SearchMessageActivity activity = Robolectric.buildActivity(SearchMessageActivity.class, intent).setup().get();
        // The panels are addressed by child position: 0 is the start panel, 1 the result list and
        // 2 the no-data view, as the assertions below show.
        FrameLayout panels = activity.findViewById(R.id.fl_search);
        EditText search = activity.findViewById(R.id.clear_ed_search);

        // The search runs as soon as the text changes; the assertions follow directly, without
        // idling the looper.
        search.setText("周报");
        ListView list = panels.getChildAt(1).findViewById(R.id.lv_search);
        assertEquals(View.VISIBLE, panels.getChildAt(1).getVisibility());
        // One hit: m1 matches the keyword and the peer; m3 matches the keyword but belongs to
        // another conversation.
        assertEquals(1, list.getAdapter().getCount());

        list.performItemClick(null, 0, 0);
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("10002", chat.getStringExtra("to_uid"));
        // message_id is passed as a long and equals m1's created value, 1000L, not its string id
        // "m1".
        assertEquals(1000L, chat.getLongExtra("message_id", 0));

        // 会议 is in none of the stored bodies, so the no-data panel replaces the result list.
        search.setText("会议");
        assertEquals(View.VISIBLE, panels.getChildAt(2).getVisibility());
        assertEquals(View.GONE, panels.getChildAt(1).getVisibility());
        search.setText("");
        assertEquals(View.VISIBLE, panels.getChildAt(0).getVisibility());
    }

    @Test
    public void aKeywordWithABracketIsSearchedAsText() {
        // m4 is the only body containing "(初稿"; one result shows that the opening bracket in the
        // keyword is matched as a plain character.
        SQLiteDBService.getInstance().saveChatMessage(message("m4", "10002", "10001", "周报(初稿)", 4000L));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchMessageActivity.class);
        intent.putExtra("to_uid", "10002");
        intent.putExtra("chat_type", 0);
        SearchMessageActivity activity = Robolectric.buildActivity(SearchMessageActivity.class, intent).setup().get();
        FrameLayout panels = activity.findViewById(R.id.fl_search);

        ((EditText) activity.findViewById(R.id.clear_ed_search)).setText("(初稿");
        ListView list = panels.getChildAt(1).findViewById(R.id.lv_search);
        assertEquals(1, list.getAdapter().getCount());
    }
}

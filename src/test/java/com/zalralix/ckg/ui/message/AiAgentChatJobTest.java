/*
 * Checks the AI-agent chat of ChatActivity under Robolectric. setUp logs in user 10001, starts a
 * TestBackend, saves user 40001 with status 8 and removes the active network, and openChat opens
 * the chat with that user as chat type 7. One test clicks send and checks the request that opens
 * the stream; another hands a stored prompt straight to EventStreamManager with a canned event
 * stream and checks the reply it builds; a third checks the 200-character limit. The stream is
 * read off the main thread, so results are polled with await, and tearDown clears the
 * EventStreamManager singleton.
 */
package com.zalralix.ckg.ui.message;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quadevo.common.sqlite.SQLiteDBService;
import com.quadevo.xmpp.xmpp.bean.Message;
import com.quadevo.xmpp.xmpp.bean.UserBean;
import com.zalralix.ckg.R;
import com.zalralix.ckg.testing.TestBackend;
import com.zalralix.ckg.ui.message.fragment.ChatFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * AI 助手 — in the chat with an AI agent (status 8, Chat type 7) a sent text also opens the SSE stream
 * assistant/api/sse/connect with the message; the input is locked while the answer streams in, the streamed
 * chunks are joined into the agent's reply in the chat, and the input is unlocked at the end of the stream.
 * A text over 200 characters is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class AiAgentChatJobTest {

    private TestBackend backend;

    @Before
    public void setUp() throws Exception {
        TestBackend.logIn("10001");
        backend = TestBackend.start();
        // The agent must be in the local store before the chat opens, so the screen finds user
        // 40001 with status 8.
        UserBean agent = new UserBean();
        agent.userId = "40001";
        agent.userName = "AI助手";
        agent.isContact = "1";
        agent.status = 8;
        SQLiteDBService.getInstance().saveUserBean(agent);
        // offline for XMPP: the text takes the local path, the stream still goes to the backend
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    @After
    public void tearDown() throws Exception {
        // The stream manager is a singleton; clearing it keeps one test's pending stream away from
        // the next test's chat.
        EventStreamManager.getInstance().clear();
        backend.stop();
    }

    /**
     * The extras name the saved agent as the peer, no group and chat type 7; the fragment is taken
     * from the built activity's chatFragment field.
     */
    private static ChatFragment openChat() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
        intent.putExtra("to_uid", "40001");
        intent.putExtra("gid", "0");
        intent.putExtra("CHAT_TYPE", 7);
        intent.putExtra("theme_id", "0");
        return Robolectric.buildActivity(ChatActivity.class, intent).setup().get().chatFragment;
    }

    /** Runs the main looper until the condition holds (the stream is read on OkHttp's thread). */
    private static boolean await(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        // Polls for up to 10 s: each round sleeps 20 ms and idles the main looper so work posted
        // from the stream thread runs, about 500 rounds at most. The final call's result is
        // returned, so a timeout shows up as a failed assertion rather than a hang.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return condition.call();
    }

    @Test
    public void aSentTextOpensTheStreamAndLocksTheInput() throws Exception {
        ChatFragment chat = openChat();
        EditText input = chat.getView().findViewById(R.id.et_content);
        input.setText("你好");
        chat.getView().findViewById(R.id.btn_send).performClick();

        // The last entry in the chat list is the message the click just added.
        Message sent = chat.mChatList.get(chat.mChatList.size() - 1);
        assertEquals("你好", sent.body);
        // The lock is checked right after the click, before the stream request has arrived.
        assertFalse("input locked while the agent answers", input.isEnabled());
        assertTrue(await(() -> !backend.requests("assistant/api/sse/connect").isEmpty()));
        RecordedRequest request = backend.requests("assistant/api/sse/connect").get(0);
        String path = request.getPath();
        // The stream URL carries the sent message's id, the sender and the agent, and the typed
        // text percent-encoded as UTF-8.
        assertTrue(path, path.contains("msgId=" + sent.message_id));
        assertTrue(path, path.contains("from=10001&to=40001"));
        assertTrue(path, path.contains("body=%E4%BD%A0%E5%A5%BD"));
        assertEquals("text/event-stream", request.getHeader("Accept"));
    }

    @Test
    public void theStreamedChunksBecomeTheAgentsReplyInTheChat() throws Exception {
        // Three server-sent events for message p1, each a data line ended by a blank line: two
        // deltas that carry text, then an end that closes the answer.
        backend.on("assistant/api/sse/connect",
                "data:{\"messageId\":\"p1\",\"type\":\"delta\",\"data\":\"你好\"}\n\n"
                        + "data:{\"messageId\":\"p1\",\"type\":\"delta\",\"data\":\"，我是助手\"}\n\n"
                        + "data:{\"messageId\":\"p1\",\"type\":\"end\",\"data\":\"\"}\n\n");
        ChatFragment chat = openChat();
        EditText input = chat.getView().findViewById(R.id.et_content);
        // the prompt as ChatFragment.xmppSendMessage stores and hands it to the stream manager
        Message prompt = new Message();
        prompt.message_id = "p1";
        prompt.from_uid = "10001";
        prompt.to_uid = "40001";
        prompt.body = "你好";
        prompt.themeId = "0";
        // A fixed early timestamp lets the test require the reply to be created later.
        prompt.created = 1000L;
        SQLiteDBService.getInstance().saveChatMessage(prompt);
        EventStreamManager.getInstance().addAiRequestWithMessage(prompt);
        // Handing the prompt to the manager locks the input by itself, without a send click.
        assertFalse(input.isEnabled());

        // The input coming back enabled means the end event has been handled.
        assertTrue("input unlocked at the end of the stream", await(input::isEnabled));
        Message reply = chat.mChatList.get(chat.mChatList.size() - 1);
        // The reply's id is the prompt's id with "-ai" appended, and its body joins the two deltas
        // in order: "你好" followed by "，我是助手".
        assertEquals("p1-ai", reply.message_id);
        assertEquals("你好，我是助手", reply.body);
        assertEquals("40001", reply.from_uid);
        assertTrue(reply.created > prompt.created);
    }

    @Test
    public void aTextOverTwoHundredCharactersIsRefused() {
        ChatFragment chat = openChat();
        StringBuilder text = new StringBuilder();
        // 201 characters, one past the limit.
        for (int i = 0; i < 201; i++) {
            text.append('字');
        }
        ((EditText) chat.getView().findViewById(R.id.et_content)).setText(text);
        // Taken before the click, so an unchanged size shows that no message was added.
        int before = chat.mChatList.size();

        chat.getView().findViewById(R.id.btn_send).performClick();

        Toast toast = ShadowToast.getLatestToast();
        assertEquals("输入字数不能超过200字", ((TextView) toast.getView().findViewById(R.id.message)).getText().toString());
        assertEquals(before, chat.mChatList.size());
        // The text is refused before sending, so no stream request was made.
        assertTrue(backend.requests("assistant/api/sse/connect").isEmpty());
    }
}

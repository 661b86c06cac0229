/*
 * Drives the sign-for flows against TestBackend, whose on(path, json) sets the reply for a path
 * and whose requests(path) returns what was sent there. The first tests open ActSignedMessage for
 * group g1, where the group/member reply decides the recipients and the app/addSigned body is
 * inspected. The later tests store group messages awaiting 10001's signature, render their rows
 * through the chat list's adapter, tap 签收 and confirm, then check the msgId of each
 * message/app/signed request in order. The backend is started after login in setUp and stopped in
 * tearDown.
 */
package com.zalralix.ckg.ui.message.signed;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quadevo.common.sqlite.SQLiteDBService;
import com.quadevo.xmpp.xmpp.bean.Message;
import com.quadevo.xmpp.xmpp.packect.MessageType;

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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.zalralix.ckg.testing.Screens.toastText;
import static org.robolectric.Shadows.shadowOf;

/**
 * 签收 — a group chat's 签收 opens ActSignedMessage with the text; the group's members except me (group/member)
 * become the recipients, a department member goes into dirList; 发送 sends addSigned and closes on success.
 * Without recipients: "请选择签收人" and nothing is sent. In a group chat with no quote, 签收 takes the typed text there.
 * A received message's 签收 label, once confirmed, signs that message (app/signed), also on a recycled row.
 */
@RunWith(RobolectricTestRunner.class)
public class SignForJobTest {

    /**
     * A new backend for each test, so replies set and requests recorded in one test never reach
     * another.
     */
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
     * group_id g1 is the group whose members are requested; et_msg is the prefilled text the
     * screen starts with.
     */
    private ActSignedMessage open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActSignedMessage.class);
        intent.putExtra("et_msg", "请签收周报");
        intent.putExtra("subjectId", "0");
        intent.putExtra("subjectName", "默认主题");
        intent.putExtra("group_id", "g1");
        return Robolectric.buildActivity(ActSignedMessage.class, intent).setup().get();
    }

    @Test
    public void sendsTheSignForMessageToTheOtherMembers() throws Exception {
        // Three entries: 10001 is me and is left out, 20001 is a person and goes to signUsers, and
        // d3 has memberType 2 and goes to dirList.
        backend.on("group/member", "{\"result\":1,\"data\":{\"memberList\":["
                + "{\"uid\":\"10001\",\"name\":\"我\"},{\"uid\":\"20001\",\"name\":\"张三\"},"
                + "{\"uid\":\"d3\",\"name\":\"研发部\",\"memberType\":2}]}}");
        backend.on("app/addSigned", "{\"result\":1,\"data\":true}");
        ActSignedMessage activity = open();
        assertEquals("2人", ((TextView) activity.findViewById(R.id.tv_signed_number)).getText().toString());

        activity.findViewById(R.id.tv_right).performClick();

        // The request body is read as UTF-8 and parsed as JSON; index 0 is the first and only
        // addSigned request.
        JSONObject body = new JSONObject(backend.requests("app/addSigned").get(0).getBody().readUtf8());
        assertEquals("g1", body.getString("gid"));
        assertEquals("请签收周报", body.getString("body"));
        assertEquals("[\"20001\"]", body.getJSONArray("signUsers").toString());
        assertEquals("[\"d3\"]", body.getJSONArray("dirList").toString());
        assertEquals("发送成功", toastText());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void sendsTheTextAsEditedOnTheScreen() throws Exception {
        backend.on("group/member", "{\"result\":1,\"data\":{\"memberList\":["
                + "{\"uid\":\"10001\",\"name\":\"我\"},{\"uid\":\"20001\",\"name\":\"张三\"}]}}");
        backend.on("app/addSigned", "{\"result\":1,\"data\":true}");
        ActSignedMessage activity = open();
        ((EditText) activity.findViewById(R.id.et_signed_message_detail)).setText("请签收月报");

        // The send happens after the edit, so the body must carry the edited text rather than the
        // et_msg extra.
        activity.findViewById(R.id.tv_right).performClick();

        JSONObject body = new JSONObject(backend.requests("app/addSigned").get(0).getBody().readUtf8());
        assertEquals("请签收月报", body.getString("body"));
    }

    @Test
    public void withoutRecipientsNothingIsSent() {
        // The only member is me, which leaves zero recipients.
        backend.on("group/member", "{\"result\":1,\"data\":{\"memberList\":[{\"uid\":\"10001\",\"name\":\"我\"}]}}");
        ActSignedMessage activity = open();

        activity.findViewById(R.id.tv_right).performClick();

        assertEquals("请选择签收人", toastText());
        // No request was made and the screen stays open.
        assertTrue(backend.requests("app/addSigned").isEmpty());
        assertFalse(activity.isFinishing());
    }

    /**
     * CHAT_TYPE 1 opens a group chat; theme_id "0" matches the themeId of the messages stored by
     * toSign.
     */
    private static ChatActivity openGroupChat(String gid) {
        Intent chat = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
        chat.putExtra("gid", gid);
        chat.putExtra("CHAT_TYPE", 1);
        chat.putExtra("theme_id", "0");
        return Robolectric.buildActivity(ChatActivity.class, chat).setup().get();
    }

    /** The msgId of the {@code i}th app/signed request. */
    private String signedId(int i) throws Exception {
        // Requests are indexed in the order they reached the backend, so signedId(0) is the first
        // signature sent.
        return new JSONObject(backend.requests("message/app/signed").get(i).getBody().readUtf8()).getString("msgId");
    }

    /** A message from 20001 in the group {@code gid} that 10001 is asked to sign. */
    private static Message toSign(String id, long sequence, String gid) {
        // is_SendMessage 0 marks the message as received, receipt names 10001 as the signer, and
        // sign_flag "none" leaves it unsigned.
        Message message = new Message("20001", gid);
        message.message_id = id;
        message.gid = gid;
        message.themeId = "0";
        message.is_SendMessage = 0;
        message.receipt = "10001";
        message.sign_flag = "none";
        message.sequenceId = sequence;
        // The offset keeps the rows in sequence order: sequences 1 and 2 give now+1 and now+2
        // milliseconds, so s-1 comes before s-2.
        message.created = System.currentTimeMillis() + sequence;
        return message;
    }

    /** Taps 签收 on the row and confirms the dialog. */
    private static void signOn(View row) {
        row.findViewById(R.id.tv_message_signed).performClick();
        // The dialog opened by the tap is the latest one, and its confirm button sends the
        // signature.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
    }

    @Test
    public void signingInTheChatSignsTheMessageTapped() throws Exception {
        backend.on("message/app/signed", "{\"result\":1,\"data\":\"\"}");
        for (int i = 1; i <= 2; i++) {
            Message received = toSign("s-" + i, i, "g1");
            received.body = "请签收周报" + i;
            SQLiteDBService.getInstance().saveGroupMessageByMsg(received);
        }
        ListView rows = openGroupChat("g1").chatFragment.chartListView;
        // Message rows start after the list's header views, so adapter positions are offset by the
        // header count.
        int first = rows.getHeaderViewsCount();

        View row = rows.getAdapter().getView(first, null, rows);
        signOn(row);
        // The second row reuses the first row's view as convertView, so the 签收 tap must act on
        // s-2, not on the s-1 the view showed before.
        signOn(rows.getAdapter().getView(first + 1, row, rows));

        assertEquals("s-1", signedId(0));
        assertEquals("s-2", signedId(1));
    }

    @Test
    public void theGroupChatsSignForOpensWithTheTypedText() {
        ChatActivity activity = openGroupChat("g1");
        View screen = activity.chatFragment.getView();
        ((EditText) screen.findViewById(R.id.et_content)).setText("请签收周报");

        screen.findViewById(R.id.btn_signed_message).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        // If no activity was started, the failure message shows the toast the chat displayed
        // instead.
        assertNotNull("refused: " + toastText(), started);
        assertEquals(ActSignedMessage.class.getName(), started.getComponent().getClassName());
        assertEquals("请签收周报", started.getStringExtra("et_msg"));
    }

    private static Message pictureToSign(String id, long sequence) {
        Message message = toSign(id, sequence, "g2");
        message.setMessageType(MessageType.IMAGE_MSG);
        // An image message with a link, stored in group g2 so that it is kept apart from the text
        // messages in g1.
        message.link = "http://127.0.0.1/" + id + ".png";
        return message;
    }

    @Test
    public void signingTwoPicturesInTurnSignsEach() throws Exception {
        backend.on("message/app/signed", "{\"result\":1,\"data\":\"\"}");
        SQLiteDBService.getInstance().saveGroupMessageByMsg(pictureToSign("p-1", 1));
        SQLiteDBService.getInstance().saveGroupMessageByMsg(pictureToSign("p-2", 2));
        ListView rows = openGroupChat("g2").chatFragment.chartListView;

        // the same (recycled) row shows the first picture, then the second; each is signed from its 签收
        View row = rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows);
        signOn(row);
        signOn(rows.getAdapter().getView(rows.getHeaderViewsCount() + 1, row, rows));

        // Exactly two requests, one for each picture, in the order they were tapped.
        assertEquals(2, backend.requests("message/app/signed").size());
        assertEquals("p-1", signedId(0));
        assertEquals("p-2", signedId(1));
    }
}

/*
 * Tests grabbing and displaying group red packets in a group chat with Robolectric and canned
 * replies. The grab tests call ChatActivity.getNewRedStatus with a fixed packet, which asks
 * queryGroupRedPacketType and shows the grab dialog. grab() then taps the dialog's open button, so
 * each grab test only sets the openGroupRedPacket reply and checks the request body and the
 * dialog. The fund-type test instead stores an encrypted red-packet message in the local database
 * and inspects the row the chat list builds for it.
 */
package com.zalralix.ckg.ui.message.redpacket;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quadevo.common.sqlite.SQLiteDBService;
import com.quadevo.utilslibrary.SignUtils;
import com.quadevo.xmpp.xmpp.bean.Message;
import com.quadevo.xmpp.xmpp.bean.NewRedEnvelopeMsgBean;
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

import java.security.KeyPair;
import java.security.KeyPairGenerator;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * 领取红包 — tapping a group red packet in the chat (RedMsgLeftDelegate → ChatActivity.getNewRedStatus) asks
 * queryGroupRedPacketType; an open packet shows the 领取 dialog, 点击领取 sends openGroupRedPacket and the dialog
 * shows the grabbed amount; a packet already emptied ("红包已抢完") shows "积分包已被抢完了". A packet whose payload
 * names no fund type still shows in the chat, as a points package.
 */
@RunWith(RobolectricTestRunner.class)
public class GrabRedPacketJobTest {

    private TestBackend backend;

    @Before
    public void setUp() throws Exception {
        TestBackend.logIn("10001");
        backend = TestBackend.start();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        // Every test gets a type reply with data 1; with it the dialog shows its open button,
        // which grab() asserts before tapping.
        backend.on("redPacket/queryGroupRedPacketType", "{\"result\":1,\"data\":1}");
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
    }

    /**
     * gid 20001 matches the packet's groupId, and theme 0 matches the stored message's themeId.
     */
    private static ChatActivity openGroup() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
        intent.putExtra("gid", "20001");
        intent.putExtra("CHAT_TYPE", 1);
        intent.putExtra("theme_id", "0");
        return Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
    }

    /**
     * redPacketId, groupId and senderUserId come back as strings in the openGroupRedPacket body:
     * 55, 20001 and 10002.
     */
    private static NewRedEnvelopeMsgBean packet() {
        NewRedEnvelopeMsgBean bean = new NewRedEnvelopeMsgBean();
        bean.redPacketId = 55;
        bean.groupId = 20001;
        bean.redType = 2;
        bean.senderUserId = "10002";
        bean.senderUserName = "张三";
        bean.mark = "恭喜发财";
        return bean;
    }

    private static Dialog grab(ChatActivity activity) {
        // Calls the same handler the chat's red-packet row uses, so the grab tests need no list
        // row.
        activity.getNewRedStatus(packet());
        Dialog dialog = ShadowDialog.getLatestDialog();
        View open = dialog.findViewById(R.id.btn_pack_point);
        assertEquals(View.VISIBLE, open.getVisibility());
        // Tapping open sends openGroupRedPacket; the dialog is returned so the test can read what
        // it shows afterwards.
        open.performClick();
        return dialog;
    }

    @Test
    public void grabbingShowsTheAmountGot() throws Exception {
        backend.on("redPacket/openGroupRedPacket", "{\"result\":1,\"data\":{\"currentAmount\":\"3.21\"}}");
        ChatActivity activity = openGroup();

        Dialog dialog = grab(activity);

        JSONObject body = new JSONObject(backend.requests("redPacket/openGroupRedPacket").get(0).getBody().readUtf8());
        assertEquals("55", body.getString("redPacketId"));
        // receiveUserId is the logged-in user, 10001.
        assertEquals("10001", body.getString("receiveUserId"));
        assertEquals("10002", body.getString("senderUserId"));
        assertEquals("20001", body.getString("groupId"));
        // The dialog shows the reply's currentAmount string, 3.21, and its container becomes
        // visible.
        assertEquals("3.21", ((TextView) dialog.findViewById(R.id.tv_red_count)).getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.ll_red_count).getVisibility());
    }

    @Test
    public void aPacketWithoutAFundTypeShowsInTheChat() throws Exception {
        // A fresh RSA pair lets the test build a payload that the chat can read with the matching
        // private key.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair keys = generator.generateKeyPair();
        // The stored key is swapped for the new private key and restored in finally, so later
        // tests see the value they started with.
        String savedKey = SignUtils.PRIVATE_KEY_BACK;
        SignUtils.PRIVATE_KEY_BACK = java.util.Base64.getEncoder().encodeToString(keys.getPrivate().getEncoded());
        try {
            // The JSON carries packet_id and msg but no fund type, which is the case under test.
            byte[] payload = SignUtils.encryptByPublicKey(java.util.Base64.getEncoder().encodeToString(keys.getPublic().getEncoded()),
                    "{\"packet_id\":\"7\",\"msg\":\"恭喜发财\"}");
            Message packet = new Message("10002", "0");
            packet.message_id = "r-1";
            packet.gid = "20001";
            packet.themeId = "0";
            // extend_type marks the message as a new red packet so the list uses the packet row,
            // and json_data carries the encrypted payload as Base64.
            packet.extend_type = "fund_new_red_packet";
            packet.json_data = java.util.Base64.getEncoder().encodeToString(payload);
            packet.body = "[积分包]";
            packet.is_SendMessage = 0;
            packet.sequenceId = 1L;
            packet.created = System.currentTimeMillis();
            SQLiteDBService.getInstance().saveGroupMessageByMsg(packet);
            // The message is already stored for gid 20001 and theme 0, so the list holds it as
            // soon as the chat opens.
            ListView rows = openGroup().chatFragment.chartListView;

            // Builds the first row past the list headers, which is the only stored message.
            View row = rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows);

            // The payload's msg becomes the row's text, and with no fund type the row is labelled
            // as a points package.
            assertEquals("恭喜发财", ((TextView) row.findViewById(R.id.tv_transfer_or_read_type)).getText().toString());
            assertEquals("积分包 - 积分", ((TextView) row.findViewById(R.id.tv_type)).getText().toString());
        } finally {
            SignUtils.PRIVATE_KEY_BACK = savedKey;
        }
    }

    @Test
    public void aPacketAlreadyEmptiedSaysSo() {
        // A failed reply with the server's message 红包已抢完 makes the dialog show the emptied text
        // and hide the open button.
        backend.on("redPacket/openGroupRedPacket", "{\"result\":0,\"message\":\"红包已抢完\"}");
        ChatActivity activity = openGroup();

        Dialog dialog = grab(activity);

        assertEquals("你来慢一步，\n\r积分包已被抢完了！", ((TextView) dialog.findViewById(R.id.tv_red_packet_des1)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_pack_point).getVisibility());
    }
}

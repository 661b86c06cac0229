/*
 * Tests how RtmMessageManager routes Agora RTM messages. Each delivering test builds an
 * RtmDataMessage, turns it into JSON with Gson and wraps it with RtmClient.createMessage. It then
 * passes it to onMessageReceived, with a sender id string for peer messages or an RtmChannelMember
 * for channel messages. The Recorder listener appends one line per callback to calls, so each test
 * compares the whole ordered list. RtmMessageManager and VideoManager are singletons and are
 * cleared after every test. The host id set in VideoManager decides which owner signals from a
 * peer are honored.
 */
package com.zalralix.ckg.ui.videocall.rtm;

import com.google.gson.Gson;
import com.zalralix.ckg.ui.videocall.VideoManager;
import com.zalralix.ckg.ui.videocall.rtm.model.NotificationMessage;
import com.zalralix.ckg.ui.videocall.rtm.model.RtmDataInfo;
import com.zalralix.ckg.ui.videocall.rtm.model.RtmDataMessage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import io.agora.rtm.RtmChannelAttribute;
import io.agora.rtm.RtmChannelMember;
import io.agora.rtm.RtmClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The live room's call signals: what one side writes with Gson is read back by the other side and handed to the
 * listener method its type stands for (peer: invite/accept/reject/force leave/kick; channel: chat/role change).
 */
@RunWith(RobolectricTestRunner.class)
public class RtmMessageManagerTest {

    /**
     * Callbacks in arrival order, one string each, such as "kick 10002 主播".
     */
    private final List<String> calls = new ArrayList<>();
    /**
     * Created with app id "app" and no event handler; the tests use it to build messages and hand
     * it to the manager in listen().
     */
    private final RtmClient client = RtmClient.createInstance(RuntimeEnvironment.getApplication(), "app", null);
    /**
     * The shared instance; clear() in tearDown keeps one test's client and listener from reaching
     * the next.
     */
    private final RtmMessageManager manager = RtmMessageManager.instance();

    @After
    public void tearDown() {
        manager.clear();
        VideoManager.getInstance().clear();
    }

    private void listen() {
        // Tests that deliver messages call this first, giving the manager the client and then the
        // Recorder.
        manager.init(client);
        manager.registerMessageHandler(new Recorder());
    }

    /**
     * Builds the JSON of a message from user 10002 named 主播 with text hi; cmd picks peer or
     * channel, and role, type and toUserId land in the data part that the listener receives.
     */
    private String json(int cmd, int role, int type, String toUserId) {
        return new Gson().toJson(new RtmDataMessage("10002", "主播", "hi", cmd, role, type, toUserId));
    }

    @Test
    public void peerSignalsReachTheirListenerMethodsWithTheSender() {
        listen();
        // The sender 10002 is the host, so every owner signal in the list is honored.
        VideoManager.getInstance().setHostId(10002);
        int[] types = {RtmMessageManager.TYPE_OWNER_INVITE, RtmMessageManager.TYPE_AUDIENCE_REJECT,
                RtmMessageManager.TYPE_AUDIENCE_ACCEPT, RtmMessageManager.TYPE_OWNER_FORCE_LEAVE,
                RtmMessageManager.TYPE_OWNER_KICK_LEAVE};
        // Each type is sent as a peer message from 10002 to 10001; the expected list has one
        // callback per type in the same order, each with 10002 and 主播.
        for (int type : types) {
            manager.onMessageReceived(client.createMessage(json(RtmMessageManager.CMD_PEER_MESSAGE, 0, type, "10001")), "10002");
        }
        assertEquals("[seatInvited 10002 主播, invitationRejected 10002 主播, invitationAccepted 10002 主播, "
                + "ownerForceLeave 10002 主播, kick 10002 主播]", calls.toString());
    }

    @Test
    public void aKickForceLeaveOrAcceptFromAPeerWhoIsNotTheHostIsIgnored() {
        listen();
        // The host is 10009 while the sender stays 10002.
        VideoManager.getInstance().setHostId(10009);
        int[] types = {RtmMessageManager.TYPE_OWNER_KICK_LEAVE, RtmMessageManager.TYPE_OWNER_FORCE_LEAVE,
                RtmMessageManager.TYPE_OWNER_ACCEPT, RtmMessageManager.TYPE_AUDIENCE_REJECT};
        for (int type : types) {
            manager.onMessageReceived(client.createMessage(json(RtmMessageManager.CMD_PEER_MESSAGE, 0, type, "10001")), "10002");
        }
        // Only the audience reject reaches its listener. A kick, a force leave and an owner accept
        // from a non-host produce no callback at all.
        assertEquals("[invitationRejected 10002 主播]", calls.toString());
    }

    @Test
    public void channelMessagesSplitIntoChatAndRoleChangeAndBadTextIsDropped() {
        listen();
        // The chat is recorded with data type 0, the value TYPE_CHAT must carry for the expected
        // "chat 0 hi".
        manager.onMessageReceived(client.createMessage(json(RtmMessageManager.CMD_CHANNEL_MESSAGE, 0, RtmMessageManager.TYPE_CHAT, null)), new RtmChannelMember());
        // TYPE_CHANGE_USER with role 2 for 10001 goes to onRoleChange, not to the chat callback.
        manager.onMessageReceived(client.createMessage(json(RtmMessageManager.CMD_CHANNEL_MESSAGE, 2, RtmMessageManager.TYPE_CHANGE_USER, "10001")), new RtmChannelMember());
        // Text that is not JSON, and JSON holding only cmd 1, add nothing to calls and throw
        // nothing, or the list assertion would not be reached.
        manager.onMessageReceived(client.createMessage("not json"), new RtmChannelMember());
        manager.onMessageReceived(client.createMessage("{\"cmd\":1}"), new RtmChannelMember());
        assertEquals("[chat 0 hi, role 10001 2]", calls.toString());
        assertNull(manager.parseMessage("not json"));
    }

    @Test
    public void aMessageCarriesCmdRoleTypeAndStampThroughJson() {
        // Read before the message is built, so the created stamp read back must be no earlier.
        long before = System.currentTimeMillis();
        RtmDataMessage read = manager.parseMessage(json(RtmMessageManager.CMD_CHANNEL_MESSAGE, 3, RtmMessageManager.TYPE_SHUT_ROOM, "10009"));
        assertEquals(RtmMessageManager.CMD_CHANNEL_MESSAGE, read.cmd);
        assertEquals(3, read.data.role);
        // TYPE_SHUT_ROOM comes back as its value 13, together with role 3 and toUserId 10009.
        assertEquals(13, read.data.type);
        assertEquals("10009", read.data.toUserId);
        assertTrue(read.data.created >= before);
    }

    /**
     * Records the seat, invitation, application, force-leave, host-leave, kick, chat and role
     * callbacks; the connection, member, attribute, PK, notification and leave callbacks do
     * nothing.
     */
    private class Recorder implements RtmMessageListener {
        /**
         * Joins the callback name with the sender's id and name, so the list shows both which
         * method ran and who sent the message.
         */
        private void add(String what, RtmDataInfo data) {
            calls.add(what + " " + data.fromUserId + " " + data.fromUserName);
        }

        @Override public void onRtmConnectionStateChanged(int state, int reason) { }
        @Override public void onRtmTokenExpired() { }
        @Override public void onRtmPeersOnlineStatusChanged(Map<String, Integer> onlineStatus) { }
        @Override public void onRtmAttributesUpdated(List<RtmChannelAttribute> attributes) { }
        @Override public void onRtmMemberJoined(RtmChannelMember member) { }
        @Override public void onRtmMemberLeft(RtmChannelMember member) { }
        @Override public void onRtmMemberCountUpdated(int memberCount) { }
        @Override public void onMemberCountUpdated(int memberCount) { }
        @Override public void onRtmSeatInvited(RtmDataInfo data) { add("seatInvited", data); }
        @Override public void onRtmSeatApplied(RtmDataInfo data) { add("seatApplied", data); }
        @Override public void onRtmInvitationAccepted(RtmDataInfo data) { add("invitationAccepted", data); }
        @Override public void onRtmApplicationAccepted(RtmDataInfo data) { add("applicationAccepted", data); }
        @Override public void onRtmInvitationRejected(RtmDataInfo data) { add("invitationRejected", data); }
        @Override public void onRtmApplicationRejected(RtmDataInfo data) { add("applicationRejected", data); }
        @Override public void onRtmOwnerForceLeaveSeat(RtmDataInfo data) { add("ownerForceLeave", data); }
        @Override public void onRtmHostLeaveSeat(RtmDataInfo data) { add("hostLeave", data); }
        @Override public void onRtmPkReceivedFromAnotherHost(RtmDataInfo data) { }
        @Override public void onRtmPkAcceptedByTargetHost(RtmDataInfo data) { }
        @Override public void onRtmPkRejectedByTargetHost(RtmDataInfo data) { }
        @Override public void onRtmChannelMessageReceived(RtmDataMessage message) { calls.add("chat " + message.data.type + " " + message.data.message); }
        @Override public void onRtmChannelNotification(int currentPage, List<NotificationMessage.NotificationItem> notifications) { }
        @Override public void onRtmLeaveMessage() { }
        @Override public void onRoleChange(RtmDataMessage chatMessage) { calls.add("role " + chatMessage.data.toUserId + " " + chatMessage.data.role); }
        @Override public void onOwnerKickLeave(RtmDataInfo data) { add("kick", data); }
    }
}

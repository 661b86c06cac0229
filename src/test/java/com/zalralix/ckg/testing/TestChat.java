package com.zalralix.ckg.testing;

import android.os.Looper;

import com.quadevo.base.http.HttpUrls;
import com.quadevo.common.xmpp.XmppNotifyManager;
import com.quadevo.common.xmpp.XmppSmackManager;
import com.quadevo.utilslibrary.PreferenceConstants;
import com.quadevo.utilslibrary.PreferenceUtils;
import com.quadevo.xmpp.xmpp.IXmppNotify;
import com.zalralix.ckg.app.MyApplication;
import com.zalralix.imlibrary.R;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.SASLAuthentication;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.security.KeyStore;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import standin.chat.ChatServerStandIn;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The chat server a test talks to: the stand-in (stubs/chat) on this machine, which HttpUrls is pointed at through
 * ckg.im.port. The app's user joins it as the app does after its login; other users are plain Smack clients that
 * trust the app's certificate store. Classes that use it run with Conscrypt off (@ConscryptMode OFF).
 */
public final class TestChat {

    public final ChatServerStandIn server;
    private final List<Peer> peers = new ArrayList<>();
    private final List<String> arrived = new ArrayList<>();
    private final IXmppNotify arrivals = new IXmppNotify() {
        @Override
        public boolean XmppIsCallbackEnable() {
            return true;
        }

        @Override
        public void XmppOnNewMessageArrivedEvent(com.quadevo.xmpp.xmpp.bean.Message message) {
            arrived.add(message.message_id);
        }
    };

    private TestChat(ChatServerStandIn server) {
        this.server = server;
    }

    public static TestChat start() throws Exception {
        TestChat chat = new TestChat(ChatServerStandIn.start(0));
        HttpUrls.initHttpHost(RuntimeEnvironment.getApplication(), HttpUrls.DB_NAME, 0);
        XmppNotifyManager.getInstance().registerListener(chat.arrivals);
        return chat;
    }

    /** Waits until the app has handed message {@code id} to its screens. */
    public void awaitArrival(String id) {
        waitFor(() -> arrived.contains(id));
    }

    /** {@code from} sends a text to the app's user; returns when the app has handed it to its screens. */
    public void send(Peer from, String id, String body) throws Exception {
        String uid = PreferenceUtils.getInstance(RuntimeEnvironment.getApplication(), PreferenceConstants.LOGIN_PREF)
                .getString(PreferenceConstants.LOGIN_UID, "");
        Message text = new Message(uid + "@ai", body);
        text.setType(Message.Type.chat);
        text.setStanzaId(id);
        from.connection.sendStanza(text);
        awaitArrival(id);
    }

    /** The app's IM login (MyApplication.xmppLoginV2); waits until its connection is authenticated. */
    public void connectApp() {
        MyApplication.getInstance().xmppLoginV2();
        waitFor(() -> XmppSmackManager.getInstence().getImDetail().contains("isAuthenticated:true"));
    }

    /** Another user, logged in as {@code uid} with a plain Smack client. */
    public Peer peer(String uid) throws Exception {
        return peer(uid, "peer");
    }

    /** A plain Smack client logged in as {@code uid} with {@code resource}: the app's user's, a second login. */
    public Peer peer(String uid, String resource) throws Exception {
        KeyStore trustStore = KeyStore.getInstance("BKS");
        try (InputStream in = RuntimeEnvironment.getApplication().getResources().openRawResource(R.raw.fyj_test)) {
            trustStore.load(in, "123456".toCharArray());
        }
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(trustStore);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(null, trust.getTrustManagers(), null);
        SASLAuthentication.unBlacklistSASLMechanism("PLAIN");
        Peer peer = new Peer(new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                .setHost(HttpUrls.BaseImUrl).setPort(Integer.parseInt(HttpUrls.IM_APART)).setServiceName("ai")
                .setSecurityMode(ConnectionConfiguration.SecurityMode.required).setCustomSSLContext(tls)
                .setHostnameVerifier((host, session) -> true).setUsernameAndPassword(uid, "123456")
                .setResource(resource).build()));
        peer.connection.setPacketReplyTimeout(30000); // the first TLS handshake in a JVM is slow
        peer.connection.addAsyncStanzaListener(stanza -> {
            synchronized (peer.received) {
                peer.received.add((Message) stanza);
            }
        }, StanzaTypeFilter.MESSAGE);
        peer.connection.connect().login();
        peers.add(peer);
        return peer;
    }

    public void stop() {
        XmppNotifyManager.getInstance().unRegisterListener(arrivals);
        XmppSmackManager.getInstence().logoff();
        waitFor(() -> !XmppSmackManager.getInstence().getImDetail().contains("isConnected:true"));
        for (Peer peer : peers) {
            peer.connection.disconnect();
        }
        server.stop();
    }

    /** Runs the main looper, its clock going with the real one, until {@code condition} holds; fails after 30 s. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** A user on a plain Smack client; keeps the messages it receives. */
    public static final class Peer {
        public final XMPPTCPConnection connection;
        private final List<Message> received = new ArrayList<>();

        private Peer(XMPPTCPConnection connection) {
            this.connection = connection;
        }

        /** Waits for the first received message that {@code wanted} accepts. */
        public Message await(Predicate<Message> wanted) {
            Message[] found = new Message[1];
            waitFor(() -> {
                synchronized (received) {
                    for (Message message : received) {
                        if (wanted.test(message)) {
                            found[0] = message;
                            return true;
                        }
                    }
                }
                return false;
            });
            return found[0];
        }
    }
}

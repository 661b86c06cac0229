/*
 * Stands in for the app's chat server, which can't be had here: XMPP over TLS (the key in chat-server.p12 beside this
 * file, whose certificate res/raw/fyj_test holds), domain "ai", groups "gid@conference.ai", as
 * com.quadevo.common.xmpp.XmppConectionService talks to it. Apache Vysper 0.7 does the XMPP; the handlers below answer
 * the app's own messages and IQs. It binds 127.0.0.1 only. A client gets the resource it asks for; a second login of
 * the same full JID ends the first session with the stream error conflict.
 *
 * Settings: ckg.im.port (the port; start sets it to the bound one). Members of a group: setMembers, else every other
 * connected user. Each chat (a pair of users, a group) numbers its messages on its own. Messages for a user who is not
 * connected are kept for the user's sync IQ: a <chat> per chat, its count the number of messages kept for it, the
 * system messages in <extendtypes>. It keeps the messages it relays, for the backend stand-in in the same process
 * (running()): the recall notice (retract), the merge-forward (mergeTransfer), the message history (history) and
 * whether a device is online (bound). On its own:
 *   mvn -B -q test-compile exec:java -Dexec.mainClass=standin.chat.ChatServerStandIn -Dexec.classpathScope=test -Dexec.args=5222
 */
package standin.chat;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.apache.mina.core.filterchain.IoFilterAdapter;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;
import org.apache.vysper.mina.XmppIoHandlerAdapter;
import org.apache.vysper.mina.codec.XMPPProtocolCodecFactory;
import org.apache.vysper.storage.OpenStorageProviderRegistry;
import org.apache.vysper.xml.fragment.Attribute;
import org.apache.vysper.xml.fragment.XMLElement;
import org.apache.vysper.xml.fragment.XMLText;
import org.apache.vysper.xmpp.addressing.Entity;
import org.apache.vysper.xmpp.addressing.EntityImpl;
import org.apache.vysper.xmpp.authorization.AccountManagement;
import org.apache.vysper.xmpp.authorization.UserAuthorization;
import org.apache.vysper.xmpp.modules.DefaultModule;
import org.apache.vysper.xmpp.modules.core.bind.handler.BindIQHandler;
import org.apache.vysper.xmpp.modules.extension.xep0119_xmppping.XmppPingModule;
import org.apache.vysper.xmpp.modules.roster.persistence.MemoryRosterManager;
import org.apache.vysper.xmpp.protocol.AbstractStanzaHandlerLookup;
import org.apache.vysper.xmpp.protocol.DefaultHandlerDictionary;
import org.apache.vysper.xmpp.protocol.HandlerDictionary;
import org.apache.vysper.xmpp.protocol.NamespaceHandlerDictionary;
import org.apache.vysper.xmpp.protocol.NamespaceURIs;
import org.apache.vysper.xmpp.protocol.ProtocolWorker;
import org.apache.vysper.xmpp.protocol.ResponseStanzaContainer;
import org.apache.vysper.xmpp.protocol.ResponseStanzaContainerImpl;
import org.apache.vysper.xmpp.protocol.SessionStateHolder;
import org.apache.vysper.xmpp.protocol.StanzaHandler;
import org.apache.vysper.xmpp.protocol.StreamErrorCondition;
import org.apache.vysper.xmpp.server.DefaultServerRuntimeContext;
import org.apache.vysper.xmpp.server.Endpoint;
import org.apache.vysper.xmpp.server.ServerRuntimeContext;
import org.apache.vysper.xmpp.server.SessionContext;
import org.apache.vysper.xmpp.server.SessionState;
import org.apache.vysper.xmpp.server.XMPPServer;
import org.apache.vysper.xmpp.server.response.ServerErrorResponses;
import org.apache.vysper.xmpp.stanza.IQStanza;
import org.apache.vysper.xmpp.stanza.IQStanzaType;
import org.apache.vysper.xmpp.stanza.Stanza;
import org.apache.vysper.xmpp.stanza.StanzaBuilder;
import org.apache.vysper.xmpp.state.resourcebinding.ResourceRegistry;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLContextSpi;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLServerSocketFactory;
import javax.net.ssl.SSLSessionContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public final class ChatServerStandIn {

    private static final String DOMAIN = "ai";
    /** The password XmppConectionService logs in with, for any uid. */
    private static final String PASSWORD = "123456";
    private static final String KEY_STORE = "stubs/chat/standin/chat/chat-server.p12";
    private static final String CLIENT = "jabber:client";
    private static final String SYNC = "urn:xmpp:syncNew";
    private static final String GROUP_ONLINE = "urn:xmpp:onlines";
    private static final String CONTACTS_ONLINE = "urn:xmpp:contacts";
    /** IQs answered with a plain result. */
    private static final List<String> PLAIN = Arrays.asList("urn:xmpp:apns", "urn:xmpp:badgecount",
            "jabber:chatting:at", "jabber:chatting:quite");
    /** A relayed message's elements and the fields of the backend's message history they fill. */
    private static final String[][] FIELDS = {{"body", "body"}, {"extendtype", "extendType"}, {"media", "mediaType"},
            {"link", "link"}, {"len", "len"}, {"filename", "filename"}, {"data", "thumb"}, {"html", "html"}};
    private static final Map<String, String> MEDIA = new HashMap<>();

    static {
        MEDIA.put("picture", "[图片]");
        MEDIA.put("audio", "[语音]");
        MEDIA.put("video", "[视频]");
        MEDIA.put("file", "[文件]");
    }

    /** The chat stand-in started last in this process and not stopped. */
    private static volatile ChatServerStandIn running;

    private final XMPPServer server = new XMPPServer(DOMAIN);
    private final Loopback endpoint = new Loopback();
    private final Map<String, List<String>> members = new ConcurrentHashMap<>();
    private final Map<String, List<Stanza>> kept = new HashMap<>();
    /** The last sequence id of each chat: "uid uid" for a pair of users (the lower first), the group's JID. */
    private final Map<String, AtomicLong> sequences = new ConcurrentHashMap<>();
    /** The number of the last system message, in its id. */
    private final AtomicLong notices = new AtomicLong();
    /** The messages relayed, oldest first, each in the fields of the backend's message history. */
    private final List<JsonObject> relayed = new ArrayList<>();

    /** Starts on 127.0.0.1 at {@code port} (0: any free one) and sets ckg.im.port to the port it got. */
    public static ChatServerStandIn start(int port) throws Exception {
        ChatServerStandIn chat = new ChatServerStandIn();
        OpenStorageProviderRegistry storage = new OpenStorageProviderRegistry();
        storage.add(new Accounts());
        storage.add(new MemoryRosterManager());
        chat.server.setStorageProviderRegistry(storage);
        chat.server.setTLSCertificateInfo(new File(KEY_STORE), PASSWORD);
        chat.endpoint.port = port;
        chat.server.addEndpoint(chat.endpoint);
        chat.server.start();
        KeyStore key = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(KEY_STORE)) {
            key.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(key, PASSWORD.toCharArray());
        DefaultServerRuntimeContext context = (DefaultServerRuntimeContext) chat.server.getServerRuntimeContext();
        context.setTlsContextFactory(() -> tls12(keys));
        // each connection's stanzas in order, on its own I/O thread: Vysper's pool of 10 runs them in any order, and a
        // client's new stream after SASL success can be taken before the session is authenticated
        Field processor = DefaultServerRuntimeContext.class.getDeclaredField("stanzaProcessor");
        processor.setAccessible(true);
        processor.set(context, new ProtocolWorker());
        // the bind handler below ahead of Vysper's own: the first dictionary that has a handler for a stanza takes it
        Field lookup = DefaultServerRuntimeContext.class.getDeclaredField("stanzaHandlerLookup");
        Field dictionaries = AbstractStanzaHandlerLookup.class.getDeclaredField("namespaceDictionaries");
        lookup.setAccessible(true);
        dictionaries.setAccessible(true);
        @SuppressWarnings("unchecked")
        List<HandlerDictionary> handlers = (List<HandlerDictionary>) dictionaries.get(lookup.get(context));
        handlers.add(0, new NamespaceHandlerDictionary(NamespaceURIs.URN_IETF_PARAMS_XML_NS_XMPP_BIND, new Bind()));
        chat.server.addModule(new XmppPingModule());
        chat.server.addModule(new DefaultModule() {
            @Override
            public String getName() {
                return "app";
            }

            @Override
            public String getVersion() {
                return "1";
            }

            @Override
            protected void addHandlerDictionaries(List<HandlerDictionary> dictionaries) {
                dictionaries.add(new DefaultHandlerDictionary(Arrays.asList(chat.new Messages(), chat.new Iqs())));
            }
        });
        System.setProperty("ckg.im.port", String.valueOf(chat.port()));
        running = chat;
        return chat;
    }

    /** The chat stand-in running in this process, or null: the backend stand-in's way to it. */
    public static ChatServerStandIn running() {
        return running;
    }

    /**
     * Full TLS 1.2 handshakes only, each connection on a context of its own (no resumed sessions): MINA 2.0.2 leaves
     * the data that comes with the client's last handshake record (TLS 1.3, resumed sessions) unread until the next
     * read, which never comes, as the client waits for the server's stream.
     */
    private static SSLContext tls12(KeyManagerFactory keys) throws GeneralSecurityException {
        SSLContext base = SSLContext.getInstance("TLSv1.2");
        base.init(keys.getKeyManagers(), null, null);
        return new SSLContext(new SSLContextSpi() {
            @Override
            protected void engineInit(KeyManager[] km, TrustManager[] tm, SecureRandom random) {
            }

            @Override
            protected SSLSocketFactory engineGetSocketFactory() {
                return base.getSocketFactory();
            }

            @Override
            protected SSLServerSocketFactory engineGetServerSocketFactory() {
                return base.getServerSocketFactory();
            }

            @Override
            protected SSLEngine engineCreateSSLEngine() {
                try {
                    SSLContext own = SSLContext.getInstance("TLSv1.2");
                    own.init(keys.getKeyManagers(), null, null);
                    SSLEngine engine = own.createSSLEngine();
                    engine.setEnabledProtocols(new String[]{"TLSv1.2"});
                    return engine;
                } catch (GeneralSecurityException e) {
                    throw new IllegalStateException(e);
                }
            }

            @Override
            protected SSLEngine engineCreateSSLEngine(String host, int port) {
                return engineCreateSSLEngine();
            }

            @Override
            protected SSLSessionContext engineGetServerSessionContext() {
                return base.getServerSessionContext();
            }

            @Override
            protected SSLSessionContext engineGetClientSessionContext() {
                return base.getClientSessionContext();
            }
        }, base.getProvider(), "TLSv1.2") {
        };
    }

    public int port() {
        return endpoint.acceptor.getLocalAddress().getPort();
    }

    public void stop() {
        if (running == this) {
            running = null;
        }
        server.stop();
        System.clearProperty("ckg.im.port");
    }

    /** Whether a session of {@code uid} is bound with {@code resource}, the one its client asked for. */
    public boolean bound(String uid, String resource) {
        for (SessionContext session : server.getServerRuntimeContext().getResourceRegistry()
                .getSessions(new EntityImpl(uid, DOMAIN, null))) {
            if (resource.equals(session.getAttribute(Bind.RESOURCE))) {
                return true;
            }
        }
        return false;
    }

    /** The members of group {@code gid}, who get its messages. */
    public void setMembers(String gid, String... uids) {
        members.put(gid, Arrays.asList(uids));
    }

    /** Pushes a system message (extendtype and its JSON body) to {@code uid}, as the backend has it sent. */
    public void push(String uid, String extendtype, String json) {
        deliver(uid, system("chat", DOMAIN, uid, extendtype, json));
    }

    /**
     * Tells the users of relayed message {@code msgId} that {@code by} recalled it (retract_msg): its sender and the
     * other party, or its group's members; its history entry turns into the notice. Nothing for a message not relayed.
     */
    public void retract(String msgId, String by, boolean creator) {
        JsonObject entry = find(msgId);
        if (entry == null) {
            return;
        }
        String gid = entry.get("gid").getAsString();
        String sender = entry.get("from").getAsString();
        JsonObject notice = new JsonObject();
        notice.addProperty("from", by);
        notice.addProperty("to", entry.get("to").getAsString());
        notice.addProperty("message_id", msgId);
        notice.addProperty("sourceFromUid", sender);
        notice.addProperty("retractUid", by);
        notice.addProperty("isCreator", creator);
        notice.addProperty("msg", ("0".equals(gid) ? "对方" : by) + "撤回了一条消息");
        synchronized (relayed) {
            entry.addProperty("from", by);
            entry.addProperty("extendType", "retract_msg");
            entry.addProperty("body", notice.toString());
        }
        if ("0".equals(gid)) {
            push(sender, "retract_msg", notice.toString());
            push(entry.get("to").getAsString(), "retract_msg", notice.toString());
            return;
        }
        Set<String> uids = new LinkedHashSet<>(membersOf(gid));
        uids.add(by);
        for (String uid : uids) {
            deliver(uid, system("groupchat", gid + "@conference." + DOMAIN, uid, "retract_msg", notice.toString()));
        }
    }

    /**
     * Sends {@code from}'s merge-forward of the relayed messages {@code msgIds} (merge_transfer: a line per message
     * in profile, the messages in body) to each user of {@code uids} and group of {@code gids}, relayed as his message.
     */
    public void mergeTransfer(String from, List<String> msgIds, String originalGid, String originalToUid,
                              String subjectId, String subjectName, List<String> uids, List<String> gids) {
        JsonArray messages = new JsonArray();
        JsonArray profile = new JsonArray();
        synchronized (relayed) {
            for (JsonObject entry : relayed) {
                if (msgIds.contains(entry.get("messageId").getAsString())) {
                    messages.add(entry.deepCopy());
                    profile.add(entry.get("name").getAsString() + "：" + summary(entry));
                }
            }
        }
        JsonObject merged = new JsonObject();
        merged.addProperty("isNewTransfer", true);
        merged.addProperty("original_gid", originalGid);
        merged.addProperty("original_to_uid", originalToUid);
        merged.addProperty("originalGid", originalGid);
        merged.addProperty("originalToUid", originalToUid);
        merged.add("profile", profile);
        merged.add("body", messages);
        List<String> targets = new ArrayList<>();
        for (String uid : uids) {
            targets.add(uid + "@" + DOMAIN);
        }
        for (String gid : gids) {
            targets.add(gid + "@conference." + DOMAIN);
        }
        String subject = subjectId.isEmpty() ? "0" : subjectId;
        for (String to : targets) {
            boolean group = to.contains("@conference.");
            StanzaBuilder message = new StanzaBuilder("message", CLIENT).addAttribute("type", group ? "groupchat" : "chat")
                    .addAttribute("id", UUID.randomUUID().toString()).addAttribute("to", to)
                    .startInnerElement("extendtype", CLIENT).addText("merge_transfer").endInnerElement();
            if (group) {
                message.startInnerElement("gid", CLIENT).addText(to.substring(0, to.indexOf('@'))).endInnerElement();
            }
            relay(from, message.startInnerElement("body", CLIENT).addText(merged.toString()).endInnerElement()
                    .startInnerElement("theme", CLIENT).addAttribute("id", subject).addText("0".equals(subject) ? "" : subjectName)
                    .endInnerElement().build());
        }
    }

    /**
     * The relayed messages of {@code uid}'s chat with {@code to}, or of group {@code gid} (when not empty or "0"), in
     * subject {@code subjectId}: the newest {@code pageSize} before message {@code lastMsgId}, else before the time
     * {@code before} (0: any), oldest first, in the fields of the backend's message history.
     */
    public JsonArray history(String uid, String to, String gid, String subjectId, String lastMsgId, long before, int pageSize) {
        boolean group = !gid.isEmpty() && !"0".equals(gid);
        String subject = subjectId.isEmpty() ? "0" : subjectId;
        List<JsonObject> chat = new ArrayList<>();
        synchronized (relayed) {
            for (JsonObject entry : relayed) {
                if (entry.get("messageId").getAsString().equals(lastMsgId)) {
                    break;
                }
                String from = entry.get("from").getAsString();
                String other = entry.get("to").getAsString();
                boolean ours = group ? gid.equals(entry.get("gid").getAsString()) : "0".equals(entry.get("gid").getAsString())
                        && (from.equals(uid) && other.equals(to) || from.equals(to) && other.equals(uid));
                if (ours && subject.equals(entry.get("subjectId").getAsString())
                        && (before == 0 || entry.get("created").getAsLong() < before)) {
                    chat.add(entry.deepCopy());
                }
            }
        }
        JsonArray page = new JsonArray();
        for (JsonObject entry : chat.subList(Math.max(0, chat.size() - pageSize), chat.size())) {
            page.add(entry);
        }
        return page;
    }

    public static void main(String[] args) throws Exception {
        ChatServerStandIn chat = start(Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("ckg.im.port", "5222")));
        System.out.println("chat server stand-in: XMPP over TLS, domain " + DOMAIN + ", on 127.0.0.1:" + chat.port());
        Thread.currentThread().join();
    }

    /** A system message (extendtype and its JSON body) from {@code from} to {@code uid}. */
    private Stanza system(String type, String from, String uid, String extendtype, String json) {
        return new StanzaBuilder("message", CLIENT).addAttribute("type", type)
                .addAttribute("id", "sys-" + notices.incrementAndGet()).addAttribute("from", from)
                .addAttribute("to", uid + "@" + DOMAIN).startInnerElement("extendtype", CLIENT).addText(extendtype)
                .endInnerElement().startInnerElement("body", CLIENT).addText(json).endInnerElement().build();
    }

    /**
     * Relays {@code sender}'s message to its user, or to its group's other members, with sender, send time and
     * its chat's next sequence id, and keeps it; returns its sequence id and send time.
     */
    private long[] relay(String sender, Stanza stanza) {
        Entity to = stanza.getTo();
        boolean group = "groupchat".equals(stanza.getAttributeValue("type"));
        String chat = group ? to.getBareJID().getFullQualifiedName()
                : sender.compareTo(to.getNode()) < 0 ? sender + " " + to.getNode() : to.getNode() + " " + sender;
        long seq = sequences.computeIfAbsent(chat, k -> new AtomicLong()).incrementAndGet();
        long now = System.currentTimeMillis();
        for (String uid : group ? membersOf(to.getNode()) : Arrays.asList(to.getNode())) {
            if (!group || !uid.equals(sender)) {
                deliver(uid, copy(stanza, group ? to.getFullQualifiedName() : sender + "@" + DOMAIN, uid, sender, seq, now));
            }
        }
        JsonObject entry = new JsonObject();
        entry.addProperty("messageId", stanza.getAttributeValue("id"));
        entry.addProperty("from", sender);
        entry.addProperty("to", group ? "0" : to.getNode());
        entry.addProperty("gid", group ? to.getNode() : "0");
        entry.addProperty("mixId", group ? "0" : mixId(sender, to.getNode()));
        entry.addProperty("name", sender);
        entry.addProperty("extendType", "");
        entry.addProperty("mediaType", "text");
        entry.addProperty("body", "");
        entry.addProperty("subjectId", "0");
        for (XMLElement element : stanza.getInnerElements()) {
            for (String[] field : FIELDS) {
                if (field[0].equals(element.getName())) {
                    entry.addProperty(field[1], text(element));
                }
            }
            if ("theme".equals(element.getName())) {
                entry.addProperty("subjectId", element.getAttributeValue("id"));
            }
        }
        entry.addProperty("created", now);
        entry.addProperty("sequenceId", seq);
        synchronized (relayed) {
            relayed.add(entry);
        }
        return new long[]{seq, now};
    }

    private static Stanza copy(Stanza stanza, String from, String uid, String sender, long seq, long now) {
        StanzaBuilder copy = new StanzaBuilder("message", CLIENT).addAttribute("type", stanza.getAttributeValue("type"))
                .addAttribute("id", stanza.getAttributeValue("id")).addAttribute("from", from)
                .addAttribute("to", uid + "@" + DOMAIN);
        for (XMLElement element : stanza.getInnerElements()) {
            copy.addPreparedElement(element);
        }
        return copy.startInnerElement("sender", CLIENT).addAttribute("uid", sender).addAttribute("name", sender)
                .endInnerElement().startInnerElement("sendtime", CLIENT)
                .addText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS").format(new Date(now))).endInnerElement()
                .startInnerElement("sequenceId", CLIENT).addText(String.valueOf(seq)).endInnerElement().build();
    }

    private JsonObject find(String msgId) {
        synchronized (relayed) {
            for (JsonObject entry : relayed) {
                if (entry.get("messageId").getAsString().equals(msgId)) {
                    return entry;
                }
            }
        }
        return null;
    }

    /** A message's line in a merge-forward: its text, the msg its extend type's body holds, or its kind of media. */
    private static String summary(JsonObject entry) {
        String body = entry.get("body").getAsString();
        if (!entry.get("extendType").getAsString().isEmpty()) {
            try {
                JsonElement msg = JsonParser.parseString(body).getAsJsonObject().get("msg");
                return msg == null ? "[" + entry.get("extendType").getAsString() + "]" : msg.getAsString();
            } catch (RuntimeException notAnObject) {
                return body;
            }
        }
        return MEDIA.getOrDefault(entry.get("mediaType").getAsString(), body);
    }

    /** The app's id of the chat of two users (StringUtils.getMixId); "0" for uids that are not numbers. */
    private static String mixId(String one, String other) {
        try {
            long a = Long.parseLong(one);
            long b = Long.parseLong(other);
            return String.valueOf((a + b) * (a + b + 1) / 2 + Math.min(a, b));
        } catch (NumberFormatException notNumbers) {
            return "0";
        }
    }

    private static String text(XMLElement element) {
        StringBuilder text = new StringBuilder();
        for (XMLText part : element.getInnerTexts()) {
            text.append(part.getText());
        }
        return text.toString();
    }

    private void deliver(String uid, Stanza stanza) {
        List<SessionContext> sessions = server.getServerRuntimeContext().getResourceRegistry()
                .getSessions(new EntityImpl(uid, DOMAIN, null));
        if (sessions.isEmpty()) {
            synchronized (kept) {
                kept.computeIfAbsent(uid, k -> new ArrayList<>()).add(stanza);
            }
        }
        for (SessionContext session : sessions) {
            session.getResponseWriter().write(stanza);
        }
    }

    /** The uids with a session now. */
    private List<String> connected() {
        List<String> uids = new ArrayList<>();
        try {
            Field field = ResourceRegistry.class.getDeclaredField("sessionResources");
            field.setAccessible(true);
            Map<?, ?> sessions = (Map<?, ?>) field.get(server.getServerRuntimeContext().getResourceRegistry());
            synchronized (sessions) {
                for (Object session : sessions.keySet()) {
                    uids.add(((SessionContext) session).getInitiatingEntity().getNode());
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return uids;
    }

    private List<String> membersOf(String gid) {
        List<String> given = members.get(gid);
        return given != null ? given : connected();
    }

    private String online(List<String> uids) {
        List<String> on = connected();
        StringBuilder json = new StringBuilder("[");
        for (String uid : uids) {
            json.append(json.length() > 1 ? "," : "").append("{\"userId\":\"").append(uid).append("\",\"status\":\"")
                    .append(on.contains(uid) ? "01" : "00").append("\"}");
        }
        return json.append("]").toString();
    }

    /** chat to uid@ai and groupchat to gid@conference.ai: relayed with sender, send time and sequence, confirmed to the sender. */
    private final class Messages implements StanzaHandler {
        @Override
        public String getName() {
            return "message";
        }

        @Override
        public boolean verify(Stanza stanza) {
            return "message".equals(stanza.getName());
        }

        @Override
        public boolean isSessionRequired() {
            return true;
        }

        @Override
        public ResponseStanzaContainer execute(Stanza stanza, ServerRuntimeContext context, boolean outbound,
                                               SessionContext session, SessionStateHolder state) {
            if (!stanza.getInnerElementsNamed("x", "urn:xmpp:deliver").isEmpty()) {
                return null; // the app's delivery receipt
            }
            long[] sent = relay(session.getInitiatingEntity().getNode(), stanza);
            return new ResponseStanzaContainerImpl(new StanzaBuilder("message", CLIENT).addAttribute("type", "chat")
                    .addAttribute("from", DOMAIN).addAttribute("to", session.getInitiatingEntity().getFullQualifiedName())
                    .startInnerElement("x", "urn:xmpp:receive").addAttribute("sequenceId", String.valueOf(sent[0]))
                    .addAttribute("sendTime", String.valueOf(sent[1])).addText(stanza.getAttributeValue("id"))
                    .endInnerElement().build());
        }
    }

    /**
     * One chat's kept messages as the sync IQ's {@code <chat>}: its newest message, and by theme the messages, oldest
     * first; each count is the number of messages kept for the chat or theme.
     */
    private static void chat(StanzaBuilder result, String uid, List<Stanza> messages) {
        Stanza newest = messages.get(messages.size() - 1);
        boolean group = "groupchat".equals(newest.getAttributeValue("type"));
        Map<String, List<Stanza>> themes = new LinkedHashMap<>();
        for (Stanza message : messages) {
            themes.computeIfAbsent(theme(message)[0], k -> new ArrayList<>()).add(message);
        }
        result.startInnerElement("chat", SYNC).addAttribute("gid", group ? newest.getFrom().getNode() : "0")
                .addAttribute("from", newest.getInnerElementsNamed("sender").get(0).getAttributeValue("uid"))
                .addAttribute("to", group ? "0" : uid).addAttribute("count", String.valueOf(messages.size()))
                .addAttribute("isGroup", String.valueOf(group)).startInnerElement("lastMessage", SYNC)
                .addPreparedElement(newest).endInnerElement().startInnerElement("itemThemes", SYNC);
        for (Map.Entry<String, List<Stanza>> theme : themes.entrySet()) {
            result.startInnerElement("themeItem", SYNC).addAttribute("themeId", theme.getKey())
                    .addAttribute("themeValue", theme(theme.getValue().get(0))[1])
                    .startInnerElement("count", SYNC).addText(String.valueOf(theme.getValue().size())).endInnerElement()
                    .startInnerElement("msgs", SYNC);
            for (Stanza message : theme.getValue()) {
                result.addPreparedElement(message);
            }
            result.endInnerElement().endInnerElement();
        }
        result.endInnerElement().endInnerElement();
    }

    /** A message's theme: its id ("0", the default, when it names none) and its name. */
    private static String[] theme(Stanza message) {
        for (XMLElement theme : message.getInnerElementsNamed("theme")) {
            String id = theme.getAttributeValue("id");
            return new String[]{id == null || id.isEmpty() ? "0" : id, text(theme)};
        }
        return new String[]{"0", ""};
    }

    /** The IQs the app sends and waits for. */
    private final class Iqs implements StanzaHandler {
        @Override
        public String getName() {
            return "iq";
        }

        @Override
        public boolean verify(Stanza stanza) {
            XMLElement query = stanza.getFirstInnerElement();
            return "iq".equals(stanza.getName()) && query != null && (PLAIN.contains(query.getNamespaceURI())
                    || Arrays.asList(SYNC, GROUP_ONLINE, CONTACTS_ONLINE).contains(query.getNamespaceURI()));
        }

        @Override
        public boolean isSessionRequired() {
            return true;
        }

        @Override
        public ResponseStanzaContainer execute(Stanza stanza, ServerRuntimeContext context, boolean outbound,
                                               SessionContext session, SessionStateHolder state) {
            XMLElement query = stanza.getFirstInnerElement();
            String ns = query.getNamespaceURI();
            String uid = session.getInitiatingEntity().getNode();
            StanzaBuilder result = StanzaBuilder.createIQStanza(null, session.getInitiatingEntity(), IQStanzaType.RESULT,
                    stanza.getAttributeValue("id"));
            if (SYNC.equals(ns)) {
                List<Stanza> messages;
                synchronized (kept) {
                    messages = kept.remove(uid);
                }
                // the relayed messages by chat (their from: the peer's JID, the group's), the system messages apart
                Map<String, List<Stanza>> chats = new LinkedHashMap<>();
                List<Stanza> system = new ArrayList<>();
                for (Stanza message : messages != null ? messages : new ArrayList<Stanza>()) {
                    if (message.getInnerElementsNamed("sequenceId").isEmpty()) {
                        system.add(message);
                    } else {
                        chats.computeIfAbsent(message.getAttributeValue("from"), k -> new ArrayList<>()).add(message);
                    }
                }
                result.startInnerElement("query", ns).startInnerElement("chats", ns);
                for (List<Stanza> chat : chats.values()) {
                    chat(result, uid, chat);
                }
                result.endInnerElement().startInnerElement("extendtypes", ns);
                for (Stanza notice : system) {
                    result.addPreparedElement(notice);
                }
                result.endInnerElement().endInnerElement();
            } else if (!PLAIN.contains(ns)) {
                String arg = query.getInnerElements().get(0).getInnerText().getText();
                List<String> uids = GROUP_ONLINE.equals(ns) ? membersOf(arg)
                        : Arrays.asList(arg.replaceAll("[\\[\\]\" ]", "").split(","));
                result.startInnerElement("query", ns).startInnerElement("body", ns).addText(online(uids))
                        .endInnerElement().endInnerElement();
            }
            return new ResponseStanzaContainerImpl(result.build());
        }
    }

    /**
     * Binds the resource the client asks for (Vysper's own handler makes one up, and routes by an id of its own still).
     * A session that holds that full JID already is sent the stream error conflict and ends (RFC 6120, 7.7.2.2).
     */
    private static final class Bind extends BindIQHandler {
        private static final String RESOURCE = "resource";

        @Override
        protected Stanza handleSet(IQStanza stanza, ServerRuntimeContext context, SessionContext session) {
            String resource = "";
            for (XMLElement asked : stanza.getFirstInnerElement().getInnerElementsNamed(RESOURCE)) {
                resource = text(asked);
            }
            if (resource.isEmpty()) {
                return super.handleSet(stanza, context, session);
            }
            for (SessionContext old : context.getResourceRegistry().getSessions(session.getInitiatingEntity())) {
                if (resource.equals(old.getAttribute(RESOURCE))) {
                    // the old session stays bound until it ends (endSession unbinds it), so the stanzas it is
                    // still sending keep their sender
                    old.putAttribute(RESOURCE, null);
                    old.getResponseWriter().write(ServerErrorResponses.getStreamError(StreamErrorCondition.CONFLICT,
                            null, null, null));
                    // the client closes on reading the error; closing first could reset the connection before it
                    // reads it. Closing also waits for the old connection's I/O thread, which can be this one.
                    new Thread(() -> {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            Thread.currentThread().interrupt();
                        }
                        if (old.getState() != SessionState.CLOSED) {
                            old.endSession(SessionContext.SessionTerminationCause.STREAM_ERROR);
                        }
                    }).start();
                }
            }
            session.putAttribute(RESOURCE, resource);
            super.handleSet(stanza, context, session);
            return StanzaBuilder.createIQStanza(null, null, IQStanzaType.RESULT, stanza.getID())
                    .startInnerElement("bind", NamespaceURIs.URN_IETF_PARAMS_XML_NS_XMPP_BIND)
                    .startInnerElement("jid", NamespaceURIs.URN_IETF_PARAMS_XML_NS_XMPP_BIND)
                    .addText(new EntityImpl(session.getInitiatingEntity(), resource).getFullQualifiedName())
                    .endInnerElement().endInnerElement().build();
        }
    }

    /** Any uid logs in with the app's password; no accounts to create. */
    private static final class Accounts implements UserAuthorization, AccountManagement {
        @Override
        public boolean verifyCredentials(Entity jid, String password, Object credentials) {
            return PASSWORD.equals(password);
        }

        @Override
        public boolean verifyCredentials(String username, String password, Object credentials) {
            return PASSWORD.equals(password);
        }

        @Override
        public void addUser(Entity username, String password) {
        }

        @Override
        public void changePassword(Entity username, String password) {
        }

        @Override
        public boolean verifyAccountExists(Entity jid) {
            return true;
        }
    }

    /**
     * Vysper's TCP endpoint on 127.0.0.1; the 'from' that clients put on their stanzas is dropped on the way in
     * (Vysper answers a 'from' naming another resource with unknown-sender, on which Smack closes the connection).
     */
    private static final class Loopback implements Endpoint {
        private ServerRuntimeContext context;
        private NioSocketAcceptor acceptor;
        private int port;

        @Override
        public void setServerRuntimeContext(ServerRuntimeContext context) {
            this.context = context;
        }

        @Override
        public void start() throws java.io.IOException {
            acceptor = new NioSocketAcceptor();
            acceptor.getFilterChain().addLast("xmppCodec", new ProtocolCodecFilter(new XMPPProtocolCodecFactory()));
            acceptor.getFilterChain().addLast("inbound", new IoFilterAdapter() {
                @Override
                public void messageReceived(NextFilter next, IoSession session, Object message) {
                    if (message instanceof Stanza && ((Stanza) message).getAttribute("from") != null) {
                        Stanza stanza = (Stanza) message;
                        List<Attribute> attributes = new ArrayList<>(stanza.getAttributes());
                        attributes.remove(stanza.getAttribute("from"));
                        message = new Stanza(stanza.getNamespaceURI(), stanza.getName(), stanza.getNamespacePrefix(),
                                attributes, stanza.getInnerFragments(), stanza.getDeclaredNamespaces());
                    }
                    next.messageReceived(session, message);
                }
            });
            XmppIoHandlerAdapter handler = new XmppIoHandlerAdapter();
            handler.setServerRuntimeContext(context);
            acceptor.setHandler(handler);
            acceptor.setReuseAddress(true);
            acceptor.bind(new InetSocketAddress("127.0.0.1", port));
        }

        @Override
        public void stop() {
            acceptor.unbind();
            acceptor.dispose();
        }
    }
}

/*
 * Runs one XMPP client session over TLS with Smack, on its own thread. run() hands the stored uid
 * to login(), which builds or reuses the connection, connects, logs in, announces presence and
 * asks the server for missed messages. One async stanza listener turns incoming messages and
 * custom IQs into app Message beans and hands them to XmppSmackManager; parserSynOffMsg unpacks
 * the offline-sync reply the same way. The connection, connectionState, authenticated,
 * isSyncOnlineMsg, the sync ids and the buffered last message are shared by the worker thread,
 * Smack's callback threads and Runnables posted on the CommonVar handler. connectionXmpp must have
 * built the connection before any send method runs, and every outgoing stanza is written as raw
 * XML with XMLGeneratorBean and passed to connection.send.
 */
package com.quadevo.common.xmpp;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.quadevo.base.http.HttpUrls;
import com.quadevo.common.bean.UserCacheBean;
import com.quadevo.common.sqlite.SQLiteDBService;
import com.quadevo.common.xmpp.element.BindMessageIdElement;
import com.quadevo.common.xmpp.element.BusinessTypeElement;
import com.quadevo.common.xmpp.element.ChatElement;
import com.quadevo.common.xmpp.element.DataElement;
import com.quadevo.common.xmpp.element.EnterpriseElement;
import com.quadevo.common.xmpp.element.ExtendTypesElement;
import com.quadevo.common.xmpp.element.ExtendtypeElement;
import com.quadevo.common.xmpp.element.FilenameElement;
import com.quadevo.common.xmpp.element.GidElement;
import com.quadevo.common.xmpp.element.GroupAtElement;
import com.quadevo.common.xmpp.element.GuestElement;
import com.quadevo.common.xmpp.element.HtmlElement;
import com.quadevo.common.xmpp.element.ItemThemeElement;
import com.quadevo.common.xmpp.element.LastMessageElement;
import com.quadevo.common.xmpp.element.LastMsgIdElement;
import com.quadevo.common.xmpp.element.LenElement;
import com.quadevo.common.xmpp.element.LinkElement;
import com.quadevo.common.xmpp.element.MediaElement;
import com.quadevo.common.xmpp.element.ReadedElement;
import com.quadevo.common.xmpp.element.ReceiptElement;
import com.quadevo.common.xmpp.element.ReceiveElement;
import com.quadevo.common.xmpp.element.SenderElement;
import com.quadevo.common.xmpp.element.SendtimeElement;
import com.quadevo.common.xmpp.element.SequenceIdElement;
import com.quadevo.common.xmpp.element.ThemeElement;
import com.quadevo.common.xmpp.element.TotalIQ;
import com.quadevo.common.xmpp.extendtype.OfflineChattingBean;
import com.quadevo.common.xmpp.extendtype.UnreadBean;
import com.quadevo.common.xmpp.provider.BindMessageIdProvider;
import com.quadevo.common.xmpp.provider.BusinessTypeProvider;
import com.quadevo.common.xmpp.provider.CallPhoneIQ;
import com.quadevo.common.xmpp.provider.CallPhoneProvider;
import com.quadevo.common.xmpp.provider.ChattingAllIQ;
import com.quadevo.common.xmpp.provider.ChattingIQ;
import com.quadevo.common.xmpp.provider.ChattingIQProvider;
import com.quadevo.common.xmpp.provider.ChattingQueryProvider;
import com.quadevo.common.xmpp.provider.ContactsOnlineIQ;
import com.quadevo.common.xmpp.provider.ContactsOnlineProvider;
import com.quadevo.common.xmpp.provider.DataProvider;
import com.quadevo.common.xmpp.provider.EnterpriseProvider;
import com.quadevo.common.xmpp.provider.ExtendtypeProvider;
import com.quadevo.common.xmpp.provider.FilenameProvider;
import com.quadevo.common.xmpp.provider.GidProvider;
import com.quadevo.common.xmpp.provider.GroupAtProvider;
import com.quadevo.common.xmpp.provider.GroupOnlineIQ;
import com.quadevo.common.xmpp.provider.GroupOnlineProvider;
import com.quadevo.common.xmpp.provider.GroupchatProvider;
import com.quadevo.common.xmpp.provider.GuestProvider;
import com.quadevo.common.xmpp.provider.HtmlProvider;
import com.quadevo.common.xmpp.provider.LenProvider;
import com.quadevo.common.xmpp.provider.LinkProvider;
import com.quadevo.common.xmpp.provider.MyMediaProvider;
import com.quadevo.common.xmpp.provider.PcOnlineIQ;
import com.quadevo.common.xmpp.provider.PcOnlineProvider;
import com.quadevo.common.xmpp.provider.ReadedProvider;
import com.quadevo.common.xmpp.provider.ReceiptProvider;
import com.quadevo.common.xmpp.provider.ReceiveProvider;
import com.quadevo.common.xmpp.provider.ReloginIQ;
import com.quadevo.common.xmpp.provider.ReloginIQProvider;
import com.quadevo.common.xmpp.provider.SenderProvider;
import com.quadevo.common.xmpp.provider.SendtimeProvider;
import com.quadevo.common.xmpp.provider.SequenceIdProvider;
import com.quadevo.common.xmpp.provider.SetTopIQ;
import com.quadevo.common.xmpp.provider.SetTopIQProvider;
import com.quadevo.common.xmpp.provider.SubjectProvider;
import com.quadevo.common.xmpp.provider.SynOffMsg;
import com.quadevo.common.xmpp.provider.SynOffMsgProvider;
import com.quadevo.common.xmpp.provider.ThemeProvider;
import com.quadevo.common.xmpp.provider.TotalProvider;
import com.quadevo.common.xmpp.provider.UidProvider;
import com.quadevo.common.xmpp.provider.UpgradeIQ;
import com.quadevo.common.xmpp.provider.UpgradeIQProvider;
import com.quadevo.common.xmpp.provider.UserOnlineIQ;
import com.quadevo.common.xmpp.provider.UserOnlineProvider;
import com.quadevo.utilslibrary.LogManager;
import com.quadevo.utilslibrary.NetUtils;
import com.quadevo.utilslibrary.PreferenceUtils;
import com.quadevo.utilslibrary.TimeUtils;
import com.quadevo.xmpp.xmpp.XmppListener;
import com.quadevo.xmpp.xmpp.bean.LastMessageBean;
import com.quadevo.xmpp.xmpp.data.XmppConnectionState;
import com.quadevo.xmpp.xmpp.data.XmppData;
import com.quadevo.xmpp.xmpp.packect.MessageType;
import com.quadevo.xmpp.xmpp.util.DefaultThreadPool;
import com.quadevo.xmpp.xmpp.util.Mylog;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.TextUtil;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.imlibrary.R;
import com.google.gson.Gson;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import okhttp3.internal.tls.OkHostnameVerifier;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.ReconnectionManager;
import org.jivesoftware.smack.SASLAuthentication;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.StanzaFilter;
import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.ping.PingFailedListener;
import org.jivesoftware.smackx.ping.PingManager;
import org.jivesoftware.smackx.receipts.DeliveryReceiptManager;

/**
 * Extends Thread so that start() runs the blocking connect and login off the caller's thread. An
 * instance holds at most one connection at a time: logoff drops it, and the next connectionXmpp
 * builds a fresh one.
 */
public class XmppConectionService extends Thread {


    public static final String SERVER_NAME = "ai";

    Context context;
    private XmppListener listener;

    /**
     * Starts IDLE. connectionXmpp, the connection listener callbacks, logoff and connectionFailed
     * move it between states. isAuthenticated reports false whenever it is IDLE, even if the
     * socket is still open.
     */
    private XmppConnectionState connectionState = XmppConnectionState.XMPP_STATE_IDLE;

    /**
     * Null until the first connectionXmpp, and null again after logoff. While it is null, every
     * send method fails, because each one calls connection.send.
     */
    private XMPPTCPConnection connection;

    /**
     * Taken from NetUtils when the connection configuration is built, and read again when a
     * reconnect countdown reaches zero.
     */
    private String resource;

    /**
     * Time in milliseconds of the last failure that scheduled a retry. connectionXmpp and login
     * share it, so failures less than 3000 ms apart post only one retry. It starts at zero, so the
     * first failure always schedules one.
     */
    private long time;

    /**
     * Number of times mRunnable has re-sent the sync request for the current login. It stops at 5,
     * and it is reset to 0 when a sync reply is parsed or when the watchdog forces the sync to
     * end.
     */
    private int syncOfflineCount;
    /**
     * True from the moment a sync request is sent until parserSynOffMsg or the watchdog ends the
     * sync. While it is true, the ids of live messages and acknowledgements are held in
     * lastMessageId instead of being written to the database straight away.
     */
    private boolean isSyncOnlineMsg;

    /**
     * Guard against parsing the same sync reply twice. It is set to currentSyncMsgId once a reply
     * is accepted, and it is reset to "" whenever a new sync starts or parsing fails.
     */
    private String parserMsgId;
    /**
     * The message_id of the LastMessageBean that the current sync request started from. It is set
     * before each request is sent.
     */
    private String currentSyncMsgId;
    private XmppData mXmppData;

    /**
     * Newest live message id and time seen during a sync. syncTodoMessage writes them to the
     * database once the sync ends and then clears them.
     */
    private String lastMessageId;
    private long lastMessageCreate;

    /**
     * Created together with each new connection. The else branch of connectionXmpp relies on it
     * being non-null whenever connection is, and logoff turns off automatic reconnection through
     * it.
     */
    ReconnectionManager reconnectionManager;
    /**
     * PingManager bound to the current connection by initListener. It pings every 15 seconds and
     * handles a failed ping.
     */
    PingManager instanceFor;

    /**
     * Set to true by the connected() callback, which fires once the socket and TLS are up, before
     * the SASL login. Cleared by logoff. isAuthenticated returns it.
     */
    private boolean authenticated = false;

    /**
     * Only keeps the context and listener. No connection is created here; that waits until run()
     * or login() calls connectionXmpp.
     */
    public XmppConectionService(Context context, XmppData xmppData, XmppListener listener) {
        this.context = context;
        this.listener = listener;


    }

    /**
     * Thread body. It tries to log in only when the stored uid is set and is not "0", and it
     * always reports a login attempt first. The password passed on is a constant.
     */
    @Override
    public void run() {
        String uid = CommonVar.getInstance().getPerferceMap().get("uid");
        LogManager.getInstance().reportClientLog(context, "75", "93", null, null, "IM登录", false);
        if (!TextUtils.isEmpty(uid) && !uid.equals("0")) {
            String pwd = "123456";
            login(uid, pwd);
        }
        Mylog.i("getConnection--------run----all");
    }

    /**
     * Builds the connection and its configuration on the first call. Later calls reuse the
     * existing connection and only switch automatic reconnection back on. Both paths end in
     * connect(). On any exception it tears the connection down, tells the listener, and unless a
     * retry was posted in the last 3000 ms, posts CommonVar.XmppIsLogin to run 3 s later.
     */
    private void connectionXmpp() {
        // Marks the attempt as in progress before the blocking connect, so getConnectionState
        // shows it to callers while connect() waits.
        connectionState = XmppConnectionState.XMPP_STATE_CONNECTING_SOCKET;
        try {
            if (connection == null) {
                HostnameVerifier hostnameVerifier = OkHostnameVerifier.INSTANCE;
                resource = NetUtils.getXmppResource(context);
                SSLContext sslContext = createSSLContext(context);

                // Host and port come from HttpUrls, and the port string goes through
                // Integer.parseInt. A port that is not a number throws here and takes the catch
                // path and its retry. TLS is required and uses the context from createSSLContext
                // along with OkHttp's hostname verifier. The socket connect gives up after 3000
                // ms.
                XMPPTCPConnectionConfiguration configuration = XMPPTCPConnectionConfiguration.builder()
                        .setHost(HttpUrls.BaseImUrl)
                        .setPort(Integer.parseInt(HttpUrls.IM_APART))
                        .setHostnameVerifier(hostnameVerifier)
                        .setSendPresence(true)
                        .setServiceName(SERVER_NAME)
                        .setSecurityMode(ConnectionConfiguration.SecurityMode.required)
                        .setCustomSSLContext(sslContext)
                        .setLegacySessionDisabled(true)
                        .setConnectTimeout(3000)
                        .setResource(resource)//设置登录资源名
                        .setDebuggerEnabled(Mylog.debug)
                        .build();
                connection = new XMPPTCPConnection(configuration);
                //消息发送成功自动发送回执
                DeliveryReceiptManager.setDefaultAutoReceiptMode(DeliveryReceiptManager.AutoReceiptMode.always);
                // Smack's automatic reconnection waits a fixed 3 seconds between attempts. Its
                // progress is reported through connectionListener's reconnectingIn,
                // reconnectionSuccessful and reconnectionFailed.
                reconnectionManager = ReconnectionManager.getInstanceFor(connection);
                reconnectionManager.setFixedDelay(3);
                reconnectionManager.enableAutomaticReconnection();

                // Stream management and resumption are turned off both as static defaults and on
                // this connection. A dropped stream is therefore recovered by reconnecting and
                // running the offline sync again, not by resuming the old stream.
                XMPPTCPConnection.setUseStreamManagementDefault(false);
                XMPPTCPConnection.setUseStreamManagementResumptiodDefault(false);
                connection.setUseStreamManagement(false);
                // Unknown IQs get no error reply. The 10 s timeout applies to Smack requests that
                // wait for an answer, such as login.
                connection.setReplyToUnknownIq(false);
                connection.setPacketReplyTimeout(10000);//XMPP请求回复超时时长
                connection.setUseStreamManagementResumption(false);

                // Added once for each new connection object. logoff removes it, so a connection
                // that has been dropped no longer changes this object's state.
                connection.addConnectionListener(connectionListener);
                // Takes PLAIN off Smack's SASL blacklist so that login() may authenticate with it.
                SASLAuthentication.unBlacklistSASLMechanism("PLAIN");
                Mylog.i("loginXmpp=======connect" + connection.getHost());
                // Must run after the connection exists, because it binds the ping manager and the
                // stanza listener to this connection object. It runs once for each newly built
                // connection.
                initListener();
            } else {
                // A previous logoff turned automatic reconnection off. It is turned back on here
                // before connecting again, because this branch reuses the existing connection.
                if (!reconnectionManager.isAutomaticReconnectEnabled()) {
                    reconnectionManager.enableAutomaticReconnection();
                }
            }

            // Blocks until the socket and TLS are ready or throws. On success Smack calls
            // connected(), which sets authenticated and the ESTABLISHED state that login() checks
            // right after.
            connection.connect();
        } catch (Exception e) {
            // Nulls the connection, so the next attempt builds a fresh one instead of reusing a
            // connection that failed.
            logoff();
            Mylog.write("getConnection--" + e.getMessage());
            connectionState = XmppConnectionState.XMPP_STATE_IDLE;
            if (listener != null) {
                listener.xmppConnectionColse();
            }
            // Throttle: failures less than 3000 ms after the last scheduled retry return here. For
            // example, with time = 10000 a failure at 11500 is 1500 ms later and posts nothing,
            // while one at 13500 posts a retry and sets time to 13500.
            if (System.currentTimeMillis() - time < 3000) {
                return;
            }
            time = System.currentTimeMillis();
            LogManager.getInstance().reportClientLog(context, "75", "93", "6004", e.getMessage(), "IM登录异常", true);
            // The retry runs 3000 ms later on the CommonVar handler, so this thread is not blocked
            // while waiting.
            CommonVar.getInstance().getHandler().postDelayed(new Runnable() {

                @Override

                public void run() {

                    // The uid is read again when the retry runs, because the stored uid may have
                    // changed during the 3 s wait. An empty uid or "0" cancels the retry.
                    if (!TextUtils.isEmpty(CommonVar.getInstance().getPerferceMap().get("uid")) && !CommonVar.getInstance().getPerferceMap().get("uid").equals("0")) {
                        CommonVar.getInstance().XmppIsLogin();
                    }

                }

            }, 3000);

        }
    }

    /**
     * Tracks connection life for this session. Each callback moves connectionState and forwards
     * the event to the XmppListener. A successful automatic reconnect also starts a new offline
     * sync.
     */
    private ConnectionListener connectionListener = new ConnectionListener() {
        // Fires after the socket connects, before login. authenticated is set to true here, and
        // isAuthenticated later returns that value.
        @Override
        public void connected(XMPPConnection xmppConnection) {

            Mylog.i("getConnection--成功连接到服务器的回调方法");
            authenticated = true;
            if (listener != null) {
                listener.xmppConnectionSuccess();
            }
            connectionState = XmppConnectionState.XMPP_STATE_CONNECTION_ESTABLISHED;
        }

        // Fires after the SASL login succeeds. The state is set to ESTABLISHED again, which
        // connected() has normally already done.
        @Override
        public void authenticated(XMPPConnection xmppConnection, boolean resumed) {
            Mylog.i("getConnection--用户登录认证成功回调的方法 xmppLogin========="
                    + System.currentTimeMillis()
            );
            connectionState = XmppConnectionState.XMPP_STATE_CONNECTION_ESTABLISHED;

        }

        // Fires on an orderly close. The state becomes IDLE, so isAuthenticated returns false from
        // now on.
        @Override
        public void connectionClosed() {
            Mylog.i("getConnection--连接关闭回调的方法");
            connectionState = XmppConnectionState.XMPP_STATE_IDLE;
            if (listener != null) {
                listener.xmppConnectionColse();
            }
        }

        // Fires when the stream breaks. An error whose message contains "conflict" is handled as
        // this session being replaced by another login: the listener is flagged, the connection is
        // torn down and onJxaConnFailed("conflict") is called. After that the general error path
        // still runs.
        @Override
        public void connectionClosedOnError(Exception e) {
            Mylog.write("getConnection--连接关闭异常回调的方法"
                    + e.getMessage()
            );
            connectionState = XmppConnectionState.XMPP_STATE_IDLE;
            if (e.getMessage() != null && e.getMessage().contains("conflict")) {

                listener.setIsbeiti(true);
                logoff();
                listener.onJxaConnFailed("conflict");
            }
            if (listener != null) {
                String errorInfo = e.getMessage();
                // Error messages that are empty or contain "error during system call" are not
                // reported. xmppConnectionErrorColse is still called for every error while a
                // listener is set.
                if (!TextUtils.isEmpty(errorInfo) && !errorInfo.contains("error during system call")) {
                    LogManager.getInstance().reportClientLog(context, "75", "93", "6005", e.getMessage(), "IM登录异常", true);
                }
                listener.xmppConnectionErrorColse();
            }
        }

        // Runs after Smack's automatic reconnect. It sends unavailable presence, waits one second
        // on this callback thread, sends available presence, and then starts the offline sync just
        // as login() does.
        @Override
        public void reconnectionSuccessful() {
            Mylog.i("getConnection--重新连接成功回调的方法");
            if (listener == null) {
                initListener();
            }
            if (listener != null) {
                listener.reconnectionSuccessful();
            }
            connectionState = XmppConnectionState.XMPP_STATE_CONNECTION_ESTABLISHED;
            // Going unavailable and then available again makes the server announce this client as
            // online anew after the reconnect. The one-second sleep keeps the two presences apart.
            Presence unavailable = new Presence(Presence.Type.unavailable);//还原在线状态
            try {
                connection.sendStanza(unavailable);
                Thread.sleep(1000);
            } catch (SmackException.NotConnectedException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // offlineMsgStatus = 1 marks a sync as pending, and mRunnable checks it.
            // isSyncOnlineMsg starts buffering last-message saves until the reply has been parsed.
            CommonVar.getInstance().offlineMsgStatus = 1;
            isSyncOnlineMsg = true;
            sendPresence();
            LastMessageBean lastMessageBean = listener.syncOfflineMessage();
            // Cleared so that the reply to this new request is not taken as a duplicate of one
            // parsed earlier.
            parserMsgId = "";
            if (lastMessageBean != null) {
                currentSyncMsgId = lastMessageBean.message_id;
            }
            syncOfflineMessage(lastMessageBean);
            listener.sendOfflineMessageQuque();

        }

        @Override
        public synchronized void reconnectingIn(int seconds) {
            Mylog.i("reconnectingIn === " + seconds);
            connectionState = XmppConnectionState.XMPP_STATE_CONNECTING_SOCKET;
            if (seconds == 0) {
                resource = NetUtils.getXmppResource(context);
            }
        }

        @Override
        public void reconnectionFailed(Exception e) {
            Mylog.write("getConnection--重新失败将会回调的方法");
            connectionState = XmppConnectionState.XMPP_STATE_IDLE;
        }
    };

    /**
     * Sends available presence with priority 50. If the connection is not connected, the exception
     * is printed and the presence is dropped.
     */
    private void sendPresence() {
        Presence presence = new Presence(Presence.Type.available);
        presence.setStatus("Gone fishing");
        presence.setPriority(50);
        try {
            connection.sendStanza(presence);
        } catch (SmackException.NotConnectedException e) {
            e.printStackTrace();
        }
    }

    private boolean sendPresence(String from, String to, String show, String status, int priority) {
        return true;
    }

    /**
     * Loads a BKS keystore from a raw resource and uses it to build the X.509 trust managers that
     * decide which server certificates the TLS handshake accepts. No key managers are given, so no
     * client certificate is presented. The stream is closed in the finally block even when load()
     * throws.
     */
    private SSLContext createSSLContext(Context context) throws KeyStoreException, NoSuchAlgorithmException,
            KeyManagementException, IOException, CertificateException, IOException {
        KeyStore trustStore = KeyStore.getInstance("BKS");//后缀用BKS
        BufferedInputStream trustStream = new BufferedInputStream(context.getResources().openRawResource(+R.raw.fyj_test));
        try {
            trustStore.load(trustStream, "123456".toCharArray());
        } finally {
            trustStream.close();
        }

        TrustManagerFactory trustManagerFactory =
                TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagerFactory.init(trustStore);

        SSLContext sslcontext = SSLContext.getInstance("TLS");//使用协议：TLS

        // 只信任随应用打包的证书库
        sslcontext.init(null, trustManagerFactory.getTrustManagers(), null);
        return sslcontext;
    }

    /**
     * Registers the parsers for this app's custom message children and IQs, then sets up pinging
     * and the listener that receives incoming stanzas. ProviderManager is static and keyed by
     * element name plus namespace, so registering again for a new connection replaces the earlier
     * entries. It does not add new ones.
     */
    public void initListener() {
        /******************* **********扩展*************************/
        ProviderManager.addExtensionProvider("sendtime", "jabber:client", new SendtimeProvider());
        ProviderManager.addExtensionProvider("gid", "jabber:client", new GidProvider());
        ProviderManager.addExtensionProvider("link", "jabber:client", new LinkProvider());
        ProviderManager.addExtensionProvider("guest", "jabber:client", new GuestProvider());
        ProviderManager.addExtensionProvider("media", "jabber:client", new MyMediaProvider());
        ProviderManager.addExtensionProvider("receipt", "jabber:client", new ReceiptProvider());
        ProviderManager.addExtensionProvider("extendtype", "jabber:client", new ExtendtypeProvider());
        ProviderManager.addExtensionProvider("sequenceId", "jabber:client", new SequenceIdProvider());
        ProviderManager.addExtensionProvider("theme", "jabber:client", new ThemeProvider());
        ProviderManager.addExtensionProvider("readed", "jabber:client", new ReadedProvider());
        ProviderManager.addExtensionProvider("is_enterprise", "jabber:client", new EnterpriseProvider());
        ProviderManager.addExtensionProvider("businessType", "jabber:client", new BusinessTypeProvider());
        ProviderManager.addExtensionProvider("bindMessageId", "jabber:client", new BindMessageIdProvider());
        // Matched by element x in namespace urn:xmpp:receive, not jabber:client. In the same way,
        // data is matched under urn:xmpp:bob, which is the namespace sendChatMessage writes on its
        // data element.
        ProviderManager.addExtensionProvider("x", "urn:xmpp:receive", new ReceiveProvider());
        ProviderManager.addExtensionProvider("sender", "jabber:client", new SenderProvider());
        ProviderManager.addExtensionProvider("groupchat", "jabber:client", new GroupchatProvider());
        ProviderManager.addExtensionProvider("uid", "jabber:client", new UidProvider());
        ProviderManager.addExtensionProvider("subjectid", "jabber:client", new SubjectProvider());
        ProviderManager.addExtensionProvider("filename", "jabber:client", new FilenameProvider());
        ProviderManager.addExtensionProvider("len", "jabber:client", new LenProvider());
        ProviderManager.addExtensionProvider("data", "urn:xmpp:bob", new DataProvider());
        ProviderManager.addExtensionProvider("html", "jabber:client", new HtmlProvider());
        ProviderManager.addExtensionProvider("at", "jabber:client", new GroupAtProvider());
        // The element name and namespace query / jabber:chatting:at is registered three times: as
        // an extension provider, as an IQ provider and, below, as a stream feature provider.
        ProviderManager.addExtensionProvider("query", "jabber:chatting:at", new ChattingQueryProvider());
        /*****************IQ*******************/
        ProviderManager.addIQProvider("query", "jabber:chatting:at", new ChattingIQProvider());
        ProviderManager.addIQProvider("query", "urn:xmpp:upgrade", new UpgradeIQProvider());
        ProviderManager.addIQProvider("query", "urn:xmpp:settop", new SetTopIQProvider());
        ProviderManager.addIQProvider("query", "urn:xmpp:relogin", new ReloginIQProvider());//强制下线退出
        // Replies in the older sync namespace and in syncNew both go through SynOffMsgProvider.
        // syncOfflineMessage sends its request in syncNew.
        ProviderManager.addIQProvider("query", "urn:xmpp:sync", new SynOffMsgProvider());
        ProviderManager.addIQProvider("query", "urn:xmpp:syncNew", new SynOffMsgProvider());
        ProviderManager.addIQProvider("query", "urn:xmpp:online", new UserOnlineProvider());
        ProviderManager.addIQProvider("query", "urn:xmpp:onlines", new GroupOnlineProvider());
        ProviderManager.addIQProvider("query", "urn:xmpp:contacts", new ContactsOnlineProvider());
        ProviderManager.addIQProvider("total", "jabber:client", new TotalProvider());
        ProviderManager.addStreamFeatureProvider("query", "jabber:chatting:at", new ChattingQueryProvider());
        ProviderManager.addIQProvider("query", "urn:xmpp:call", new CallPhoneProvider());
        ProviderManager.addIQProvider("query", "urn:xmpp:OnlineStatus", new PcOnlineProvider());

        //心跳检测
        PingManager.setDefaultPingInterval(15);
        instanceFor = PingManager.getInstanceFor(connection);
        instanceFor.setPingInterval(15);//单独设置,心跳间隔
        instanceFor.registerPingFailedListener(new PingFailedListener() {
            // On a failed ping the listener removes itself, so it fires at most once for this
            // connection. It then tears the connection down if one exists and asks CommonVar to
            // log in again; initListener registers a new listener on the new connection.
            @Override
            public void pingFailed() {
                instanceFor.unregisterPingFailedListener(this);
                Mylog.write("IM链接异常，心跳失败=============无回执");
                if (connection == null) {
                    connectionState = XmppConnectionState.XMPP_STATE_IDLE;
                    CommonVar.getInstance().XmppIsLogin();
                } else {
                    logoff();
                    CommonVar.getInstance().XmppIsLogin();
                }
            }
        });
        //循环监听消息接收
        connection.addAsyncStanzaListener(new StanzaListener() {
            @Override
            public void processPacket(Stanza packet) throws SmackException.NotConnectedException {
                if (packet instanceof Message) {
                    XmppConectionService.this.parserMessage((Message) packet);
                } else if (packet instanceof ChattingIQ) { //@
                    com.quadevo.xmpp.xmpp.bean.Message mMessage = new com.quadevo.xmpp.xmpp.bean.Message();
                    mMessage.setMessageType(MessageType.CHATTING);
                    mMessage.from_uid = "0";
                    mMessage.to_uid = ((ChattingIQ) packet).getUid();
                    mMessage.uid = ((ChattingIQ) packet).getUid();
                    mMessage.gid = ((ChattingIQ) packet).getGid();
                    mMessage.subjectid = ((ChattingIQ) packet).getSubjectid();
                    mMessage.groupchat = ((ChattingIQ) packet).getGroupchat();
                    Mylog.i("jabber:chatting:at---gid=" + mMessage.gid + "uid=" + mMessage.uid);
                    XmppSmackManager.getInstence().onJxaMessageEvent(mMessage);
                } else if (packet instanceof ChattingAllIQ) { //@
                    com.quadevo.xmpp.xmpp.bean.Message mMessage = new com.quadevo.xmpp.xmpp.bean.Message();
                    mMessage.setMessageType(MessageType.CHATTING_ALL);
                    mMessage.from_uid = "0";
                    mMessage.json_data = ((ChattingAllIQ) packet).getBody();
                    Mylog.i("jabber:chatting:atAll---gid=" + mMessage.gid + "uid=" + mMessage.uid);
                    XmppSmackManager.getInstence().onJxaMessageEvent(mMessage);
                } else if (packet instanceof TotalIQ) { //未读消息，不处理
                } else if (packet instanceof SetTopIQ) { //置顶聊天
                    com.quadevo.xmpp.xmpp.bean.Message mMessage = new com.quadevo.xmpp.xmpp.bean.Message();
                    mMessage.setMessageType(MessageType.TEXT_MSG);
                    mMessage.from_uid = "0";
                    mMessage.body = ((SetTopIQ) packet).getBody();
                    mMessage.extend_type = ((SetTopIQ) packet).getExtendtype();
                    Mylog.i("jabber:chatting:at---gid=" + mMessage.gid + "uid=" + mMessage.uid);
                    XmppSmackManager.getInstence().onJxaMessageEvent(mMessage);
                } else if (packet instanceof ReloginIQ) {
                    com.quadevo.xmpp.xmpp.bean.Message mMessage = new com.quadevo.xmpp.xmpp.bean.Message();
                    mMessage.setMessageType(MessageType.TEXT_MSG);
                    mMessage.from_uid = "0";
                    mMessage.body = ((ReloginIQ) packet).getBody();
                    mMessage.extend_type = ((ReloginIQ) packet).getExtendtype();
                    XmppSmackManager.getInstence().onJxaMessageEvent(mMessage);
                } else if (packet instanceof SynOffMsg) { //同步消息拉取
                    // Drops a repeated reply for the same sync start point. For example, with
                    // currentSyncMsgId "m42", the first reply finds parserMsgId "" and is parsed,
                    // and parserMsgId becomes "m42". A second reply, such as one answering a
                    // watchdog resend, is then skipped. If currentSyncMsgId is null, parserMsgId
                    // becomes null, which TextUtils treats as empty, so no reply is ever skipped.
                    if (!TextUtils.isEmpty(parserMsgId) && parserMsgId.equals(currentSyncMsgId)) {
                        return;
                    }
                    parserMsgId = currentSyncMsgId;
                    XmppConectionService.this.parserSynOffMsg(packet);
                    Mylog.write("发送同步消息==" + packet.toString());
                } else if (packet instanceof UpgradeIQ) { //升级群，不处理
                } else if (packet instanceof UserOnlineIQ) { //用户在线状态
                    com.quadevo.xmpp.xmpp.bean.Message mMessage = new com.quadevo.xmpp.xmpp.bean.Message();
                    mMessage.setMessageType(MessageType.USER_ONLINE);
                    mMessage.from_uid = "0";
                    mMessage.body = ((UserOnlineIQ) packet).getBody();
                    XmppSmackManager.getInstence().onJxaMessageEvent(mMessage);
                } else if (packet instanceof GroupOnlineIQ) { //群在线状态
                    com.quadevo.xmpp.xmpp.bean.Message mMessage = new com.quadevo.xmpp.xmpp.bean.Message();
                    mMessage.setMessageType(MessageType.GROUP_ONLINE);
                    mMessage.from_uid = "0";
                    mMessage.body = ((GroupOnlineIQ) packet).getBody();
                    XmppSmackManager.getInstence().onJxaMessageEvent(mMessage);
                } else if (packet instanceof ContactsOnlineIQ) { //联系人在线状态
                    com.quadevo.xmpp.xmpp.bean.Message mMessage = new com.quadevo.xmpp.xmpp.bean.Message();
                    mMessage.setMessageType(MessageType.CONTACTS_ONLINE);
                    mMessage.from_uid = "0";
                    mMessage.body = ((ContactsOnlineIQ) packet).getBody();
                    XmppSmackManager.getInstence().onJxaMessageEvent(mMessage);
                } else if (packet instanceof CallPhoneIQ) { //来电
                    com.quadevo.xmpp.xmpp.bean.Message mMessage = new com.quadevo.xmpp.xmpp.bean.Message();
                    mMessage.setMessageType(MessageType.TEXT_MSG);
                    mMessage.extend_type = "callPhone";
                    mMessage.from_uid = "0";
                    mMessage.body = ((CallPhoneIQ) packet).getBody();
                    XmppSmackManager.getInstence().onJxaMessageEvent(mMessage);
                } else if (packet instanceof PcOnlineIQ) { //PC在线
                    com.quadevo.xmpp.xmpp.bean.Message mMessage = new com.quadevo.xmpp.xmpp.bean.Message();
                    mMessage.setMessageType(MessageType.TEXT_MSG);
                    mMessage.extend_type = "OnlineStatus";
                    mMessage.from_uid = "0";
                    mMessage.body = ((PcOnlineIQ) packet).getBody();
                    XmppSmackManager.getInstence().onJxaMessageEvent(mMessage);
                }
            }
        }, new StanzaFilter() {
            // Chooses which stanzas reach processPacket. A type left out here, for example
            // presence or ping IQs, never reaches its branch above, even if processPacket has one
            // for it.
            @Override
            public boolean accept(Stanza stanza) {
                if (stanza instanceof Message) {
                    return true;
                } else if (stanza instanceof ChattingIQ) {//@
                    return true;
                } else if (stanza instanceof ChattingAllIQ) {//@All
                    return true;
                } else if (stanza instanceof TotalIQ) {//未读消息
                    return true;
                } else if (stanza instanceof SetTopIQ) {//置顶聊天
                    return true;
                } else if (stanza instanceof ReloginIQ) {//重新登录
                    return true;
                } else if (stanza instanceof SynOffMsg) {
                    return true;
                } else if (stanza instanceof UserOnlineIQ) { //用户在线状态
                    return true;
                } else if (stanza instanceof GroupOnlineIQ) { //群在线状态
                    return true;
                } else if (stanza instanceof ContactsOnlineIQ) { //联系人在线状态
                    return true;
                } else if (stanza instanceof CallPhoneIQ) { //来电
                    return true;
                } else if (stanza instanceof PcOnlineIQ) { //Pc在线
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    /**
     * Unpacks an offline-sync reply in a fixed order: the @ data, extend-type messages, per-chat
     * last messages and theme items, the server's last message id, unread counts, and finally an
     * OFFLINE_MESSAGE bean. It then clears the pending sync. Any exception stops the parse, clears
     * parserMsgId so a later reply can be parsed, and logs the raw XML. The sync is ended after
     * the try either way.
     */
    private void parserSynOffMsg(Stanza packet) {
        try {
            // The chatting element's text is forwarded as CHATTING_ALL json_data, the same shape
            // as a live ChattingAllIQ.
            if (((SynOffMsg) packet).chattingElement != null) {
                String jsonData = ((SynOffMsg) packet).chattingElement.getValue();
                com.quadevo.xmpp.xmpp.bean.Message mMessage = new com.quadevo.xmpp.xmpp.bean.Message();
                mMessage.setMessageType(MessageType.CHATTING_ALL);
                mMessage.from_uid = "0";
                mMessage.json_data = jsonData;
                XmppSmackManager.getInstence().onJxaMessageEvent(mMessage);
            }
            Mylog.i("offline==parserSynOffMsg=====start==" + System.currentTimeMillis());
            // 解析同步消息


            ExtendTypesElement extendTypesElement = ((SynOffMsg) packet).extendTypesElement;
            if (extendTypesElement != null && extendTypesElement.extendTypeList != null) {
                // A message counts as a group message when its gid is set and is not "0". It then
                // goes to the group handler; anything else goes to the one-to-one handler.
                for (com.quadevo.xmpp.xmpp.bean.Message mMessage : extendTypesElement.extendTypeList) {
                    // 发送群组消息
                    if (!TextUtil.isEmpty(mMessage.getGid()) && !"0".equals(mMessage.getGid())) {
                        XmppSmackManager.getInstence().onGroupMessageReciverEvent(mMessage);
                    } else {
                        XmppSmackManager.getInstence().onJxaMessageEvent(mMessage);
                    }
                }
            }
            List<ChatElement> chatsElements = ((SynOffMsg) packet).chatsElements;
            if (chatsElements != null) {
                for (int i = 0; i < chatsElements.size(); i++) {
                    ChatElement chatElement = chatsElements.get(i);
                    // The chat's unread count is attached to its last message as synOffNumber, and
                    // isOffLastMsg marks that message as the sync summary rather than a live
                    // message.
                    int unreadCount = chatElement.getCount();
                    LastMessageElement lastMessage = chatElement.lastMessage;
                    if (lastMessage != null) {
                        com.quadevo.xmpp.xmpp.bean.Message message = lastMessage.message;
                        message.synOffNumber = unreadCount;
                        message.isOffLastMsg = true;
                        if (chatElement.isGroup()) {
                            XmppSmackManager.getInstence().onGroupMessageReciverEvent(message);
                        } else {
                            XmppSmackManager.getInstence().onJxaMessageEvent(message);
                        }
                    }
                    // 单聊群聊消息
                    List<ItemThemeElement> messageList = chatElement.items;
                    // Each theme item carries its own count, an @ flag and the messages of that
                    // theme.
                    for (ItemThemeElement itemTheme : messageList) {
                        int themeCount = itemTheme.getCount();
                        // Theme unread counts are written one by one only when the reply has no
                        // unread element. When it has one, that element is saved whole further
                        // below.
                        if (themeCount > 0 && ((SynOffMsg) packet).unreadElement == null) {
                            SQLiteDBService.getInstance().updateThemeOffNumber(chatElement.getGid(), chatElement.getFrom(), chatElement.getTo(), itemTheme.getThemeId(), itemTheme.getThemeName(), themeCount);
                        }
                        // For groups, an @ flag of "1" stores the theme id as an @ mention and
                        // asks the listener to refresh its @ display.
                        if (chatElement.isGroup() && "1".equals(itemTheme.getAt())) {
                            SQLiteDBService.getInstance().updateSimpleAtThemeIds(chatElement.getGid(), itemTheme.getThemeId(), true);
                            if (listener != null) {
                                listener.refreshSynOffLineAt();
                            }
                        }
                        for (com.quadevo.xmpp.xmpp.bean.Message itemMessage : itemTheme.list) {
                            if (!TextUtil.isEmpty(itemMessage.extend_type)) {
                                // Only messages with extend_type "subject_update" take on the
                                // theme's count. Other messages keep their own synOffNumber.
                                if (itemMessage.extend_type.equals("subject_update")) {
                                    itemMessage.synOffNumber = themeCount;
                                }
                            }
                            if (chatElement.isGroup()) {
                                XmppSmackManager.getInstence().onGroupMessageReciverEvent(itemMessage);
                            } else {
                                XmppSmackManager.getInstence().onJxaMessageEvent(itemMessage);
                            }
                        }
                    }
                }
            }
            LastMsgIdElement lastMsgIdElement = ((SynOffMsg) packet).lastMsgIdElement;
            // The server's newest message id and time are stored, and later calls to
            // listener.syncOfflineMessage() can begin from them.
            if (lastMsgIdElement != null && !TextUtil.isEmpty(lastMsgIdElement.getValue())) {
                SQLiteDBService.getInstance().saveLastMessage(lastMsgIdElement.getValue(), lastMsgIdElement.getTime());
            }
            if (((SynOffMsg) packet).unreadElement != null) {
                String value = ((SynOffMsg) packet).unreadElement.getValue();
                // Malformed JSON throws from Gson here, and the exception goes to the catch below.
                UnreadBean unreadBean = new Gson().fromJson(value, UnreadBean.class);
                SQLiteDBService.getInstance().saveMessageUnread(unreadBean);
            }
            // Sent after every synced message has been handed on, so receivers can treat it as the
            // end of the offline sync.
            com.quadevo.xmpp.xmpp.bean.Message mMessage = new com.quadevo.xmpp.xmpp.bean.Message();
            mMessage.setMessageType(MessageType.OFFLINE_MESSAGE);
            mMessage.from_uid = "0";
            XmppSmackManager.getInstence().onJxaMessageEvent(mMessage);
            // Setting offlineMsgStatus to 0 makes any pending mRunnable check do nothing.
            CommonVar.getInstance().offlineMsgStatus = 0;
            syncOfflineCount = 0;
        } catch (Exception e) {
            e.printStackTrace();
            parserMsgId = "";
            LogManager.getInstance().saveClientLog(packet.toXML().toString(), "离线消息解析异常");
        }
        // Outside the try, so the sync ends whether parsing succeeded or failed. Any last message
        // buffered during the sync is then written.
        isSyncOnlineMsg = false;
        syncTodoMessage();
        Mylog.i("offline==parserSynOffMsg=====end=" + System.currentTimeMillis());
    }

    /**
     * Writes the last message buffered while the sync was pending, then clears the buffer. If
     * nothing was buffered it does nothing.
     */
    private void syncTodoMessage() {
        if (!TextUtils.isEmpty(lastMessageId)) {
            Mylog.i("syncTodoMessage===================1");
            SQLiteDBService.getInstance().saveLastMessage(lastMessageId, lastMessageCreate);
            lastMessageId = "";
            lastMessageCreate = 0;
        }
    }

    /**
     * Copies the stanza's addressing, body and id into an app Message bean, then fills it from
     * each recognised extension in order, where later extensions overwrite earlier ones. A server
     * acknowledgement returns early. Only chat and groupchat messages are stored, routed and
     * acknowledged; any other type falls out of the switch with no effect.
     */
    private void parserMessage(Message packet) {
        com.quadevo.xmpp.xmpp.bean.Message msg = new com.quadevo.xmpp.xmpp.bean.Message();
        msg.from_uid = packet.getFrom();
        msg.to_uid = packet.getTo();
        msg.body = packet.getBody();
        msg.message_id = packet.getStanzaId();
        Message.Type msgType = packet.getType();
        List<ExtensionElement> element_list = packet.getExtensions();
        if (element_list != null && element_list.size() > 0) {
            for (ExtensionElement extensionElement : element_list) {
                if (extensionElement instanceof ExtendtypeElement) {// 扩展类型
                    msg.extend_type = ((ExtendtypeElement) extensionElement).getValue();
                } else if (extensionElement instanceof GidElement) {// 群id
                    msg.gid = ((GidElement) extensionElement).getValue();
                } else if (extensionElement instanceof LinkElement) {//链接
                    msg.link = ((LinkElement) extensionElement).getValue();
                } else if (extensionElement instanceof MediaElement) {//消息类型
                    // The media text is mapped to the bean's message type by XmppMesaageUtils.
                    // Without a media element, the bean keeps its default type.
                    msg.setMessageType(XmppMesaageUtils.getMessageType(((MediaElement) extensionElement).getValue()));
                } else if (extensionElement instanceof ReadedElement) {//是否已读
                    msg.is_read = ((ReadedElement) extensionElement).getValue();
                } else if (extensionElement instanceof GuestElement) {//是否是新客
                    msg.guest = ((GuestElement) extensionElement).getValue();
                } else if (extensionElement instanceof SendtimeElement) {//发送时间
                    String time = ((SendtimeElement) extensionElement).getValue();
                    try {
                        // Parses the send time with milliseconds ("yyyy-MM-dd HH:mm:ss:SSS")
                        // first. On ParseException it tries the pattern without milliseconds.
                        msg.created = TimeUtils.stringTolLong(time, "yyyy-MM-dd HH:mm:ss:SSS");
                    } catch (ParseException e) {
                        msg.created = TimeUtils.string2long(time, "yyyy-MM-dd HH:mm:ss");
                    }
                } else if (extensionElement instanceof ThemeElement) {//主题id与主题名称
                    ThemeElement themeElement = ((ThemeElement) extensionElement);
                    String themeName = themeElement.getValue();
                    String themeId = themeElement.getId();
                    // An empty theme id or name leaves the bean's fields as they are. A non-empty
                    // id is copied into both subjectid and themeId.
                    if (!TextUtils.isEmpty(themeId)) {
                        msg.subjectid = themeId;
                        msg.themeId = themeId;
                    }
                    if (!TextUtils.isEmpty(themeName)) {
                        msg.themeName = themeName;
                    }
                } else if (extensionElement instanceof SequenceIdElement) {
                    msg.sequenceId = ((SequenceIdElement) extensionElement).getValue();
                } else if (extensionElement instanceof ReceiveElement) {//消息回执标志

                    // A receive element is the server acknowledging a message this client sent.
                    // Its id, sequenceId and time go to getChatResultMessageBack, and the id
                    // becomes the newest last message, saved now or buffered during a sync. The
                    // method returns at once, so extensions after this one are not read, and no
                    // routing or receipt follows.
                    if (listener != null) {
                        ReceiveElement receiveElement = (ReceiveElement) extensionElement;
                        msg.message_id = receiveElement.getValue();
                        msg.sequenceId = receiveElement.getSequenceId();
                        msg.created = receiveElement.getTime();
                        listener.getChatResultMessageBack(msg);
                        if (!isSyncOnlineMsg) {
                            SQLiteDBService.getInstance().saveLastMessage(msg.message_id, msg.created);
                        } else {
                            lastMessageId = msg.message_id;
                            lastMessageCreate = msg.created;
                        }
                    }
                    return;
                } else if (extensionElement instanceof SenderElement) {
                    msg.fromNick = ((SenderElement) extensionElement).getName();
                    msg.from_uid = ((SenderElement) extensionElement).getUid();
                } else if (extensionElement instanceof ReceiptElement) {
                    msg.receiptType = ((ReceiptElement) extensionElement).getValue();
                } else if (extensionElement instanceof FilenameElement) {
                    msg.filename = ((FilenameElement) extensionElement).getValue();
                } else if (extensionElement instanceof DataElement) {
                    msg.string2ImageCode = ((DataElement) extensionElement).getValue();
                } else if (extensionElement instanceof LenElement) {
                    LenElement lenElement = (LenElement) extensionElement;
                    // An empty len value leaves len at the bean's default. Otherwise the text is
                    // read as a long.
                    if (!TextUtils.isEmpty(lenElement.getValue())) {
                        msg.len = Long.parseLong(lenElement.getValue());
                    }
                } else if (extensionElement instanceof HtmlElement) {
                    msg.html = parserHtml(((HtmlElement) extensionElement).getValue());
                } else if (extensionElement instanceof GroupAtElement) {
                    msg.at = ((GroupAtElement) extensionElement).getValue();
                } else if (extensionElement instanceof EnterpriseElement) {
                    msg.is_enterprise = ((EnterpriseElement) extensionElement).getValue();
                } else if (extensionElement instanceof BusinessTypeElement) {
                    msg.businessType = ((BusinessTypeElement) extensionElement).getValue();
                } else if (extensionElement instanceof BindMessageIdElement) {
                    msg.bindMessageId = ((BindMessageIdElement) extensionElement).getValue();
                }
            }
        }
        // The logged-in user's uid, used to flag messages this account sent itself, for example
        // from another device.
        String myUiD = CommonVar.getInstance().getPerferceMap().get("uid");
        switch (msgType) {
            case chat:
                // Strips the domain from JIDs. For example, "123@ai/APP" becomes "123". A from_uid
                // already set by a sender element has no "@ai" and is left as it is.
                if (!TextUtils.isEmpty(msg.from_uid) && msg.from_uid.contains("@" + SERVER_NAME)) {
                    msg.from_uid = msg.from_uid.substring(0, msg.from_uid.indexOf("@"));
                }
                if (!TextUtils.isEmpty(msg.to_uid) && msg.to_uid.contains("@" + SERVER_NAME)) {
                    msg.to_uid = msg.to_uid.substring(0, msg.to_uid.indexOf("@"));
                }
                if (msg.from_uid.equals(myUiD)) {
                    msg.is_SendMessage = 1;
                }
                // During a pending sync the id is only buffered, so a live message cannot move the
                // stored sync point before the offline batch has been parsed.
                if (!isSyncOnlineMsg) {
                    SQLiteDBService.getInstance().saveLastMessage(packet.getStanzaId(), msg.created);
                } else {
                    lastMessageId = packet.getStanzaId();
                    lastMessageCreate = msg.created;
                }
                XmppSmackManager.getInstence().onJxaMessageEvent(msg);
                // A receipt goes back to the sender for every chat message except those with
                // extend_type "black_list".
                if (msg.extend_type == null || !msg.extend_type.equals("black_list")) {
                    sendMessageReceipt(msg.getMsgId(), msg.from_uid);
                }
                break;
            case groupchat:
                if (!isSyncOnlineMsg) {
                    SQLiteDBService.getInstance().saveLastMessage(packet.getStanzaId(), msg.created);
                } else {
                    lastMessageId = packet.getStanzaId();
                    lastMessageCreate = msg.created;
                }
                msg.to_uid = "0";
                //获取gid
                if (!TextUtils.isEmpty(packet.getFrom()) && packet.getFrom().contains("@conference." + SERVER_NAME)) {
                    msg.gid = packet.getFrom().substring(0, packet.getFrom().indexOf("@"));
                }
                msg.uid = msg.from_uid;
                if (myUiD.equals(msg.uid)) {
                    msg.is_SendMessage = 1;
                }
                // Group messages go to the group handler, and a receipt is sent back to the
                // sender's uid, with no extend_type exception as in the chat case.
                XmppSmackManager.getInstence().onGroupMessageReciverEvent(msg);
                sendMessageReceipt(msg.getMsgId(), msg.from_uid);
                break;
        }

    }

    /**
     * Replaces a few HTML entities in the html element's text. null gives "". Only pairs of &nbsp;
     * turn into a tab: "a&nbsp;&nbsp;&lt;b&gt;" becomes "a<tab><b>", while a single &nbsp; stays
     * as it is.
     */
    private String parserHtml(String html) {
        if (html == null) {
            return "";
        }
        String htmls = html.replace("&apos;", "'");
        htmls = htmls.replace("&quot;", "\"");
        htmls = htmls.replace("&nbsp;&nbsp;", "\t");
        htmls = htmls.replace("&lt;", "<");
        htmls = htmls.replace("&gt;", ">");
        return htmls;
    }

    /**
     * Connects first. If isAuthenticated is false afterwards, it returns without logging in,
     * because connectionXmpp has already handled the failure and any retry. After a successful
     * login it announces presence, starts the offline sync, registers the push token and flushes
     * the queued outgoing messages. It shares the 3000 ms retry throttle and the time field with
     * connectionXmpp.
     */
    public void login(final String uid, final String passWord) {
        connectionXmpp();
        if (!isAuthenticated()) {
            Mylog.i("loginXmpp=======isConnection" + System.currentTimeMillis());
            return;
        }
        Mylog.i("loginXmpp=======login" + System.currentTimeMillis());
        try {
            connection.login(uid, passWord);

            CommonVar.getInstance().offlineMsgStatus = 1;
            isSyncOnlineMsg = true;
            sendPresence();
            // The listener returns the newest stored message as the starting point of the sync.
            // null makes syncOfflineMessage ask for everything, with id "0" and time "0".
            LastMessageBean lastMessageBean = listener.syncOfflineMessage();
            if (lastMessageBean != null) {
                currentSyncMsgId = lastMessageBean.message_id;
            }
            parserMsgId = "";//登录等待xmpp消息
            syncOfflineMessage(lastMessageBean);

            // Sent after the sync request. Its result is ignored, so a failed token send does not
            // fail the login.
            sendPushToken();
            if (listener != null) {
                listener.sendOfflineMessageQuque();
            }

            LogManager.getInstance().reportClientLog(context, "75", "93", null, null, "IM登录成功", true);
        } catch (Exception e) {
            // Uses the same report text as the success report above, with error code "6005" and
            // the exception message added.
            LogManager.getInstance().reportClientLog(context, "75", "93", "6005", e.getMessage(), "IM登录成功", true);
            connectionState = XmppConnectionState.XMPP_STATE_IDLE;
            Mylog.e("getConnection--", e);
            if (listener != null) {
                listener.xmppConnectionColse();
            }
            if (System.currentTimeMillis() - time < 3000) {
                return;
            }
            time = System.currentTimeMillis();
            CommonVar.getInstance().getHandler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (!TextUtils.isEmpty(CommonVar.getInstance().getPerferceMap().get("uid")) && !CommonVar.getInstance().getPerferceMap().get("uid").equals("0")) {
                        CommonVar.getInstance().XmppIsLogin();
                    }
                }
            }, 3000);

        }

    }

    /**
     * Sets the state to IDLE, detaches the listener and acknowledgement callbacks, and turns
     * automatic reconnection off so Smack does not bring the dropped connection back. On the main
     * thread the disconnect is handed to the pool so the UI thread is not blocked. On any other
     * thread it runs inline. Either way the field ends up null.
     */
    public void logoff() {
        connectionState = XmppConnectionState.XMPP_STATE_IDLE;
        if (connection != null) {

            long mainId = XmppSmackManager.getInstence().getMainThreadId();
            // If the thread id cannot be read, 0 is used, which takes the inline path unless
            // getMainThreadId also returns 0.
            long currentId = 0;
            try {
                currentId = android.os.Process.myTid();
            } catch (Exception e) {
                Mylog.e("write", e);
            }
            connection.removeConnectionListener(connectionListener);
            connection.removeAllRequestAckPredicates();
            connection.removeAllStanzaAcknowledgedListeners();
            connection.removeAllStanzaIdAcknowledgedListeners();

            reconnectionManager.disableAutomaticReconnection();

            Mylog.i("mainId----------" + (currentId == mainId));
            if (currentId == mainId) {
                // The connection is copied to a local so the background task can still close it
                // after the field has been set to null. The next login can then build a new
                // connection at once.
                final XMPPTCPConnection closingConnection = connection;
                connection = null;
                authenticated = false;
                DefaultThreadPool.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // disconnect() is followed by instantShutdown() in the background.
                            // Both are skipped if the connection has already dropped.
                            if (closingConnection.isConnected()) {
                                closingConnection.disconnect();
                                closingConnection.instantShutdown();
                            }
                        } catch (Exception e) {
                            Mylog.e("write", e);
                        }
                    }
                });
            } else {
                connectionState = XmppConnectionState.XMPP_STATE_IDLE;
                if (connection.isConnected()) {
                    connection.disconnect();
                }
                connection = null;
                authenticated = false;
            }

        }

    }

    public XmppConnectionState getConnectionState() {
        return connectionState;
    }

    /**
     * Returns false when there is no connection, when the socket is closed, or when the state is
     * IDLE; otherwise it returns the authenticated flag. For example, after
     * connectionClosedOnError sets IDLE, this returns false even while the socket still reports
     * that it is connected.
     */
    public boolean isAuthenticated() {
        if (connection == null) {
            return false;
        }
        if (!connection.isConnected()) {
            return false;
        }
        if (connectionState != XmppConnectionState.XMPP_STATE_IDLE) {
            return authenticated;
        } else {
            Mylog.i("判断xmpp状态启动===================");
            return false;
        }
    }

    public void setStatus(String show, String status, final int priority) {
        sendPresence(null, null, show, status, priority);
    }

    /**
     * Sends the device push token stored under "sp_device_token" in the "LoginPref_v3" preferences
     * as an urn:xmpp:apns set IQ with deviceType "0". A missing token sends an empty token
     * element. Returns false only on IOException or NotConnectedException.
     */
    public boolean sendPushToken() {
        PreferenceUtils prefs = PreferenceUtils.getInstance(context, "LoginPref_v3");
        String deviceToken = prefs.getString("sp_device_token", "");
        Mylog.i("发送：deviceToken：-------->  " + deviceToken);


        XMLGeneratorBean builder = new XMLGeneratorBean();

        try {
            builder.startTag("iq");
            builder.attribute("type", "set");
            // The IQ id is taken from a newly created Message bean's getMsgId(). Several other
            // stanzas below get their ids the same way.
            builder.attribute("id", new com.quadevo.xmpp.xmpp.bean.Message().getMsgId());

            builder.startTag("query");
            builder.attribute("xmlns", "urn:xmpp:apns");

            builder.startTag("token");
            builder.text(deviceToken);
            builder.endTag();

            builder.startTag("deviceType");
            builder.text("0");
            builder.endTag();

            builder.endTag();
            builder.endTag();
            connection.send(builder);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (SmackException.NotConnectedException e) {
            e.printStackTrace();
        }

        return false;
    }

    // <iq type="get" id="9876" from="123@ai"><query xmlns="urn:xmpp:onlines"><gid>456</gid></query></iq>
    public boolean sendGroupOnline(String gid) {
        XMLGeneratorBean builder = new XMLGeneratorBean();
        try {
            builder.startTag("iq");
            builder.attribute("type", "get");
            builder.attribute("from", CommonVar.getInstance().getPerferceMap().get("uid") + "@" + SERVER_NAME);
            builder.attribute("id", new com.quadevo.xmpp.xmpp.bean.Message().getMsgId());
            builder.startTag("query");
            builder.attribute("xmlns", "urn:xmpp:onlines");
            builder.startTag("gid");
            builder.text(gid);
            builder.endTag();
            builder.endTag();
            builder.endTag();
            connection.send(builder);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (SmackException.NotConnectedException e) {
            e.printStackTrace();
        }

        return false;
    }


    /**
     * <iq type="get" from="123@ai" id="822016">
     * <query xmlns="urn:xmpp:contacts">
     * <uids>["115","116","117"]</uids>
     * </query>
     * </iq>
     */
    public boolean sendcontractsOnline(ArrayList<Integer> uids) {
        // Gson writes integers without quotes. [115, 116, 117] becomes [115,116,117], an empty
        // list becomes [] and a null list becomes null.
        String userIds = new Gson().toJson(uids);

        XMLGeneratorBean builder = new XMLGeneratorBean();
        try {
            builder.startTag("iq");
            builder.attribute("type", "get");
            builder.attribute("id", new com.quadevo.xmpp.xmpp.bean.Message().getMsgId());
            builder.attribute("from", CommonVar.getInstance().getPerferceMap().get("uid") + "@" + SERVER_NAME);
            builder.startTag("query");
            builder.attribute("xmlns", "urn:xmpp:contacts");
            builder.startTag("uids");
            builder.text(userIds);
            builder.endTag();
            builder.endTag();
            builder.endTag();
            connection.send(builder);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (SmackException.NotConnectedException e) {
            e.printStackTrace();
        }

        return false;
    }

    // <iq type="get" id="ABCD"><query xmlns="urn:xmpp:syncNew"><msgId>456</msgId><time>1234567</time>...</query></iq>
    public boolean syncOfflineMessage(final LastMessageBean messageBean) {
        CommonVar.getInstance().getHandler().postDelayed(mRunnable, 3000 * 1);
        XMLGeneratorBean builder = new XMLGeneratorBean();
        UserCacheBean userCacheBean = SQLiteDBService.getInstance().getUserCache("chatting_time");
        // chattingTime comes from the user cache and falls back to preferences when the cache has
        // no row. It is raised to the start message's time if that is later. For example, a cache
        // value of 1000 and a bean created at 2500 send 2500.
        long chattingTime = 0;
        if (userCacheBean == null) {
            PreferenceUtils mPreference = PreferenceUtils.getInstance(context);
            if (mPreference != null) {
                chattingTime = mPreference.getLong("chatting_time", 0);
            }
        } else {
            chattingTime = userCacheBean.created;
        }
        // Offline chattings stored locally are sent as JSON and deleted from the database only
        // after connection.send has returned without throwing. If the send fails, they are sent
        // again with the next request.
        List<OfflineChattingBean> list = SQLiteDBService.getInstance().getUserOfflineChatting();
        String userChattingJson = null;
        if (list != null && list.size() > 0) {
            userChattingJson = new Gson().toJson(list);
        }
        try {
            builder.startTag("iq");
            builder.attribute("type", "get");
            builder.attribute("id", new com.quadevo.xmpp.xmpp.bean.Message().getMsgId());
            builder.startTag("query");
            builder.attribute("xmlns", "urn:xmpp:syncNew");

            if (messageBean != null) {
                builder.startTag("msgId");
                builder.text(messageBean.message_id);
                builder.endTag();

                builder.startTag("time");
                builder.text("" + messageBean.created);
                builder.endTag();
                if (chattingTime < messageBean.created) {
                    chattingTime = messageBean.created;
                }

            } else {
                // With no start message, msgId and time are both sent as "0", and chattingTime is
                // left as found in the cache or preferences.
                builder.startTag("msgId");
                builder.text("0");
                builder.endTag();

                builder.startTag("time");
                builder.text("0");
                builder.endTag();
            }
            builder.startTag("chattingTime");
            builder.text("" + chattingTime);
            builder.endTag();

            if (!TextUtils.isEmpty(userChattingJson)) {
                builder.startTag("chattings");
                builder.text(userChattingJson);
                builder.endTag();
            }


            // Each request has a fixed limit of 20 and source "1".
            builder.startTag("limit");
            builder.text("20");
            builder.endTag();

            builder.startTag("source");
            builder.text("1");
            builder.endTag();


            // The login status is sent with this request and then reset to "0". Later requests,
            // such as watchdog resends and reconnect syncs, therefore send "0" unless the status
            // is set again in the meantime.
            builder.startTag("passlogin");
            builder.text(CommonVar.getInstance().getLoginStatus());
            builder.endTag();

            builder.startTag("token");
            // The token is Build.SERIAL and Build.MODEL joined with no separator.
            builder.text(Build.SERIAL + Build.MODEL);
            builder.endTag();

            builder.endTag();
            builder.endTag();
            connection.send(builder);
            if (!TextUtils.isEmpty(userChattingJson)) {
                SQLiteDBService.getInstance().deleteOfflineChatting();
            }
            CommonVar.getInstance().setLoginStatus("0");
            Mylog.write("发送同步消息==" + builder.getXml());

            return true;
        } catch (Exception e) {
            Mylog.write("发送同步消息==" + e.toString());
            connectionFailed("");
            LogManager.getInstance().saveClientLog("发送同步消息==" + e.getMessage(), "离线消息异常");
        }

        return false;
    }

    public boolean sendChatMessage(com.quadevo.xmpp.xmpp.bean.Message msg) {
        XMLGeneratorBean builder = new XMLGeneratorBean();

        try {
            builder.startTag("message");
            if (msg.getChatType() == 0) {
                builder.attribute("type", "groupchat");
                builder.attribute("to", msg.getGid() + "@conference." + SERVER_NAME);
            } else {
                builder.attribute("type", "chat");
                builder.attribute("to", msg.to_uid + "@" + SERVER_NAME);
            }
            builder.attribute("from", msg.from_uid + "@" + SERVER_NAME);
            builder.attribute("id", msg.getMsgId());
            if (!TextUtils.isEmpty(msg.receipt)) {
                builder.startTag("receipt");
                builder.text(msg.receipt);
                builder.endTag();
            }

            if (!TextUtils.isEmpty(msg.extend_type)) {
                builder.startTag("extendtype");
                builder.text(msg.extend_type);
                builder.endTag();
            }

            if (msg.getChatType() == 0) {
                builder.startTag("gid");
                builder.text(msg.getGid());
                builder.endTag();
                if (!TextUtils.isEmpty(msg.at)) {
                    builder.startTag("at");
                    builder.text(msg.at);
                    builder.endTag();
                }
            }
            switch (msg.getMessageType()) {
                case TEXT_MSG:
                    //文本消息
                    builder.startTag("body");
                    // When extend_type is set, the body carries json_data instead of the plain
                    // text. Because of the "" + concatenation, a null field is sent as the text
                    // "null".
                    if (!TextUtils.isEmpty(msg.extend_type)) {
                        builder.text("" + msg.json_data);
                    } else {
                        builder.text("" + msg.body);
                    }
                    builder.endTag();
                    break;
                case Voice_MSG:
                    //语音消息
                    builder.startTag("media");
                    builder.text("audio");
                    builder.endTag();

                    builder.startTag("link");
                    builder.text(msg.link);
                    builder.endTag();

                    builder.startTag("len");
                    builder.text("" + msg.len);
                    builder.endTag();
                    break;
                case IMAGE_MSG:
                    //图片聊天
                    builder.startTag("media");
                    builder.text("picture");
                    builder.endTag();

                    builder.startTag("link");
                    builder.text(msg.link);
                    builder.endTag();

                    builder.startTag("data");
                    builder.attribute("xmlns", "urn:xmpp:bob");
                    builder.text("" + msg.string2ImageCode);
                    builder.endTag();
                    break;
                case VIDEO_MSG:
                    //视频聊天
                    builder.startTag("media");
                    builder.text("video");
                    builder.endTag();

                    builder.startTag("link");
                    builder.text(msg.link);
                    builder.endTag();

                    builder.startTag("len");
                    builder.text("" + msg.len);
                    builder.endTag();

                    builder.startTag("data");
                    builder.attribute("xmlns", "urn:xmpp:bob");
                    builder.text("" + msg.string2ImageCode);
                    builder.endTag();
                    break;
                case FILE:
                    //附件聊天
                    builder.startTag("media");
                    builder.text("file");
                    builder.endTag();

                    // For files, the link element is left out when link is null, unlike the voice,
                    // image and video branches, which always write it.
                    if (msg.link != null) {
                        builder.startTag("link");
                        builder.text(msg.link);
                        builder.endTag();
                    }

                    builder.startTag("filename");
                    builder.text(msg.filename);
                    builder.endTag();

                    builder.startTag("len");
                    builder.text("" + msg.len);
                    builder.endTag();

                    builder.startTag("data");
                    builder.attribute("xmlns", "urn:xmpp:bob");
                    builder.text("" + msg.string2ImageCode);
                    builder.endTag();
                    break;
                case HTML:
                    //html聊天
                    builder.startTag("media");
                    builder.text("html");
                    builder.endTag();

                    builder.startTag("body");
                    builder.text("" + msg.getBody());
                    builder.endTag();

                    builder.startTag("html");
                    builder.text("" + msg.html);
                    builder.endTag();
                    break;
            }

            builder.startTag("theme");
            // An empty themeId is replaced with "0" on msg itself, so the caller sees the change.
            // The theme name is sent only with a non-zero id. Otherwise the element has empty
            // text.
            if (TextUtils.isEmpty(msg.themeId)) {
                msg.themeId = "0";
            }
            builder.attribute("id", msg.themeId);
            if (!msg.themeId.equals("0") && !TextUtils.isEmpty(msg.themeName)) {
                builder.text(msg.themeName);
            } else {
                builder.text("");
            }

            builder.endTag();

            builder.startTag("is_enterprise");
            builder.text(String.valueOf(msg.is_enterprise));
            builder.endTag();

            // businessType is sent only when it is non-null and greater than zero. is_enterprise
            // is always sent; guest is sent only when not empty.
            if (msg.businessType != null && msg.businessType > 0) {
                builder.startTag("businessType");
                builder.text(String.valueOf(msg.businessType));
                builder.endTag();
            }

            if (!TextUtil.isEmpty(msg.guest)) {
                builder.startTag("guest");
                builder.text(msg.guest);
                builder.endTag();
            }
            builder.endTag();
            connection.send(builder);

            Mylog.i("发送消息==" + builder.getXml());

            return true;
        } catch (Exception e) {
            Mylog.write("消息发送写入异常==" + e.toString());
            connectionFailed("");
            msg.send_status = 1;
            return false;
        }
    }

    /**
     * Only sets the state to IDLE, so isAuthenticated reports false. The argument is not read.
     */
    public void connectionFailed(String e) {
        connectionState = XmppConnectionState.XMPP_STATE_IDLE;
    }


    /**
     * Sends a set IQ to chatting.ai in the same jabber:chatting:at namespace as the incoming @
     * notices. groupchat, gid, uid and subjectid are all always written, and a null value is sent
     * as the text "null".
     */
    public boolean sendMessageReset(com.quadevo.xmpp.xmpp.bean.Message mMessage, boolean isgroup) {
        XMLGeneratorBean builder = new XMLGeneratorBean();
        try {
            builder.startTag("iq");
            builder.attribute("type", "set");
            builder.attribute("to", "chatting.ai");
            builder.attribute("id", mMessage.getMsgId() + "");
            builder.attribute("from", mMessage.from_uid + "@" + SERVER_NAME);

            builder.startTag("query");
            builder.attribute("xmlns", "jabber:chatting:at");

            builder.startTag("groupchat");
            builder.text(mMessage.groupchat + "");
            builder.endTag();

            builder.startTag("gid");
            builder.text(mMessage.gid + "");
            builder.endTag();
            builder.startTag("uid");
            builder.text(mMessage.uid + "");
            builder.endTag();
            builder.startTag("subjectid");
            builder.text(mMessage.subjectid + "");
            builder.endTag();

            builder.startTag("source");
            builder.text("1");
            builder.endTag();

            builder.endTag();
            builder.endTag();
            connection.send(builder);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (SmackException.NotConnectedException e) {
            e.printStackTrace();
        }
        return false;

    }

    /**
     * Like sendMessageReset but in the jabber:chatting:quite namespace, and it sends only gid when
     * isGroup is true, or only uid otherwise.
     */
    public boolean sendMessageQuitReset(com.quadevo.xmpp.xmpp.bean.Message mMessage, boolean isGroup) {
        XMLGeneratorBean builder = new XMLGeneratorBean();
        try {
            builder.startTag("iq");
            builder.attribute("type", "set");
            builder.attribute("to", "chatting.ai");
            builder.attribute("id", mMessage.getMsgId() + "");
            builder.attribute("from", mMessage.from_uid + "@" + SERVER_NAME);

            builder.startTag("query");
            builder.attribute("xmlns", "jabber:chatting:quite");

            builder.startTag("groupchat");
            builder.text(mMessage.groupchat + "");
            builder.endTag();


            if (isGroup) {
                builder.startTag("gid");
                builder.text(mMessage.gid + "");
                builder.endTag();
            } else {

                builder.startTag("uid");
                builder.text(mMessage.uid + "");
                builder.endTag();
            }


            builder.startTag("subjectid");
            builder.text(mMessage.subjectid + "");
            builder.endTag();

            builder.startTag("source");
            builder.text("1");
            builder.endTag();

            builder.endTag();
            builder.endTag();
            Mylog.i("发送Reset消息==" + builder.getXml());
            connection.send(builder);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (SmackException.NotConnectedException e) {
            e.printStackTrace();
        }
        return false;

    }


    public boolean sendPingResponse(String toServer, String toUid, String idVal) {
        try {
            sendPingResponseIq(toServer, toUid, idVal);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            connectionFailed(e.toString());
        }
        return false;
    }

    private void sendPingResponseIq(String toServer, String toUid, String idVal) throws IOException {
    }

    /**
     * Sends a chat message with extendtype "setMsgTop", ignore and readed set to "1", and
     * json_data as the body. It is addressed to the message's from_uid, not to to_uid.
     */
    public boolean sendSetTopMessage(com.quadevo.xmpp.xmpp.bean.Message mMessage) {
        XMLGeneratorBean builder = new XMLGeneratorBean();
        try {
            builder.startTag("message");
            builder.attribute("id", mMessage.getMsgId() + "");
            builder.attribute("type", "chat");
            builder.attribute("to", mMessage.from_uid + "@" + SERVER_NAME);
            builder.startTag("extendtype");
            builder.text("setMsgTop");
            builder.endTag();
            builder.startTag("ignore");
            builder.text("1");
            builder.endTag();
            builder.startTag("readed");
            builder.text("1");
            builder.endTag();
            builder.startTag("body");
            builder.text(mMessage.json_data);
            builder.endTag();
            builder.endTag();
            connection.send(builder);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (SmackException.NotConnectedException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Reports the total unread count for a device token as an urn:xmpp:badgecount set IQ.
     */
    public boolean sendNoReading(int totalUnReadNumber, String currentToken) {
        XMLGeneratorBean builder = new XMLGeneratorBean();
        try {
            builder.startTag("iq");
            builder.attribute("type", "set");
            builder.attribute("id", "" + new com.quadevo.xmpp.xmpp.bean.Message().getMsgId());
            builder.startTag("query");
            builder.attribute("xmlns", "urn:xmpp:badgecount");
            builder.startTag("token");
            builder.text(currentToken);
            builder.endTag();
            builder.startTag("count");
            builder.text(totalUnReadNumber + "");
            builder.endTag();
            builder.endTag();
            builder.endTag();
            connection.send(builder);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (SmackException.NotConnectedException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Builds the same shape as sendSetTopMessage, with extendtype "addUser" when flag is true and
     * "delUser" when it is false.
     */
    public boolean sendAddOrDelUser(com.quadevo.xmpp.xmpp.bean.Message mMessage, boolean flag) {
        XMLGeneratorBean builder = new XMLGeneratorBean();
        try {
            builder.startTag("message");
            builder.attribute("id", mMessage.getMsgId() + "");
            builder.attribute("type", "chat");
            builder.attribute("to", mMessage.from_uid + "@" + SERVER_NAME);
            builder.startTag("extendtype");
            if (flag) {
                builder.text("addUser");
            } else {
                builder.text("delUser");
            }

            builder.endTag();
            builder.startTag("ignore");
            builder.text("1");
            builder.endTag();
            builder.startTag("readed");
            builder.text("1");
            builder.endTag();
            builder.startTag("body");
            builder.text(mMessage.json_data);
            builder.endTag();
            builder.endTag();
            connection.send(builder);
            Mylog.i("发送添加或者删除联系人消息==" + builder.getXml());
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (SmackException.NotConnectedException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns null before the first connectionXmpp and after logoff.
     */
    public XMPPTCPConnection getConnection() {
        return connection;
    }

    /**
     * Watchdog posted by every sync request. While the sync is still pending and the connection is
     * authenticated, it re-sends the request, which posts another check, up to 5 times. The check
     * after that ends the sync anyway. For example, with no reply, checks at 3, 6, 9, 12 and 15 s
     * re-send and the one at 18 s ends the sync. If the connection is not authenticated, nothing
     * is posted, so the chain stops.
     */
    private Runnable mRunnable = new Runnable() {
        public void run() {
            if (CommonVar.getInstance().offlineMsgStatus == 1 && syncOfflineCount < 5 && isAuthenticated()) {
                Mylog.i("offlineMsgStatus===================1");
                syncOfflineCount++;
                LastMessageBean lastMessageBean = listener.syncOfflineMessage();
                if (lastMessageBean != null) {
                    currentSyncMsgId = lastMessageBean.message_id;
                }
                LogManager.getInstance().saveClientLog("超时响应三秒重新拉取离线消息，拉取次数==" + syncOfflineCount, "离线消息异常");
                syncOfflineMessage(lastMessageBean);
            } else if (CommonVar.getInstance().offlineMsgStatus == 1 && syncOfflineCount >= 5 && isAuthenticated()) {//如果5次响应不回来，强制请求同步完成
                Mylog.i("offlineMsgStatus===================2");
                CommonVar.getInstance().offlineMsgStatus = 0;
                syncOfflineCount = 0;
                // Forced end of the sync: buffering stops and the buffered last message is
                // written, even though no reply was parsed.
                isSyncOnlineMsg = false;
                syncTodoMessage();
            }
        }
    };

    /**
     * Acknowledges a received message by sending a chat stanza with a new id from this user's
     * uid@ai/APP to the sender, with the original id in an urn:xmpp:deliver x element. Returns
     * false only on IOException or NotConnectedException.
     */
    private boolean sendMessageReceipt(String id, String from) {
        XMLGeneratorBean builder = new XMLGeneratorBean();
        com.quadevo.xmpp.xmpp.bean.Message message = new com.quadevo.xmpp.xmpp.bean.Message();
        try {
            builder.startTag("message");
            builder.attribute("id", message.getMsgId() + "");
            builder.attribute("type", "chat");
            builder.attribute("from", CommonVar.getInstance().getPerferceMap().get("uid") + "@" + SERVER_NAME + "/APP");
            builder.attribute("to", from + "@" + SERVER_NAME);
            builder.startTag("x");
            builder.attribute("xmlns", "urn:xmpp:deliver");
            builder.text(id);
            builder.endTag();
            builder.endTag();
            connection.send(builder);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (SmackException.NotConnectedException e) {
            e.printStackTrace();
        }
        return false;
    }
}

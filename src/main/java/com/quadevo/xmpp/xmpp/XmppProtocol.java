/*
 * Runs one client session over a raw TCP socket on its own thread. run() connects to the host and
 * port in XmppData and, when the connection mode is 1000, logs in by sending a stream header and a
 * PLAIN auth element with uid and token. It then loops in parse(), sending each top-level stanza
 * to parseMessage, parsePresence or parseIq. Those handlers read the start-tag attributes, skip
 * the body so the reader's buffer holds the whole raw stanza, send receipts or IQ results, and
 * pass the buffer to XmppParseConfigue, which calls the XmppListener; printRecvMsg then clears the
 * buffer. Outgoing stanzas go through the shared writer, so the send methods need run() to have
 * connected first.
 */
package com.quadevo.xmpp.xmpp;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.quadevo.xmpp.xmpp.bean.IQ;
import com.quadevo.xmpp.xmpp.bean.Message;
import com.quadevo.xmpp.xmpp.bean.PlazanotifyBean;
import com.quadevo.xmpp.xmpp.data.XmppConnectionState;
import com.quadevo.xmpp.xmpp.data.XmppData;
import com.quadevo.xmpp.xmpp.packect.IQType;
import com.quadevo.xmpp.xmpp.packect.MessageType;
import com.quadevo.xmpp.xmpp.packect.Presence;
import com.quadevo.xmpp.xmpp.util.Mylog;
import com.quadevo.xmpp.xmpp.util.PackactIdGenerator;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Being a Thread, each instance runs run() once; a second connection attempt needs run() to find
 * the state back at IDLE.
 */
public class XmppProtocol extends Thread{
	
	private final String TAG = "XmppProtocol";
	/**
	 * run() only proceeds from IDLE, and every way out of run() sets IDLE again before reporting
	 * failure to the listener.
	 */
	private XmppConnectionState connectionState = XmppConnectionState.XMPP_STATE_IDLE;
    /**
     * Becomes true only when login() sees the closing success tag. It is cleared at the start of
     * run(), on auth failure and by both connectionFailed overloads.
     */
    private boolean authenticated = false;
	
	
	private Socket socket;
    private InputStream is;
    private OutputStream os;
    /**
     * writer and reader wrap the socket streams and are created in run(); they are null until the
     * socket has connected.
     */
    private XmlWriter writer;
    private XmlReader reader;
    /**
     * Turns the raw text of a finished stanza into beans and listener callbacks; every handler
     * below passes reader.buf to it.
     */
    private XmppParseConfigue mParseConfigure;
    Context context;
	private XmppListener listener = null;
	private XmppData mData;
	
	
	public XmppProtocol(Context context,XmppData mData,XmppListener listener){
		this.context = context;
		this.mData = mData;
		this.listener = listener;
		mParseConfigure = new XmppParseConfigue();
	}
	
	public void setXmppData(XmppData mData){
		this.mData = mData;
	}
	
	public XmppData getXmppData(){
		return this.mData;
	}
    
	public XmppConnectionState getConnectionState() {
		return connectionState;
	}

	/**
	 * The lock makes the swap of old and new state and the listener call one step for concurrent
	 * callers. The listener hears every call, even when the new state equals the old one.
	 */
	public synchronized void setConnectionState(XmppConnectionState connStatus) {
		String beforeStr = connectionState2String();
		
		XmppConnectionState oldState = connectionState;
		connectionState = connStatus;
		Mylog.i("connection state change to " + connectionState2String() + " last state is " + beforeStr);
		listener.onJxaConnStateChange(connectionState, oldState);
	}
	
	/**
	 * Describes the current field, not an argument; any enum value without a case here yields the
	 * empty string.
	 */
	public String connectionState2String() {
		String stateString = "";

		switch (connectionState) {

		case XMPP_STATE_IDLE:
			stateString = "offline";
			break;
			
		case XMPP_STATE_CONNECTING_SOCKET:
			stateString = "connecting socket...";
			break;

		case XMPP_STATE_SOCKET_CONNECTED:
			stateString = "socket connected";
			break;
			
		case XMPP_STATE_OPENNING_STREAM:
			stateString = "opening stream to server...";
			break;
			
		case XMPP_STATE_CHECKING_LOGIN_PROTOCOL:
			stateString = "verifying...";
			break;
			
		case XMPP_STATE_CONNECTION_ESTABLISHED:
			stateString = "Logged in";
			break;

		}
		return stateString;
	}
	
	/**
	 * Besides logging, this scans the buffered stanza for a deletion. If the text holds both uid='
	 * and action='delete', the value after the first uid=' is taken up to the next quote. For "<x
	 * uid='123' action='delete'/>" that gives "123", and the listener deletes user 123, the chat
	 * with "123@ai" and the messages of 123.
	 */
	private void printRecvMsg(){
		String bufferContent = reader.buf.toString();
		
		if(bufferContent.contains("uid='") && bufferContent.contains("action='delete'")){
			String[] splitTem = bufferContent.split("uid='");
			Mylog.i(splitTem[1]);
			String[] splitTems = splitTem[1].split("'");
			Mylog.i(splitTems[0]);
			listener.deleteUserBeanByUserUId(splitTems[0]);
			listener.deleteChatMessageByUserjId(splitTems[0]+"@ai");
			listener.deleteSMessageByUserId(splitTems[0]);
		}
		
		// Emptying the buffer here is what keeps each stanza handler's text limited to its own
		// stanza; skipping it would mix earlier stanzas into the next parser call.
		reader.buf.setLength(0);
	}
	
	/*
	 * 
	 * 多线程
	 * */
	@Override
	public void run() {
		// A session is already connecting or connected, so this thread exits without touching the
		// socket.
		if (getConnectionState() != XmppConnectionState.XMPP_STATE_IDLE) {
			Mylog.w("正在连接中");
			return;
		}
		authenticated = false;
		
		try {
			setConnectionState(XmppConnectionState.XMPP_STATE_CONNECTING_SOCKET);
			InetSocketAddress socketAddress = new InetSocketAddress(mData.getHost(), Integer.parseInt(mData.getPort()));
			
			socket = new Socket();
			// Connect times out after 10000 ms, which ends in the IOException branch below.
			socket.connect(socketAddress, 10000);
			is = socket.getInputStream();
			os = socket.getOutputStream();
			reader = new XmlReader(is);
			writer = new XmlWriter(os);
			Mylog.i("登录xmpp-----------------");//在子线程
		} catch (IOException e) {
			Mylog.i("run()*****234打开失败，恢复缺省状态");
			Mylog.e("error", e);
			
			// The state goes to IDLE before connectionFailed, so the listener sees the state
			// change before the failure callback.
			setConnectionState(XmppConnectionState.XMPP_STATE_IDLE);
			connectionFailed(e.toString());
			return;
		}
		
		setConnectionState(XmppConnectionState.XMPP_STATE_SOCKET_CONNECTED);
		
		try {
			
			// Only mode 1000 runs the login handshake; in any other mode parse() starts reading
			// with no stream header or auth sent by this class.
			if (mData.getConnectionMode() == 1000) {
				login(listener.getUid());//登录
			}
			// parse() returns only when a top-level event is not a start tag, for example when the
			// server closes the stream.
			parse();//解析
			
			// parse() returned without clearing the buffer, so it still holds the server's closing
			// text. "conflict" in an established session is reported with the error type
			// "conflict"; in every other case the no-argument failure is reported.
			if(reader.buf.toString().contains("conflict")){
				
				if(connectionState == XmppConnectionState.XMPP_STATE_CONNECTION_ESTABLISHED){
					Mylog.e("被踢下线了_XMPP_STATE_IDLE");
					setConnectionState(XmppConnectionState.XMPP_STATE_IDLE);
					connectionFailed("conflict");
				}else{
					setConnectionState(XmppConnectionState.XMPP_STATE_IDLE);
					connectionFailed();
				}
				
			}else{
				setConnectionState(XmppConnectionState.XMPP_STATE_IDLE);
				connectionFailed();
			}
			
			// Consumes and clears whatever the final read left in the buffer.
			printRecvMsg();
		} catch (Exception e) {
			Mylog.e("error", e);
			// Only an exception whose text contains "Invalid argument" triggers logoff(), which
			// sends the logout iq and closes the stream before the state resets.
			if (e.toString().contains("Invalid argument")) {
				logoff();
			}
			setConnectionState(XmppConnectionState.XMPP_STATE_IDLE);
			connectionFailed(e.toString());
		}
	}
	 
	/**
	 * Replaces the single listener; there is never more than one.
	 */
	public void addListener(final XmppListener xl) {
		listener = xl;
	}
	
	/**
	 * Clears the listener whatever argument is passed.
	 */
	public void removeListener(final XmppListener xl) {
		listener = null;
		
	}
	/**
	 * 解析open a stream，读到 '> 时结束
	 * 
	 * */
	int length; //已读取的字符数
	int number;
	/**
	 * Holds the character read just before current, so the scan can spot a quote followed by '>'.
	 */
	int previousChar = -1;
	/**
	 * Reads the server's stream header one character at a time until a '>' directly follows a
	 * single quote, which ends a tag whose last attribute is quoted, as in "version='1.0'>". It
	 * returns false only on a read error. It returns true on a match, and also after more than
	 * 1024*1024 = 1,048,576 characters without one. The characters read pile up in reader.buf for
	 * login() to inspect.
	 */
	private boolean parseOpenStream(){
		length = 0;
		int current = -1;
		
		boolean first = true;
		do {
			length++;
			if (length > (1024 * 1024)) {
				return true;
			}
			
			// previousChar is updated before the read, so after the read it is the character that
			// came just before current.
			previousChar = current;

			try {
				current = reader.getNextCharacter();
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}

			// The first character read is never tested, so a match can only end at the second
			// character or later.
			if (first) {
				first = false;
				continue;
			} else if ((current == '>') && 
					 (previousChar == '\'')) {
				Mylog.e("open stream parse completed");
				return true;
				} else {
					continue;
				}

		} while (true);
	}
	/**
	 * 退出
	 * */
	private void logoutIq() throws IOException {
		// Builds a set iq to "customaccount." plus the domain with the logout query namespace and
		// an 8-character packet id. Nothing is sent while writer is still null, that is, before
		// run() has connected.
		XMLGenerator xml = new XMLGenerator();

		xml.startTag("iq");
		xml.attribute("to", "customaccount." + mData.getDomain());
		xml.attribute("type", "set");
		xml.attribute("id", PackactIdGenerator.getPackactIdGenerator()
				.getPackactId(8));
		xml.startTag("query");
		xml.attribute("xmlns", "jabber:client:logout");
		xml.endTag();
		xml.endTag();

		Mylog.i("xml.getXml().toString() ===== *****"+xml.getXml().toString());
		if(writer!=null){
			writer.write(xml.getXml());
		}
		
	}
	
	/**
	 * 反馈
	 * */
	private boolean feedBackMsg(final String msg, final String contact)
	{
		// Packs the feedback text, the contact and the device details from DevInfo into a set iq
		// sent to "suggest." plus the domain. A write failure closes the whole connection through
		// connectionFailed(String) and returns false.
		XMLGenerator xml = new XMLGenerator();
		try
		{
			xml.startTag("iq");
			xml.attribute("type","set");
			xml.attribute("to","suggest." + mData.getDomain());
			xml.attribute("id",PackactIdGenerator.getPackactIdGenerator().getPackactId(8));
			
			xml.startTag("query");
			xml.attribute("xmlns", "jabber:iq:suggest");
			
			xml.startTag("body");
			xml.text(msg);
			xml.endTag();
			
			xml.startTag("version");
			xml.text(mData.getDevInfo().getClientVersion());
			xml.endTag();
			
			xml.startTag("os");
			xml.text("Android");
			xml.endTag();
			
			xml.startTag("model");
			xml.text(mData.getDevInfo().getDeviceModel());
			xml.endTag();
			
			xml.startTag("downfrom");
			xml.text(mData.getDevInfo().getDownloadSource());
			xml.endTag();
			
			xml.startTag("firmware");
			xml.text(mData.getDevInfo().getSdkVersion());
			xml.endTag();
			
			xml.startTag("email");
			xml.text(contact);
			xml.endTag();
			
			xml.endTag();
			xml.endTag();
			writer.write(xml.getXml());
			return true;
		}
		catch(IOException e)
		{
			Mylog.e("Send Feedback Failed: " + e.toString());
			connectionFailed(e.toString()); //向应用层报告socket错误
			return false;
		}
	}
	
	/*
	 * 退出登录
	 * **/
	public boolean logout(){
		// Returns false only when the write throws; when writer is null nothing is sent and it
		// still returns true.
		try {
			logoutIq();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
	
	/*
	 * 发送反馈信息
	 */
	public boolean sendFeedBack(final String msg, final String contact)
	{
		// Thin public wrapper; the connection must already be open, since feedBackMsg writes
		// through writer.
		return feedBackMsg(msg,contact);
	}
	
	
	/*
	 * 发送ping的回应
	 * */
	private void sendPingResponseIq(final String id, final String to, final String from) throws IOException{
		// Answers a ping with a result iq that reuses the request id, so the server can match
		// reply to request; to and from are written exactly as given.
		XMLGenerator xml = new XMLGenerator();
		xml.startTag("iq");
		xml.attribute("type","result");
		xml.attribute("id",id);
		xml.attribute("to",to);
		xml.attribute("from",from);
		xml.startTag("ping");
		xml.attribute("xmlns","urn:xmpp:ping");
		xml.endTag();
		xml.endTag();
		Mylog.i("心跳回应xml == "+xml.getXml().toString());
		writer.write(xml.getXml());
	}
	
	/**
	 * parseIq sets this to true whenever a result-type iq arrives; setPingResponse lets other code
	 * clear it before sending a ping.
	 */
	private boolean isPingResponse = true;
	
	public boolean isPingResponse(){
		return this.isPingResponse;
	}
	
	public void setPingResponse(boolean flag){
		this.isPingResponse = flag;
	}
	
	
	 /** 
	  * 登陆xmpp
	  * */
	public void login(String uID) throws IOException{//登录接口
		// Milliseconds since the epoch, sent as the timestamp attribute of the stream header.
		String timestamp = System.currentTimeMillis() + "";
		
		//设备ID
		String deviceId = null;
		// The device id prefers the IMEI and falls back to the UUID; with neither, the deviceid
		// attribute is left out of the header.
		if (mData.getDevInfo() != null) {
			if (!TextUtils.isEmpty(mData.getDevInfo().getIMEI())) {
				deviceId = mData.getDevInfo().getIMEI();
			} else if (!TextUtils.isEmpty(mData.getDevInfo().getUuid())) {
				deviceId = mData.getDevInfo().getUuid();
			}
		}
		
		String openStream = "<stream:stream xmlns='jabber:client' xmlns:stream='http://etherx.jabber.org/streams' to='" + mData.getDomain();
		openStream += "' timestamp='" + timestamp + "'";
		openStream += " uid='" + uID + "'";
		if (!TextUtils.isEmpty(deviceId)) {
			openStream += " deviceid='" + deviceId + "'";
		}
		openStream += " version='1.0'>";
		
		// The header goes straight to the socket stream, not through writer, and is flushed so the
		// server answers before parseOpenStream starts blocking on the read.
		os.write(openStream.getBytes());
		os.flush();
		setConnectionState(XmppConnectionState.XMPP_STATE_OPENNING_STREAM);
		Mylog.i("SEND: " + openStream);
		// A read error while scanning the header becomes an IOException, which run() catches and
		// reports as a connection failure.
		if (!parseOpenStream()) {
			throw new IOException("open stream read failed");
		}
		// Holds the server's stream header as collected by parseOpenStream.
		String openStreamResponse = reader.buf.toString();
		if (openStreamResponse.contains("deviceid")) {//判断从服务器获取deviceid是否一致
			try {
				// The group captures the text between the quotes after deviceid=. If the server
				// sends deviceid='abc' while ours is "xyz", a broadcast with TYPE 1 is sent; any
				// exception in this check is swallowed so login carries on.
				Pattern pattern = Pattern.compile("deviceid='([^']+)'");
				Matcher m = pattern.matcher(openStreamResponse);

				if (m.find()) {
					Mylog.i("deviceId =="+deviceId+"m.group(1) === " +m.group(1));
					if (!deviceId.equals(m.group(1))) {
						Intent intent = new Intent();
						intent.setAction("foodis_first_login");
						intent.putExtra("TYPE", 1);
						context.sendBroadcast(intent);
					}
				}
			} catch (Exception e) {
					e.getStackTrace();
			}
		}
		// Clears the header text so that it does not mix with the auth response read next.
		printRecvMsg();//打印服务器返回值
		setConnectionState(XmppConnectionState.XMPP_STATE_CHECKING_LOGIN_PROTOCOL);
		
		// The auth element carries the client version, the username as uid, the token, and a
		// resource of "android-" plus the network type.
		String loginAuth = "<auth xmlns='urn:ietf:params:xml:ns:xmpp-sasl' mechanism='PLAIN'>";
		loginAuth += "<version>" + mData.getDevInfo().getClientVersion() + "</version>";
		loginAuth += "<uid>" + mData.getUsername() + "</uid>";
		loginAuth += "<token>" + mData.getToken() + "</token>";
		loginAuth += "<resource>" + "android-" + mData.getDevInfo().getNetworkType() + "</resource>";
		loginAuth += "</auth>";
		
		os.write(loginAuth.getBytes());
		os.flush();
		
		Mylog.e("SEND: auth uid=" + mData.getUsername());
		
		// Reads the first element of the server's reply; only the name "success" counts as
		// acceptance.
		reader.next();
		
		if (reader.getName().equals("success")) {
			// Reads events until the name "success" appears again, that is, the closing tag of the
			// success element. A jid tag seen on the way sets the jid to username plus "@ai"
			// without reading the server's text.
			while (true) {
				reader.next();
				String tag = reader.getName();
				if(tag != null){
					if (tag.equals("jid")) {
						mData.setJid(mData.getUsername() + "@ai");
					}
					
					if (tag.equals("success")) {
						Mylog.e("登录成功!!");
						Intent intent = new Intent();
						intent.setAction("loginsuccess");
						context.sendBroadcast(intent);
						printRecvMsg();
						// The flag is set before the state change, so a listener reacting to
						// ESTABLISHED already sees isAuthenticated() return true.
						authenticated = true;
						setConnectionState(XmppConnectionState.XMPP_STATE_CONNECTION_ESTABLISHED);
						listener.onJxaAuth(mData.getJid(), mData.getPassword(), null);
						return;// 登录成功--通知--界面更新
					}
				}
				
			}
		} else {
			// On rejection the rest of the reply element is skipped and cleared, the state goes to
			// IDLE and the listener is told; logoff() then closes the stream and socket.
			parseIgnore();
			printRecvMsg();
			setConnectionState(XmppConnectionState.XMPP_STATE_IDLE);
			Mylog.e("login:XmppConnectionState_XMPP_STATE_IDLE");
			listener.onJxaAuthFailed("failed authentication");
			authenticated = false;
			logoff();
		}
	}
	/**
	 * 退出
	 * **/
	public void logoff() {
		// Marks the listener before anything is sent, then sends the logout iq on the calling
		// thread.
		listener.setIsbeiti(true);
		logout();
		// If the thread-id lookup throws, the ids keep the values they had (zero for any not yet
		// set), and that comparison decides between the two branches below.
		long mainThreadId = 0;
		long tid = 0;  
		try {
			 tid = android.os.Process.myTid();   
			 mainThreadId = listener.getMainThreadId() ;  
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		 
		 // Compares Linux thread ids; Android rejects network I/O on the main thread, so in that
		 // case the close sequence runs on a new thread.
		 boolean isMainThread = tid==mainThreadId;  
		 Mylog.i("mainThreadId----------"+isMainThread);
		 if(isMainThread){
			 final Runnable logoffThread = new Runnable() {		
					@Override
					public void run() {
						try {
							if(os != null){
								// Close order is the end-of-stream tag first, then writer, reader
								// and socket, so the server gets the closing tag before the socket
								// goes away.
								os.write("</stream:stream>".getBytes());
								os.flush();
								Mylog.i("SEND: " + "</stream:stream>"); 
							}	
							if(writer != null){
								writer.close();
							}
							if(reader != null){
								reader.close();
							}					
							if(socket != null){
								socket.close();
							}
						} catch (Exception e) {
							// Any failure in the background close resets the state to IDLE and
							// reports it the same way as a socket error.
							Mylog.e("logoff Failed: " + e.toString() + "_XMPP_STATE_IDLE");
							e.printStackTrace();
							setConnectionState(XmppConnectionState.XMPP_STATE_IDLE);
							connectionFailed(e.toString());
						}
					}
				};
				new Thread(logoffThread).start();
		 }else{
			 try {
					// Same close sequence run inline, since the caller is already off the main
					// thread.
					if(os != null){
						os.write("</stream:stream>".getBytes());
						os.flush();
						Mylog.i("SEND: " + "</stream:stream>"); 
					}	
					if(writer != null){
						writer.close();
					}
					if(reader != null){
						reader.close();
					}					
					if(socket != null){
						socket.close();
					}		
				} catch (IOException e) {	
					Mylog.e("logoff Failed: " + e.toString() + "_XMPP_STATE_IDLE");
					setConnectionState(XmppConnectionState.XMPP_STATE_IDLE);
					connectionFailed(e.toString());
				}
		 }
		
		
	}
	
	/****
	 * 发送回执消息
	 * @param userid
	 */
	public boolean sendReceipt(final String userid, final String id, final String receipt)
	{
		// Sends an event message from username@domain to the raw from JID of the original message.
		// It holds the original id and an empty element named by receipt, so "delivered" yields
		// <delivered/>. A write failure closes the connection through connectionFailed(String).
		XMLGenerator xml = new XMLGenerator();
		try
		{
			xml.startTag("message");
			xml.attribute("from",mData.getUsername()+"@"+mData.getDomain());
			xml.attribute("to",userid);
			xml.startTag("x");
			xml.attribute("xmlns","jabber:x:event");
			xml.startTag("id");
			xml.text(id);
			xml.endTag();
			xml.startTag(receipt);
			xml.endTag();
			xml.endTag();
			xml.endTag();
			writer.write(xml.getXml());
			Mylog.write("回执消息id"+id);
			return true;
		}
		catch(IOException e)
		{
			Mylog.e("Send Receipt Fialed: " + e.toString());
			connectionFailed(e.toString()); //向应用层报告socket错误
			return false;
		}
	}
	
	private void sendIqResultWithNs(final String id, final String to, final String xmlns) throws IOException
	{
		// Replies to a get iq with a result that echoes the request id. An empty query element
		// with the namespace is added only when xmlns is non-empty; with none, a bare result iq is
		// sent.
		XMLGenerator xml = new XMLGenerator();
		xml.startTag("iq");
		xml.attribute("type","result");
		xml.attribute("id",id);
		xml.attribute("to",to);
		if(!TextUtils.isEmpty(xmlns)){
			xml.startTag("query");
			xml.attribute("xmlns",xmlns);
			xml.endTag();
		}
		xml.endTag();
		Mylog.i("sendIqResultWithN sxml.getXml() "+xml.getXml().toString());
		writer.write(xml.getXml());
	}
	
	public static String getXml(String user_id){
		// Static helper that needs no connection: wraps user_id in an <s> element and returns the
		// empty string if the generator throws.
		StringBuffer sb = new StringBuffer();
		try{
			XMLGenerator xml = new XMLGenerator();

			xml.startTag("s");
			xml.text(user_id);
			xml.endTag();
			sb.append(xml.getXml());
		}catch(IOException e){
			e.printStackTrace();
		}
		return sb.toString();
	}
	/*
	 * at
	 * */
	public static String getAtXml(String uid) {
		// Produces the same <s> wrapper as getXml for the given uid.
		StringBuffer sb = new StringBuffer();
		try {
			XMLGenerator xml = new XMLGenerator();
			xml.startTag("s");
			xml.text(uid);
			xml.endTag();
			sb.append(xml.getXml());
		} catch (IOException e) {
			e.printStackTrace();
		}
		return sb.toString();
	}
	
	private boolean sendPresence(final String receiver, final String presenceType, final String show, final String status, final int priority) {
		// Each null argument leaves its attribute or child out. A priority of 0 also leaves out
		// the priority element, so 0 can never be sent explicitly. A write failure uses the
		// no-argument connectionFailed.
		XMLGenerator xml = new XMLGenerator();
		try {
			xml.startTag("presence");
			if (presenceType != null) {
				xml.attribute("type",presenceType);
			}
			if (receiver != null) {
				xml.attribute("to",receiver);
			}
			if (show != null) {
				xml.startTag("show");
				xml.text(show);
				xml.endTag();
			}
			if(status != null) {
				xml.startTag("status");
				xml.text(status);
				xml.endTag();
			}
			if (priority != 0) {
				xml.startTag("priority");
				xml.text(Integer.toString(priority));
				xml.endTag();
			}
			xml.endTag();
			writer.write(xml.getXml());
			return true;
		} catch (IOException e) {
			Mylog.e("Send Presence Failed: " + e.toString());
			connectionFailed();	//向应用层报告socket错误
			return false;
		}
	}
	
	public void setStatus(final String show, final String status, final int priority) {
        // With no type and no recipient this is a general presence to the server; the success flag
        // is dropped.
        sendPresence(null, null, show, status, priority);
	}
	
	public boolean subscribe(final String userid) {
		// subscribe, unSubscribe, subscribed and unsubscribed differ only in the presence type
		// sent to userid, with no show, status or priority.
		return sendPresence(userid,"subscribe",null,null,0);
	}
	
	public boolean unSubscribe(final String userid) {
		return sendPresence(userid,"unsubscribe",null,null,0);
	}
	
	public void subscribed(final String userid) {
		sendPresence(userid,"subscribed",null,null,0);
	}
	
	public void unsubscribed(final String userid) {
		sendPresence(userid,"unsubscribed",null,null,0);
	}
	
	
	public void getRoster() throws IOException{
		// The roster request has no to attribute, and a write failure goes straight to the caller
		// rather than through connectionFailed.
		XMLGenerator xml = new XMLGenerator();

		xml.startTag("iq");
		xml.attribute("id", PackactIdGenerator.getPackactIdGenerator().getPackactId(8));
		xml.attribute("type", "get");
		xml.startTag("query");
		xml.attribute("xmlns", "jabber:iq:roster");
		xml.endTag();
		xml.endTag();

		writer.write(xml.getXml());
	}
	
	private void sendIqResult(final String id, final String to) throws IOException {
		// Acknowledges an iq with an empty result carrying the same id.
		XMLGenerator xml = new XMLGenerator();
		xml.startTag("iq");
		xml.attribute("type","result");
		xml.attribute("id",id);
		xml.attribute("to",to);
		xml.endTag();
		writer.write(xml.getXml());
	}
	
	private void parse() throws IOException{
		// Each handler must read its stanza up to the matching end tag, so that the next call to
		// next() lands on the following top-level element; a handler that stopped early would end
		// this loop.
		while (true) {
			int event = reader.next();
			
			// 只处理开始标签，其他事件结束解析
			if (event != XmlReader.START_TAG) {
				break;
			}
			
			String tag = reader.getName();
			
			// A start tag without a name is skipped like any unknown element.
			if (tag == null) {
				parseIgnore();
			} else if (tag.equals("message")) {
				parseMessage();
			} else if (tag.equals("presence")) {
				parsePresence();
			} else if (tag.equals("iq")) {
				parseIq();//  type=result  结果--回执消息 来这里
			}else {
				parseIgnore();
			}
		}
		Mylog.e("leave parse() "+reader.getName());
		// Closing the reader here makes any later read fail, and run() then reports the failure.
		reader.close();
	}
	
	private void parseIq() throws IOException {
		// Attributes are read while the reader still sits on the iq start tag, since reading
		// further moves the reader off it.
		String type = null, id = null, xmlns = null, from = null, to = null;	
		type = reader.getAttribute("type");
		xmlns = null;
		id = reader.getAttribute("id");
		from = reader.getAttribute("from");
		to = reader.getAttribute("to");
		IQ iq = new IQ(from, to, id);
		iq.setType(getIQType(type));
		if ("groupchat.ai".equals(from)) {
			
		}
		// Reads until </iq>, taking the namespace from a query start tag or from the event for
		// ping.
		while(true){
			reader.next();
			String tag = reader.getName();
			
			if(tag != null){
				if (reader.getType() == XmlReader.START_TAG && tag.equals("query")) {
					xmlns = reader.getAttribute("xmlns");//得到命名空间
					iq.setNameSpace(xmlns);
				} else if (reader.getType() == XmlReader.END_TAG && tag.equals("ping")) {
					xmlns = reader.getAttribute("xmlns");//得到命名空间
					iq.setNameSpace(xmlns);
				} else if (reader.getType() == XmlReader.END_TAG && tag.equals("erro")) {
				} 
				else if(reader.getType() == XmlReader.END_TAG && tag.equals("iq")){
					
					// A get request is answered with a result that echoes the id; for a ping, from
					// is the server address that sent it.
					if("get".equals(type)){
						sendIqResultWithNs(id, from, xmlns);//得到命名空间后将返回值回复给sever
					}else if("result".equals(type)){
						setPingResponse(true);//心跳结果
					}
					// An iq whose body carried a namespace, such as a roster result with a
					// jabber:iq:roster query, goes to getIQMSGParser; a bare iq goes to
					// getIQParser.
					if(xmlns != null){//得到xmlns返回的xml格式对应的javabean
						mParseConfigure.getIQMSGParser(iq,reader.buf.toString(),listener);
					}else{
						mParseConfigure.getIQParser(iq,reader.buf.toString(),listener);
					}
					printRecvMsg();
					return;
				}
				
			}
			
		}
	}
	
	private void parsePresence() throws IOException {
		// A missing or unknown type maps to available, through getPresenceType.
		String type = reader.getAttribute("type");
		Presence presencePacket = new Presence(getPresenceType(type));
		presencePacket.setFrom(reader.getAttribute("from"));
		// Skipping the body leaves the full presence stanza in the buffer for the parser call
		// below.
		parseIgnore();
		mParseConfigure.getPresenceParser(presencePacket,reader.buf.toString(),listener);
		
		
		Mylog.i("调用parsePresence() type =="+type);
		printRecvMsg();
		if (type != null && !type.equals("unsubscribed") && !type.equals("error")
				&& !type.equals("subscribe") && !type.equals("unavailable")) {
		}
	}
	/************************
	 * 解析message
	 * 个人：to 自己jid@server.ip
	 */
	private void parseMessage() throws IOException {
		// All attributes are captured up front because parseIgnore moves the reader off the
		// message start tag.
		String fromuid = reader.getAttribute("from");
		String type = reader.getAttribute("type");
		String media = reader.getAttribute("media");
		String touid = reader.getAttribute("to");
		String receipt = reader.getAttribute("receipt");
		String msgId = reader.getAttribute("id");
		String extend_type = reader.getAttribute("extendtype");//子类型
		if (type != null && type.equals("chat")) {//个人消息
			Message cMessage = new Message();
			
			
			// Ids with "@ai" are cut at the first "@", so "123@ai/android" becomes "123"; other
			// values are kept whole.
			if(!TextUtils.isEmpty(fromuid)&&fromuid.contains("@ai")){
				cMessage.from_uid = fromuid.substring(0, fromuid.indexOf("@"));
			    
			}else{
				cMessage.from_uid = fromuid;
			}
			
			if(!TextUtils.isEmpty(touid)&&touid.contains("@ai")){
				cMessage.to_uid = touid.substring(0, touid.indexOf("@"));
			}else{
				cMessage.to_uid = touid;
			}
			
			cMessage.message_id = msgId;
			cMessage.extend_type = extend_type;
			cMessage.setMessageType(getMessageType(type,media));
			cMessage.receiptType = receipt;
			parseIgnore();//得到相关信息
			if(!TextUtils.isEmpty(type) && !type.equals("error")){
				// The receipt goes to the raw from attribute, resource included, not to the
				// shortened from_uid.
				sendReceipt(fromuid, msgId, "delivered");
			}
			mParseConfigure.getMessageParser(cMessage,reader.buf.toString(),listener);//调用接口
			
		}else if(type != null && type.equals("gchat")){//群
			String status = reader.getAttribute("status");//修改
			String atString = reader.getAttribute("at");//@
			
			Message cMessage = new Message();
			
			if(!TextUtils.isEmpty(fromuid)&&fromuid.contains("@ai")){
				cMessage.from_uid = fromuid.substring(0, fromuid.indexOf("@"));
			}else{
				cMessage.from_uid = fromuid;
			}
			
			if(!TextUtils.isEmpty(touid)&&touid.contains("@ai")){
				cMessage.to_uid = touid.substring(0, touid.indexOf("@"));
			}else{
				cMessage.to_uid = touid;
			}
			
			cMessage.message_id = msgId;
			cMessage.receiptType = receipt;
			// Group messages are stamped with the local receive time in milliseconds.
			cMessage.created = System.currentTimeMillis();
			cMessage.status = status;
			cMessage.message_Type = MessageType.getTypeInt(getMessageType(type,media));
			cMessage.extend_type = extend_type;
			cMessage.at = atString;
			
			parseIgnore();//不同处理消息
			if(!TextUtils.isEmpty(type) && !type.equals("error")){
				sendReceipt(fromuid, msgId, "delivered");
			}
			mParseConfigure.getGroupMessageParser(cMessage,reader.buf.toString(),listener);
			
			
		}else if(type != null && type.equals("lottery")){
			Message cMessage = new Message();
			
			if(!TextUtils.isEmpty(fromuid)&&fromuid.contains("@ai")){
				cMessage.from_uid = fromuid.substring(0, fromuid.indexOf("@"));
			}else{
				cMessage.from_uid = fromuid;
			}
			
			if(!TextUtils.isEmpty(touid)&&touid.contains("@ai")){
				cMessage.to_uid = touid.substring(0, touid.indexOf("@"));
			}else{
				cMessage.to_uid = touid;
			}
			
			cMessage.message_id = msgId;
			// Lottery content goes straight to the listener through parseIlottery instead of
			// through the raw-buffer parsers.
			parseIlottery();
			
			if(!TextUtils.isEmpty(type) && !type.equals("error")){
				sendReceipt(fromuid, msgId, "delivered");
			}
			
		}
		else if(type != null && type.equals("plazanotify")){
			
			Message cMessage = new Message();
			
			if(!TextUtils.isEmpty(fromuid)&&fromuid.contains("@ai")){
				cMessage.from_uid = fromuid.substring(0, fromuid.indexOf("@"));
			}else{
				cMessage.from_uid = fromuid;
			}
			
			if(!TextUtils.isEmpty(touid)&&touid.contains("@ai")){
				cMessage.to_uid = touid.substring(0, touid.indexOf("@"));
			}else{
				cMessage.to_uid = touid;
			}
			
			cMessage.message_id = msgId;
			Mylog.i("plazanotifyBean?>>>>>>>???????????"+reader.toString());
			parseIgnore();
			
			if(!TextUtils.isEmpty(type) && !type.equals("error")){
				sendReceipt(fromuid, msgId, "delivered");
			}
			// Plaza notices pass no bean, so the parser works from the raw stanza text only.
			mParseConfigure.getPlazaParser(null,reader.buf.toString(),listener);
		}
		else if(type != null && type.equals("sns")){
			// sns messages are only acknowledged; no parser or listener callback runs.
			parseIgnore();
			if(!TextUtils.isEmpty(type) && !type.equals("error")){
				sendReceipt(fromuid, msgId, "delivered");
			}
		}else if(type != null && type.equals("groupnotify")){//群通知  同自己的离开此群 需要在处理通知消息时候 判断
			parseIgnore();
			if(!TextUtils.isEmpty(type) && !type.equals("error")){
				sendReceipt(fromuid, msgId, "delivered");
			}
			mParseConfigure.getGroupNotifyMessageParser(reader.buf.toString(),listener);//此处群通知
		}
		else if (type != null && type.equals("groupleaveup")) {//群成员 自己离开此群	  需要在处理通知消息时候 判断
			
			Message cMessage = new Message();
			// For group leave and label notices gcb_userid takes the raw to attribute, not a
			// shortened one.
			cMessage.gcb_userid = touid;
			cMessage.message_id = msgId;
			cMessage.created = System.currentTimeMillis();
			cMessage.message_Type = MessageType.getTypeInt(MessageType.GROUPLEAVEUP);
			parseIgnore();
			if (!TextUtils.isEmpty(type) && !type.equals("error")) {
				sendReceipt(fromuid, msgId, "delivered");
			}
			mParseConfigure.getGroupChatNotifyParser(cMessage,reader.buf.toString(),listener);
		}else if (type != null && type.equals("grouplabel")) {//群成员
			
			Message cMessage = new Message();
			cMessage.gcb_userid = touid;
			cMessage.message_id = msgId;
			cMessage.created = System.currentTimeMillis();
			cMessage.message_Type = MessageType.getTypeInt(MessageType.GROUPCHATNOTIFY);
			parseIgnore();
			if (!TextUtils.isEmpty(type) && !type.equals("error")) {
				sendReceipt(fromuid, msgId, "delivered");
			}
			mParseConfigure.getGroupChatNotifyParser(cMessage,reader.buf.toString(),listener);
		}else if(type != null && type.equals("chatting")){
			Message cMessage = new Message();
			// chatting and appVersion fill a bean like chat messages but with a fixed message
			// type, and take the same parser path.
			cMessage.setMessageType(MessageType.CHATTING);
			
			if(!TextUtils.isEmpty(fromuid)&&fromuid.contains("@ai")){
				cMessage.from_uid = fromuid.substring(0, fromuid.indexOf("@"));
			}else{
				cMessage.from_uid = fromuid;
			}
			
			if(!TextUtils.isEmpty(touid)&&touid.contains("@ai")){
				cMessage.to_uid = touid.substring(0, touid.indexOf("@"));
			}else{
				cMessage.to_uid = touid;
			}
			
			cMessage.message_id = msgId;
			parseIgnore();//得到相关信息
			if (!TextUtils.isEmpty(type) && !type.equals("error")) {
				sendReceipt(fromuid, msgId, "delivered");
			}
			mParseConfigure.getMessageParser(cMessage,reader.buf.toString(),listener);//调用相关处理接口
		}else if(type != null && type.equals("appVersion")){//新版本升级提醒
			Message cMessage = new Message();
			cMessage.setMessageType(MessageType.APP_VERSION);
			
			if(!TextUtils.isEmpty(fromuid)&&fromuid.contains("@ai")){
				cMessage.from_uid = fromuid.substring(0, fromuid.indexOf("@"));
			}else{
				cMessage.from_uid = fromuid;
			}
			
			if(!TextUtils.isEmpty(touid)&&touid.contains("@ai")){
				cMessage.to_uid = touid.substring(0, touid.indexOf("@"));
			}else{
				cMessage.to_uid = touid;
			}
			
			cMessage.message_id = msgId;
			parseIgnore();//得到相关信息
			
			if(!TextUtils.isEmpty(type) && !type.equals("error")){
				sendReceipt(fromuid, msgId, "delivered");
			}
			mParseConfigure.getMessageParser(cMessage,reader.buf.toString(),listener);//调用接口
		}
		else if(!TextUtils.isEmpty(type)){
			// Any other typed message is skipped; it is acknowledged unless its type is "error".
			parseIgnore();
			if(!type.equals("error")){
				sendReceipt(fromuid, msgId, "delivered");
			}
		}
		else{
			//查找atuid
			String atname = null;
			// With no type attribute, atname keeps touid up to its last slash, so "123@ai/android"
			// gives "123@ai".
			if(touid != null && touid.contains("/")){
				int firstPos = touid.lastIndexOf("/");
				atname = touid.substring(0, firstPos);
			}
			
			//touid设置
			Message cMessage = new Message();
			// In this branch the roles are swapped: the sender goes into to_uid and the recipient
			// into from_uid.
			if(!TextUtils.isEmpty(fromuid)&&fromuid.contains("@ai")){
				cMessage.to_uid = fromuid.substring(0, fromuid.indexOf("@"));
			}else{
				cMessage.to_uid = fromuid;
			}
			
			if(!TextUtils.isEmpty(touid)&&touid.contains("@ai")){
				cMessage.from_uid = touid.substring(0, touid.indexOf("@"));
			}else{
				cMessage.from_uid = touid;
			}
			
			//查找fromuid
			if(atname != null && fromuid != null && atname.contains(listener.getUid())){
				while (true) {
					reader.next();
					String tag = reader.getName();
					
					if(tag != null){
						if (reader.getType() == XmlReader.START_TAG && tag.equals("x")) {
							reader.getAttribute("xmlns");
							
						}else if(reader.getType() == XmlReader.START_TAG && tag.equals("id")){//处理成功
							reader.next();
							if (reader.getType() == XmlReader.TEXT) {
								msgId = reader.getText();
							}
							cMessage.message_id = msgId;
							
						}else if(reader.getType() == XmlReader.END_TAG && tag.equals("erro")){
							
						}
						else if(reader.getType() == XmlReader.END_TAG && tag.equals("message")){
							break;
						}
					}
				}
			}else{
				parseIgnore();
			}
			
			
			if (!TextUtils.isEmpty(msgId)) {
				//回执页面

			}
		}
		// Every branch ends here, so the buffer is always cleared after a message, whichever type
		// it had.
		printRecvMsg();
	}
	
	private MessageType getMessageType(String type,String media) {
		// Only chat and gchat get a media type; every other type yields null.
		if (type == null || (!type.equals("chat") && !type.equals("gchat"))) {
            return null;
        }else{	       
    		// A missing, empty or unknown media maps to TEXT_MSG; "image" and "picture" both map
    		// to IMAGE_MSG.
    		if (media == null || media.equals("")) {
                return MessageType.TEXT_MSG;
            }	
    		else if (media.equals("image")||media.equals("picture")) {
                return MessageType.IMAGE_MSG;
            } 
    		else if (media.equals("audio")) {
                return MessageType.Voice_MSG;
            } 
    		else if(media.equals("video")){
    			return MessageType.VIDEO_MSG;
    		}
    		else if(media.equals("file")){
    			return MessageType.FILE;
    		}
    		else if(media.equals("html")){
    			return MessageType.HTML;
    		}
    		else{
    			return MessageType.TEXT_MSG;
    		}
        }
	}
	
	/**
	 * Called just after a start tag, this returns after that element's end tag, recursing once for
	 * each nested start tag. For <message><body>hi</body></message>, the body start recurses,
	 * </body> ends the inner call and </message> ends the outer one. Everything read is left in
	 * reader.buf.
	 */
	private void parseIgnore() throws IOException{
		while (true) {
			int event = reader.next();
			
			if (event == XmlReader.END_TAG) {
				break;
			} else if (event == XmlReader.START_TAG) {
				parseIgnore();
			}
		}
	}
	
	private void parseIlottery() throws IOException{
		// Calls the listener with win, title and desc for each lottery start tag and passes over
		// lottery end tags. It stops at the first event with any other name, or with no name; for
		// a message holding only lottery elements, that is </message>.
		while (true) {
			XmlReader xmlReader = reader;
			xmlReader.next();
			String tagName = xmlReader.getName();
			if(tagName != null){
				if (xmlReader.getType() == XmlReader.START_TAG && tagName.equals("lottery")) {
					String m_win = xmlReader.getAttribute("win");
					String m_title = xmlReader.getAttribute("title");
					String m_desc = xmlReader.getAttribute("desc");
					Mylog.i("win+title+desc?>>>>>>>???????????"+m_win+m_title+m_desc);
					
					listener.lottery(m_win, m_title, m_desc);
					
				}else if (xmlReader.getType() == XmlReader.END_TAG && tagName.equals("lottery")) {
					continue;
				}else {
					break;
				}
			}else{
				break;
			}
		}
	}
	
	private void parseIPlazanotify() throws IOException{
		// Reads exactly one event. Only when it is a plazanotify start tag is a bean filled from
		// its attributes and the buffer logged.
		XmlReader xmlReader = reader;
		xmlReader.next();
		String tagName = xmlReader.getName();
		
		if(tagName != null){
			if (xmlReader.getType() == XmlReader.START_TAG && tagName.equals("plazanotify")) {
				PlazanotifyBean plazanotifyBean = new PlazanotifyBean();
				
				String id = xmlReader.getAttribute("id");
				String commentuid = xmlReader.getAttribute("commentuid");
				String commentname = xmlReader.getAttribute("commentname");
				String commentavatar = xmlReader.getAttribute("commentavatar");
				String commenttext = xmlReader.getAttribute("commenttext");
				String resourcetext = xmlReader.getAttribute("resourcetext");
				String datetime = xmlReader.getAttribute("datetime");
				
				plazanotifyBean.setCommentavatar(commentavatar);
				plazanotifyBean.setCommentname(commentname);
				plazanotifyBean.setCommenttext(commenttext);
				plazanotifyBean.setCommentuid(commentuid);
				plazanotifyBean.setResourcetext(resourcetext);
				
				Mylog.i("parseIPlazanotify?>>>>>>>???????????"+xmlReader.buf.toString());
			}
		}
	}
	
	
	
	public void connectionFailed(final String errorType){
		// Closes whatever writer, reader and socket exist and then tells the listener, without
		// changing the connection state; callers set IDLE themselves first. A socket close error
		// is logged and the listener is still called.
		authenticated = false;
		if(writer!=null){
			writer.close();
		}
		if(reader!=null){
			reader.close();
		}
		if(socket!=null){
			try {
				socket.close();
			} catch (IOException e) {
				e.printStackTrace();
				Mylog.e("In Callback Close Socket Failed: " + e.toString());
			}
		}
		 listener.onJxaConnFailed(errorType);
	}
	
	private IQType getIQType(String stanzaType) {
		// An empty, missing or unknown type yields null.
		IQType origType = null;
		if (!TextUtils.isEmpty(stanzaType)) {
			if (stanzaType.equals("error")) {
				origType = IQType.ERROR;
			} else if (stanzaType.equals("set")) {
				origType = IQType.SET;
			} else if (stanzaType.equals("get")) {
				origType = IQType.GET;
			} else if (stanzaType.equals("result")) {
				origType = IQType.RESULT; 
			}
		}
		return origType;
	}
	
	private Presence.PresenceType getPresenceType(String stanzaType) {
		// Anything empty, missing or unknown falls back to available.
		Presence.PresenceType origType = Presence.PresenceType.available;
		if (!TextUtils.isEmpty(stanzaType)) {
			if (stanzaType.equals("available")) {
				origType = Presence.PresenceType.available;
			} else if (stanzaType.equals("error")) {
				origType = Presence.PresenceType.error;
			} else if (stanzaType.equals("subscribe")) {
				origType = Presence.PresenceType.subscribe;
			} else if (stanzaType.equals("subscribed")) {
				origType = Presence.PresenceType.subscribed;
			} else if (stanzaType.equals("unavailable")) {
				origType = Presence.PresenceType.unavailable;
			} else if (stanzaType.equals("unsubscribe")) {
				origType = Presence.PresenceType.unsubscribe;
			} else if (stanzaType.equals("unsubscribed")) {
				origType = Presence.PresenceType.unsubscribed;
			} 
		}
		return origType;
	}
	
	/**
	 * Unlike the public overload, this one reports to the two-argument listener callback with
	 * empty strings.
	 */
	private void connectionFailed() {
		authenticated = false;
		writer.close();
		reader.close();
		try {
			socket.close();
		} catch (IOException e) {
			Mylog.e("In connectionFailed Close Socket Failed: " + e.toString());
		}
		listener.onJxaConnFailed("","");
	}
	
	
	public boolean isAuthenticated() {
		return authenticated;
	}
	
	/**
	 * Java's Socket.isConnected stays true once the socket has connected, even after it is closed.
	 */
	public boolean isConnected() {
		if (socket != null) {
			return socket.isConnected();
		} else {
			return false;
		}
	}
	
	/*
	 * 发送群组 at 重置请求
	 * */
	public boolean sendMessageReset(Message msg, boolean isgroup){
		// Builds a set iq to groupchat.ai in the jabber:chatting:at namespace carrying groupchat,
		// gid, uid and subjectid. The ""+ concatenation turns a null field into the text "null".
		// Errors are only printed, so the connection stays open.
		XMLGenerator xml = new XMLGenerator();
		
		try {
	        xml.startTag("iq");
	   
	      		
			xml.attribute("type", "set");
			xml.attribute("to", "groupchat.ai");
			xml.attribute("id", ""+msg.getMsgId());
			xml.attribute("from", ""+msg.from_uid+"@ai");
			
			xml.startTag("query");
			xml.attribute("xmlns", "jabber:chatting:at");
			xml.startTag("groupchat");
			xml.text(""+msg.groupchat);
		    xml.endTag();
		    xml.startTag("gid");
		    xml.text(""+msg.gid);
		    xml.endTag();
		    xml.startTag("uid");
		    xml.text(""+msg.uid);
		    xml.endTag();
    	    xml.startTag("subjectid");
    	    xml.text(""+msg.subjectid);
    	    xml.endTag(); 
		    xml.endTag();	
		
	        xml.endTag();
			writer.write(xml.getXml());		
			return true;
		} catch (IOException e) {			
			e.printStackTrace();
			return false;
		}
	}
	
	
	public boolean sendMessageQuitReset(Message msg,boolean isgroup){
		XMLGenerator xml = new XMLGenerator();
	
		try {
	        xml.startTag("iq");
	        xml.attribute("type", "set");
	        xml.attribute("to", "groupchat.ai");
	        xml.attribute("id", ""+msg.getMsgId());
	        xml.attribute("from", ""+msg.from_uid+"@ai");
	        xml.startTag("query");
	        xml.attribute("xmlns", "jabber:chatting:quite");
	        // A group quit carries groupchat and gid, any other carries groupchat and uid; both
	        // then add subjectid.
	        if (isgroup) {
	       
			    xml.startTag("groupchat");
			    xml.text(""+msg.groupchat);
			    xml.endTag();	
			    xml.startTag("gid");
			    xml.text(""+msg.gid);
			    xml.endTag();
			}
	        else{		 
			    xml.startTag("groupchat");
			    xml.text(""+msg.groupchat);
			    xml.endTag();
			    xml.startTag("uid");
			    xml.text(""+msg.uid);
			    xml.endTag();
			}
    	    xml.startTag("subjectid");
    	    xml.text(""+msg.subjectid);
    	    xml.endTag(); 
    	    
			xml.endTag();	
		
	        xml.endTag();
			// A write failure returns false without calling connectionFailed, unlike the receipt
			// and presence senders.
			writer.write(xml.getXml());		
			return true;
		} catch (IOException e) {			
			e.printStackTrace();
			return false;
		}
	}
}

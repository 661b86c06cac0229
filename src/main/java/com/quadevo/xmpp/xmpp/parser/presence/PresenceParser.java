/*
 * Parses a presence stanza string only to log each element's attributes. It then reports a status
 * to the listener from the Presence object given to the constructor, not from the parsed XML. The
 * constructor builds the pull parser, startParsePresence drives it, and onDocumentEnd calls
 * onCallback. Only the available type triggers onJxaStatusEvent(from, "online"); every other type
 * is ignored. onCallback then clears mParser and presence, so an instance serves a single parse.
 */
package com.quadevo.xmpp.xmpp.parser.presence;

import com.quadevo.xmpp.xmpp.XmppListener;
import com.quadevo.xmpp.xmpp.packect.Presence;
import com.quadevo.xmpp.xmpp.parser.BaseParser;
import com.quadevo.xmpp.xmpp.util.Mylog;
import com.quadevo.xmpp.xmpp.util.xml.BaseXmlParser;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParserException;

public class PresenceParser extends BaseParser implements BaseXmlParser.XmlParseCallback{

	private PresenceXmlParser mParser;
	
	private Presence presence;
	
	public PresenceParser(Presence presence, String stream,
			XmppListener listener) {
		this.stream = stream;
		this.presence = null;
		this.presence = presence;
		this.mListener = listener;
		
		try {
			mParser = new PresenceXmlParser(stream, this);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
	}
	
	public void startParsePresence(){
		Mylog.d("start parsing presence...");
		try {
			mParser.start();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		Mylog.d("presence parse done!");
	}

	@Override
	public void onTagStart(String tag) {
		Mylog.d("节点开始了: " + tag);
		
		// The empty default means a failure in getAttributes just skips the logging loop.
		ArrayList<String> attrs = new ArrayList<String>();
		try {
			attrs = mParser.getAttributes(tag);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		for(String attr : attrs){
			Mylog.e( "属性有: " + attr + " value为: " + mParser.getAttValue(attr));
		}
	}

	@Override
	public void onTagEnd(String tag) {
		
	}

	@Override
	public void onDocumentStart() {
		
	}

	@Override
	public void onDocumentEnd() {
		onCallback();
	}
	
	private void onCallback() {
		if(mListener != null){
			// Switching on an enum needs a non-null value, so a null type here throws
			// NullPointerException; the switch runs only when a listener is set.
			switch (presence.getType()) {
			case available:
				mListener.onJxaStatusEvent(presence.getFrom(), "online");
				break;
			default:
				break;
			}
		}
		
		// Clearing both fields drops the references once the event is sent, so a further parse
		// needs a new instance.
		mParser = null;
		presence = null;
	}

	protected class PresenceXmlParser extends BaseXmlParser{
		protected PresenceXmlParser(String xml, BaseXmlParser.XmlParseCallback callback) throws XmlPullParserException{
			createParser(xml);
			setXmlParseCallback(callback);
		}
	
		protected void start() throws XmlPullParserException, IOException{
			startParse();
		}
	}
}

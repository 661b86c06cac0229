/*
 * Reads a notification stanza string into a PlazanotifyBean that the constructor creates new,
 * rather than into the Presence argument. The constructor builds a pull parser over the text, and
 * startParsePresence drives it. onTagStart copies the type attribute of a message element, and the
 * avatar and number attributes of a comment element, into the bean. It also logs every attribute
 * of each element. onDocumentEnd then calls onCallback.
 */
package com.quadevo.xmpp.xmpp.parser.message;

import com.quadevo.xmpp.xmpp.XmppListener;
import com.quadevo.xmpp.xmpp.bean.PlazanotifyBean;
import com.quadevo.xmpp.xmpp.packect.Presence;
import com.quadevo.xmpp.xmpp.parser.BaseParser;
import com.quadevo.xmpp.xmpp.util.Mylog;
import com.quadevo.xmpp.xmpp.util.xml.BaseXmlParser;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParserException;

public class PlazaParser extends BaseParser implements BaseXmlParser.XmlParseCallback{

	private PresenceXmlParser mParser;
	
	private PlazanotifyBean presence;
	
	public PlazaParser(Presence presence, String stream,
			XmppListener listener) {
		this.stream = stream;
		this.presence = new PlazanotifyBean();
		this.mListener = listener;
		
		// On failure the error is only printed and mParser stays null.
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
		
		// Starts empty so that, if reading the attributes fails, the logging loop below runs zero
		// times.
		ArrayList<String> attrs = new ArrayList<String>();
		try {
			attrs = mParser.getAttributes(tag);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		if(tag.equals("message")){
			
			presence.setType(mParser.getAttValue("type"));
		
		}else if(tag.equals("comment")){
			presence.setAvatar(mParser.getAttValue("avatar"));
			// The number attribute must be a decimal integer. Otherwise the number is left
			// unset.
			try {
				presence.setNumber(Integer.parseInt(mParser.getAttValue("number")));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}

		// Attribute logging goes through Mylog.e, so it appears at error level, and only while
		// Mylog debugging is on.
		for(String attr : attrs){
			Mylog.e( "PlazaParser属性有: " + attr + " PlazaParservalue为: " + mParser.getAttValue(attr));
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
		
	}

	/**
	 * Thin wrapper that binds the text and this callback; start delegates to startParse.
	 */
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

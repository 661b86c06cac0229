/*
 * Parses a feedback IQ reply, using itself as the per-type event callback. For result-type stanzas
 * it logs the name and value of each attribute on every start tag. An error-type stanza logs a
 * fixed message per start tag, and the end of the document calls onCallback.
 */
package com.quadevo.xmpp.xmpp.parser.iq;

import com.quadevo.xmpp.xmpp.XmppListener;
import com.quadevo.xmpp.xmpp.bean.IQ;
import com.quadevo.xmpp.xmpp.util.Mylog;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParserException;

public class FeedBackIQPackactParser extends BaseIQParser implements IQParseEventHandler.IQXmlParseEventCallback{
	
	@Override
	public void parseIQPackage(IQ packact, String stream, XmppListener listener)
			throws Exception {
		mListener = listener;
		startParse(packact, stream, this);
	}

	@Override
	public void processStartDocument() {
		
	}

	@Override
	public void processEndDocument() {
		onCallback();
	}

	@Override
	public void processErrorStartTag(String tag) {
		Mylog.e("出现错误");
	}

	@Override
	public void processGetStartTag(String tag) {
		
	}

	@Override
	public void processSetStartTag(String tag) {
		
	}

	@Override
	public void processResultStartTag(String tag) {
		// Starts empty so the loop below logs nothing when reading the attributes throws.
		ArrayList<String> list = new ArrayList<>();
		try {
			list = getAttributes(tag);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		for(String string : list){
			Mylog.e("属性有: " + string + " value为: " + getAttValue(string));
		}
	}

	@Override
	public void processEndTag(String tag) {
		
	}

	@Override
	public void onCallback() {
	}
	
}

/*
 * Base for IQ parsers that react to the stanza type. startParse builds a pull parser over the
 * stanza text and routes its events through IQParseEventHandler, which picks the start-tag
 * callback that matches the IQ's type. While a callback runs, subclasses read text and attributes
 * through the helper methods here. Those helpers delegate to the parser built in startParse, so
 * they can only be used after it.
 */
package com.quadevo.xmpp.xmpp.parser.iq;

import com.quadevo.xmpp.xmpp.XmppListener;
import com.quadevo.xmpp.xmpp.bean.IQ;
import com.quadevo.xmpp.xmpp.packect.IQType;
import com.quadevo.xmpp.xmpp.parser.BaseParser;
import com.quadevo.xmpp.xmpp.util.Mylog;
import com.quadevo.xmpp.xmpp.util.xml.BaseXmlParser;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParserException;

public abstract class BaseIQParser extends BaseParser implements IQPackageCallback{
	
	protected IQType mIqType = IQType.RESULT;
	
	protected BaseIqXmlParser mParser;
	
	protected XmppListener mListener;
	
	protected final String ERROR_CODE_TAG = "error";

	@Override
	public void parseIQPackage(IQ packact, String stream, XmppListener listener) throws Exception {
	}

	/**
	 * Failures while building or running the parser are printed and logged, not rethrown to the
	 * caller.
	 */
	protected void startParse(IQ packact, String stream,IQParseEventHandler.IQXmlParseEventCallback listener) {
		try {
			mParser = new BaseIqXmlParser(stream, packact.getType(), listener);
			mParser.start();
		} catch (Exception e) {
			e.printStackTrace();
			Mylog.e(e.toString());
		}
	}
	
	/**
	 * Returns null if reading fails; mParser is only set once startParse has run.
	 */
	protected String readText(){
		try {
			return mParser.readText();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	protected ArrayList<String> getAttributes(final String tag) throws XmlPullParserException, IOException{
		return mParser.getAttributes(tag);
	}
	
	protected String getAttValue(String att){
		return mParser.getAttValue(att);
	}
	
	/**
	 * Keeps the IQ type and callback so that start can hand both to a fresh IQParseEventHandler.
	 * That handler becomes this parser's event receiver before parsing begins.
	 */
	protected class BaseIqXmlParser extends BaseXmlParser{
		
		protected IQType mType;
		private  IQParseEventHandler.IQXmlParseEventCallback mCallback;
		protected BaseIqXmlParser(String xml, IQType type, IQParseEventHandler.IQXmlParseEventCallback callback) throws XmlPullParserException{
			mType = type;
			mCallback = callback;
			createParser(xml);
		}
		
		protected void setCallback(IQParseEventHandler.IQXmlParseEventCallback callback){
			mCallback = callback;
		}
		protected void start() throws XmlPullParserException, IOException{
			IQParseEventHandler parserHandler = new IQParseEventHandler(this,mType, mCallback);
			setXmlParseCallback(parserHandler);
			parserHandler.startParse();
		}
	}
	
	public abstract void onCallback();
}

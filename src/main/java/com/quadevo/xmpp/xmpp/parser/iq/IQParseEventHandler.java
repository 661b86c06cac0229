/*
 * Sits between a BaseXmlParser and an IQXmlParseEventCallback, forwarding document and tag events.
 * Start tags go to one of four callback methods, chosen by the IQ type given at construction. End
 * tags and the document start and end reach the callback whatever the type. It also exposes the
 * parser's text and attribute readers to the callback.
 */
package com.quadevo.xmpp.xmpp.parser.iq;

import android.text.TextUtils;

import com.quadevo.xmpp.xmpp.packect.IQType;
import com.quadevo.xmpp.xmpp.util.xml.BaseXmlParser;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParserException;

/**
 * IQType解析对应的节点，
 * 
 * 
 */
public class IQParseEventHandler implements BaseXmlParser.XmlParseCallback {
	
	private  IQXmlParseEventCallback mCallback;

	private BaseXmlParser mParser;
	
	private IQType mType;

	public IQParseEventHandler(BaseXmlParser parser, IQType type, IQXmlParseEventCallback callback) {
		mParser = parser;
		mType = type;
		mCallback = callback;
	}
	
	public void setIQParseEventCallback(IQXmlParseEventCallback callback){
		mCallback = callback;
	}

	/**
	 * Reads the current element's text from the parser, returning null after printing the error
	 * when reading fails.
	 */
	public String processText(String tag) {
		String text = null;
		try {
			text = mParser.readText();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return text;
	}

	/**
	 * Rejects a null or empty attribute name with IllegalArgumentException before asking the
	 * parser.
	 */
	public String getAttValue(String att) {
		if (TextUtils.isEmpty(att)) {
			throw new IllegalArgumentException("att should not null");
		}
		return mParser.getAttValue(att);
	}

	/**
	 * Returns null, not an empty list, when the parser throws, so callers must check for null.
	 */
	public ArrayList<String> getAttributes(String tag) {
		try {
			return mParser.getAttributes(tag);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	public void startParse() throws XmlPullParserException, IOException {
		mParser.startParse();
	}

	@Override
	public void onTagStart(String tag) {
		// mType must be set, since switching on a null enum throws NullPointerException. A null
		// callback drops the event, e.g. a RESULT IQ calls processResultStartTag only when
		// mCallback is present.
		switch (mType) {
		case ERROR:
			if(mCallback != null){
				mCallback.processErrorStartTag(tag);
			}
			break;
		case GET:
			if(mCallback != null){
				mCallback.processGetStartTag(tag);
			}
			break;
		case SET:
			if(mCallback != null){
				mCallback.processSetStartTag(tag);
			}
			break;
		case RESULT:
			if(mCallback != null){
				mCallback.processResultStartTag(tag);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onTagEnd(String tag) {
		if(mCallback != null){
			mCallback.processEndTag(tag);
		}
	}

	@Override
	public void onDocumentStart() {
		if(mCallback != null){
			mCallback.processStartDocument();
		}
	}

	@Override
	public void onDocumentEnd() {
		if(mCallback != null){
			mCallback.processEndDocument();
		}
	}
	
	/**
	 * Implemented by type-aware IQ parsers; one of the four start-tag methods is called per start
	 * tag, chosen by the IQ type.
	 */
	protected interface IQXmlParseEventCallback{
		
		void processErrorStartTag(String tag);
		
		void processGetStartTag(String tag);
		
		void processSetStartTag(String tag);
		
		void processEndTag(String tag);
		
		void processStartDocument();
		
		void processEndDocument();
		
		void processResultStartTag(String tag);
	}
}

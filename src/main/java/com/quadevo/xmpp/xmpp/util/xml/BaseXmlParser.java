/*
 * Wraps an XmlPullParser over an in-memory string and turns its event stream into callback calls.
 * A subclass or same-package caller first calls createParser with the xml, registers a callback,
 * then calls startParse; inside onTagStart the callback can read the current tag's attributes and
 * text through getAttValue, getAttributes and readText, since they act on the parser's current
 * position.
 */
package com.quadevo.xmpp.xmpp.util.xml;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 用 XmlPullParser 解析一段 xml，把文档开始/结束、节点开始/结束交给 XmlParseCallback
 */
public class BaseXmlParser {

    /**
     * Null until createParser runs, so startParse, readText and the attribute readers need
     * createParser first.
     */
    protected XmlPullParser mParser;

    private XmlParseCallback mCallback;

    public interface XmlParseCallback {
        void onTagStart(String tag);

        void onTagEnd(String tag);

        void onDocumentStart();

        void onDocumentEnd();
    }

    protected void createParser(String xml) throws XmlPullParserException {
        // A fresh factory and parser on each call, so calling createParser again starts over on
        // the new string.
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        mParser = factory.newPullParser();
        mParser.setInput(new StringReader(xml));
    }

    protected void setXmlParseCallback(XmlParseCallback callback) {
        mCallback = callback;
    }

    /**
     * 从头解析到文档结束。回调里用 readText 读完一个节点的文本时，该节点的结束事件不再回调
     */
    public void startParse() throws XmlPullParserException, IOException {
        // Right after setInput the event is START_DOCUMENT, so onDocumentStart fires once before
        // any tag.
        int eventType = mParser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            if (mCallback != null) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        mCallback.onDocumentStart();
                        break;
                    case XmlPullParser.START_TAG:
                        mCallback.onTagStart(mParser.getName());
                        break;
                    case XmlPullParser.END_TAG:
                        mCallback.onTagEnd(mParser.getName());
                        break;
                    default:
                        break;
                }
            }
            // Text, comment and other events are skipped; with no callback the loop still runs the
            // parser to the end.
            eventType = mParser.next();
        }
        if (mCallback != null) {
            mCallback.onDocumentEnd();
        }
    }

    /**
     * 读当前节点的文本，读完后停在该节点的结束标签上
     */
    public String readText() throws XmlPullParserException, IOException {
        return mParser.nextText();
    }

    /**
     * 当前节点上属性 att 的值，没有时为 null
     */
    public String getAttValue(String att) {
        return mParser.getAttributeValue(null, att);
    }

    /**
     * 当前节点的全部属性名
     */
    public ArrayList<String> getAttributes(String tag) throws XmlPullParserException, IOException {
        ArrayList<String> list = new ArrayList<>();
        // On a tag without attributes, or when the parser is not on a start tag, the count is not
        // positive and the list comes back empty.
        int count = mParser.getAttributeCount();
        for (int i = 0; i < count; i++) {
            list.add(mParser.getAttributeName(i));
        }
        return list;
    }
}

/*
 * Fills a caller-supplied Message from one message stanza string. The constructor builds a pull
 * parser over the text and startParseMessage drives it. For each element, the parser calls back
 * onTagStart, which copies the text or attributes of the known child elements into fields of that
 * same Message object. When the document ends, onDocumentEnd passes the filled message to the
 * listener's onJxaMessageEvent, if a listener is set and the type captured at construction is not
 * null.
 */
package com.quadevo.xmpp.xmpp.parser.message;

import android.text.TextUtils;

import com.quadevo.xmpp.xmpp.XmppListener;
import com.quadevo.xmpp.xmpp.bean.Message;
import com.quadevo.xmpp.xmpp.packect.MessageType;
import com.quadevo.xmpp.xmpp.parser.BaseParser;
import com.quadevo.xmpp.xmpp.util.Mylog;
import com.quadevo.xmpp.xmpp.util.xml.BaseXmlParser;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.xmlpull.v1.XmlPullParserException;

public class MessageParser extends BaseParser implements BaseXmlParser.XmlParseCallback {

    private MessageXmlParser mParser;

    /**
     * Caller-owned message that the callbacks write into in place; the listener later receives
     * this same object.
     */
    private Message msg = null;

    /**
     * Read once in the constructor from msg, before any tag is parsed; onCallback checks this
     * copy.
     */
    private MessageType type = null;

    public MessageParser(Message msg, String stream, XmppListener listener) {
        this.stream = stream;
        this.msg = msg;
        type = msg.getMessageType();
        this.mListener = listener;

        // If the pull parser cannot be created, the error is only printed and mParser stays null.
        try {
            mParser = new MessageXmlParser(stream, this);
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }
    }

    public void startParseMessage() {
        Mylog.d("start parsing message...");
        // Pull-parser and I/O errors are printed and not rethrown, so the caller gets no signal of
        // failure; the "done" line is logged either way.
        try {
            mParser.start();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Mylog.d("message parse done!");
    }

    @Override
    public void onTagStart(String tag) {
        Mylog.d("节点开始了: " + tag);

        // One catch covers every branch: a failing read or number parse is logged through Mylog.e
        // (only while debug is on), and this callback returns, leaving that field as it was.
        try {
            if (tag.equals("fromnick")) {
                msg.setFromNick(mParser.readText());
            } else if (tag.equals("body")) {

                msg.setBody(mParser.readText());

            } else if (tag.equals("id")) {
                msg.message_id = mParser.readText();

            } else if (tag.equals("data")) {

                msg.string2ImageCode = mParser.readText();

            } else if (tag.equals("link")) {
                msg.link = mParser.readText();

            } else if (tag.equals("len")) {

                // The text must be a decimal long, such as "2048"; anything else throws
                // NumberFormatException, which is caught below.
                if (msg.getMessageType() == MessageType.FILE) {
                    msg.len = Long.parseLong(mParser.readText());
                } else {
                    msg.len = Long.parseLong(mParser.readText());
                }

            } else if (tag.equals("delay")) {
                // 这是离线消息
                msg.delay = "1";

                // created gets epoch milliseconds from the stamp attribute, read in the device's
                // default time zone. A missing stamp, or one in another layout, fails to parse:
                // the error is printed and created keeps its value, while delay is already set to
                // "1".
                String timestamp = mParser.getAttValue("stamp");
                SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date d;
                try {
                    d = dfs.parse(timestamp);
                    msg.created = d.getTime();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (tag.equals("subject")) {
                // themeName is read from the element text only when the id attribute is not "0".
                // With id="0" it is set to "", and a missing id (null) still reads the text.
                msg.themeId = mParser.getAttValue("id");

                if (!"0".equals(msg.themeId)) {
                    msg.themeName = mParser.readText();
                } else {
                    msg.themeName = "";
                }

            } else if (tag.equals("receipt")) {

                msg.receipt = mParser.readText();

            } else if (tag.equals("filename")) {
                msg.filename = mParser.readText();
            } else if (tag.equals("html")) {
                // The text is decoded by parserHtml before it is stored; a null text becomes "".
                msg.html = parserHtml(mParser.readText());
            } else if (tag.equals("groupchat")) {
                msg.groupchat = mParser.readText();
            } else if (tag.equals("uid")) {
                msg.uid = mParser.readText();
            } else if (tag.equals("subjectid")) {
                msg.subjectid = mParser.readText();
            } else if (tag.equals("gid")) {
                msg.gid = mParser.readText();
            } else if (tag.equals("readed")) {// 已读
                // Empty, missing or "0" maps to 0; any other text, such as "2" or "true", maps to
                // 1.
                String readed = mParser.readText();
                if (TextUtils.isEmpty(readed) || readed.equals("0")) {
                    msg.is_read = 0;
                } else {
                    msg.is_read = 1;
                }
            } else if (tag.equals("guest")) {
                msg.guest = mParser.readText();
            }

        } catch (Exception e) {
            Mylog.e("onTagStart====", e);
        }
    }


    /**
     * A null input returns an empty string. A doubled "&nbsp;&nbsp;" becomes one tab, while a
     * single "&nbsp;" is left as it is.
     */
    private String parserHtml(String html) {
        // The replacements run one after another on the running result; "&amp;" is not among them,
        // so it stays as written.
        if (html == null) return "";
        return html.replace("&apos;", "'")
                .replace("&quot;", "\"")
                .replace("&nbsp;&nbsp;", "\t")
                .replace("&lt;", "<")
                .replace("&gt;", ">");
    }

    @Override
    public void onTagEnd(String tag) {


    }

    @Override
    public void onDocumentStart() {

    }

    @Override
    public void onDocumentEnd() {
        // The listener is notified only from here, after the whole stanza has been read.
        onCallback();
    }

    private void onCallback() {

        Mylog.d(">>>>>>>>>>>>>>>>>>>>>>>>>on calback" + this.type);
        if (this.type != null && !this.type.equals("error")) {

            // The listener gets the same Message instance that was passed to the constructor, now
            // filled in.
            if (this.mListener != null) {
                this.mListener.onJxaMessageEvent(msg);
            }
        }

    }

    /**
     * Binds the stanza text and this outer parser as the callback target; createParser runs before
     * setXmlParseCallback, and start simply delegates to startParse.
     */
    protected class MessageXmlParser extends BaseXmlParser {
        protected MessageXmlParser(String xml, BaseXmlParser.XmlParseCallback callback)
                throws XmlPullParserException {
            createParser(xml);
            setXmlParseCallback(callback);
        }

        protected void start() throws XmlPullParserException, IOException {
            startParse();
        }
    }

}

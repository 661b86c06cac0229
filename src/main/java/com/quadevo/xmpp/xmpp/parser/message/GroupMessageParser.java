/*
 * Parses a group chat message stanza into a Message supplied by the caller and reports it. The
 * constructor derives type from message_Type and wraps the stream in a GroupMessageXMLParser with
 * this object as callback; startParseMessage then runs the parse. Each opening tag seen in
 * onTagStart fills one or two message fields, and at document end onCallback either delivers the
 * message or, when no type was resolved, reports it back by sender id and message id.
 */
package com.quadevo.xmpp.xmpp.parser.message;

import com.quadevo.xmpp.xmpp.XmppListener;
import com.quadevo.xmpp.xmpp.bean.Message;
import com.quadevo.xmpp.xmpp.bean.UserBean;
import com.quadevo.xmpp.xmpp.packect.MessageType;
import com.quadevo.xmpp.xmpp.parser.BaseParser;
import com.quadevo.xmpp.xmpp.util.Mylog;
import com.quadevo.xmpp.xmpp.util.xml.BaseXmlParser;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.xmlpull.v1.XmlPullParserException;

public class GroupMessageParser
  extends BaseParser
  implements BaseXmlParser.XmlParseCallback
{
  private Message gMessage = null;
  private GroupMessageXMLParser gParser;
  private MessageType type = null;
  
  public GroupMessageParser(Message message, String stream, XmppListener listener)
  {
    this.stream = stream;
    this.gMessage = null;
    this.type = null;
    this.gMessage = message;
    this.type = MessageType.getMessageType(message.message_Type);
    this.mListener = listener;
    try
    {
      this.gParser = new GroupMessageXMLParser(stream, this);
      return;
    }
    catch (XmlPullParserException e)
    {
      e.printStackTrace();
    }
  }
  
  private String parserHtml(String content)
  {
    if (content == null) {
      return "";
    }
    // Only these entities are decoded. Two &nbsp; in a row become one tab, while a single &nbsp;
    // is left as it is. For example, "a&nbsp;&nbsp;&lt;b&gt;" becomes "a\t<b>". A null input gives
    // "".
    return content.replace("&apos;", "'").replace("&quot;", "\"").replace("&nbsp;&nbsp;", "\t").replace("&lt;", "<").replace("&gt;", ">");
  }
  
  private void onCallback()
  {
    // With a resolved type and a listener the filled message goes to onGroupMessageReciverEvent;
    // otherwise, if a listener exists, onGroupMessageReciverBackEvent gets from_uid turned to text
    // by concatenation with "" and the message id.
    if ((this.type != null) && (!this.type.equals("error")))
    {
      if (this.mListener != null) {
        this.mListener.onGroupMessageReciverEvent(this.gMessage);
      }
    }
    else if (this.mListener != null)
    {
      this.mListener.onGroupMessageReciverBackEvent(this.gMessage.from_uid + "", this.gMessage.message_id);
    }
  }
  
  public void onDocumentEnd()
  {
    onCallback();
  }
  
  public void onDocumentStart() {}
  
  public void onTagEnd(String tag) {}
  
  public void onTagStart(String tag)
  {
    Mylog.d("节点开始了: " + tag);
    try
    {
      new UserBean();
      // Both messageid and id write message_id, so whichever of the two tags comes later wins.
      if (tag.equals("messageid"))
      {
        this.gMessage.message_id = this.gParser.readText();
        return;
      }
      if (tag.equals("gid"))
      {
        this.gMessage.gid = this.gParser.readText();
        return;
      }
      if (tag.equals("body"))
      {
        this.gMessage.body = this.gParser.readText();
        return;
      }
      if (tag.equals("id"))
      {
        this.gMessage.message_id = this.gParser.readText();
        return;
      }
      if (tag.equals("data"))
      {
        this.gMessage.string2ImageCode = this.gParser.readText();
        return;
      }
      // Link text is kept only for image, voice, video and file messages; for any other type the
      // link is left unset.
      if (tag.equals("link"))
      {
        if (MessageType.getMessageType(this.gMessage.message_Type) == MessageType.IMAGE_MSG)
        {
          this.gMessage.link = this.gParser.readText();
          return;
        }
        if (MessageType.getMessageType(this.gMessage.message_Type) == MessageType.Voice_MSG)
        {
          this.gMessage.link = this.gParser.readText();
          return;
        }
        if (MessageType.getMessageType(this.gMessage.message_Type) == MessageType.VIDEO_MSG)
        {
          this.gMessage.link = this.gParser.readText();
          return;
        }
        if (MessageType.getMessageType(this.gMessage.message_Type) == MessageType.FILE) {
          this.gMessage.link = this.gParser.readText();
        }
        return;
      }
      if (tag.equals("len"))
      {
        // Text that is not a whole number makes parseLong throw; the outer catch logs it and len
        // keeps its old value.
        this.gMessage.len = Long.parseLong(this.gParser.readText());
        return;
      }
      if (tag.equals("sender"))
      {
        this.gMessage.uid = this.gParser.getAttValue("uid");
        this.gMessage.fromNick = this.gParser.getAttValue("name");
        return;
      }
      // A delay tag marks the message as delayed and takes created from the stamp attribute, read
      // as yyyy-MM-dd HH:mm:ss in the default time zone; a stamp that does not parse is printed
      // and created stays unchanged.
      if (tag.equals("delay"))
      {
        this.gMessage.delay = "1";
        String stamp = this.gParser.getAttValue("stamp");
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try
        {
          Date date = format.parse(stamp);
          this.gMessage.created = date.getTime();
        }
        catch (ParseException e)
        {
          e.printStackTrace();
        }
        return;
      }
      // A subject without id gets themeId "0" and an empty themeName; any other id takes the tag
      // text as themeName.
      if (tag.equals("subject"))
      {
        this.gMessage.themeId = this.gParser.getAttValue("id");
        if (this.gMessage.themeId == null) {
          this.gMessage.themeId = "0";
        }
        if (!"0".equals(this.gMessage.themeId))
        {
          this.gMessage.themeName = this.gParser.readText();
          return;
        }
        this.gMessage.themeName = "";
        return;
      }
      if (tag.equals("receipt"))
      {
        this.gMessage.receipt = this.gParser.readText();
        return;
      }
      if (tag.equals("filename"))
      {
        this.gMessage.filename = this.gParser.readText();
        return;
      }
      if (tag.equals("html"))
      {
        this.gMessage.html = parserHtml(this.gParser.readText());
        return;
      }
      // Missing text or "0" gives is_read 0; any other text, such as "2" or "no", gives 1.
      if (tag.equals("readed"))
      {
        String readed = this.gParser.readText();
        int i;
        if ((readed != null) && (!readed.equals("0"))) {
          i = 1;
        } else {
          i = 0;
        }
        this.gMessage.is_read = i;
        return;
      }
      if (tag.equals("guest")) {
        this.gMessage.guest = this.gParser.readText();
      }
    }
    catch (Exception e)
    {
      Mylog.e("onTagStart====", e);
    }
  }
  
  public void startParseMessage()
  {
    Mylog.d("start parsing message...");
    try
    {
      // XML and IO errors from the parse are printed, not thrown, so callers get no signal of
      // failure.
      this.gParser.start();
    }
    catch (XmlPullParserException e)
    {
      e.printStackTrace();
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
    Mylog.d("message parse done!");
  }
  
  /**
   * Binds a pull parser over the given XML to the callback; start runs the inherited startParse.
   */
  protected class GroupMessageXMLParser
    extends BaseXmlParser
  {
    protected GroupMessageXMLParser(String xml, BaseXmlParser.XmlParseCallback callback)
      throws XmlPullParserException
    {
      createParser(xml);
      setXmlParseCallback(callback);
    }
    
    protected void start()
      throws XmlPullParserException, IOException
    {
      startParse();
    }
  }
}

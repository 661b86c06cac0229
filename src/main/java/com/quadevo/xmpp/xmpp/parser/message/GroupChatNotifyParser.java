/*
 * Fills an existing group Message from a notice stanza and hands it to the listener. The
 * constructor keeps the message, derives type from its message_Type and wraps the stream in a
 * GroupMessageXMLParser with this object as callback; startParseMessage must follow to run the
 * parse. onTagStart copies gid, body, subject and receipt into the message, and onDocumentEnd
 * reports it through onGroupMessageReciverEvent.
 */
package com.quadevo.xmpp.xmpp.parser.message;

import com.quadevo.xmpp.xmpp.XmppListener;
import com.quadevo.xmpp.xmpp.bean.Message;
import com.quadevo.xmpp.xmpp.packect.MessageType;
import com.quadevo.xmpp.xmpp.parser.BaseParser;
import com.quadevo.xmpp.xmpp.util.Mylog;
import com.quadevo.xmpp.xmpp.util.xml.BaseXmlParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class GroupChatNotifyParser
  extends BaseParser
  implements BaseXmlParser.XmlParseCallback
{
  private Message gMessage = null;
  private GroupMessageXMLParser gParser;
  private MessageType type = null;
  
  public GroupChatNotifyParser(Message message, String stream, XmppListener listener)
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
  
  private void onCallback()
  {
    // Nothing is reported when getMessageType resolved no type, or when no listener was given.
    if ((this.type != null) && (!this.type.equals("error")))
    {
      if (this.mListener != null) {
        this.mListener.onGroupMessageReciverEvent(this.gMessage);
      }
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
      // A subject without id gets themeId "0" and an empty themeName; otherwise its text becomes
      // the name, so <subject id="7">News</subject> gives themeId "7" and themeName "News".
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
    }
    catch (XmlPullParserException e)
    {
      e.printStackTrace();
      return;
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
  }
  
  public void startParseMessage()
  {
    Mylog.d("start parsing message...");
    // Parse errors are printed and swallowed, so the done log line is written either way.
    try
    {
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

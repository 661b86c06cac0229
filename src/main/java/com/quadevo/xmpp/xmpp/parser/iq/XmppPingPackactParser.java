/*
 * Turns a parsed IQ packet into a ping event: parseIQPackage copies the packet's id, from and to,
 * then runs startParse with this object as the callback. A ping tag under a get start sets kind 0,
 * under a result start kind 1, and processEndDocument passes the kind to the listener if one was
 * set.
 */
package com.quadevo.xmpp.xmpp.parser.iq;

import com.quadevo.xmpp.xmpp.XmppListener;
import com.quadevo.xmpp.xmpp.bean.IQ;
import com.quadevo.xmpp.xmpp.util.Mylog;

public class XmppPingPackactParser
  extends BaseIQParser
  implements IQParseEventHandler.IQXmlParseEventCallback
{
  private String from;
  private String id;
  private String to;
  private int type = -1;
  
  public void parseIQPackage(IQ packet, String stream, XmppListener listener)
    throws Exception
  {
    this.mListener = listener;
    // Reset so a reused parser never reports a kind left over from an earlier packet.
    this.type = -1;
    this.id = packet.getId();
    this.from = packet.getFrom();
    this.to = packet.getTo();
    startParse(packet, stream, this);
    Mylog.d("开始解析");
  }
  
  public void processEndDocument()
  {
    onCallback();
  }
  
  public void processEndTag(String tag) {}
  
  public void processErrorStartTag(String tag) {}
  
  public void processGetStartTag(String tag)
  {
    if (tag.equals("ping")) {
      this.type = 0;
    }
  }
  
  public void processResultStartTag(String tag)
  {
    if (tag.equals("ping")) {
      this.type = 1;
    }
  }
  
  public void processSetStartTag(String tag) {}
  
  public void processStartDocument() {}
  
  public void onCallback()
  {
    if ((this.type != -1) && (this.mListener != null)) {
      this.mListener.onJxaGetPingEvent(this.type, this.id, this.from, this.to);
    }
  }
}

/*
 * Turns a notification stanza about groups or friends into a Notify wrapped in an IQ and routes it
 * to a listener method chosen by its kind. The constructor wraps the stream in a NotifyXmlParser
 * with this object as callback, and startParseMessage runs the parse. onTagStart first reads the
 * message tag's id, type and action, then fills the shared notify from request, friend, invite or
 * post tags depending on the kind found so far. At document end onCallback stamps the kind, group
 * flag and time and calls the matching listener method.
 */
package com.quadevo.xmpp.xmpp.parser.message;

import com.quadevo.xmpp.xmpp.XmppListener;
import com.quadevo.xmpp.xmpp.bean.IQ;
import com.quadevo.xmpp.xmpp.bean.Notify;
import com.quadevo.xmpp.xmpp.packect.NotifyType;
import com.quadevo.xmpp.xmpp.parser.BaseParser;
import com.quadevo.xmpp.xmpp.util.Mylog;
import com.quadevo.xmpp.xmpp.util.xml.BaseXmlParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class GroupNotifyMessageParser
  extends BaseParser
  implements BaseXmlParser.XmlParseCallback
{
  private String action;
  private String action_f;
  private Notify notify;
  private NotifyXmlParser mParser;
  private String type_text;
  private NotifyType type = NotifyType.DEFAULT;
  
  public GroupNotifyMessageParser(String stream, XmppListener listener)
  {
    this.stream = stream;
    // The field starts as DEFAULT but is cleared here, so unless a tag later sets a kind
    // onCallback reports nothing.
    this.type = null;
    this.mListener = listener;
    this.notify = new Notify();
    try
    {
      this.mParser = new NotifyXmlParser(stream, this);
      return;
    }
    catch (XmlPullParserException e)
    {
      // A setup error is only printed, leaving mParser null.
      e.printStackTrace();
    }
  }
  
  private void onCallback()
  {
    if ((this.type != null) && (!this.type.equals("error")))
    {
      if (this.mListener == null) {
        return;
      }
      // Each reported notify travels in a fresh IQ; kinds outside the eight cases, DEFAULT among
      // them, fall to default and send nothing.
      IQ iq = new IQ();
      switch (this.type)
      {
      // The post is rebuilt from the requester name and gname, replacing any post read from the
      // stanza.
      case NOTIFY_joinrequest:
        this.notify.setType(this.type);
        this.notify.setState("同意");
        this.notify.setGroupNotify(true);
        this.notify.setPost(this.notify.getName() + "申请加入群-" + this.notify.getGname());
        this.notify.setDate(System.currentTimeMillis());
        iq.setNotify(this.notify);
        this.mListener.ReciverNOTIFY_joinrequest(iq);
        return;
      // Same shape as a join request, with the inviter name and gname in the rebuilt post.
      case NOTIFY_invite:
        this.notify.setType(this.type);
        this.notify.setState("同意");
        this.notify.setGroupNotify(true);
        this.notify.setPost(this.notify.getName() + "邀请你加入群-" + this.notify.getGname());
        this.notify.setDate(System.currentTimeMillis());
        iq.setNotify(this.notify);
        this.mListener.ReciverNOTIFY_invite(iq);
        return;
      // The state set from the invite tag's process attribute is kept, and so is the post read
      // from the stanza.
      case NOTIFY_inviteprocess:
        this.notify.setType(this.type);
        this.notify.setGroupNotify(true);
        this.notify.setDate(System.currentTimeMillis());
        iq.setNotify(this.notify);
        this.mListener.ReciverNOTIFY_inviteprocess(iq);
        return;
      // Keeps the state and post taken from the request tag.
      case NOTIFY_requestprocess:
        this.notify.setType(this.type);
        this.notify.setGroupNotify(true);
        this.notify.setDate(System.currentTimeMillis());
        iq.setNotify(this.notify);
        this.mListener.ReciverNOTIFY_requestprocess(iq);
        return;
      // Friend notices set the group flag false; refusals and agreements replace the post with
      // fixed text, while a request keeps its post and a deletion empties the state.
      case NOTIFY_personalrequest:
        this.notify.setType(this.type);
        this.notify.setState("同意");
        this.notify.setGroupNotify(false);
        this.notify.setDate(System.currentTimeMillis());
        iq.setNotify(this.notify);
        this.mListener.ReciverNOTIFY_personalrequest(iq);
        return;
      case NOTIFY_personalrequestrefuse:
        this.notify.setType(this.type);
        this.notify.setState("已拒绝");
        this.notify.setPost("已拒绝你的好友请求");
        this.notify.setGroupNotify(false);
        this.notify.setDate(System.currentTimeMillis());
        iq.setNotify(this.notify);
        this.mListener.ReciverNOTIFY_personalrequestrefuse(iq);
        return;
      case NOTIFY_personalrequestagree:
        this.notify.setType(this.type);
        this.notify.setState("已同意");
        this.notify.setPost("已同意你的好友请求");
        this.notify.setGroupNotify(false);
        this.notify.setDate(System.currentTimeMillis());
        iq.setNotify(this.notify);
        this.mListener.ReciverNOTIFY_personalrequestagree(iq);
        return;
      case NOTIFY_personalrequestdelete:
        this.notify.setType(this.type);
        this.notify.setState("");
        this.notify.setGroupNotify(false);
        this.notify.setDate(System.currentTimeMillis());
        iq.setNotify(this.notify);
        this.mListener.ReciverNOTIFY_personalrequestdelete(iq);
        return;
      default:
        return;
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
    // This tag must be seen before request, friend and invite tags, which branch on the kind and
    // type_text it sets.
    if (tag.equals("message"))
    {
      this.notify.setId(this.mParser.getAttValue("id"));
      this.type_text = this.mParser.getAttValue("type");
      this.action = this.mParser.getAttValue("action");
      // Only four action values set a kind; a missing or other action leaves type unchanged.
      if (this.action != null)
      {
        if (this.action.equals("invite"))
        {
          this.type = NotifyType.NOTIFY_invite;
        }
        else if (this.action.equals("inviteprocess"))
        {
          this.type = NotifyType.NOTIFY_inviteprocess;
        }
        else if (this.action.equals("requestprocess"))
        {
          this.type = NotifyType.NOTIFY_requestprocess;
        }
        else if (this.action.equals("joinrequest"))
        {
          this.type = NotifyType.NOTIFY_joinrequest;
        }
      }
      if (tag.equals("invite"))
      {
        try
        {
          String gid = this.mParser.getAttributes("gid").toString();
          String gavatar = this.mParser.getAttributes("gavatar").toString();
          String gname = this.mParser.getAttributes("gname").toString();
          String uid = this.mParser.getAttributes("uid").toString();
          this.notify.setGid(gid);
          this.notify.setGavatar(gavatar);
          this.notify.setGname(gname);
          this.notify.setUid(uid);
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
      return;
    }
    // A request tag under requestprocess carries group details, and its process attribute agree or
    // refuse selects a fixed state text, anything else a third one; under any other kind, a join
    // request included, it carries the requester's id and name.
    if (tag.equals("request"))
    {
      if (this.type == NotifyType.NOTIFY_requestprocess)
      {
        this.notify.setGid(this.mParser.getAttValue("gid"));
        this.notify.setGavatar(this.mParser.getAttValue("gavatar"));
        this.notify.setGname(this.mParser.getAttValue("gname"));
        this.notify.setPost(this.mParser.getAttValue("post"));
        String process = this.mParser.getAttValue("process");
        if ("agree".equals(process))
        {
          this.notify.setState("已同意");
          return;
        }
        if ("refuse".equals(process))
        {
          this.notify.setState("已拒绝");
          return;
        }
        this.notify.setState("未处理");
        return;
      }
      this.notify.setGid(this.mParser.getAttValue("gid"));
      this.notify.setAvatar(this.mParser.getAttValue("avatar"));
      this.notify.setGavatar(this.mParser.getAttValue("gavatar"));
      this.notify.setGname(this.mParser.getAttValue("gname"));
      this.notify.setUid(this.mParser.getAttValue("requestid"));
      this.notify.setName(this.mParser.getAttValue("requestname"));
      this.notify.setPost(this.mParser.getAttValue("post"));
      return;
    }
    // The uid, avatar and name are always taken; a kind is set only when the message type is "sns"
    // and the friend action is request, refuse, agree or delete, and it overrides any kind set
    // from the message action.
    if (tag.equals("friend"))
    {
      this.action_f = this.mParser.getAttValue("action");
      this.notify.setUid(this.mParser.getAttValue("uid"));
      this.notify.setAvatar(this.mParser.getAttValue("avatar"));
      this.notify.setName(this.mParser.getAttValue("name"));
      if ((this.action_f != null) && (this.type_text != null) && (this.type_text.equals("sns")))
      {
        if (this.action_f.equals("request"))
        {
          this.type = NotifyType.NOTIFY_personalrequest;
          return;
        }
        if (this.action_f.equals("refuse"))
        {
          this.type = NotifyType.NOTIFY_personalrequestrefuse;
          return;
        }
        if (this.action_f.equals("agree"))
        {
          this.type = NotifyType.NOTIFY_personalrequestagree;
          return;
        }
        if (this.action_f.equals("delete")) {
          this.type = NotifyType.NOTIFY_personalrequestdelete;
        }
      }
      return;
    }
    // Which attributes fill uid and name depends on the kind: inviterid and invitername for an
    // invite, uid and name for an invite result, requestid and requestname for a join request;
    // other kinds ignore the tag.
    if (tag.equals("invite"))
    {
      if (this.type == NotifyType.NOTIFY_invite)
      {
        this.notify.setGid(this.mParser.getAttValue("gid"));
        this.notify.setGavatar(this.mParser.getAttValue("gavatar"));
        this.notify.setGname(this.mParser.getAttValue("gname"));
        this.notify.setUid(this.mParser.getAttValue("inviterid"));
        this.notify.setName(this.mParser.getAttValue("invitername"));
        return;
      }
      if (this.type == NotifyType.NOTIFY_inviteprocess)
      {
        this.notify.setGid(this.mParser.getAttValue("gid"));
        this.notify.setGavatar(this.mParser.getAttValue("gavatar"));
        this.notify.setGname(this.mParser.getAttValue("gname"));
        this.notify.setUid(this.mParser.getAttValue("uid"));
        this.notify.setName(this.mParser.getAttValue("name"));
        this.notify.setPost(this.mParser.getAttValue("post"));
        // agree and refuse map to fixed state texts; any other or missing process value gives a
        // third state.
        String process = this.mParser.getAttValue("process");
        if ("agree".equals(process))
        {
          this.notify.setState("已同意您的邀请");
          return;
        }
        if ("refuse".equals(process))
        {
          this.notify.setState("已拒绝您的邀请");
          return;
        }
        this.notify.setState("未处理");
        return;
      }
      if (this.type == NotifyType.NOTIFY_joinrequest)
      {
        this.notify.setGid(this.mParser.getAttValue("gid"));
        this.notify.setAvatar(this.mParser.getAttValue("avatar"));
        this.notify.setGname(this.mParser.getAttValue("gname"));
        this.notify.setUid(this.mParser.getAttValue("requestid"));
        this.notify.setName(this.mParser.getAttValue("requestname"));
        this.notify.setPost(this.mParser.getAttValue("post"));
        return;
      }
    }
    else if (tag.equals("post"))
    {
      try
      {
        this.notify.setPost(this.mParser.readText());
        return;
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
  }
  
  public void startParseMessage()
  {
    Mylog.d("start parsing message...");
    try
    {
      // Errors are printed and swallowed, so the done log line appears even after a failed parse.
      this.mParser.start();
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
  protected class NotifyXmlParser
    extends BaseXmlParser
  {
    protected NotifyXmlParser(String xml, BaseXmlParser.XmlParseCallback callback)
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

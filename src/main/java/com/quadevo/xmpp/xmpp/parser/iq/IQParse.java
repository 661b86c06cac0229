/*
 * Parses the payload of a group or friend IQ reply and hands it to the matching XmppListener
 * method. As start tags arrive, the xmlns of a query tag picks an XmppEvent. The child tags fill a
 * shared string map, and for offline message counts they also fill a list of per-group counts.
 * When the document ends, the map and list are attached to the IQ, and the last event chosen
 * decides which listener method is called. Error-type IQs and a missing listener get no callback.
 */
package com.quadevo.xmpp.xmpp.parser.iq;

import com.quadevo.xmpp.xmpp.XmppListener;
import com.quadevo.xmpp.xmpp.bean.Group;
import com.quadevo.xmpp.xmpp.bean.IQ;
import com.quadevo.xmpp.xmpp.bean.SimpleMessage;
import com.quadevo.xmpp.xmpp.data.XmppEvent;
import com.quadevo.xmpp.xmpp.packect.IQType;
import com.quadevo.xmpp.xmpp.parser.BaseParser;
import com.quadevo.xmpp.xmpp.util.Mylog;
import com.quadevo.xmpp.xmpp.util.xml.BaseXmlParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParserException;

public class IQParse extends BaseParser implements BaseXmlParser.XmlParseCallback {

	private IQXmlParser mParser;
	// 保存解析后的数据
	private IQ iq;
	/**
	 * Collects child-tag text keyed by tag name; a repeated tag overwrites the earlier value, so
	 * only the last one is kept.
	 */
	private HashMap<String, String> map = new HashMap<String, String>();
	private Group group;
	private IQType type;
	/**
	 * Created only when an offline message count query is seen, so it stays null for all other
	 * replies.
	 */
	private ArrayList<SimpleMessage> smList;
	/**
	 * Reset by each query tag; stays DEFAULT when no query tag appears.
	 */
	private XmppEvent event = XmppEvent.DEFAULT;

	/**
	 * The IQ's type is read here, so iq must not be null. If the XML parser cannot be created, the
	 * error is only printed and mParser remains null.
	 */
	public IQParse(IQ iq, String stream, XmppListener listener) {
		this.stream = stream;
		this.iq = null;
		type = iq.getType();
		this.iq = iq;
		group = new Group();
		this.mListener = listener;
		try {
			mParser = new IQXmlParser(stream, this);
		} catch (XmlPullParserException e) {

			e.printStackTrace();
		}
	}

	/**
	 * 开始解析
	 */
	public void startParseMessage() {
		Mylog.d("start parsing message...");

		try {
			// The tag and document callbacks below are driven by this parse, including the final
			// listener dispatch; parse errors are only printed.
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
		try {
			// Only the query tag changes the event, and its xmlns namespace says which reply this
			// is, e.g. jabber:group:quite yields sendGroupQuietBack. A query with no xmlns, or
			// with an unlisted namespace, resets the event to DEFAULT.
			if (tag.equals("query")) {
				String attValue = mParser.getAttValue("xmlns");
				if (attValue == null) {
					event = XmppEvent.DEFAULT;
				} else if (attValue.equals("jabber:group:create")) {// 回执群创建
					event = XmppEvent.XMPP_GROUPCREATED_BACK_RECEIVE_EVENT;
				}else if (attValue.equals("jabber:group:add:member")) {// 加群
					event = XmppEvent.sendGroupAddMemberBack;
				}
				else if (attValue.equals("jabber:group:delete:member")) {// 删除群成员
					event = XmppEvent.sendGroupDeleteMemberBack;
				}
				else if (attValue.equals("jabber:group:quite")) {// 退群 
					event = XmppEvent.sendGroupQuietBack;					
				} else if (attValue.equals("jabber:group:levelup")) {// 群主权限升级
					event = XmppEvent.sendGroupLeveUpBack;
				} else if (attValue.equals("jabber:group:invite")) {// 群组邀请
					event = XmppEvent.sendGroupHarmastInvitedBack;
				}
				else if (attValue.equals("jabber:group:invite:process")) {// 群邀请处理
					event = XmppEvent.sendGroupInvitedReBackBack;
				}
				else if (attValue.equals("jabber:group:join:request")) {// 群申请
					event = XmppEvent.sendGroupRequestAddBack;
				}	else if (attValue.equals("jabber:group:join:request:process")) {// 群申请处理
					event = XmppEvent.sendGroupRequestDealWithBack;
				} else if (attValue.equals("jabber:groupchat:offline:message")) {// 群内离线消息
					event = XmppEvent.sendGroupGetOfflinMessageBack;
				}
				else if (attValue.equals("jabber:sns:add:friend")) {// 添加好友回执
					event = XmppEvent.sendGroupMakeFriendBack;
				}
				else if (attValue.equals("jabber:sns:request:process")) {// 同意好友回执
					event = XmppEvent.sendGroupAgreeFriendBack;
				}
				else if (attValue.equals("jabber:sns:delete:friend")) {// 删除好友回执
					event = XmppEvent.sendGroupDeleteFriendBack;
				}
				else if (attValue.equals("jabber:groupchat:offline:message:count")) {// 离线消息条数
					event = XmppEvent.getGroupOfflineMessageNumble;
					// Starts a fresh list so that each group tag that follows can add one count
					// entry.
					smList = new ArrayList<SimpleMessage>();
				}else if (attValue.equals("jabber:groupchat:offline:message")) {// 群离线消息信息
					event = XmppEvent.getGroupOfflineMessage;	
				}else if (attValue.equals("jabber:groupchat:send")) {// 群消息返回消息
					event = XmppEvent.getGroupResultCallbackMessage;	
				}
				else if (attValue.equals("jabber:x:event")) {// 消息包
					// This event and Message_reset below have no case in the switch in onCallback,
					// so such replies produce no listener call.
					event = XmppEvent.XMPP_MESSAGE_PACKAGE_RECEIVE_EVENT;	
				}
				else if (attValue.equals("")) {// 消息重置
					event = XmppEvent.Message_reset;	
				}
				else {
					event = XmppEvent.DEFAULT;
				}

			} else if (tag.equals("status")) {// 权限
				// This tag and the ones below store the text read at their start tag under the
				// tag's own name.
				map.put("status", mParser.readText());
			}

			else if (tag.equals("name")) {// 群名称
				map.put("name", mParser.readText());
			} else if (tag.equals("type")) {// 群类型
				map.put("type", mParser.readText());
			} else if (tag.equals("avatar")) {// 群头像
				map.put("avatar", mParser.readText());
			} else if (tag.equals("largeavatar")) {// 大头像
				map.put("largeavatar", mParser.readText());
			} else if (tag.equals("gid")) {// 群id
				map.put("gid", mParser.readText());
			}

			else if (tag.equals("uid")) {// 用户id
				map.put("uid", mParser.readText());
			}

			else if (tag.equals("member")) {// 群成员
				map.put("member", mParser.readText());
			}

			else if (tag.equals("erro")){//删除群成员错误
				// Error details are kept only for a delete-member reply; an erro tag under any
				// other query is ignored.
				if(event == XmppEvent.sendGroupDeleteMemberBack){
					map.put("erro_code", mParser.getAttValue("code"));
					map.put("erro_msg", mParser.getAttValue("msg"));
				}
					
				
			}	
			
			else if (tag.equals("group")) {
				// The group tag's meaning depends on the reply. For a level-up it carries the
				// group's id, name and avatar as attributes, and for an offline count each group
				// tag adds one entry.
				if(event == XmppEvent.sendGroupLeveUpBack){
					map.put("group_id", mParser.getAttValue("id"));
					map.put("group_name", mParser.getAttValue("name"));
					map.put("group_avatar", mParser.getAttValue("avatar"));
				}else if(event == XmppEvent.getGroupOfflineMessageNumble){
					SimpleMessage sm = new SimpleMessage();
					sm.setId(mParser.getAttValue("gid"));
					// count must parse as a decimal integer, e.g. "3" gives 3 unread; otherwise
					// Integer.valueOf throws NumberFormatException.
					sm.setNotReadNumble(Integer.valueOf(mParser.getAttValue("count")));
					smList.add(sm);
				}
								
			}
			
			else if (tag.equals("more")) {
				map.put("more", mParser.readText());
			}
			
			else if (tag.equals("messageid")) {// 消息id
				map.put("messageid", mParser.readText());
			}
			else if (tag.equals("receipt")) {// 是否回执
				map.put("receipt", mParser.readText());
			}
			else if (tag.equals("x")) {
				Mylog.d("收到的消息==========================单聊回执");
				
			}
		} catch (XmlPullParserException e) {

			e.printStackTrace();
		} catch (IOException e) {

			e.printStackTrace();
		}
	}

	@Override
	public void onDocumentStart() {

	}

	@Override
	public void onDocumentEnd() {
		onCallback();
	}

	private void onCallback() {
		// An IQ of type ERROR, or one with no type, is dropped before the map is attached. name()
		// gives the constant's name, so ERROR matches "error" ignoring case.
		if (type == null || "error".equalsIgnoreCase(type.name())) {
			return;
		}
		if (mListener == null) {
			return;
		}
		// The collected fields are attached even for events that have no listener method below.
		iq.setMap(map);
		if(smList!=null){
			iq.setSmList(smList);
		}
		// Dispatches on the last event set. Events without a case, including DEFAULT, fall to
		// default and call nothing.
		switch (event) {
		case XMPP_GROUPCREATED_BACK_RECEIVE_EVENT:
			mListener.onGroupCreatedBackEvent(iq);
			break;
		case sendGroupAddMemberBack:
			mListener.sendGroupAddMemberBack(iq);
			break;
		case sendGroupDeleteMemberBack:
			mListener.sendGroupDeleteMemberBack(iq);
			break;
		case sendGroupQuietBack:
			mListener.sendGroupQuietBack(iq);
			break;
		case sendGroupLeveUpBack:
			mListener.sendGroupLeveUpBack(iq);
			break;
		case sendGroupHarmastInvitedBack:
			mListener.sendGroupHarmastInvitedBack(iq);
			break;
		case sendGroupRequestAddBack:
			mListener.sendGroupRequestAddBack(iq);
			break;
		case sendGroupRequestDealWithBack:
			mListener.sendGroupRequestDealWithBack(iq);
			break;
		case sendGroupGetOfflinMessageBack:
			mListener.sendGroupGetOfflinMessageBack(iq);
			break;
		case sendGroupMakeFriendBack:
			mListener.sendGroupMakeFriendBack(iq);
			break;
		case sendGroupAgreeFriendBack:
			mListener.sendGroupAgreeFriendBack(iq);
			break;
		case sendGroupDeleteFriendBack:
			mListener.sendGroupDeleteFriendBack(iq);
			break;
			
		case sendGroupInvitedReBackBack:
			mListener.sendGroupInvitedReBackBack(iq);
			break;
		case getGroupOfflineMessageNumble:
			mListener.getGroupMessageOfflineNumbleBack(iq);
			break;
		case getGroupOfflineMessage:
			mListener.getGroupOfflineMessageBack(iq);
			break;
		case getGroupResultCallbackMessage:
			mListener.getGroupResultCallbackMessage(iq);
			break;

		default:
			break;
		}
	}

	@Override
	public void onTagEnd(String tag) {

	}

	/**
	 * Creates the pull parser over the stanza text and registers the enclosing IQParse as the
	 * receiver of its events.
	 */
	protected class IQXmlParser extends BaseXmlParser {

		protected IQXmlParser(String xml, BaseXmlParser.XmlParseCallback callback) throws XmlPullParserException {

			createParser(xml);
			setXmlParseCallback(callback);
		}

		protected void start() throws XmlPullParserException, IOException {

			startParse();
		}
	}
}

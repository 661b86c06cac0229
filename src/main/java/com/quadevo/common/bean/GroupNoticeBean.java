/*
 * Maps one row of tb_group_notice. Each public string field carries its DbFiled column name:
 * atStatus, creation time, message id, sender nick and uid, theme id, body and gid.
 */
package com.quadevo.common.bean;

import com.quadevo.xmpp.xmpp.bean.annotion.DbFiled;
import com.quadevo.xmpp.xmpp.bean.annotion.DbTable;

@DbTable(value="tb_group_notice")
public class GroupNoticeBean {
	@DbFiled("atStatus") public String atStatus;
	@DbFiled("created") public String created;
	@DbFiled("messageId") public String messageId;
	@DbFiled("fromNick") public String fromNick;
	@DbFiled("fromUid") public String fromUid;
	@DbFiled("themeId") public String themeId;
	@DbFiled("body") public String body;
	@DbFiled("gid") public String gid;
}

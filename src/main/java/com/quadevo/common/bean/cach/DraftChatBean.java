/*
 * Per-chat message draft mapped to the tb_chat_draft table, where each DbFiled annotation names
 * the column its field is stored in.
 */
package com.quadevo.common.bean.cach;

import com.quadevo.xmpp.xmpp.bean.annotion.DbFiled;
import com.quadevo.xmpp.xmpp.bean.annotion.DbTable;

import java.io.Serializable;

@DbTable("tb_chat_draft")
public class DraftChatBean implements Serializable{
	
	@DbFiled(value = "chatId")
	public  String chatId;
	@DbFiled(value = "body")
	public  String body;
	@DbFiled(value = "msgType")
	public Integer msgType =0;
	
	@DbFiled(value = "chatType")
	public Integer chatType = 0;
	
	@DbFiled(value = "quoteBody")
	public  String quoteBody;
	
	@DbFiled(value = "created")
	public Long created=0l;//创建时间
	
	@DbFiled(value = "atBody")
	public String atBody;//定义@的消息
	
	@DbFiled(value = "themeId")
	public String themeId;//定义群聊中话题的群ID
	
}

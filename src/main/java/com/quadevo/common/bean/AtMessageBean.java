/*
 * Maps a row of tb_at_message, with DbFiled naming the column for each public field; every column,
 * including created and atStatus, is stored as a String.
 */
package com.quadevo.common.bean;

import com.quadevo.xmpp.xmpp.bean.annotion.DbFiled;
import com.quadevo.xmpp.xmpp.bean.annotion.DbTable;

@DbTable("tb_at_message")
public class AtMessageBean {

    @DbFiled("messageId")
    public String messageId;

    @DbFiled("gid")
    public String gid;

    @DbFiled("themeId")
    public String themeId;


    @DbFiled("created")
    public String created;

    @DbFiled("fromUid")
    public String fromUid;

    @DbFiled("fromNick")
    public String fromNick;

    @DbFiled("body")
    public String body;


    @DbFiled("atStatus")
    public String atStatus;


}

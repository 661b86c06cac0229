/*
 * Maps a row of tb_delete_msg, with DbFiled giving the column for each field.
 */
package com.quadevo.common.bean;

import com.quadevo.xmpp.xmpp.bean.annotion.DbFiled;
import com.quadevo.xmpp.xmpp.bean.annotion.DbTable;

@DbTable("tb_delete_msg")
public class DeleteMsgBean {

    @DbFiled("fromUid")
    public String fromUid;

    @DbFiled("toUid")
    public String toUid;


    @DbFiled("gid")
    public String gid;


    @DbFiled("messageId")
    public String messageId;


    /**
     * Non-null defaults apply here: sequenceId -1, themeId "0", created 0 and deleteType 0. A new
     * instance carries these values rather than null until they are assigned.
     */
    @DbFiled("sequenceId")
    public Long sequenceId = -1L;

    @DbFiled("themeId")
    public String themeId = "0";

    @DbFiled("created")
    public Long created = 0L;


    @DbFiled("deleteType")
    public Integer  deleteType = 0;

}

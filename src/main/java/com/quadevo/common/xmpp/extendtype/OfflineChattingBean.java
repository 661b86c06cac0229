/*
 * Maps one row of the tb_user_chatting table, with each field tagged with its column name through
 * DbFiled.
 */
package com.quadevo.common.xmpp.extendtype;

import com.quadevo.xmpp.xmpp.bean.annotion.DbFiled;
import com.quadevo.xmpp.xmpp.bean.annotion.DbTable;

/**
 * 离线消息类
 * tb_user_chatting
 */
@DbTable("tb_user_chatting")
public class OfflineChattingBean {

    @DbFiled("uid")
    public String uid; // 用户id
    @DbFiled("gid")
    public String gid; // 群消息的groupId
    /**
     * A boxed Long that starts at 0, so it reads 0 rather than null until it is set.
     */
    @DbFiled("created")
    public Long created = 0L; // 最后一条消息的时间戳
    @DbFiled("groupChat")
    public int groupChat; // 标识红包， 0非红包，1红包
    @DbFiled("subjectId")
    public String subjectId; // 转账id/红包id

}

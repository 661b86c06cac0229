/*
 * Serializable result of creating a red packet, holding its int id, the sender and a mark; status
 * takes the codes listed beside it.
 */
package com.quadevo.common.bean.eleRedPacket;

import java.io.Serializable;

public class CreateRedPacketBean implements Serializable{
    public int redPacketId;
    public String senderUserId;
    public String senderUserName;
    public String mark;
    public int status;//普通红包：0=待发放，1=发放中，2=已领完，3=已过期
    // 赤兔红包：普通红包：0=待发放，1=发放中，2=已领完，3 = 未领完，4=已过期
}

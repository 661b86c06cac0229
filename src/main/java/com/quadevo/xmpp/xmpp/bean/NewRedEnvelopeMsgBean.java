package com.quadevo.xmpp.xmpp.bean;

/**
 *  "redPacketId": 188,
 *  "groupId": 444,
 *  "redType":1, 红包类型，1->p2p;2->p2group;3->group;
 *  "amount":"99.12",
 *  "msg":"",
 *  "senderUserId": "43456",
 *  "receiveUserId": "", 指定红包时才有
 *  "senderUserName": "",
 *  "receiveUserName": "", 指定红包时才有
 *  "title": "title"
 */
public class NewRedEnvelopeMsgBean implements IExtendTpye{
    /**
     * redPacketId and groupId are int, so ids beyond int range will not fit. The receiving user
     * fields are filled only for targeted packets, per the header.
     */
    public int redPacketId;
    public int groupId;
    public int redType;
    public String amount;
    public String msg;
    public String senderUserId;
    public String receiveUserId;
    public String senderUserName;
    public String receiveUserName;
    public String mark;
}

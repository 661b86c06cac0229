package com.quadevo.xmpp.xmpp.bean;

/**
 * Description：政策通知Bean
 */

public class PolicyMsgBean {
    public String id;                       //消息id
    public String msg_assistant_id;         //助手id
    public String org_id;                   //政策通知和......关联关键字
    public String detail_url;               //详情url
    public String subject;                  //标题
    public String content;
    public String attachment_ids;
    public int include_attachment;
    public long created;                     //时间
    public String from;
    /**
     * send_type is a string code from "1" to "4", so compare it with strings, not ints.
     */
    public String send_type;                   //发送类型 1系统 2人 3政务   4事项
    public int send_id;                 //发送人id
}

/*
 * Describes a sign update on one message: the message id, a flag, the signers and the sender, a
 * creation time and the signers' names.
 */
package com.quadevo.common.xmpp.extendtype;

import com.quadevo.xmpp.xmpp.bean.IExtendTpye;

import java.util.List;

public class SignUpdateBean implements IExtendTpye {

    /**
     * {
     * "message_id":"8ba081a70100460b99ff7f40dac03958",
     * "sign_flag":"1",
     * "sign_uid":"k13800000004,k13800000005,k13800000006",
     * "from":"k13800000003",
     * "uid":"",
     * "created":1554951470969,
     * "to_uid":""
     * }
     */
    public String message_id;
    public String sign_flag;
    /**
     * Holds several user ids joined by commas in one string, as in the sample.
     */
    public String sign_uid;
    public String from;
    public String uid;
    public long created;
    public String to_uid;
    public String msg;
    public String topMessageId;
    public List<String> signUserNames;
}

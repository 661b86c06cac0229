/*
 * Carries a message text and its mode string. The class is Serializable as well as an IExtendTpye.
 */
package com.quadevo.common.xmpp.extendtype;

import com.quadevo.xmpp.xmpp.bean.IExtendTpye;

import java.io.Serializable;

public class SensitiveFilterBean implements IExtendTpye, Serializable {

    /**
     *  "extendType":"4",
     *  "messageId":"222",
     *  "msg":"",
     *  "msg_mode":"20"
     */

    public String msg;
    public String msg_mode;

}

package com.quadevo.common.xmpp.extendtype;

import com.quadevo.xmpp.xmpp.bean.IExtendTpye;

/**
 * Desc : 红包-群通知
 */
public class GroupNoticeBean implements IExtendTpye {

    /**
     * body : k13800000002|13800000003|2
     * type : 16
     * fromUid : k13800000002
     * msg : k13800000002|13800000003|2
     */
    public String body;
    /**
     * type is a string; in the sample, body and msg carry identical pipe-separated text.
     */
    public String type;
    public String fromUid;
    public String msg;

}

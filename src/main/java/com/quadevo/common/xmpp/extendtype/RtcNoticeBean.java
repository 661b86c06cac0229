/*
 * Holds a meeting type code, plus one message for the user and one for the recipient.
 */
package com.quadevo.common.xmpp.extendtype;

import com.quadevo.xmpp.xmpp.bean.IExtendTpye;

public class RtcNoticeBean implements IExtendTpye {


    /**
     * meetingType:0视频会议，1在线教育，2网络直播
     */
    public int meetingType;
    public String userMsg;
    public String toUserMsg;

}

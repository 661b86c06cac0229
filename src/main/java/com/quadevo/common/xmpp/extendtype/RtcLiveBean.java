/*
 * Describes a live stream announcement: the creator's id and name, the channel, an icon link and
 * the subject name.
 */
package com.quadevo.common.xmpp.extendtype;

import com.quadevo.xmpp.xmpp.bean.IExtendTpye;

public class RtcLiveBean implements IExtendTpye {


    /**
     * {"userId":"100070","subjectId":"77de972a-b775-458a-920e-c6c1e649a778","channelName":"112","createName":"测试","icon":"https://files.example:8666/resource/storage/file/download?mark=p&fileId=dbb7fe41df360be202a9692681bd7e46","subjectName":"112的网络直播"}
     */
    public String userId;
    /**
     * The channel name is text, as in the sample value "112".
     */
    public String channelName;
    public String createName;
    public String icon;
    public String subjectName;
}

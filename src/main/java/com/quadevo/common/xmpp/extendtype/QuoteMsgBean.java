package com.quadevo.common.xmpp.extendtype;

import com.quadevo.xmpp.xmpp.bean.IExtendTpye;

// 引用模式
public class QuoteMsgBean implements IExtendTpye {
    /**
     *replayUserName	String	是	回复人名称
     replayBody	String	是	被回复的内容
     replayExtendType	String	是	被回复的消息类型
     replayFileName	String	否	被回复的文件名称
     replayMediaType	String	否	被回复的文件类型
     replayFileSize	long	否	被回复的文件大小
     replayTypeLink	String	否	被回复的文件链接
     firstFrameLink	String	否	被回复的文件第一帧
     replayMessageId	String	是	被回复的消息id
     replay	String	是	是否回复
     msg	String	是	message内容
     */
    public String replayUserName;
    public String replayBody;
    public String replayExtendType;
    public String replayFileName;
    public String replayMediaType;
    /**
     * This is a primitive long, so an omitted optional size reads 0 and looks the same as an empty
     * file.
     */
    public long replayFileSize;
    public String replayTypeLink;
    public String firstFrameLink;
    public String replayMessageId;
    /**
     * replay is a String flag, not a boolean.
     */
    public String replay;
    public String msg;
}

/*
 * Describes one sign-off message. It holds a timestamp, message, recipient and group ids, body and
 * media type, and flags stored as strings. It also holds sender details, signed and unsigned
 * counts, the reply count, and group and subject names.
 */
package com.quadevo.common.bean.signed;

import java.io.Serializable;

/**
 * 请求我的签收返回的data
 */
public class SignedDataBean implements Serializable{
    private static final long serialVersionUID = 1L;

    public long time;
    public String messageId;
    public String toUid;
    public String gid;
    public String body;
    public String signFlag;
    public String mediaType;
    public String subjectId;
    //已签收
    public String isSigned;
    public String isMine;
    public String userId;
    public String userName;
    public int signedCount;
    public int unsignCount;
    //回复数
    public int replyCount;
    //群名称
    public String groupName;
    public String subjectName;

}

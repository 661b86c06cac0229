/*
 * Holds one comment on a signed message: author, optional reply target, text, service and display
 * time.
 */
package com.quadevo.common.bean.signed;

public class SignedCommentBean {

    public String id;
    public String content;
    public String toUserId;
    public String toUserName;
    public String service;
    public String name;
    public String userId;
    public String showTime;

}

/*
 * One message group entry, with its owner, its sort value and the chats it contains.
 */
package com.quadevo.common.bean;

import java.util.List;

public class MessageGroupDetailBean {

    public String id;
    public String name;
    public String userId;
    public String businessId;// POEHGXNX
    public int type;// 2
    public int sort;
    public List<MessageGroupBean> messageGroupChatList;
}

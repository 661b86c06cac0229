/*
 * Wraps a list of message groups together with the flag that turns group use on or off.
 */
package com.quadevo.common.bean;

import java.util.List;

public class MessageGroupChatBean {

    public List<MessageGroupDetailBean> messageGroupVOList;
    public boolean enableGroup; //是否启用群组
}

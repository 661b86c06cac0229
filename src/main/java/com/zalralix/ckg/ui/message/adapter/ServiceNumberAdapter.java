/*
 * Reuses the conversation row binding of the parent adapter with its own row-type mapping. That
 * mapping depends only on conversation kind and unread count, and ignores the top flag and
 * grouping mode. Every row uses the conversation layout.
 */
package com.zalralix.ckg.ui.message.adapter;

import android.content.Context;
import android.widget.ListView;

import com.quadevo.common.bean.SimpleMessage;
import com.quadevo.xmpp.xmpp.bean.SimpleMessageType;

import java.util.List;

/**
 * 企业号、消息助手、访客消息的会话列表adapter，行的显示同消息页。
 * 行类型按会话种类成对区分已读/未读，未读的是 1、4、6、8、9（与页面滑动菜单的“标为已读”一致）：
 * 单聊 0/1，群聊 3/4，企业号 5/6，访客 7/8，其他 2/9。
 */
public class ServiceNumberAdapter extends NewSimpleMessageAdapter {

    public ServiceNumberAdapter(Context context, List<SimpleMessage> list, ListView listView, List<SimpleMessage> otherList) {
        super(context, list, listView, null);
    }

    @Override
    public int getItemViewType(SimpleMessage message) {
        // Example: an unread guest conversation gives 8 and a read enterprise one gives 5. All
        // values stay inside the ten types the parent declares.
        boolean isUnread = message.notReadNumble != null && message.notReadNumble > 0;
        SimpleMessageType type = message.getType();
        if (type == SimpleMessageType.CHATMESSAGE) {
            return isUnread ? 1 : 0;
        } else if (type == SimpleMessageType.GROUPMESSAGE) {
            return isUnread ? 4 : 3;
        } else if (type == SimpleMessageType.ENTERPRISE) {
            return isUnread ? 6 : 5;
        } else if (type == SimpleMessageType.GUESTMESSAGE) {
            return isUnread ? 8 : 7;
        }
        return isUnread ? 9 : 2;
    }

    /**
     * 这里没有消息分组标题，所有行都用会话布局
     */
    @Override
    protected MSGViewHolder createViewHolder(SimpleMessage message) {
        // Type 0 only selects the conversation layout, so initViewContent never takes its title
        // branch here.
        return new MSGViewHolder(0, mContext);
    }
}

package com.zalralix.ckg.ui.message.callmeeting.adapter;

import android.content.Context;

import com.zalralix.ckg.ui.message.adapter.ChatLongClickDialogAdapter;

import java.util.List;

/**
 * 电话会议成员操作菜单（重新呼叫、移除成员、静音、取消静音）：一行一项文字，同聊天页的操作菜单。
 * ActAddMeetingUser refills its list in place and calls notifyDataSetChanged.
 */
public class MeetingCenterDialog extends ChatLongClickDialogAdapter {

    public MeetingCenterDialog(Context context, List<String> data) {
        super(context, data);
    }
}

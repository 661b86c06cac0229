/*
 * Holds one to-do entry, with its timestamps as longs, state and type codes, a deleted flag, and a
 * SpannableString holding formatted display text.
 */
package com.quadevo.common.bean;

import android.text.SpannableString;

public class ToDoDetailBean {
    public String id;
    public String userId;
    public String content;
    public long completionTime;
    public long createTime;
    public long updateTime;
    public String param;
    public int state;
    public int type;
    public int isDeleted;

    public SpannableString spannableText; // 增加通知解析内容
}

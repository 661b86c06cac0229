/*
 * Holds one selectable member's names, avatar and profile text fields, keyed by uid.
 */
package com.quadevo.common.bean.group;

/**
 * 群选择成员
 *
 * @ClassName: GroupSelectBean
 */
public class GroupSelectBean {

    public String user_name;

    public String mark;
    public String uid;
    public String default_mark;
    public String user_avatar;
    public String interest;
    public String skill;
    public String service;
}

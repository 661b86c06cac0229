/*
 * Holds one matter item with its target, subject, repeat and notice settings. has_done, is_repeat,
 * is_notice, status, to_gid, to_uid, is_deleted, subject_id and matter_subject_id are ints, and
 * notice_time is a long. created and last_notice_time stay strings.
 */
package com.quadevo.common.bean;

public class MatterItemBean {
    /**
     * has_done : 0
     * is_repeat : 0
     * is_notice : 0
     */

    public String last_notice_time;
    public int has_done;
    public String to_user_name;
    public int is_repeat;
    public int is_notice;
    public String type;
    public String created;
    public String group_name;
    public String user_name;
    public String matter_subject;
    public String repeat_unit;
    public String subject_name;
    public int status;
    public int to_gid;
    public int to_uid;
    public String content;
    public int is_deleted;
    public String id;
    public long notice_time;
    public String user_id;
    public int subject_id;
    public int matter_subject_id;
    public String group_user_name;
    public String group_uids;
}

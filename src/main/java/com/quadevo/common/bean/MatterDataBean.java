/*
 * Holds a matter's detail: content, target group or user, notice and repeat settings, subject,
 * status, comment count, and the users involved as UserInfoLikeBean entries. Nearly every value is
 * a string, including created, to_gid and to_uid. Only is_deleted and user_count are ints, and
 * notice_time is a long.
 */
package com.quadevo.common.bean;

import com.quadevo.common.bean.home.UserInfoLikeBean;

import java.util.List;

public class MatterDataBean {
    /**
     * subject_id : 4
     * is_repeat : false
     * is_notice : false
     */

    public int is_deleted;
    public String to_gid;
    public String to_uid;
    public String group_name;
    public String group_uids;
    public String group_user_name;
    public String id;
    public String content;
    public String is_notice;
    public String is_repeat;
    public String repeat_unit;
    public String subject_id;
    public String subject_name;
    public String type_id;
    public String matter_subject_id;
    public String matter_subject;
    public String to_user_name;
    public String status;
    public String created;
    public String has_done;
    public int user_count;
    public List<UserInfoLikeBean> user_list;
    public String user_id;
    public String user_name;
    public String comment_count;
    public long notice_time;

}

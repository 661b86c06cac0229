/*
 * Holds a matter loaded for editing: content, target ids, notice and repeat settings, subject ids,
 * status and times. The chosen groups are in group_list, and users are in user_list and
 * work_user_list. is_repeat and user_count are ints, and every other scalar, including created and
 * notice_time, is a string.
 */
package com.quadevo.common.bean;

import com.quadevo.xmpp.xmpp.bean.UserBean;

import java.util.List;

public class MatterEditDataBean {

    /**
     * type_id : 0
     * to_gid : 0
     * to_uid : 1051571
     * content : 哈哈
     * repeat_unit : 0_0
     * id : 174130
     * user_id : 1053359
     * is_notice : 1
     * is_work : 0
     * subject_id : 8
     * matter_subject_id : 3
     */

    public String type_id;
    public String to_gid;
    public String to_uid;
    public String matter_type;
    public String content;
    public String user_name;
    public String repeat_unit;
    public String id;
    public String user_id;
    public String is_notice;
    public String is_work;
    public String subject_id;
    public String matter_subject_id;
    public String comment_count;
    public int is_repeat;
    public int user_count;
    public String group_name;
    public String subject_name;
    public String group_uids;
    public String status;
    public String created;
    public String notice_time;
    public List<WorkGroupCreatBean> group_list;
    public List<UserBean> user_list;
    public List<UserBean> work_user_list;


}

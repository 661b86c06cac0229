/*
 * Holds one matter with its subject, repeat_unit, status and target user or group, plus its
 * MatterItemBean entries in items. created is a long, and to_gid, to_uid, subject_id, status and
 * is_deleted are ints, while type, is_work and matter_subject_id stay strings.
 */
package com.quadevo.common.bean;

import java.util.List;

public class MatterData {
    /**
     * type : 0
     * created : 1528959659
     * matter_subject : 其他
     * is_work : 0
     * repeat_unit : 0_0
     * subject_name : 私人人务
     * status : 0
     * to_gid : 0
     * to_uid : 1051415
     * is_deleted : 0
     * id : 314654184284280
     * user_id : 1051415
     * subject_id : 1
     * matter_subject_id : -1
     */

    public String type;
    public long created;
    public String group_name;
    public String user_name;
    public String matter_subject;
    public String is_work;
    public String repeat_unit;
    public String subject_name;
    public int status;
    public int to_gid;
    public int to_uid;
    public int is_deleted;
    public String id;
    public String user_id;
    public int subject_id;
    public String matter_subject_id;
    public List<MatterItemBean> items;
}

/*
 * Serializable full detail of one event, held in public fields that are mostly strings, including
 * counts, coordinates and yes-or-no states, so callers parse numbers themselves. It nests the
 * department's location in department and a list of CommentListbean participants in apply_list.
 * EventDetailData carries it next to the event's comment list.
 */
package com.quadevo.common.bean.events;

import java.io.Serializable;
import java.util.List;

public class ActionDetailBean implements Serializable {

    public String id; // 活动id
    public String act_id; // 编辑的活动id
    public String user_id; // 活动发起人id
    public String title; // 活动标题
    public String brief; // 活动描述
    public String cover; // 活动封面
    /**
     * Declared as one String even though it holds the image list, so any splitting into separate
     * images is up to the reader.
     */
    public String images; // 活动图片列表
    public String start_time; // 开始时间
    public String end_time; // 结束时间
    public String city_id; // 城市id
    public String city_name; // 城市名称
    public String department_id; // 活动所属部门id
    public String address; // 活动所在地
    public String address_tag; // 活动标签位置
    public String lng; // 活动经度
    public String lat; // 活动纬度
    public String amount; // 活动费用
    public String created; // 创建时间
    public String link_man; // 联系人
    public String mobile; // 联系电话
    public String reply_cnt; // 评论数
    public String cat_id; // 活动类型id
    public String status; // 活动状态
    public String has_apply; // 当前用户是否已报名 0：未参加 1：已参加
    public String like_cnt; // 点赞数
    public String report_cnt; // 举报数量
    public String collect_count; // 收藏数量
    public String has_collect; // 当前用户是否收藏该活动 0：未收藏 1：已收藏
    public String cat_name; // 活动类型
    public String user_avatar; // 当前用户的头像
    public String apply_cnt; // 活动报名人数
    public String user_name; // 活动发起人name
    /**
     * Null until filled, so check it before iterating.
     */
    public List<CommentListbean> apply_list;  //随机活动参与者用户信息
    public String is_contact;
    /**
     * Unlike has_apply and has_collect, which are strings, this field is an int and reads 0 when
     * absent.
     */
    public int has_like;  //是否点赞过

    @Override
    public String toString() {
        return "ActionDetailBean [id=" + id + ", user_id=" + user_id + ", title="
                + title + ", brief=" + brief + ", cover=" + cover + ", images="
                + images + ", start_time=" + start_time + ", end_time="
                + end_time + ", city_id=" + city_id + ", city_name="
                + city_name + ", department_id=" + department_id + ", address="
                + address + ", address_tag=" + address_tag + ", lng=" + lng
                + ", lat=" + lat + ", amount=" + amount + ", created="
                + created + ", link_man=" + link_man + ", mobile=" + mobile
                + ", reply_cnt=" + reply_cnt + ", cat_id=" + cat_id
                + ", status=" + status + ", has_apply=" + has_apply
                + ", like_cnt=" + like_cnt + ", report_cnt=" + report_cnt
                + ", collect_count=" + collect_count + ", has_collect="
                + has_collect + ", cat_name=" + cat_name + ", user_avatar="
                + user_avatar + ", apply_cnt=" + apply_cnt + ", user_name="
                + user_name + "]";
    }

    /**
     * Declared after toString but still an ordinary instance field, holding the department's
     * location details.
     */
    public ActionDetailInfoBean department;
}

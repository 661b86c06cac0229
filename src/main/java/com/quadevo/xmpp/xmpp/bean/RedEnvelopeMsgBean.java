/*
 * Serializable data for a red-envelope chat message, covering the send side (sender, recipient uid
 * or gid, scene id and name, count, amount, deadline) and the receive side (who opened it, packet
 * id and whether all packets are taken). Amounts are strings, while counts and times are numbers.
 * status decides how the message is shown in the chat, and toString prints every field for
 * logging.
 */
package com.quadevo.xmpp.xmpp.bean;

import java.io.Serializable;

public class RedEnvelopeMsgBean implements Serializable{
   
    /**
     * 用户id 这里是发红包用户Id
     */
    public String user_id;
    /**
     * 用户名 这里是发红包用户名
     */
    public String user_name;
    /**
     * 用户头像 这里是发红包用户头像
     */
    public String user_avatar;
    /**
     * 留言
     */
    public String subject;
    /**
     * 账户id
     */
    public String fund_type;
    /**
     * 发红包--红包类型，random :拼手气红包，normal :普通红包
     */
    public String packet_type;
    /**
     * 红包数量
     */
    public int num;
    /**
     * 钱数
     */
    public String money;
    /**
     * 红包剩余：个数
     */
    public int remain_num;
    /**
     * 红包剩余：钱数
     */
    public String remain_money;
    /**
     * 截止时间
     */
    public long end_time;
    /**
     * (发红包)：个人id
     */
    public String to_uid;
    /**
     * (发红包)：组id
     */
    public String to_gid;
    /**
     * 红包消息创建时间
     */
    public long created;
    /**
     * (发红包)：场景id：0：公共组；1：聊天（私聊，群聊）
     */
    public String subject_id;
    /**
     * (发红包)：场景名称：默认“聊天”，公共组为自定义，聊天为空，名称在页面拼接
     */
    public String subject_name;
    /**
     * (领红包)：领取者是否领完：0：否；1：是
     */
    public String packet_status;

    /**
     * (领红包)：领取者点击的时候id
     */
    public String packet_user_id;

    /**
     * (领红包)：领取者点击的时候name
     */
    public String packet_user_name;

    /**
     * (领红包)：红包id
     */
    public String packet_id;
    /**
     * 0：显示红包消息
     * 1：隐藏红包消息
     * 2:显示已领完消息
     * 3：领取红包接口里 并需要解包 5:由于有未处理的相关业务不能接收红包
     */
    public int status;
    public String msg;

    /**
     * Includes all 22 fields, in an order that differs from the declarations; string values are
     * wrapped in single quotes, so a null one prints as 'null'.
     */
    @Override
    public String toString() {
        return "RedEnvelopeMsgBean{" +
                "user_id='" + user_id + '\'' +
                ", user_name='" + user_name + '\'' +
                ", user_avatar='" + user_avatar + '\'' +
                ", subject='" + subject + '\'' +
                ", fund_type='" + fund_type + '\'' +
                ", packet_type='" + packet_type + '\'' +
                ", num=" + num +
                ", money='" + money + '\'' +
                ", remain_num=" + remain_num +
                ", remain_money='" + remain_money + '\'' +
                ", end_time=" + end_time +
                ", to_uid='" + to_uid + '\'' +
                ", to_gid='" + to_gid + '\'' +
                ", created=" + created +
                ", subject_id='" + subject_id + '\'' +
                ", subject_name='" + subject_name + '\'' +
                ", packet_status='" + packet_status + '\'' +
                ", packet_id='" + packet_id + '\'' +
                ", msg='" + msg + '\'' +
                ", status=" + status +
                ", packet_user_id='" + packet_user_id + '\'' +
                ", packet_user_name='" + packet_user_name + '\'' +
                '}';
    }
}

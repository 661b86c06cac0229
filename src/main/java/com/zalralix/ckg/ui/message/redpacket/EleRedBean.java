package com.zalralix.ckg.ui.message.redpacket;

import java.util.List;

/**
 * Description: <就收到的红包数据><br>
 */
public class EleRedBean {
    public String senderUserId;//发送红包用户id
    public String receiveUserName;//领取的红包名字
    public String senderUserName;//发送红包名字
    public String totalAmount;//发送红包总额
    public String mark = "";//备注 默认无
    /**
     * Boxed, so it can be null when unset instead of defaulting to 0.
     */
    public Integer redType;//0 点对点红包  1 群组红包
    /**
     * Defaults to 1 so an unset total still counts one packet.
     */
    public int redPacketTotal = 1;//总红包数量 默认1
    public String currentAmount;//当前红包
    public String amount;

    public List<ReceivedDetail> recordList;
    public String redAmount;//领取的红包金额
    /**
     * 0-不可领取
     * 1-可领取
     */
    public int isReceive;

    /**
     * Held as an int here but as a String in EleHistoryDataBean.
     */
    public int redPacketId;//红包id
    public String createTime;
    public String updateTime;

    /**
     * 已抢完
     * 0-否
     * 1-是
     */
    public int isReceiveTotal;

    /**
     * 已抢金额
     */
    public String isReceiveAmount;


    public int status;

    public String bestLuckUserId;
    public int isReceiveAll;
    public String message;
    public String packetFinishTime;

    public static class ReceivedDetail {
        public String receiveUserId;
        public String receiveUserName;   //领取用户名称
        public String receiveAmount;     //领取金额
        public String receiveTime;       //领取时间
    }
}

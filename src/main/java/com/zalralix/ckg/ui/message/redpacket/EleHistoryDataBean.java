package com.zalralix.ckg.ui.message.redpacket;

/**
 * Description: <抢到的红包数据><br>
 */
public class EleHistoryDataBean {
    public long date;//红包抢到的时间戳
    public String amount;//领取的红包金额
    public String dateStr;//红包抢到的时间
    public String grantUserId;
    public String grantUserName;
    public String redPacketId;//红包id
    /**
     * Left unset, this stays 0 and reads as a point-to-point packet.
     */
    public int redType;//0-点对点红包 1-群组红包 2-固定群组红包
}

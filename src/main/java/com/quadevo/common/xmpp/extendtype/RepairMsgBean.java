package com.quadevo.common.xmpp.extendtype;

import com.quadevo.xmpp.xmpp.bean.IExtendTpye;

/**
 * repairStatus and logType are ints, so unset values read 0, outside their listed codes; logName
 * is a String even though its codes are numbers; repairTime is in milliseconds.
 */
public class RepairMsgBean implements IExtendTpye {

    /**
     * 推送uid
     */
    public String repairUserId;
    /**
     * 推送uname
     */
    public String repairUserName;
    /**
     * 接单uid
     */
    public String reportUserId;
    /**
     * 接单uname
     */
    public String reportUserName;
    /**
     * 中心
     */
    public String repairCenterName;
    /**
     * 详情链接
     */
    public String detailUrl;
    /**
     * 维修单号
     */
    public String repairId;
    /**
     * 报修类型
     */
    public String repairTypeName;
    /**
     * 维修详情
     */
    public String repairDetail;
    /**
     * 截止时间 单位:毫秒
     */
    public long repairTime;
    /**
     * 态：1-发起维修报修 2-维修待回复 3-接单待开始  4-维修待签字 5-维修已完成 6-维修暂停 7-发起催单
     */
    public int repairStatus;
    /**
     *  1 - 合同编号 2 - 物品编号 链接隐藏主键
     */
    public int logType;
    /**
     * 1:接单 2:开始执行 3:关闭
     */
    public String logName;
    /**
     * 执行后的备注
     */
    public String comment;
    /**
     * 主键
     */
    public int id;
}

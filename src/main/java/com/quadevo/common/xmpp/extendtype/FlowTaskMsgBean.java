package com.quadevo.common.xmpp.extendtype;

import com.quadevo.xmpp.xmpp.bean.IExtendTpye;

/**
 * taskStatus and isOverdue are ints that read 0 when unset. For taskStatus, 0 matches no code; for
 * isOverdue, 0 means not yet generated.
 */
public class FlowTaskMsgBean implements IExtendTpye {

    /**
     * 审批-1   抄送-2
     */
    public int taskStatus;
    /**
     * 业务类型名称
     */
    public String businessTypeName;
    /**
     * 合同编号
     */
    public String contractNumber;
    /**
     * 发起人uid
     */
    public String initiateUserId;
    /**
     * 发起人姓名
     */
    public String initiateUserName;
    /**
     * 审批人uid
     */
    public String executeUserId;
    /**
     * 审批人姓名
     */
    public String executeUserName;
    /**
     * 是否超出预计完成时间  0未生成 1超出 2未超出
     */
    public int isOverdue;
    /**
     * 流程完成时间
     */
    public long expectedCompletionTime;
    /**
     * url 详情
     */
    public String detailUrl;
    /**
     * 备注
     */
    public String remark;

}

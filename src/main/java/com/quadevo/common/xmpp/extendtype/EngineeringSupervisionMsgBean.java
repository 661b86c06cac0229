package com.quadevo.common.xmpp.extendtype;

import com.quadevo.xmpp.xmpp.bean.IExtendTpye;

/**
 * status is a primitive int, so an omitted status reads 0, which matches none of the four listed
 * states; an unset approveFinishTime likewise reads 0 ms.
 */
public class EngineeringSupervisionMsgBean implements IExtendTpye {

    /**
     * 审批通过时间 单位毫秒
     */
    public long approveFinishTime;
    /**
     * 项目名称
     */
    public String projectName;
    /**
     * 流程节点名称
     */
    public String projectNodeName;
    /**
     * 审核流程编码
     */
    public String approvalNo;
    /**
     * 监理uid
     */
    public String supervisorUserId;
    /**
     * 监理uname
     */
    public String supervisorUserName;
    /**
     * 审批人uid
     */
    public String approveUserId;
    /**
     * 审批人uname
     */
    public String approveUserName;
    /**
     * 发起人uid
     */
    public String initiatorUserId;
    /**
     * 发起人uname
     */
    public String initiatorUserName;
    /**
     * 详情链接
     */
    public String detailUrl;
    /**
     * 状态：
     *   1-流程发起  提醒监理
     *   2-待审批  提醒审批人
     *   3-审批通过 提醒发起人
     *   4-审批不通过 提醒发起人
     */
    public int status;

}

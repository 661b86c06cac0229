package com.quadevo.common.xmpp.extendtype;

import com.quadevo.xmpp.xmpp.bean.IExtendTpye;

/**
 * Same fields as InvoiceForwardBean; in the sample, organizeId and appId hold one value and both
 * appear in the detail URL.
 */
public class ReiburseApprovalBean implements IExtendTpye {

    /**
     * id : 2abbac31929d46749a048298431196d1
     * reimburse : 系统发起
     * organizeId : xtscfszz
     * detailUrl : http://192.168.0.106:8113/#/purchasefinance/reimburseApplyDetails/2abbac31929d46749a048298431196d1/xtscfszz
     * appId : xtscfszz
     * icon : http://files.example:8888/message/txzs.png
     * msg : 【转发报销】发起一条报销审核通知，请及时查看！
     */

    public String id;
    public String reimburse;
    public String organizeId;
    public String detailUrl;
    public String appId;
    public String icon;
    public String msg;

}

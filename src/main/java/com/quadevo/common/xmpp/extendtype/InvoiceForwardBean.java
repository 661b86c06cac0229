/*
 * Holds a forwarded reimbursement notice: the record id, the organisation and app ids, a detail
 * link, an icon link and the display text.
 */
package com.quadevo.common.xmpp.extendtype;

import com.quadevo.xmpp.xmpp.bean.IExtendTpye;

public class InvoiceForwardBean implements IExtendTpye {

    /**
     * organizeId :
     * appId : 2a2bf102dfdb5f9e3b95ee2e953db941
     * detailUrl : http://192.168.0.106:8113/#/purchasefinance/reimburseApplyDetails/06c4aea27d174783bcae08169e5932d6/2a2bf102dfdb5f9e3b95ee2e953db941
     * id : 06c4aea27d174783bcae08169e5932d6
     * icon : http://files.example:8888/message/txzs.png
     * reimburse : 以前的
     * msg : 【转发报销】张三转发一条报销审核通知，请及时查看！
     */

    public String id;
    /**
     * Free text in the sample, not a flag or code.
     */
    public String reimburse;
    public String detailUrl;
    public String organizeId;
    public String appId;
    public String icon;
    /**
     * The notice sentence, ready to show.
     */
    public String msg;

}

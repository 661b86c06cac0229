/*
 * Holds a transfer notice between two user ids: an order number, a note and an amount, all as
 * strings.
 */
package com.quadevo.common.xmpp.extendtype;

import com.quadevo.xmpp.xmpp.bean.IExtendTpye;

public class FundTransferBean  implements IExtendTpye {


    /**
     * {("msgType":"50","orderNo":"201909171551060000000017751","user_id":"100070","to_uid":"k13800000000","created":"2019-09-17 15:51:16","note":"33","money":"330"}}
     */

    public String orderNo;
    public String user_id;
    public String to_uid;
    public String end_time;
    /**
     * In the sample payload this is a formatted date-time string, not a numeric timestamp.
     */
    public String created;
    public String note;
    public String money;

}

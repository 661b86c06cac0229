/*
 * Data holder for an account-change flow notice: the payee's bank details, a deadline and a
 * numeric status stage. All fields are public and set directly.
 */
package com.quadevo.common.xmpp.extendtype;

import com.quadevo.xmpp.xmpp.bean.IExtendTpye;

public class CompanyOpenBean implements IExtendTpye {
    /**
     *格式: {"user_id":"222224","acctNo":"","acctName":"","reason":"","regEmail":"","payeeName":"ceshi2","payeeAmt":"1","payeeAcctNo":"111111111111111111111","payeeDepositBankCode":"722","payeeDepositBankName":"杭州银行","deadLine":"2021-06-15","detailUrl":"http://192.168.1.61:8105/#/findProTowlists?flowId=4028818976f5e62d0176f5ea18d60000&lclAppCode=KCSX&type=2&flowInsId=4028818976fa8ed90176fa8f22c70000&taskId=8aae95af76fbdc8b0176fbdce0fe0002","status":3}
     */

    public String user_id;
    public String acctNo;
    public String acctName;
    public String reason;
    public String regEmail;
    public String payeeName;
    /**
     * The amount is carried as a string, as in the sample where it is "1".
     */
    public String payeeAmt;
    public String payeeAcctNo;
    public String payeeDepositBankCode;
    public String payeeDepositBankName;
    public String deadLine;

    /**
     * Stays 0 unless it is set, since the sample payload has no created key.
     */
    public long created;
    //0：流程发起  1：等待补充  2：审批被拒  3：换绑成功
    public int status;

    // 提醒暂时没这个字段
    public String msg;

}

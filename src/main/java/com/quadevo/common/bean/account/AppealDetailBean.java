/*
 * Appeal record with account, card, reasons and an int status.
 */
package com.quadevo.common.bean.account;

public class AppealDetailBean {
    public String accountNo;
    public String rejectReason;
    public String cardNo;
    public String appealReason;
    /*状态：0：待审核；1：审核通过，2：审核拒绝*/
    public int status;
}

/*
 * Carries a recharge amount, the amount paid and an order number, all as strings.
 */
package com.quadevo.common.bean;

import java.io.Serializable;

public class RechargeOrder implements Serializable {
    public String recharge_money; //充值金额
    public String paid_money; //实付金额
    public String order_number; //	订单号
}

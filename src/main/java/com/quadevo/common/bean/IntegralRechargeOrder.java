/*
 * Holds a recharge order as returned. The paid, discount, total and recharge amounts are decimal
 * strings, alongside the product id, recharge type, platform, mark, user_id and order_number. Only
 * created, a long, and status, an int, are numeric.
 */
package com.quadevo.common.bean;

import java.io.Serializable;

public class IntegralRechargeOrder implements Serializable {

    /**
     * paid_money : 0.00
     * recharge_type : 1
     * point_product_id : 101
     * discount_money : 0.00
     * created : 1495781876164
     * platform : 1
     * mark :
     * total_money : 25.00
     * recharge_money : 25.00
     * user_id : 10008
     * order_number : 2780844
     * status : 0
     */

    public String paid_money;
    public String recharge_type;
    public String point_product_id;
    public String discount_money;
    public long created;
    public String platform;
    public String mark;
    public String total_money;
    public String recharge_money;
    public String user_id;
    public String order_number;
    public int status;
}

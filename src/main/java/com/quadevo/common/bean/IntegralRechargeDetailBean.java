/*
 * Describes a points product for recharge: point, name, price and money as strings, start_time and
 * end_time as longs, and its point_product_id.
 */
package com.quadevo.common.bean;

import java.io.Serializable;

public class IntegralRechargeDetailBean implements Serializable {

    /**
     * point : 5
     * start_time : 1493173971135
     * name : 5积分
     * money : true
     * end_time : 1493173975135
     * price : 10
     * point_product_id : 1
     */

    public String point;
    public long start_time;
    public String name;
    public String money;
    public long end_time;
    public String price;
    public String point_product_id;
}

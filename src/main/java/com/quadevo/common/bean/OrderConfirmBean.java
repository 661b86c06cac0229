/*
 * Holds the values shown when an order is confirmed, all set at once through the constructor.
 */
package com.quadevo.common.bean;

import java.io.Serializable;

public class OrderConfirmBean implements Serializable {
    public String price;// "10",
    public int number;// 1,
    public String cover;// "/upload/6c75e52a-2d1c-44fd-bf9a-8457adcdb4d6.jpg",
    public String total_money;// "4500.00"
    public String addr_id;
    public String addr_name;// : "测试账号",
    public String name;
    public String item_id;
    public String merchant_id;
    public String date;


    /**
     * Takes its arguments in field order and copies them as given. total_money is passed in, not
     * computed from price and number, so callers must keep the three consistent.
     */
    public OrderConfirmBean(String price, int number, String cover, String total_money, String addr_id, String addr_name, String name, String item_id, String merchant_id, String date) {
        this.price = price;
        this.number = number;
        this.cover = cover;
        this.total_money = total_money;
        this.addr_id = addr_id;
        this.addr_name = addr_name;
        this.name = name;
        this.item_id = item_id;
        this.merchant_id = merchant_id;
        this.date = date;
    }
}

/*
 * Plain string holder for an order message: user, order type and number, address and its id, date
 * and time, product name, total and current counts, and a remark.
 */
package com.quadevo.xmpp.xmpp.bean;

public class OrderKitchenBean {
    public String msg;
    public String user_id;
    public String user_name;
    public String order_type;
    public String addr_id;
    public String order_number;
    public String address;
    public String time;
    public String date;
    public String product_name;
    public String total_num;
    public String current_num;
    public String remark;

}

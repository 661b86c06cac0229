/*
 * Plain data holder for a reservation message payload. Every field is a public String, so values
 * such as money or dates stay as text and are not parsed or checked.
 */
package com.quadevo.common.xmpp.extendtype;

import com.quadevo.xmpp.xmpp.bean.IExtendTpye;

public class ApartNewReserve implements IExtendTpye {
    public String valid_between;
    /**
     * The amount is text, so any arithmetic on it needs parsing first.
     */
    public String money;
    public String pay_method;
    public String phone;
    public String username;
    public String product;
    public String room;
    public String date;
    public String contract_code; // 合同编号
    public String paid_number;   // 商品订单号
    public String order_number;  // 订单基本信息
    public String contract_time; // 合同起止时间
    public String time;
    public String address;
    public String curprod;
    public String nxtprod;
    public String password;
    public String remark;
    public String msg;
    public String expired_at;
}

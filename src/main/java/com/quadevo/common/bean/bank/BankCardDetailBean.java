/*
 * Serializable record of one bound bank card with public mutable fields. Every value is a String
 * except created, which is a long, and the two int fields, so any numeric text has to be parsed by
 * whoever reads it.
 */
package com.quadevo.common.bean.bank;

import java.io.Serializable;

public class BankCardDetailBean implements Serializable {

    public String id;
    public String user_id;
    public String order_number;
    public String format_card_number_one;
    public String format_card_number;
    public String expired;
    /**
     * Primitive long, so an unset value reads as 0 rather than null.
     */
    public long created;
    public String bind_number;
    public String bank_name;
    public String card_icon;
    public String phone;
    public String cvn2;
    public String service_phone;
    public String contact_name;
    public String card_type;
    public String id_card;
    public String icon_sm;
    public String icon_lg;
    public int is_support_installment;
    public String card_number;
    public String card_type_name;
    public int is_skippay;

    public String bank_type;
}

/*
 * Serializable contract record made of strings and int counters, plus a nested BankCardDetailBean.
 */
package com.quadevo.common.bean;

import com.quadevo.common.bean.bank.BankCardDetailBean;

import java.io.Serializable;

/**
 * 合同bean
 */

public class ContractBean implements Serializable {

    public String contract_code;
    public String contract_papernum;
    public String view_url;
    public String begin_date;
    public String end_date;
    public String contract_id;
    public String department_id;
    public String department_name;
    public String company_name;

    public String preview_money;
    public String suite_code;
    public String current_period;
    /**
     * state, received_count and unreceived_count default to 0 until set, so a 0 cannot be told
     * apart from a value that was never filled.
     */
    public int state;
    public String installment_order_number;
    public String received_money;
    public String received_deposit;
    public int received_count;
    public int unreceived_count;
    public String total_money;
    public String total_deposit;

    public String company_id;
    public String unionpay_id;
    /**
     * Java serialization of this bean also writes this nested object, so its class must be
     * Serializable whenever the field is non-null.
     */
    public BankCardDetailBean bankCardDetailBean;
}

/*
 * Wallet entry: amounts as strings, long creation time, in_out text, record id, order and remark.
 */
package com.quadevo.common.bean;

public class WalletDetailBean {

    public String name;

    public long created;

    public String in_out;
    /**
     * 钱的数量
     */
    public String money;

    public String available;
    /**
     * 钱包记录ID
     */
    public String record_id;
    /**
     * 钱包订单
     */
    public String wallet_order;

    public String remark;
}

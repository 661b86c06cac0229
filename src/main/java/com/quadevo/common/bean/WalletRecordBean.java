/*
 * Serializable wallet record, like the detail entry but without the order and remark fields;
 * amounts stay strings.
 */
package com.quadevo.common.bean;

import java.io.Serializable;

public class WalletRecordBean implements Serializable {

    public String name;

    public long created;

    public String in_out;
    /**
     * 记录所用钱的数量
     */
    public String money;
    /**
     * 记录可用金额
     */
    public String available;
    /**
     * 钱包记录ID
     */
    public String record_id;

}

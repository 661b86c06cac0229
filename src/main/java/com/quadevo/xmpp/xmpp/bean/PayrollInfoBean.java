/*
 * Payroll-slip message content: a name, a long timestamp and an ordered list of key/value rows.
 */
package com.quadevo.xmpp.xmpp.bean;

import java.util.List;

/**
 * 工资条类型的消息
 */
public class PayrollInfoBean {
    public String payroll_name;

    public long payroll_time;

    public List<PayrollInfo> payroll_info;

    /**
     * Non-static inner class, so each row instance is tied to an enclosing PayrollInfoBean.
     */
    public class PayrollInfo {
        public String key;
        public String val;
    }
}

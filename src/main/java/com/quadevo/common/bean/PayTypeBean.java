/*
 * A read-only pair of a display name and a fund_type code, with getters only.
 */
package com.quadevo.common.bean;

import java.io.Serializable;

/**
 * 支付方式
 */
public class PayTypeBean implements Serializable {
    public String name;
    public String fund_type;

    public String getName() {
        return name;
    }

    public String getFund_type() {
        return fund_type;
    }
}

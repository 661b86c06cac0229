/*
 * Carries a single order_number string, null until set.
 */
package com.quadevo.common.bean;

public class BindOrderBean {
    public String order_number;
}

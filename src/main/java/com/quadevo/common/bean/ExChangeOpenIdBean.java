/*
 * Carries a single userId string, null until assigned.
 */
package com.quadevo.common.bean;

public class ExChangeOpenIdBean {
    public String userId;
}

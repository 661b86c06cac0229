/*
 * Wraps one int status field, which reads as 0 when unset.
 */
package com.quadevo.common.bean;

public class ServiceStatusBean  {
    public int status; //	商家状态（0-可用，1-不可用）
}

/*
 * Single-field holder for a publish id string; unlike most neighbouring beans, it is not
 * Serializable.
 */
package com.quadevo.common.bean.notice;

public class ResultDataBean {
    public String publish_id;
}

/*
 * Holds a recommended member, with is_attention as its only int field.
 */
package com.zalralix.ckg.ui.bean;

/**
 * 推荐会员
 */

public class RecmdMemberBean {

    public String id;
    public String name;
    public String service;
    public String interests;
    public int is_attention;
}

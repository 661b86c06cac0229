/*
 * Holds a recommended alumnus with phone, name, user_id and two int flags.
 */
package com.zalralix.ckg.ui.bean;

/**
 * 推荐校友
 */

public class RecommendUser {
    public String phone;
    public String user_name;
    public String user_id;
    public int has_contact;
    public int is_contact;
}

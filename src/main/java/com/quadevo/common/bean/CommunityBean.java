/*
 * Holds one member's profile; user_id is an int, while the other ids are strings.
 */
package com.quadevo.common.bean;

/**
 * 社区bean
 */

public class CommunityBean {

    public String member_id;
    public String member_type;
    public int user_id;
    public String cust_id;
    public String username;
    public String phone;
    public String label;
    public String email;
    public String true_name;
    public String avatar;
    public String profession;
}

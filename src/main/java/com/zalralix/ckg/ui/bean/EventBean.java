/*
 * Public-field record for one event, with its schedule, location, contact, category and apply
 * count. Most values, including amount, times and apply_cnt, are kept as strings; only has_apply,
 * is_contact, has_like and has_collect are ints.
 */
package com.zalralix.ckg.ui.bean;

public class EventBean {

    public String id;
    public String title;
    public String cover;
    public String user_id;
    public String user_name;
    public String start_time;
    public String end_time;
    public String address;
    public String amount;
    public String brief;
    public String link_man;
    public String mobile;
    public String status;
    public String created;
    public String city_name;
    public String city_id;
    public String apply_cnt;
    public String show_time;
    public int has_apply;
    public String address_tag;
    public int is_contact;
    public int has_like;
    public int has_collect;
    public String cat_name;
    public String cat_id;
    public String images;
}

/*
 * Holds a recommended merchant's id, name, owning user_id and service.
 */
package com.zalralix.ckg.ui.bean;

/**
 * 推荐商家
 */

public class RecmdCompanyBean {

    public String id;
    public String name;
    public String user_id;
    public String service;

}

/*
 * Holds a supply-demand entry: its id, the poster's user_id and user_name, and the content.
 */
package com.zalralix.ckg.ui.bean;

/**
 * 供求
 */

public class DemandBean {

    public String id;
    public String user_id;
    public String user_name;
    public String content;
}

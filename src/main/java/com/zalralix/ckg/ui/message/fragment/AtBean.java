/*
 * Plain holder of a text body, a flag and a user id string.
 */
package com.zalralix.ckg.ui.message.fragment;

public class   AtBean {
    public String body;
    public boolean isAt;
    public String user_id;
}

/*
 * Holds a title, content and URL for sharing, all null until set.
 */
package com.quadevo.common.bean;

public class ShareDetailBean {
    public String title;
    public String content;
    public String url;

    public ShareDetailBean() {
    }
}

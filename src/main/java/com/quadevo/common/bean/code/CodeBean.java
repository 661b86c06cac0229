/*
 * Plain holder of link, content, comment and time strings plus int status and type values.
 */
package com.quadevo.common.bean.code;

public class CodeBean {
    public String link_t;
    public String link;
    public String content;
    public String comment;
    public int status;
    public String time;
    public int type;
}

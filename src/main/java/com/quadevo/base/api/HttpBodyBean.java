/*
 * Plain data holder with public fields for a response code, parameters, body, site and URL.
 */
package com.quadevo.base.api;

/**
 * 消息内容Bean
 */
public class HttpBodyBean {
    public int code;
    public String params;
    public String http_body;

    public String http_site;

    public String url;
}

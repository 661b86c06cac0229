/*
 * Describes one service entry with display data, redirect and download targets, and identifiers.
 */
package com.quadevo.common.bean;

public class CommonServiceBean {

    public String id;
    public String name;
    public String description;
    /**
     * Every new instance starts with a star value of 3; chooseBrowser starts at 0.
     */
    public int star = 3;
    public String redirectType;
    public String redirectUrl;
    public String icon;
    public String downloadUrl;
    public int chooseBrowser;
    public String key;
    public String appId;
    public String version;

}

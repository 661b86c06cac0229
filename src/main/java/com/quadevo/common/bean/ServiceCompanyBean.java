/*
 * Holds a service's display and launch data: name, icons, description, likes, rating, redirect
 * target and a version with its download URL.
 */
package com.quadevo.common.bean;

public class ServiceCompanyBean {
    public String icon;
    public String appId;
    public String key;
    public String serviceName;
    public String avatar ;
    public String description ;
    public int isLike;
    public int likeNum;
    /**
     * Starts at 3 rather than 0 when no value is assigned.
     */
    public int star=3;
    public int chooseBrowser;
    public String redirectUrl;
    public String redirectType;
    public int companyId;
    public String companyName;
    public String version;
    public String downloadUrl;
}

/*
 * Describes one workbench menu entry: name, image, URL, key, app id and URL type. It also holds
 * the work type, login and browser flags, a count and a type code.
 */
package com.quadevo.common.bean.workbench;

import java.io.Serializable;

public class WorkDetailBean implements Serializable {

    public String id;
    public String workMenuName;
    public String workMenuImage;
    public String workMenuUrl;
    public String workKey;
    public String appId;
    public String urlType;
    public int workType;
    public int isAuth;//是否需要登陆 0 不需要 1需要
    public int chooseBrowser;//是否需要用系统浏览器打开

    public int count;
    public int typeCode;

}

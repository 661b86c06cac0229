/*
 * Version record with numeric type, redirect and auth codes.
 */
package com.quadevo.common.bean;

import com.google.gson.annotations.SerializedName;

public class VersionBean {
    public String time;
    public String key;
    public int type;
    public String url;
    public String version;
    /**
     * Gson fills this field from the JSON key package, because package is a Java keyword.
     */
    @SerializedName("package")
    public String packageX;
    public String appId;
    public int redirectType;
    public int isAuth;
}

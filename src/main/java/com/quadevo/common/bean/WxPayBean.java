package com.quadevo.common.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Serializable payment parameters held under two spellings, lowercase fields and camelCase ones.
 * Because Gson matches by field name, JSON in either key style fills its own set of fields.
 */
public class WxPayBean implements Serializable {
    public String appid;
    public String noncestr;
    /**
     * Gson maps the JSON key package here, because package is reserved in Java.
     */
    @SerializedName("package")
    public String packageX;
    public String partnerid;
    public String prepayid;
    public String sign;
    public String timestamp;

    public String appId;
    public String nonceStr;
    public String timeStamp;
    public String paySign;
    public String prepavid;
}

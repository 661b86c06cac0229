/*
 * Serializable company profile with public fields. Every field is a String, including count and
 * values such as enable, isVerify and hasCollect, so numbers and yes-or-no states arrive as text
 * that the caller must parse.
 */
package com.quadevo.common.bean.company;

import java.io.Serializable;

public class CompanyInfoBean implements Serializable {
    public String id;
    public String name;
    public String userId;
    public String avatar;
    public String  brief;
    public String enable;
    public String address;
    public String tel;
    public String qq;
    public String wechat;
    public String weibo;
    public String email;
    public String  created;
    public String modify;
    public String isCcontact;
    public String cover;
    public String cityId;
    public String countyName;
    public String cityName;
    public String hasCollect;
    public String count;
    public String phone;
    public String website;
    public String isVerify;
    public String service;
    public String userName;
}

package com.quadevo.common.bean.account;

/**
 * Flat user profile with public fields. Counts such as fans, attention and groupCount are Strings,
 * ids and flags are ints that default to 0, and created is an int rather than a long.
 */
public class PerfectInfoBean {
    public int id;
    public String name;
    public String os;
    public int gender;
    public String phone;
    public String qq;
    public String email;
    public String goodat;
    public String profession;
    public String interests;
    public String fans;
    public String attention;
    public String groupCount;
    public int provinceId;
    public int cityId;
    public String token;
    public int status;
    public int created;
    public String cover;
    public String promoCode;
    public String service;
    public int stateCode;
    public String standbyPhone;
    public int isBindPhone;
    public int isBindEmail;
    public int publicPhone;
    public int publicEmail;
}

package com.quadevo.common.bean.account;

/**
 * Boxed Boolean flags can be null, unlike primitives; also holds OtherPersonInfoBean user info.
 */
public class LogoutStatusBean {
    public Boolean aiAccount;
    public String orgName;
    public OtherPersonInfoBean userInfo;
    public Boolean cancelAccount;
}

package com.quadevo.common.bean.account;

/**
 * Search hit; here isContact is a String, not an int.
 */
public class SearchUserBean {
    public int status;
    public String userId;
    public String userName;
    public String email;
    public String phone;
    public String isContact;
}

/*
 * One contact's name and numbers, filled by getPhoneContacts1.
 */
package com.quadevo.utilslibrary.bean;

/**
 * 手机通讯录里的一个号码
 */
public class ContactPhoneBean {
    public String contact_name;
    public String contact_phone;
    /** 同一联系人的其他号码，逗号分隔 */
    public String phones;
}

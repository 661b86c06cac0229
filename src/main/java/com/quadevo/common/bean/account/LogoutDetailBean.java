package com.quadevo.common.bean.account;

/**
 * Named item with an id and an int type code.
 */
public class LogoutDetailBean {
    /*公司名*/
    public String name;
    /*id*/
    public String id;
    /*1：代表企业，2：代表工作圈*/
    public int type;
}

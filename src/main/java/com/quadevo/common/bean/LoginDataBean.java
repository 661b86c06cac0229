/*
 * Pairs a login reply's token bean with the user, held as a RegisterBean.
 */
package com.quadevo.common.bean;

public class LoginDataBean {
    public LoginTokenBean token;
    public RegisterBean user;
}

/*
 * Carries an auth code, a token pair and a Boolean isInnerApp flag that stays null until set.
 */
package com.quadevo.common.bean;

public class AuthCodeBean {

    public String authCode;

    public String token;
    public String refreshToken;
    public Boolean isInnerApp;
}

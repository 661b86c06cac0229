/*
 * Carries an Authorization value, whose field name starts with a capital letter, and a
 * refreshToken.
 */
package com.quadevo.common.bean;

public class ExChangeMetaTokenBean {

    public String Authorization;
    public String refreshToken;

}

/*
 * Login token result: access and refresh tokens, name, icon and messages.
 */
package com.quadevo.common.bean.account;

import java.util.List;

public class AppTokenBean {
    public String token;
    public String name;
    public String icon;
    public String refreshToken;
    public List<String> authMsgList;

}

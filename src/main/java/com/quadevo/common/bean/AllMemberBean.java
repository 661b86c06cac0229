/*
 * Wraps a list of UserBean entries in a single public field.
 */
package com.quadevo.common.bean;

import com.quadevo.xmpp.xmpp.bean.UserBean;

import java.util.List;

public class AllMemberBean {
    public List<UserBean> userList;
}

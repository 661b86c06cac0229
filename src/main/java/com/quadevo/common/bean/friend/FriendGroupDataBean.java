/*
 * Holds a list of UserBean entries alongside a list of abbr_list strings.
 */
package com.quadevo.common.bean.friend;

import com.quadevo.xmpp.xmpp.bean.UserBean;

import java.util.List;

public class FriendGroupDataBean {
    public List<UserBean> user_list;
    public List<String> abbr_list;
}

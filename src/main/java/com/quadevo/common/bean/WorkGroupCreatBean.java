/*
 * Bundles dir_id, id and name with a list of UserBean members.
 */
package com.quadevo.common.bean;

import com.quadevo.xmpp.xmpp.bean.UserBean;

import java.util.List;

public class WorkGroupCreatBean {

    public String dir_id;
    public String id;
    public String name;

    public List<UserBean> user_list;
}

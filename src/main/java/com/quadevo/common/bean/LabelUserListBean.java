/*
 * Holds one label, identified by name, lid and ownerId, with its UserBean entries in userList.
 */
package com.quadevo.common.bean;

import com.quadevo.xmpp.xmpp.bean.UserBean;

import java.util.List;

public class LabelUserListBean{

    /**
     * name : 人力资源
     * lid : 2
     * ownerId : 1365
     * userList : [{"status":1,"uid":1368,"remark_name":""},{"status":1,"uid":1367,"remark_name":""}]
     */

    public String name;
    public String lid;
    public String ownerId;
    public List<UserBean> userList;

}

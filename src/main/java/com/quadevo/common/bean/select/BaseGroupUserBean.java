/*
 * Groups two lists of selection beans, one for users and one for members.
 */
package com.quadevo.common.bean.select;

import java.util.List;

public class BaseGroupUserBean {

    public List<BaseSelectBean> userList;
    public List<BaseSelectBean> memberList;
}

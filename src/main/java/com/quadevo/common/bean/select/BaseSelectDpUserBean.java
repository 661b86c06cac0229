/*
 * Describes one department's contents for selection: its info, total member count, child
 * departments, and admin and regular members as selection beans.
 */
package com.quadevo.common.bean.select;

import com.quadevo.common.bean.organization.DirInfoBean;

import java.util.List;

public class BaseSelectDpUserBean {
    public int memberCount;
    public DirInfoBean dirInfo;
    public List<BaseSelectBean> dirList;//所有的部门,只有部门
    public List<BaseSelectBean> adminList;
    public List<BaseSelectBean> normalMemberList;
}

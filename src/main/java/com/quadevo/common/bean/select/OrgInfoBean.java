/*
 * Describes one department's contents: info, member count, child departments, and admin, regular
 * and department member lists as org node entries.
 */
package com.quadevo.common.bean.select;

import com.quadevo.common.bean.organization.DirInfoBean;

import java.util.List;

public class OrgInfoBean {

    public int memberCount;
    public DirInfoBean dirInfo;
    public List<OrgDepartmentOrUserBean> dirList;//所有的部门,只有部门
    public List<OrgDepartmentOrUserBean> adminList;
    public List<OrgDepartmentOrUserBean> normalMemberList;
    public List<OrgDepartmentOrUserBean> departMemberList;
}

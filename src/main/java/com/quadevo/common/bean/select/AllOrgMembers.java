/*
 * Carries a member count with two member lists: department-or-user entries and shared-file user
 * entries.
 */
package com.quadevo.common.bean.select;

import com.quadevo.common.bean.file.SharedFileUserBean;

import java.util.List;

public class AllOrgMembers {

    public int count;
    public List<OrgDepartmentOrUserBean> members;
    public List<SharedFileUserBean> member;
}

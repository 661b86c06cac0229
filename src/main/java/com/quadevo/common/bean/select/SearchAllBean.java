/*
 * Holds search results across the organization hierarchy: the organization node plus lists of
 * subsidiaries, branches, companies, departments and users.
 */
package com.quadevo.common.bean.select;

import java.util.List;

public class SearchAllBean {

    public OrgDepartmentOrUserBean organize;//组织
    public List<OrgDepartmentOrUserBean> sub_company;//子公司
    public List<OrgDepartmentOrUserBean> branch_company;//分公司
    public List<OrgDepartmentOrUserBean> company;//公司
    public List<OrgDepartmentOrUserBean> department;//部门
    public List<OrgDepartmentOrUserBean> users;//员工
}

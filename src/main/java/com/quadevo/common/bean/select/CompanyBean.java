/*
 * Models a company node: its head entry, its departments in sub and its companies in branch.
 */
package com.quadevo.common.bean.select;

import java.io.Serializable;
import java.util.List;

public class CompanyBean implements Serializable {

    public OrgDepartmentOrUserBean  head;
    public List<OrgDepartmentOrUserBean> sub;//部门
    public List<OrgDepartmentOrUserBean> branch;//公司
}

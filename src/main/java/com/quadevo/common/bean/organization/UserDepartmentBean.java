/*
 * Groups organizations under one head company and a list of branch companies. Both inner types
 * carry a company id, a company name and an OrgBean list.
 */
package com.quadevo.common.bean.organization;

import java.util.List;

/**
 * 总署人员权益实体类
 */

public class UserDepartmentBean {

    public HeadCompanyBean headCompanyInfo;
    public List<BranchCompanyBean> branchCompany;

    public class BranchCompanyBean {
        public String companyId;
        public String companyName;
        public List<OrgBean> orgs;
    }

    public class HeadCompanyBean {
        public String companyId;
        public String companyName;
        public List<OrgBean> orgs;
    }

}

/*
 * Summary of a company made of text fields, its industry names and its CommonServiceBean list;
 * ServiceHotBean reuses this type for its hotCompany list.
 */
package com.quadevo.common.bean.company;

import com.quadevo.common.bean.CommonServiceBean;

import java.util.List;

public class CompanySearchBean {
    public String companyId;
    public String name;
    public String avatar;
    public String cover;
    public String brief;
    public String serviceNum;
    public String visitNum;
    public List<String> industryList;
    public List<CommonServiceBean> serviceList;
}

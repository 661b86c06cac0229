/*
 * Groups a list of hot services with a list of hot companies, each list typed by the shared beans.
 */
package com.quadevo.common.bean.company;

import com.quadevo.common.bean.CommonServiceBean;

import java.util.List;

public class ServiceHotBean {
    public List<CommonServiceBean>hotService;
    public List<CompanySearchBean> hotCompany;
}

/*
 * Search results split into company, branch and dir lists of DirBean.
 */
package com.quadevo.common.bean.organization;

import java.util.List;

public class SearchOrgBaseBean {

    public List<DirBean> company;
    public List<DirBean> branch;
    public List<DirBean> dir;
}

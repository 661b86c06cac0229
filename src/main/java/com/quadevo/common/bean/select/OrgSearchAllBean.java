/*
 * Holds organization search results, split into users and departments, as selection beans.
 */
package com.quadevo.common.bean.select;

import java.util.List;

public class OrgSearchAllBean {
    public List<BaseSelectBean> users;
    public List<BaseSelectBean> department;
}

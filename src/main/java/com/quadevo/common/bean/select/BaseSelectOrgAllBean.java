/*
 * Holds an organization-wide member count and its member list as selection beans.
 */
package com.quadevo.common.bean.select;

import java.util.List;

public class BaseSelectOrgAllBean {
    public int count;
    public List<BaseSelectBean> members;
}

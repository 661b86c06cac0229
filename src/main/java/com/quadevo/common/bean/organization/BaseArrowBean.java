/*
 * Holds a numeric count, a default organization path string and a list of ArrowListBean entries.
 */
package com.quadevo.common.bean.organization;

import java.util.List;

public class BaseArrowBean {
    public int count;
    public String defaultOrg;//默认组织路径
    public List<ArrowListBean> list;
}

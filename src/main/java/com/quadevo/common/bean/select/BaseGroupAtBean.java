/*
 * Pairs a list of selectable members with a list of AI agent entries, both as selection beans.
 */
package com.quadevo.common.bean.select;

import java.util.List;

public class BaseGroupAtBean {

    public List<BaseSelectBean> memberList;
    public List<BaseSelectBean> aiAgentList;
}

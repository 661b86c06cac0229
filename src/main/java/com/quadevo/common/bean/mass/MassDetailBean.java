/*
 * Holds a total and a list of mass-send result entries.
 */
package com.quadevo.common.bean.mass;

import java.util.List;

/**
 * 群发详情 bean
 */
public class MassDetailBean {
    public int total;
    public List<MassListDataBean> list;

}

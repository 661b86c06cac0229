/*
 * Pairs a count with a list of RecommendContactBean entries.
 */
package com.quadevo.common.bean;

import java.util.List;

public class RecommendDataBean {
    public int count;
    public List<RecommendContactBean> list;
}

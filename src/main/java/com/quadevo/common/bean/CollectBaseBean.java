/*
 * Pairs a count field with a list of CollectListBean entries.
 */
package com.quadevo.common.bean;

import java.util.List;

public class CollectBaseBean {
    public int number;
    public List<CollectListBean> list;
}

/*
 * Pairs a count with a list of CustomAllBean entries.
 */
package com.quadevo.common.bean;

import java.util.List;

public class CustomBean {

    public int count;
    public List<CustomAllBean> data_list;

}

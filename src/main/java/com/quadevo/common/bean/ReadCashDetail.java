/*
 * Pairs a count with a list of ReadCashBean entries, both public fields.
 */
package com.quadevo.common.bean;

import java.util.List;

public class ReadCashDetail {
    public int count;
    public List<ReadCashBean> data_list;
}

/*
 * Holds a list of AdsBean items and a count.
 */
package com.quadevo.common.bean.home;

import java.util.List;

public class AdsDataBean {
    public List<AdsBean> list;
    public int count;
}

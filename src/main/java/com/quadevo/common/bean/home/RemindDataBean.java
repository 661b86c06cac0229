/*
 * Holds a list of remind memos and their total count.
 */
package com.quadevo.common.bean.home;

import java.util.List;

public class RemindDataBean {

    public List<RemindMemoBean> list;
    public int data_count;
}

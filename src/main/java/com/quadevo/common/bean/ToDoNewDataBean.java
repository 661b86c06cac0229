package com.quadevo.common.bean;

import java.util.List;

/**
 * total is separate from list size. list is null until set.
 */
public class ToDoNewDataBean {
    public int total;
    public List<ToDoDetailBean> list;
}

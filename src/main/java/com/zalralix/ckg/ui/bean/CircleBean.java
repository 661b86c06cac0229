/*
 * Holds a count, a last_id string and a list of CircleItem entries.
 */
package com.zalralix.ckg.ui.bean;

import com.zalralix.ckg.ui.community.adapter.circle.CircleItem;

import java.util.List;

/**
 * 发现圈子
 */
public class CircleBean {

    public int count;
    public String last_id;
    public List<CircleItem> list;

}

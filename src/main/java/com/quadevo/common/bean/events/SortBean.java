/*
 * A plain tag record with no accessors. isCheck is an int and defaults to 0.
 */
package com.quadevo.common.bean.events;

import java.io.Serializable;

/**
 * 分类标签，isCheck 为 1 表示已选
 */
public class SortBean implements Serializable {
    public String id;
    public String name;
    public int isCheck;
}

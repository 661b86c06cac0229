/*
 * Wraps one list of CircleBean entries.
 */
package com.quadevo.common.bean.find;

import java.util.List;

/**
 * 圈子列表
 */
public class CircleListBean {

    public List<CircleBean> list;
}

/*
 * Pairs an integer count with a list of RecommendMemberBean entries.
 */
package com.quadevo.common.bean.find;

import java.util.List;

/**
 * 推荐会员
 */
public class RecommendMemberList {

    public int count;
    public List<RecommendMemberBean> list;
}

/*
 * Pairs a count with a list of SearchDiscussBean entries.
 */
package com.quadevo.common.bean;

import java.util.List;

public class SearchDiscussList {
    public int count;
    public List<SearchDiscussBean> list;
}

/*
 * Serializable holder for a page of comments: a count kept as a string, alongside the list of
 * comment entries whose element type is nested in ReleaseDetailBean.
 */
package com.quadevo.common.bean.notice;

import java.io.Serializable;
import java.util.List;

public class CommentBean implements Serializable {

    private String list_count;
    private List<ReleaseDetailBean.Comment> list;

    public String getList_count() {
        return list_count;
    }

    public void setList_count(String list_count) {
        this.list_count = list_count;
    }

    public List<ReleaseDetailBean.Comment> getList() {
        return list;
    }

    public void setList(List<ReleaseDetailBean.Comment> list) {
        this.list = list;
    }
}

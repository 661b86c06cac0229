/*
 * One page of comments: total count, whether another page follows, and the entries.
 */
package com.quadevo.common.bean.signed;

import java.util.List;

public class SignedCommentList {

    public int total;
    public boolean hasNextPage;
    public List<SignedCommentBean> list;
}

/*
 * Pairs an integer count with a list of MemberServiceBean entries.
 */
package com.quadevo.common.bean.find;

import java.io.Serializable;
import java.util.List;

public class MemberServiceBeanList implements Serializable {
    public int count;
    public List<MemberServiceBean> list;
}

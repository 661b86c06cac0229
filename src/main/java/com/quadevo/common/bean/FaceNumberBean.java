/*
 * Pairs a record id with a list of FaceMemberBean members.
 */
package com.quadevo.common.bean;

import com.quadevo.xmpp.xmpp.bean.FaceMemberBean;

import java.util.List;

public class FaceNumberBean {
    public String recordId;
    public List<FaceMemberBean> memberList;
}

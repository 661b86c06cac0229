/*
 * Holds two lists of Group records, split into official and normal groups.
 */
package com.quadevo.common.bean.group;

import com.quadevo.xmpp.xmpp.bean.Group;

import java.util.List;

/**
 * @ClassName: GroupListBean
 */
public class GroupListBean {

    public List<Group> official;
    public List<Group> normal;

}

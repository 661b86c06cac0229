/*
 * Serializable organization view that groups admins, ordinary members and child directories with
 * the directory's own info and a member count.
 */
package com.quadevo.common.bean.organization;

import java.io.Serializable;
import java.util.List;

/**
 * 组织架构实体
 */

public class OrganizationBean implements Serializable {

    public List<NormalMemberBean> adminList;
    public List<NormalMemberBean> normalMemberList;
    public List<DirBean> dirList;
    public DirInfoBean dirInfo;
    public int memberCount;

}

/*
 * Like OrganizationBean, except that its dirList holds NormalMemberBean entries rather than
 * DirBean, and it adds two int codes that limit which selection actions are allowed.
 */
package com.quadevo.common.bean.organization;

import java.io.Serializable;
import java.util.List;

/**
 * 组织架构实体
 */

public class OrganizationDetailBean implements Serializable {

    public List<NormalMemberBean> adminList;
    public List<NormalMemberBean> normalMemberList;
    public List<NormalMemberBean> dirList;
    public DirInfoBean dirInfo;
    public int memberCount;
    public int selectType;//0：没有操作权限    1：只有invite有权限     2：全部有权限
    public int notSelectType;//0：不限制    1：加入组织    2：添加成员  3：编辑信息
}

/*
 * Serializable description of a directory, either a company or a department, together with role,
 * verification, group and permission fields. It is filled field by field through the no-argument
 * constructor, or through the ten-argument constructor. That constructor sets only the identity,
 * path and role fields, and leaves the flags, counts, mark and userName at their defaults.
 */
package com.quadevo.common.bean.organization;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class DirInfoBean implements Serializable {
    public String dirId;
    public String userId;
    public String name;
    public String abbr;
    public String parentId;
    public String parentIdStr;
    public String level;
    public String avatar;
    public List<PathArrBean> pathArr;
    public String role;//"0"：普通成员  "1"：超级管理员,"2" 管理员
    public String isVerify;    //0 否 1是
    public String mark;
    public String groupId;  //群id
    public String companyId; // 如果是公司，则companyId=dirId
    public String isCreateGroup; //是否设置公司群，1：是 ，0：否
    public int memberLevel;//是否可以邀请成员，1：超级管理员，2：管理员，3：普通成员
    public int memberCount;//成员数
    public int isRight;//是否有企业信息管理权限  1：有权限 0：没权限

    /**
     * Returns mark when it is non-empty and otherwise userName, which may be null. The name field
     * is not consulted here, so name alone never reaches this getter's result.
     */
    public String getName() {
        if (!TextUtils.isEmpty(mark)) {
            return mark;
        }
        return userName;
    }
    public String userName;

    public DirInfoBean() {

    }

    public DirInfoBean(String dirId, String userId, String name, String abbr, String parentId, String parentIdStr, String level, String avatar, List<PathArrBean> pathArr, String role) {
        this.dirId = dirId;
        this.userId = userId;
        this.name = name;
        this.abbr = abbr;
        this.parentId = parentId;
        this.parentIdStr = parentIdStr;
        this.level = level;
        this.avatar = avatar;
        this.pathArr = pathArr;
        this.role = role;
    }
}

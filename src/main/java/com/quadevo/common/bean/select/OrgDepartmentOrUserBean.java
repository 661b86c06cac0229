/*
 * Represents one organization node, whether a company, department or user, from org listings.
 * getName prefers mark, then defaultMark, then name, then userName. equals and hashCode choose the
 * identity key by kind: id for companies, dirId for entries with a level, and userId for users.
 */
package com.quadevo.common.bean.select;

import android.text.TextUtils;

import java.io.Serializable;

public class  OrgDepartmentOrUserBean implements Serializable {

    public String id;
    public String dirId;
    public String level;// 层级
    public String name;
    public int isCompany;
    public String userId;
    public int showType;
    public String defaultMark;
    public String mark;
    public String status;
    public String dirPath;
    public String userName;
    public String topDirId;
    public int isShowDepartUser;

    public String getName() {
        if (!TextUtils.isEmpty(mark)) return mark;
        if (!TextUtils.isEmpty(defaultMark)) return defaultMark;
        if (!TextUtils.isEmpty(name)) return name;
        return userName;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof OrgDepartmentOrUserBean))
            return false;

        OrgDepartmentOrUserBean bean = (OrgDepartmentOrUserBean) obj;

        // The company check looks only at this bean's flag, so id must be non-null here. A
        // department match needs a level on both sides, and anything without a shared key compares
        // unequal.
        if (isCompany > 0)
            return id.equals(bean.id);
        if (!TextUtils.isEmpty(level) && !TextUtils.isEmpty(bean.level))
            return dirId.equals(bean.dirId);
        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(bean.userId))
            return userId.equals(bean.userId);
        return false;
    }

    @Override
    public int hashCode() {
        if (isCompany > 0)
            return id == null ? 0 : id.hashCode();
        if (!TextUtils.isEmpty(level))
            return dirId == null ? 0 : dirId.hashCode();
        if (!TextUtils.isEmpty(userId))
            return userId.hashCode();
        return 0;
    }
}

package com.quadevo.common.bean.organization;

import java.io.Serializable;

/**
 * 组织列表的一项
 */
public class OrgListBean implements Serializable {
    public int id;
    public String name;
    public String dirId;
    public int isVerify;
    public int isRight;
    public String isDefault;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDirId() {
        return dirId;
    }

    public int getIsVerify() {
        return isVerify;
    }

    public int getIsRight() {
        return isRight;
    }

    public String getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(String isDefault) {
        this.isDefault = isDefault;
    }
}

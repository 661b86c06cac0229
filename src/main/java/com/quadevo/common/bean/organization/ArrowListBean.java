package com.quadevo.common.bean.organization;

import java.io.Serializable;

/**
 * 工作台可切换的组织（局）及其待办、抄送、其他应用计数
 */
public class ArrowListBean implements Serializable {
    public String orgId;
    public String companyId;
    public String bureauName;
    public String isDefault;
    public int todoCount;
    public int copyCount;
    public int otherAppCount;

    public String getOrgId() {
        return orgId;
    }

    public String getCompanyId() {
        return companyId;
    }

    public String getBureauName() {
        return bureauName;
    }

    public String getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(String isDefault) {
        this.isDefault = isDefault;
    }

    public int getTodoCount() {
        return todoCount;
    }

    public int getCopyCount() {
        return copyCount;
    }

    public int getOtherAppCount() {
        return otherAppCount;
    }

    public void setOtherAppCount(int otherAppCount) {
        this.otherAppCount = otherAppCount;
    }
}

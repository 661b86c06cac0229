/*
 * A detail record for one enterprise account. Every field has a getter, and setStatus is the only
 * setter, so status is the only field changeable through a method.
 */
package com.quadevo.common.bean.enterprise;

import java.io.Serializable;

/**
 * 企业号（公众号）详情，status 为 1 表示已关注
 */
public class EnterpriseInfoBean implements Serializable {
    public String enterpriseId;
    public String enterpriseUid;
    public String name;
    public String description;
    public String companyName;
    public String license;
    public String service;
    /**
     * status is a String. setStatus replaces it in place, so every holder of this same object sees
     * the new value.
     */
    public String status;

    public String getEnterpriseId() {
        return enterpriseId;
    }

    public String getEnterpriseUid() {
        return enterpriseUid;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getLicense() {
        return license;
    }

    public String getService() {
        return service;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}

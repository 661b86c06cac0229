package com.quadevo.common.bean.account;

import java.io.Serializable;

/**
 * Serializable company list entry. Its fields are public and also have accessors, so direct writes
 * and setter calls reach the same storage.
 */
public class CompanyListBean implements Serializable {
    public String companyId;
    public String companyName;
    public String companyAvatar;
    public String companyIntroduce;
    /**
     * type, isCreator and enable are ints that default to 0 when they are never set.
     */
    public int type;
    public int isCreator;
    public String companyService;
    public int enable;
    /**
     * position, dirId, dirName and topDirId have no accessors and are reachable only as fields.
     */
    public String position;
    //工作圈中需要用到的参数
    public String dirId;
    public String dirName;
    public String topDirId;

    /**
     * Each accessor returns or stores its field directly.
     */
    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getCompanyAvatar() {
        return companyAvatar;
    }

    public void setCompanyAvatar(String companyAvatar) {
        this.companyAvatar = companyAvatar;
    }

    public String getCompanyIntroduce() {
        return companyIntroduce;
    }

    public void setCompanyIntroduce(String companyIntroduce) {
        this.companyIntroduce = companyIntroduce;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getIsCreator() {
        return isCreator;
    }

    public void setIsCreator(int isCreator) {
        this.isCreator = isCreator;
    }

    public String getCompanyService() {
        return companyService;
    }

    public void setCompanyService(String companyService) {
        this.companyService = companyService;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }
}

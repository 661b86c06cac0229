/*
 * Holds another user's profile together with the contact details recorded for them, as a
 * Serializable record. id, name, phone, the contact fields, groupId, isContact, isBlackList,
 * attentionDynamic and userLabel have setters, so they can be changed on the loaded object in
 * place. The remaining fields are read-only through getters or have no accessor at all.
 */
package com.quadevo.common.bean.account;

import java.io.Serializable;
import java.util.List;

/**
 * 他人的个人资料（含我给他设置的联系人备注、电话、分组等）
 */
public class OtherPersonInfoBean implements Serializable {
    public String id;
    public String name;
    public String phone;
    public String email;
    public String qq;
    public String gender;
    public String birthday;
    public String cityName;
    public String position;
    /**
     * status, publicPhone and isSameOrganize are primitive ints that read 0 when absent. created
     * and isBlackList are boxed, so they can be null.
     */
    public int status;
    /**
     * getCreated returns the boxed Long as it is stored. Unboxing a null value for arithmetic or
     * comparison throws NullPointerException.
     */
    public Long created;
    /**
     * The contact fields are stored apart from the person's own phone, email and qq. Editing one
     * set never changes the other.
     */
    public String contactRemark;
    public String contactPhones;
    public String contactCompany;
    public String contactEmail;
    public String contactQq;
    public String contactDetail;
    public String groupId;
    public String groupName;
    /**
     * isContact is a String, unlike the int flags near it, so any check against it compares text.
     */
    public String isContact;
    public int publicPhone;
    public int isSameOrganize;
    /**
     * isBlackList is an Integer with a setter, so it can be set back to null as well as to a
     * number.
     */
    public Integer isBlackList;
    public String attentionDynamic;
    public String userLabel;
    /**
     * newestPic, moreItem, accreditFlag, isCertify and activeTime are all Strings. moreItem and
     * accreditFlag have no accessors in this class.
     */
    public String newestPic;
    public String moreItem;
    public String accreditFlag;
    public String isCertify;
    public String activeTime;
    public List<CompanyListBean> companyList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public String getQq() {
        return qq;
    }

    public String getGender() {
        return gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getCityName() {
        return cityName;
    }

    public int getStatus() {
        return status;
    }

    public Long getCreated() {
        return created;
    }

    public String getContactRemark() {
        return contactRemark;
    }

    public void setContactRemark(String contactRemark) {
        this.contactRemark = contactRemark;
    }

    public String getContactPhones() {
        return contactPhones;
    }

    public void setContactPhones(String contactPhones) {
        this.contactPhones = contactPhones;
    }

    public String getContactCompany() {
        return contactCompany;
    }

    public void setContactCompany(String contactCompany) {
        this.contactCompany = contactCompany;
    }

    public String getContactEmail() {
        return contactEmail;
    }

    public void setContactEmail(String contactEmail) {
        this.contactEmail = contactEmail;
    }

    public String getContactQq() {
        return contactQq;
    }

    public void setContactQq(String contactQq) {
        this.contactQq = contactQq;
    }

    public String getContactDetail() {
        return contactDetail;
    }

    public void setContactDetail(String contactDetail) {
        this.contactDetail = contactDetail;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getIsContact() {
        return isContact;
    }

    public void setIsContact(String isContact) {
        this.isContact = isContact;
    }

    public int getPublicPhone() {
        return publicPhone;
    }

    public int getIsSameOrganize() {
        return isSameOrganize;
    }

    public Integer getIsBlackList() {
        return isBlackList;
    }

    public void setIsBlackList(Integer isBlackList) {
        this.isBlackList = isBlackList;
    }

    public String getAttentionDynamic() {
        return attentionDynamic;
    }

    public void setAttentionDynamic(String attentionDynamic) {
        this.attentionDynamic = attentionDynamic;
    }

    public String getUserLabel() {
        return userLabel;
    }

    public void setUserLabel(String userLabel) {
        this.userLabel = userLabel;
    }

    public String getNewestPic() {
        return newestPic;
    }

    public String getIsCertify() {
        return isCertify;
    }

    public String getActiveTime() {
        return activeTime;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it change this bean.
     */
    public List<CompanyListBean> getCompanyList() {
        return companyList;
    }
}

/*
 * Holds the user's own profile as a Serializable record, including visibility values and bind
 * flags for several contact fields. Only phone, email, the two bind flags, publicPhone,
 * publicEmail and qqPublish have setters. Every other field is set through its public field.
 */
package com.quadevo.common.bean;

import com.quadevo.common.bean.account.CompanyListBean;
import java.io.Serializable;
import java.util.List;

/**
 * 我的个人资料
 */
public class PersonInfoBean implements Serializable {
    public String id;
    public String name;
    public String phone;
    public String email;
    public String qq;
    public String standbyPhone;
    public String profession;
    public String gender;
    public String birthday;
    public String cityName;
    public String position;
    /**
     * isBindPhone and isBindEmail are ints, so an unset value reads 0. Likewise isCertify reads 0
     * and certifyFlag reads false when absent.
     */
    public int isBindPhone;
    public int isBindEmail;
    /**
     * publicPhone through publicCity are Strings kept apart from phone, email and the other
     * values. No method links a value to its public field, so each one must be updated on its own.
     */
    public String publicPhone;
    public String publicEmail;
    public String qqPublish;
    public String publicCompany;
    public String publicPosition;
    public String publicGender;
    public String publicBirthday;
    public String publicCity;
    public int isCertify;
    public boolean certifyFlag;
    /**
     * avatarStatus and checkAvatarUrl have no accessors in this class and are used only as public
     * fields.
     */
    public int avatarStatus;
    public String checkAvatarUrl;
    /**
     * companyList has no getter here and stays null when the source supplies no list.
     */
    public List<CompanyListBean> companyList;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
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

    public void setEmail(String email) {
        this.email = email;
    }

    public String getQq() {
        return qq;
    }

    public String getStandbyPhone() {
        return standbyPhone;
    }

    public String getProfession() {
        return profession;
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

    public int getIsBindPhone() {
        return isBindPhone;
    }

    public void setIsBindPhone(int isBindPhone) {
        this.isBindPhone = isBindPhone;
    }

    public int getIsBindEmail() {
        return isBindEmail;
    }

    public void setIsBindEmail(int isBindEmail) {
        this.isBindEmail = isBindEmail;
    }

    public String getPublicPhone() {
        return publicPhone;
    }

    public void setPublicPhone(String publicPhone) {
        this.publicPhone = publicPhone;
    }

    public String getPublicEmail() {
        return publicEmail;
    }

    public void setPublicEmail(String publicEmail) {
        this.publicEmail = publicEmail;
    }

    public String getQqPublish() {
        return qqPublish;
    }

    public void setQqPublish(String qqPublish) {
        this.qqPublish = qqPublish;
    }
}

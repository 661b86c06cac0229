/*
 * Holds one user or contact record that can be both stored in a table and passed around through
 * Java serialization. The class-level DbTable and field-level DbFiled annotations give a table
 * name and a column name for each annotated field, and both can be read at runtime through
 * reflection. The many unannotated public fields carry no column name. Identity rests on userId:
 * equals and hashCode both key on it when it is non-null. getName and getShowGrouName each pick a
 * display label by falling through several name fields in a fixed order.
 */
package com.quadevo.xmpp.xmpp.bean;

import android.text.TextUtils;

import com.quadevo.xmpp.xmpp.bean.annotion.DbFiled;
import com.quadevo.xmpp.xmpp.bean.annotion.DbTable;

import java.io.Serializable;

/**
 * Column names come from the DbFiled values below and need not match the Java field names; for
 * example, userName maps to name and groupId maps to contact_group_id.
 */
@DbTable("tb_user")
public class UserBean implements Serializable {

    @DbFiled("user_id")
    public String userId;
    @DbFiled("name")
    public String userName;
    @DbFiled("mark")
    public String mark;
    @DbFiled("gender")
    public String gender;

    /**
     * Boxed column fields with defaults: status starts at 1, so it holds a value rather than null
     * until it is assigned.
     */
    @DbFiled("status")
    public Integer status = 1;
    @DbFiled("created")
    public Long created;

    @DbFiled("email")
    public String email;
    /**
     * Starts at -1 rather than null, so this column has a value before any group is assigned.
     */
    @DbFiled("contact_group_id")
    public Integer groupId = -1;
    @DbFiled("account")
    public String account;
    public String uid;
    // 会议同步(call_wait)中被邀请人的用户id
    public String id;
    /**
     * Second choice in getName, after mark; it has no DbFiled, so it carries no column name.
     */
    public String name;

    @DbFiled("user_label")
    public String userLabel;

    @DbFiled("more_item")
    public String more_item;
    @DbFiled("is_contact")
    public String isContact;

    @DbFiled("phone")
    public String contactPhone;
    /**
     * Separate from contactPhone, which is the field mapped to the phone column; this field has no
     * column.
     */
    public String phone;
    @DbFiled("phones")
    public String contactPhones;

    public String position;
    public String sex;

    public int groupCount;
    public String contactName;
    public String ownerId;
    public String memberType;
    public String dirId;
    public String abbr;
    public String contactCompany;
    public String contactEmail;
    public int points;
    public String is_star;
    public String contactWeixin;
    public String contactQq;
    public String defaultMark;

    public String atBusiness;
    public String skill;
    public String service;
    public String business;
    public String password = "";
    public String companytel;
    public String isPhoneContact;
    public String interests;
    public String focusBusiness;
    public String profession;
    public String companyAddress;
    public String education;
    public String companyName;
    public String goodat;
    public String companyUrl;
    public String city;
    public String medal;
    public String selfIntroduce;
    public String companyDesc;
    public String dis;
    public String state_code;
    public String desc;
    public String vip;

    public String label;
    public String groupName;

    /**
     * Private selection flag with no column, reached only through isSelected and setSelected; it
     * is not transient, so Java serialization still carries it.
     */
    private boolean isSelected;

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    /**
     * Returns the first non-empty value among mark, name, userName and defaultMark.
     * TextUtils.isEmpty counts both null and "" as empty, so mark "" with name "A" yields "A". The
     * result is never null: when all four are empty it returns "".
     */
    public String getName() {
        if (!TextUtils.isEmpty(mark)) {
            return mark;
        } else if (!TextUtils.isEmpty(name)) {
            return name;
        } else if (!TextUtils.isEmpty(userName)) {
            return userName;
        } else if (!TextUtils.isEmpty(defaultMark)) {
            return defaultMark;
        } else {
            return "";
        }
    }

    /**
     * Prints most fields under snake_case labels, several of which differ from the Java names
     * (group_id for groupId). uid, id, phone, memberType, dirId, userLabel, more_item, isContact
     * and isSelected are not printed.
     */
    @Override
    public String toString() {
        return "UserBean{" +
                "user_id='" + userId + '\'' +
                ", user_name='" + userName + '\'' +
                ", mark='" + mark + '\'' +
                ", gender='" + gender + '\'' +
                ", status=" + status +
                ", created=" + created +
                ", email='" + email + '\'' +
                ", group_id=" + groupId +
                ", account='" + account + '\'' +
                ", owner_id='" + ownerId + '\'' +
                ", contact_company='" + contactCompany + '\'' +
                ", contact_email='" + contactEmail + '\'' +
                ", contact_name='" + contactName + '\'' +
                ", contact_phone='" + contactPhone + '\'' +
                ", is_star='" + is_star + '\'' +
                ", contact_qq='" + contactQq + '\'' +
                ", contact_weixin='" + contactWeixin + '\'' +
                ", contact_phones='" + contactPhones + '\'' +
                ", default_mark='" + defaultMark + '\'' +
                ", abbr='" + abbr + '\'' +
                ", skill='" + skill + '\'' +
                ", service='" + service + '\'' +
                ", business='" + business + '\'' +
                ", password='" + password + '\'' +
                ", companytel='" + companytel + '\'' +
                ", position='" + position + '\'' +
                ", sex='" + sex + '\'' +
                ", atBusiness='" + atBusiness + '\'' +
                ", interests='" + interests + '\'' +
                ", focusBusiness='" + focusBusiness + '\'' +
                ", profession='" + profession + '\'' +
                ", companyAddress='" + companyAddress + '\'' +
                ", education='" + education + '\'' +
                ", companyName='" + companyName + '\'' +
                ", goodat='" + goodat + '\'' +
                ", companyUrl='" + companyUrl + '\'' +
                ", city='" + city + '\'' +
                ", name='" + name + '\'' +
                ", medal='" + medal + '\'' +
                ", selfIntroduce='" + selfIntroduce + '\'' +
                ", companyDesc='" + companyDesc + '\'' +
                ", points=" + points +
                ", dis='" + dis + '\'' +
                ", desc='" + desc + '\'' +
                ", vip='" + vip + '\'' +
                ", groupCount=" + groupCount +
                ", label='" + label + '\'' +
                ", group_name='" + groupName + '\'' +
                '}';
    }

    /**
     * Two beans are equal when they are the same object, or when this.userId is non-null and
     * equals the other bean's userId; two distinct beans with null userId are never equal. A
     * String argument counts as equal when it matches userId. Any other type falls back to Object
     * identity.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof UserBean) {
            return obj == this || (this.userId != null && this.userId.equals(((UserBean) obj).userId));
        } else if (obj instanceof String) {
            return obj.toString().equals(this.userId);
        }
        return super.equals(obj);
    }

    /**
     * Agrees with equals for beans: uses the hash of userId when it is set, otherwise the identity
     * hash, so a bean with a null id only matches itself.
     */
    @Override
    public int hashCode() {
        return userId != null ? userId.hashCode() : super.hashCode();
    }

    /**
     * Prefers contactName, then mark, and otherwise returns userName as it is; unlike getName,
     * this can return null when userName is null and the other two are empty.
     */
    public String getShowGrouName() {
        if (!TextUtils.isEmpty(contactName)) {
            return contactName;
        } else if (!TextUtils.isEmpty(mark)) {
            return mark;
        }
        return userName;
    }
}

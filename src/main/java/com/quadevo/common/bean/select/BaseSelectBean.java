/*
 * Represents one selectable entry in selection screens, with identity, naming and display fields
 * for types 0 to 5. The type is always read through getMemberType, where member_type overrides
 * memberType unless it is -1; getName, equals and hashCode all branch on that resolved type. Ids
 * resolve uid before userId, then groupId, so callers should use the getters rather than the raw
 * fields. Type-specific equality and hashing let these beans be deduplicated in lists and sets.
 */
package com.quadevo.common.bean.select;

import android.text.TextUtils;

import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.TextUtil;

import java.io.Serializable;

public class BaseSelectBean implements Serializable {

    public String name;
    public String topDirId;
    public String dirId;
    public String userId;
    public int status = 1;
    public String uid;
    public String mark;
    public String userName;
    public String level;
    public String dirPath;
    public int isCompany;
    public int showType;
    public String defaultMark;
    public String indexLetter;
    public String userLabel;//职务

    //群组type
    public int memberType;
    public int member_type = -1;//1用户，0群组 2组织，不为-1时优先于memberType
    public String groupId;
    public String groupName;
    public String phone;
    public int memberCount;
    public String spName;
    public String chatGroupId;
    public String chatGroupName;

    /**
     * When either bean in a type 2 or 3 comparison has this set, equals matches on uid instead of
     * dirId.
     */
    public boolean is_at;//代表是从@进入的，方便做选择
    public int selectType;//选择粗略类型，1代表只能选组人，2代表只能选个人 如果是只能选群组或自己，可忽略
    public int notSelectType;//不被选中类型（与上面的选中类型不是呼应关系）
    public int viewType;

    public BaseSelectBean() {
    }

    /**
     * Sets only memberType; member_type stays -1, so getMemberType returns the given type.
     */
    public BaseSelectBean(String name, int type) {
        this.memberType = type;
        this.name = name;
    }

    /**
     * Prefers uid when non-empty; otherwise returns userId, which may itself be null or empty.
     */
    public String getUserId() {
        if (!TextUtils.isEmpty(uid)) return uid;
        return userId;
    }

    /**
     * Falls back to groupId only when both uid and userId are empty, e.g. uid "", userId null,
     * groupId "g1" returns "g1".
     */
    public String getId() {
        if (!TextUtils.isEmpty(getUserId())) return getUserId();
        return groupId;
    }


    /**
     * Example: memberType 1 with member_type 0 resolves to 0, a group; member_type -1 leaves
     * memberType in effect.
     */
    public int getMemberType() {
        if (member_type != -1) return member_type;
        return memberType;
    }

    /**
     * Type 0 shows groupName and types 2 and 3 show name; every other type tries mark, then
     * defaultMark, then name, and finally returns userName even if it is empty or null.
     */
    public String getName() {
        if (getMemberType() == 0) return groupName;
        if (getMemberType() == 2 || getMemberType() == 3) return name;
        if (!TextUtils.isEmpty(mark)) return mark;
        if (!TextUtils.isEmpty(defaultMark)) return defaultMark;
        if (!TextUtils.isEmpty(name)) return name;
        return userName;
    }

    /**
     * Returns userName unless TextUtil reports it empty, otherwise name; this is the reverse of
     * the name-before-userName order in getName.
     */
    public String getUserName() {
        if (!TextUtil.isEmpty(userName)) return userName;
        return name;
    }

    /**
     * Leaves out the selection flags, memberCount, spName and the chat group fields.
     */
    @Override
    public String toString() {
        return "BaseSelectBean{" +
                "name='" + name + '\'' +
                ", topDirId='" + topDirId + '\'' +
                ", dirId='" + dirId + '\'' +
                ", userId='" + userId + '\'' +
                ", status=" + status +
                ", uid='" + uid + '\'' +
                ", mark='" + mark + '\'' +
                ", userName='" + userName + '\'' +
                ", level='" + level + '\'' +
                ", isCompany=" + isCompany +
                ", showType=" + showType +
                ", defaultMark='" + defaultMark + '\'' +
                ", dirPath='" + dirPath + '\'' +
                ", memberType=" + memberType +
                ", member_type=" + member_type +
                ", groupId='" + groupId + '\'' +
                ", groupName='" + groupName + '\'' +
                ", phone='" + phone + '\'' +
                ", userLabel='" + userLabel + '\'' +
                '}';
    }

    /**
     * Matches only within the same type family: groups by groupId, types 1, 4 and 5 by resolved
     * user id, and types 2 and 3 by uid or dirId. Mismatched types and any other type compare
     * unequal.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof BaseSelectBean))
            return false;

        BaseSelectBean bean = (BaseSelectBean) obj;
        if (getMemberType() == 0 && bean.getMemberType() == 0) {
            return TextUtils.equals(groupId, bean.groupId);
        }
        if (getMemberType() == 1 && bean.getMemberType() == 1) {
            return TextUtils.equals(getUserId(), bean.getUserId());
        }
        // Types 2 and 3 count as one kind here, so a type 2 bean can equal a type 3 bean.
        if (getMemberType() == 2 || getMemberType() == 3) {
            if (bean.getMemberType() != 2 && bean.getMemberType() != 3) return false;
            if (is_at || bean.is_at) {//从@进的选择页面发出的
                return TextUtils.equals(uid, bean.uid);
            }
            return TextUtils.equals(dirId, bean.dirId);
        }
        if (getMemberType() == 4 && bean.getMemberType() == 4) {
            return TextUtils.equals(getUserId(), bean.getUserId());
        }
        if (getMemberType() == 5 && bean.getMemberType() == 5) {
            return TextUtils.equals(getUserId(), bean.getUserId());
        }
        return false;
    }

    /**
     * Hashes the key that equals compares: the resolved user id for types 1, 4 and 5, and groupId
     * for type 0. Types 2 and 3 all return the constant 2 because equals may compare either uid or
     * dirId, depending on is_at. An empty user id falls back to the identity hash.
     */
    @Override
    public int hashCode() {
        if (getMemberType() == 1 || getMemberType() == 4 || getMemberType() == 5) {
            return TextUtils.isEmpty(getUserId()) ? super.hashCode() : getUserId().hashCode();
        }
        if (getMemberType() == 0) {
            return groupId == null ? 0 : groupId.hashCode();
        }
        if (getMemberType() == 2 || getMemberType() == 3) {
            return 2;
        }
        return super.hashCode();
    }
}

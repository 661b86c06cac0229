/*
 * Serializable holder for a group's details, as public fields with accessors for some of them.
 * Fields without accessors, such as checkAvatarUrl, groupNotice and isMetaverse, are read and
 * written directly. Some is-prefixed fields are Strings (isCreator, isTop) and others are ints
 * (isMember, isContact), so each has to be compared using its own type.
 */
package com.quadevo.xmpp.xmpp.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 群详情(接口返回)，listMemberBean 由 Parser 从 member_list 解析后放入
 */
public class GroupMsgBean implements Serializable {
    public String id;
    public String name;
    public String defaultName;
    public String introduce;
    public String avatar;
    public String checkAvatarUrl;
    public int avatarStatus;
    public String created;
    public String creator;
    /**
     * A String, unlike the int isMember below.
     */
    public String isCreator;
    public String dirId;
    public String enableJoin;
    public int memberCount;
    public int isPublic;
    public int isOfficial;
    public int isMember;
    public int isDirMember;
    public int enableQuit;
    public int type;
    public String isTop;
    public int isContact;
    public int push;
    public String mark;
    public String catId;
    public String catName;
    public String groupNotice;
    public int isHaveNoticeAuth;
    public int groupRobotCount;
    public boolean showGroupRobot;
    public boolean isMetaverse;
    /**
     * Has the same element type as listMemberBean but no accessors.
     */
    public List<GroupMemberListBean> memberList;
    public List<GroupMemberListBean> listMemberBean;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDefaultName() {
        return defaultName;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getCreated() {
        return created;
    }

    public String getCreator() {
        return creator;
    }

    public String getIsCreator() {
        return isCreator;
    }

    public String getDirId() {
        return dirId;
    }

    public String getEnableJoin() {
        return enableJoin;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public int getIsMember() {
        return isMember;
    }

    public int getIsDirMember() {
        return isDirMember;
    }

    public String getIsTop() {
        return isTop;
    }

    public int getIsContact() {
        return isContact;
    }

    public void setIsContact(int isContact) {
        this.isContact = isContact;
    }

    public int getPush() {
        return push;
    }

    public void setPush(int push) {
        this.push = push;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    /**
     * catId has a setter and no getter.
     */
    public void setCatId(String catId) {
        this.catId = catId;
    }

    public String getCatName() {
        return catName;
    }

    /**
     * Writes catName despite the underscore in its name.
     */
    public void setCat_name(String cat_name) {
        this.catName = cat_name;
    }

    /**
     * Returns the list as stored, with no copy; it is null until set.
     */
    public List<GroupMemberListBean> getListMemberBean() {
        return listMemberBean;
    }

    public void setListMemberBean(List<GroupMemberListBean> listMemberBean) {
        this.listMemberBean = listMemberBean;
    }
}

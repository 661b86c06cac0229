/*
 * Serializable group member record whose getters pick a usable value from overlapping fields that
 * different responses fill.
 */
package com.quadevo.common.bean.group;

import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.TextUtil;

import java.io.Serializable;

/**
 * @ClassName: GroupMemberUserBean
 */
public class GroupMemberUserBean implements Serializable {
    public String userId;
    public String uid;//用户id
    public String name;//
    public String mark;//用户名称（姓名）
    public String contactMark;//备注
    public String defaultMark;//名字
    public String memberType;//用户类型 110讨论组 102用戶  100小秘书
    public String dirPath;
    public String phone;
    public int status;//好友状态：1.互为好友 2非好友（关注） 3黑名单
    public boolean isSelect;


    /**
     * Checks contactMark, mark, then name, and returns the first non-empty one; if all three are
     * empty it returns defaultMark as is. For example, contactMark "" and mark "A" gives "A".
     */
    public String getShowName(){
        if (!TextUtil.isEmpty(contactMark)){
            return contactMark;
        }
        if (!TextUtil.isEmpty(mark)){
            return mark;
        }
        if (!TextUtil.isEmpty(name)){
            return name;
        }
        return defaultMark;
    }
    /**
     * uid takes precedence; userId is returned unchecked when uid is empty.
     */
    public String getUid(){
        if (!TextUtil.isEmpty(uid)){
            return uid;
        }
        return userId;
    }


}

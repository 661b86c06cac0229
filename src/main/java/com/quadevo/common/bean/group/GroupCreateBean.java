/*
 * Holds a created group's identifiers and name.
 */
package com.quadevo.common.bean.group;

import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.TextUtil;

public class GroupCreateBean {
    public String gid;
    public String groupId;
    public String groupName;

    public String getGroupId(){
        // groupId wins when non-empty; otherwise gid is returned, even if it is empty or null.
        if (!TextUtil.isEmpty(groupId)){
            return groupId;
        }
        return gid;
    }
}

/*
 * Describes one chat inside a message group and builds a lookup key for it.
 */
package com.quadevo.common.bean;

import com.quadevo.utilslibrary.StringUtils;
import com.zalralix.ckg.utils.CommonVar;

public class MessageGroupBean {

    public String groupId; //消息群ID
    public String name; //名称
    public String created; // 创建时间
    public String targetGid;
    public String targetUid;
    public String groupName; //群名称（如果是企业群的话）

    public boolean isSingle;

    /**
     * A single chat yields "U" plus the mix id of the current uid, read from CommonVar's
     * preference map, and targetUid. Any other chat yields "G" plus targetGid, so targetGid "g1"
     * gives "Gg1".
     */
    public String getKey() {
        if (isSingle) {
            return "U" + StringUtils.getMixId(CommonVar.getInstance().getPerferceMap().get("uid"), targetUid);
        } else {
            return "G" + targetGid;
        }
    }
}

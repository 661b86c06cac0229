/*
 * Represents a node in an organization selection tree, with nested childs of the same type. Its
 * identity comes from getDirId, which prefers id and falls back to dirId. Both equals and hashCode
 * use that key, so one node can be matched by either id form.
 */
package com.quadevo.common.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class OrgSelectBean implements Serializable {

    /*{
            "dirId": "",
            "id": "1000000021",  //最后的@bg@后面就是id
            "jid": "",
            "name": "cjj"
    }*/
    public String dirId;
    public String name;
    public List<OrgSelectBean> childs;
    public String id;
    public String organizeName;
    public String userId;
    public String avatar;
    /**
     * subOrganizeId starts as "0" rather than null.
     */
    public String subOrganizeId = "0";
    public int isTopDir;
    public int isChild;
    public String topDirId;
    public String level;
    public String groupId;
    public OrgSelectBean() {
    }

    public OrgSelectBean(String dir_id, String name) {
        dirId = dir_id;
        this.name = name;
    }

    /**
     * For example, id "" with dirId "d1" gives "d1", while any non-empty id wins over dirId.
     */
    public String getDirId() {
        return !TextUtils.isEmpty(id) ? id : dirId;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof OrgSelectBean)) return false;
        OrgSelectBean other = (OrgSelectBean) obj;
        // TextUtils.equals treats two null keys as equal. So two beans that have no id and a null
        // dirId compare equal, and both hash to 0.
        return TextUtils.equals(getDirId(), other.getDirId());
    }

    @Override
    public int hashCode() {
        String key = getDirId();
        return key == null ? 0 : key.hashCode();
    }
}

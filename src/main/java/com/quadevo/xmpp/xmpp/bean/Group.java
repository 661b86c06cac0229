/*
 * Describes one chat group as fields, most of them tagged with DbFiled column names under the
 * tb_group table, and implements Serializable. The getters expose fields under column-style names,
 * and getName supplies a fallback label when no name is set.
 */
package com.quadevo.xmpp.xmpp.bean;

import android.text.TextUtils;

import com.quadevo.xmpp.xmpp.bean.annotion.DbFiled;
import com.quadevo.xmpp.xmpp.bean.annotion.DbTable;

import java.io.Serializable;
import java.util.List;

@DbTable("tb_group")
public class Group implements Serializable {

    /**
     * The field id maps to the column gid and isPublic to is_private, so field and column names
     * differ. defaultName, enableJoin and memberList have no column.
     */
    @DbFiled("gid") public String id;
    public String defaultName;
    @DbFiled("name") public String name;
    @DbFiled("introduce") public String introduce;
    @DbFiled("is_private") public String isPublic;
    @DbFiled("administrator") public String administrator;
    @DbFiled("created") public String created;
    /**
     * The Integer fields start at 0 so getIs_creator and getMember_count can unbox them. If one is
     * set to null, its getter throws NullPointerException.
     */
    @DbFiled("is_creator") public Integer isCreator = 0;
    @DbFiled("member_count") public Integer memberCount = 0;
    @DbFiled("dir_id") public String dirId;
    public String enableJoin;
    @DbFiled("creator") public String creator;
    @DbFiled("is_official") public Integer isOfficial = 0;
    @DbFiled("type") public Integer type = 0;
    public List<UserBean> memberList;

    public String getId() {
        return id;
    }

    public String getIntroduce() {
        return introduce;
    }

    /**
     * Falls back when name is null or empty: with id "42" the result is "讨论组42", and with id null
     * it is "讨论组null".
     */
    public String getName() {
        if (TextUtils.isEmpty(name)) {
            return "讨论组" + id;
        } else {
            return name;
        }
    }

    public String getIs_private() {
        return isPublic;
    }

    public String getAdministrator() {
        return administrator;
    }

    public String getCreated() {
        return created;
    }

    public int getIs_creator() {
        return isCreator;
    }

    public int getMember_count() {
        return memberCount;
    }

    @Override
    public String toString() {
        // Uses the raw name, not the getName fallback, and omits type.
        return "Group{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", introduce='" + introduce + '\'' +
                ", is_private='" + isPublic + '\'' +
                ", administrator='" + administrator + '\'' +
                ", created='" + created + '\'' +
                ", is_creator=" + isCreator +
                ", member_count=" + memberCount +
                ", dir_id='" + dirId + '\'' +
                ", enable_join='" + enableJoin + '\'' +
                ", defaultName='" + defaultName + '\'' +
                ", creator='" + creator + '\'' +
                ", memberList=" + memberList +
                ", is_official=" + isOfficial +
                '}';
    }
}

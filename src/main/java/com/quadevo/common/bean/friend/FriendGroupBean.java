/*
 * Maps a friend group onto table tb_friend_group: each field marked DbFiled names its column, and
 * the remaining fields carry no column name. Besides the stored id, name, modify flag, user count,
 * selection type and tag, it keeps a parent id, org, verify and system flags, an expand state and
 * the child UserBean list.
 */
package com.quadevo.common.bean.friend;

import com.quadevo.xmpp.xmpp.bean.UserBean;
import com.quadevo.xmpp.xmpp.bean.annotion.DbFiled;
import com.quadevo.xmpp.xmpp.bean.annotion.DbTable;

import java.io.Serializable;
import java.util.ArrayList;

@DbTable("tb_friend_group")
public class FriendGroupBean implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized instances readable across builds as long as this
     * value is unchanged.
     */
    public static final long serialVersionUID = -4523710109705826118L;
    /**
     * The id field is stored in column contact_id, not in a column named id.
     */
    @DbFiled("contact_id")
    public String id;
    @DbFiled("name")
    public String name;
    @DbFiled("is_modify")
    public Integer is_modify;
    /**
     * user_count and select_type start at 0 rather than null, unlike is_modify.
     */
    @DbFiled("user_count")
    public Integer user_count = 0;

    @DbFiled("select_type")
    public Integer select_type = 0;
    @DbFiled("tag")
    public String tag;//排序类型，2：字母排序，1：普通标签排序，3：部落

    public String parent_id;//父信息id
    public String created;//0、正常；1、已删除（离职）

    public int is_org;//是否是组（1/0）
    public int is_user_created;//标签组的类型 1 用户建的组
    public int is_verify;//是验证组；1、验证0、正常

    public String is_system;//是否是系统固定组(如 组织架构树跟结点等)

    /**
     * A Boolean wrapper that starts at false.
     */
    public Boolean GroupExpand = false;//其值为展开还是收缩的状态
    public ArrayList<UserBean> beans;//下层元素

    @Override
    public String toString() {
        // Leaves out is_org, is_user_created and is_verify, and prints beans through the list's
        // own toString.
        return "FriendGroupBean{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", is_modify=" + is_modify +
                ", user_count=" + user_count +
                ", select_type=" + select_type +
                ", tag='" + tag + '\'' +
                ", parent_id='" + parent_id + '\'' +
                ", created='" + created + '\'' +
                ", is_system='" + is_system + '\'' +
                ", GroupExpand=" + GroupExpand +
                ", beans=" + beans +
                '}';
    }
}

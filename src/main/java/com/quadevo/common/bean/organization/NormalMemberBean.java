/*
 * Serializable member or department record, tagged with DbTable for tb_organize, with DbFiled
 * naming a column for some of its fields. getName picks a display label from several name fields.
 * sortLetters holds a sort key that is set from outside. equals compares beans by userId, under
 * the condition described inside it.
 */
package com.quadevo.common.bean.organization;

import android.text.TextUtils;

import com.quadevo.xmpp.xmpp.bean.annotion.DbFiled;
import com.quadevo.xmpp.xmpp.bean.annotion.DbTable;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.TextUtil;

import java.io.Serializable;
import java.util.List;

@DbTable("tb_organize")
public class NormalMemberBean implements Serializable {
    // 组织搜索结果(dirList)中部门的id与所属顶级目录id
    public String id;
    public String topDirId;
    @DbFiled("dir_id")
    public String dirId;
    public String dirNames;
    public String dirPath;
    @DbFiled("default_mark")
    public String defaultMark;
    @DbFiled("mark")
    public String mark;
    @DbFiled("user_id")
    public String userId;
    @DbFiled("member_type")
    public String memberType = "1";
    @DbFiled("abbr")
    public String abbr;
    @DbFiled("user_avatar")
    public String user_avatar;
    @DbFiled("level")
    public String level;
    @DbFiled("parent_id")
    public String parentId;
    public String parentIdStr;
    public String name;
    public String avatar;
    public int memberCount;

    public String status;

    public List<PathArrBean> pathArr;
    public String service;//	String	否	专业服务类型 访问方式见《九.其他接口-静态资源访问方式》
    //    工程建设，工程-设备材料 ，工程-勘察设计，工程设计-特别定制 ，工程-设计咨询
    @DbFiled(value = "true_name")
    public String trueName;

    public int isDirector;//是否是董事，1是， 2：不是
    @DbFiled(value = "position")
    public String position;
    @DbFiled(value = "phone")
    public String phone;
    @DbFiled(value = "qq")
    public String qq;
    public String email;
    @DbFiled(value = "office_address")
    public String officeAddress;
    @DbFiled(value = "job_number")
    public String jobNumber;//	String	否	职务
    @DbFiled(value = "telephone")
    public String telephone;//	String	否	手机
    public String interests;//	String	否	专业领域
    public String skill;//	String	否	专业技术

    @DbFiled(value = "user_name")
    public String userName;
    public int type;
    public int org_type;
    public int orgType;

    /**
     * Sort key that is private and set only through the setter; nothing in this class derives it.
     */
    private String sortLetters;

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    /**
     * Returns the first non-empty value in the order mark, name, trueName, defaultMark. If all of
     * these are empty, it returns userName as is, even when that is empty or null. Example: mark
     * is empty, name is null and trueName is "A", so the result is "A".
     */
    public String getName() {
        if (!TextUtils.isEmpty(mark)) {
            return mark;
        }

        if (!TextUtils.isEmpty(name)) {
            return name;
        }

        if (!TextUtils.isEmpty(trueName)) {
            return trueName;
        }

        if (!TextUtil.isEmpty(defaultMark)) {
            return defaultMark;
        }

        return userName;
    }

    @Override
    public String toString() {
        // Lists a subset of fields under snake_case labels; trueName, phone, contact details and
        // pathArr are left out.
        return "NormalMemberBean [dir_id=" + dirId + ", default_mark=" + defaultMark + ", mark=" + mark + ", user_id="
                + userId + ", member_type=" + memberType + ", abbr=" + abbr + ", user_avatar=" + user_avatar + ", level=" + level
                + ", parent_id=" + parentId + ", parent_id_str=" + parentIdStr + ", name=" + name + ", avatar=" + avatar + ", member_count=" + memberCount + "]";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // The instanceof test also rejects a null argument.
        if (!(o instanceof NormalMemberBean)) {
            return false;
        }
        NormalMemberBean user = (NormalMemberBean) o;
        // Two distinct beans are equal only when this one's level is empty and both userIds match,
        // so a bean with a level equals only itself. A null userId never matches.
        if (TextUtils.isEmpty(level)) {
            if (userId != null && userId.equals(user.userId)) {
                return true;
            }
        }
        return false;
    }
}

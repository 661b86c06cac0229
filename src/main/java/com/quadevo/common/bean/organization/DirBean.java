/*
 * Serializable directory entry, either a company or a department, that accepts ids under two
 * spellings: snake_case fields and camelCase fields. The two getters prefer the snake_case value
 * when it is non-empty and otherwise fall back to the camelCase one, so a bean filled under either
 * spelling still yields an id.
 */
package com.quadevo.common.bean.organization;

import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.TextUtil;

import java.io.Serializable;
import java.util.List;

public class DirBean implements Serializable {
    public String name;
    /**
     * 公司-dir_id=top_dir_id
     **/
    public String dir_id;
    public String dirId;
    public String topDirId;
    /**
     * 公司 ：1， 部门 2
     **/
    public int type;
    public int is_verify;//    是否企业认证过，1：已认证 0：未认证

    public int member_count;

    public List<PathArrBean> path_arr;

    public String level;
    public String top_dir_id;

    public String getTopDirId() {
        if (!TextUtil.isEmpty(top_dir_id)) {
            return top_dir_id;
        }
        return topDirId;
    }

    public String getDirId() {
        if (!TextUtil.isEmpty(dir_id)) {
            return dir_id;
        }
        return dirId;
    }

    public DirBean(String name) {
        this.name = name;
    }
}

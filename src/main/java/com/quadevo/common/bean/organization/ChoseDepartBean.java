/*
 * Describes one directory node for department selection: its ids, parent and top ids, level, an
 * int is_child flag, and child entries as OrgSelectBean.
 */
package com.quadevo.common.bean.organization;

import com.quadevo.common.bean.OrgSelectBean;

import java.util.List;

public class ChoseDepartBean {
    public String dir_id;
    public String name;
    public String parent_id;
    public String level;
    public String user_id;
    public String top_dir_id;
    public String sub_organize_id;
    public int is_child;
    public List<OrgSelectBean> childs;
}

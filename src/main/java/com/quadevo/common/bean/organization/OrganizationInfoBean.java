package com.quadevo.common.bean.organization;

import java.io.Serializable;
import java.util.List;

/**
 * 上下级单位实体类
 */

public class OrganizationInfoBean implements Serializable {

    public int is_company;//    是否是公司
    public String group_id;    //公司群ID
    public String user_id;
    public String dir_id;
    public String name;
    public String true_name;
    public String level;
    public String avatar;
    public int is_verify;    //是否企业认证过，1：已认证 0：未认证
    public int role;    //role 为0，普通成员 role为1，管理员 role 为2，超级管理员
    public int member_count;    //目前操作人的 组织人数
    /**
     * There are three nested levels: this bean, DepartmentOrCompany, then Department, each
     * repeating the same base fields.
     */
    public List<DepartmentOrCompany> list;


    /**
     * Non-static inner class, so each instance keeps a reference to its enclosing bean.
     */
    public class DepartmentOrCompany {
        public int is_company;//    是否是公司
        public String group_id;    //公司群ID
        public String user_id;
        public String dir_id;
        public String name;
        public String true_name;
        public String level;
        public String avatar;
        public int role;    //role 为0，普通成员 role为1，管理员 role 为2，超级管理员
        public int member_count;    //目前操作人的 组织人数
        /**
         * This resolves to the nested Department below, not the package-level Department class.
         */
        public List<Department> list;


        public class Department {
            public int is_company;//    是否是公司
            public String group_id;    //公司群ID
            public String user_id;
            public String dir_id;
            public String name;
            public String true_name;
            public String level;
            public String avatar;
            public int role;    //role 为0，普通成员 role为1，管理员 role 为2，超级管理员
            public int member_count;    //目前操作人的 组织人数
            public String abbr;
        }
    }

}

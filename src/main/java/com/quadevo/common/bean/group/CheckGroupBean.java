/*
 * Carries two lists of group member records as plain data, one under group positions with deptId
 * and deptName, and one of members.
 */
package com.quadevo.common.bean.group;

import java.util.List;

/**
 * 群职务
 *
 * @ClassName: CheckGroupBean
 */

public class CheckGroupBean {

    public List<CheckGroupDataBean> groupDeptList;
    public List<CheckGroupDataBean> groupMemberList;

    public static class CheckGroupDataBean {
        public String uid;
        public String name;
        public String avatar;
        /**
         * 职务id
         */
        public String deptId;
        /**
         * 职务名称
         */
        public String deptName;

    }
}

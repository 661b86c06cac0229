/*
 * Serializable search response made of a result string and a data block. The data block has
 * separate lists for users, directories, department members and general data, plus a user count
 * kept as a string and a directory count kept as an int. SearchData is an inner, non-static class,
 * so each of its instances is tied to an enclosing bean.
 */
package com.quadevo.common.bean.organization;

import java.io.Serializable;
import java.util.List;

/**
 * 搜索返回的实体类
 */
public class OrganizationSearchBean implements Serializable {
    private static final long serialVersionUID = 1L;
    public String result;
    public SearchData data;


    public class SearchData implements Serializable{

        private static final long serialVersionUID = 1L;

        public List<NormalMemberBean> userList;

        public String user_count;

        public List<NormalMemberBean> dirList;

        public List<NormalMemberBean> departMemberList;//部门成员列表，用来区分转让时是否是部门里的人员，如不是，则不需要选择部门编号

        public List<NormalMemberBean> dataList;

        public int dir_count;//数据总量
    }


}

/*
 * One organization search hit, with its path given as a list of the nested id-name PathArrBean,
 * which is a separate type from the package-level PathArrBean.
 */
package com.quadevo.common.bean.organization;

import java.util.List;

public class OrgSearchBean {

    public List<PathArrBean> pathArr;
    public String id;
    public String name;
    public String target;
    public String type;
    public String userId;
    public String topDirId;
    public String subName;


    public static class PathArrBean {
        public String id;
        public String name;
    }
}

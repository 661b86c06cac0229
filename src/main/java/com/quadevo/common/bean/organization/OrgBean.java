/*
 * Selectable organization entry: an id, a name, an isTop flag that tells a company from a
 * department, and a chosen state, all set at construction.
 */
package com.quadevo.common.bean.organization;

public class OrgBean {
    public String id;
    public String name;
    public int isTop;//0是部门  1是公司
    public boolean isChose;

    public OrgBean(String id, String name, int isTop, boolean isChose) {
        this.id = id;
        this.name = name;
        this.isTop = isTop;
        this.isChose = isChose;
    }
}

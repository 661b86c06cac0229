/*
 * Holds a group category's id and name, plus a public isCheck int. The fixed serialVersionUID
 * keeps serialized copies readable while the fields stay unchanged.
 */
package com.quadevo.common.bean;

import java.io.Serializable;

public class GroupCategoryBean implements Serializable {

    private static final long serialVersionUID = -4523710109705826118L;

    public int isCheck;

    //分类ID
    private String catId;
    //分类名
    private String catName;

    /**
     * The accessors use snake_case names such as getCat_id, while the private fields are catId and
     * catName.
     */
    public String getCat_id() {
        return catId;
    }

    public void setCat_id(String cat_id) {
        this.catId = cat_id;
    }

    public String getCat_name() {
        return catName;
    }

    public void setCat_name(String cat_name) {
        this.catName = cat_name;
    }
}

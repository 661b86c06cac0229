package com.quadevo.common.bean;

public class LabelBean {
    /**
     * id : 5
     * userCount : 0
     * name : 无标签
     */

    public String id;
    /**
     * The number of users carrying this label, 0 for the sample's 无标签 entry.
     */
    public int userCount;
    public String name;
}

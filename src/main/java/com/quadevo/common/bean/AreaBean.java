/*
 * Serializable area record with five public string fields. It has an empty constructor for filling
 * the fields one by one and a full constructor that takes all five values in declaration order.
 */
package com.quadevo.common.bean;

import java.io.Serializable;

public class AreaBean implements Serializable {
    public String id;
    public String name;
    public String short_name;
    public String code;
    public String city_id;

    public AreaBean() {
    }

    public AreaBean(String id, String name, String short_name, String code, String city_id) {
        this.id = id;
        this.name = name;
        this.short_name = short_name;
        this.code = code;
        this.city_id = city_id;
    }

    @Override
    public String toString() {
        return "AreaBean [id=" + id + ", name=" + name
                + ", short_name=" + short_name + ", code=" + code
                + ", city_id=" + city_id + "]";
    }

    /**
     * This is the only accessor in the class; the other fields are read directly.
     */
    public String getId() {
        return id;
    }

}

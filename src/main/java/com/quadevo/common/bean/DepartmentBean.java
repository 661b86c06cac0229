/*
 * Holds an id, a name and a city name, all strings.
 */
package com.quadevo.common.bean;

/**
 * 入驻点
 */

public class DepartmentBean {
    public String id;
    public String name;
    public String city_name;
}

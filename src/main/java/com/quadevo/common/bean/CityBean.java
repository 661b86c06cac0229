/*
 * Holds a city's id, province id, area code and name forms as strings.
 */
package com.quadevo.common.bean;

public class CityBean {

    public String province_id;
    public String id;

    public String area_code;
    public String name;
    public String short_name;
    public String abbr;
}

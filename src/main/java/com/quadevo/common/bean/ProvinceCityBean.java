/*
 * Holds a province and a city along with their ids, all as strings.
 */
package com.quadevo.common.bean;

public class ProvinceCityBean {
    public String province;// "安徽",
    public String city;// "安庆",
    public String city_id;// "340800",
    public String provinceId;// "340000"
}

/*
 * Serializable location block for an event's department, holding the city, the address, the
 * coordinates as strings and the department name.
 */
package com.quadevo.common.bean.events;

import java.io.Serializable;

public class ActionDetailInfoBean implements Serializable {
	public String city_name;
	public String address;
	public String lng;
	public String lat;
    public String department_name;
	@Override
	public String toString() {
		return "ActionDetailInfoBean [city_name=" + city_name + ", address="
				+ address + ", ling=" + lng + ", lat=" + lat + "]";
	}
}

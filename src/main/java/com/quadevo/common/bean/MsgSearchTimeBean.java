/*
 * Groups the message time entries for one day; two days with the same yyyyMMdd date count as
 * equal.
 */
package com.quadevo.common.bean;

import java.util.List;

public class MsgSearchTimeBean {

	/**日期，以yyyyMMdd表示*/
	public String date;
	public int year;
	public int month;
	public int day;
	
	public List<MsgTimeDetailBean> data;
	
	public boolean equals(Object o){
		
		return o instanceof MsgSearchTimeBean && date.equals(((MsgSearchTimeBean)o).date);
	}
}

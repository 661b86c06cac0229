/*
 * One message moment within a day. Its equals only defers to Object, so equality is identity.
 */
package com.quadevo.common.bean;

public class MsgTimeDetailBean{

	/**单位毫秒, 一天中的某一时刻*/
	public long day_time;
	public String message_id;
	public String date;
	public String theme_id;
	public int week;
	public int day;
	public int year;
	
	public boolean equals(Object obj){
		
		return super.equals(obj);
	}

}

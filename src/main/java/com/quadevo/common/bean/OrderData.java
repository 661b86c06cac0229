/*
 * Maps a response envelope whose data holds one order summary and whose result carries the code.
 */
package com.quadevo.common.bean;

import java.io.Serializable;

/*{'param':'模拟定时关闭','created':'1487561060','user_id':'1000000022','id':'130','total_money':'1.75','status':'1','remark':'','paid_money':'1.75','is_paid':'0','merchant_id':'1000000021','order_number':'2017020606570076678','address_id':'1000000029'},
        'result':1}*/
public class OrderData implements Serializable {
	/**
	 * DataBean is an inner, non-static class, so creating one needs an OrderData instance.
	 * created, user_id and merchant_id are ints, and the sample values such as 1487561060 lie
	 * below the int maximum of 2147483647.
	 */
	public class DataBean implements Serializable {
		public String param;// "模拟定时关闭",
		public int created;// 1487561060,
		public int user_id;// 1000000022,
		public String total_money;// "1.75",
		public int status;// 1,
		public String remark;// "",
		public String paid_money;// "1.75",
		public int is_paid;// 0,
		public int merchant_id;// 1000000021,
		public String order_number;// "2017020606570076678",
		public String address_id;// "1000000029"
	}

	public DataBean data;
	public int result;// 1
}

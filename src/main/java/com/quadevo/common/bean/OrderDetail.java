/*
 * Maps a response envelope with the full detail of one order in data and a result code.
 */
package com.quadevo.common.bean;

public class OrderDetail {

	public DataBean data;
	public int result;

	/**
	 * DataBean is an inner, non-static class, so instances need an enclosing OrderDetail.
	 * cancel_time, created and paid_time are longs, and every other field is a string.
	 */
	public class DataBean {
		public String is_payment_arrived;
		public String paid_money;
		public long cancel_time;
		public String address_id;
		public String name;
		public String num;
		public String cover;
		public String wx_open_id;
		public String discount_money;
		public String paid_type;
		public String status;
		public String param;
		public long created;
		public String total_money;
		public String order_number;
		public String merchant_id;
		public String address;
		public String user_id;
		public long paid_time;
		public String is_deleted;
		public String price;
		public String paid_type_name;
		public String is_paid;
		public String remark;
		public String paid_order;
		public String order_type;
	}
}

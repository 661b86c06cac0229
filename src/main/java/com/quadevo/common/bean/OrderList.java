/*
 * Maps an order list response: data holds a count and a list of order rows, and result carries the
 * code.
 */
package com.quadevo.common.bean;

import java.io.Serializable;
import java.util.List;

public class OrderList {
	
	/**
	 * DataBean and ListBean are inner, non-static classes, so each one needs an instance of its
	 * enclosing class before it can be created.
	 */
	public class DataBean {

		/**
		 * In each row, cancel_time, created and paid_time are longs and every other field is a
		 * string, so money and status values need parsing before they are compared as numbers.
		 */
		public class ListBean implements Serializable{
			public String is_payment_arrived;//": "0",
			public String paid_money;//": "0.00",
			public long cancel_time;//": 0,
			public String address_id;//": "",
			public String name;//": "测试商品2",
			public String num;//": "1",
			public String cover;
			public String discount_money;//": "10.00",
			public String paid_type;//": "106",
			public String status;//": "1",
			public String param;//": "",
			public long created;//": 1523089803,
			public String total_money;//": "10.00",
			public String order_number;//": "2018040716430371413",
			public String merchant_id;//": "1000000000",
			public String address;
			public String user_id;//": "1000000009",
			public String is_deleted;//": "0",
			public String price;//": "10.00",
			public String is_paid;//": "1",
			public String remark;
			public String paid_order;//": "5e6b26e4-17c1-4b0b-9cee-079540fefe46",
			public long paid_time;//": "1523089818",
			public String order_type;//": "10",
			public String weixin_open_id;
            public String pay_platform;
			public String modify;
		}
		/**
		 * count is set independently of list, so it need not equal list.size(); the sample shows
		 * 21.
		 */
		public int count;//": 21,
		public List<ListBean> list;
	}
	public DataBean data;
	public int result;//": 1
}

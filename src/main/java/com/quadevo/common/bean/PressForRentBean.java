/*
 * Maps a response whose data holds one contract installment payment record, with result kept as a
 * string rather than an int.
 */
package com.quadevo.common.bean;

public class PressForRentBean {

	public String result;
	public DataBean data;

	/**
	 * DataBean is an inner, non-static class, so it needs an enclosing PressForRentBean instance.
	 */
	public class DataBean {
		/**
		 * order_number : 2017121916090200664
		 * department_id : 23214
		 * contract_code : WY-0002-001-01
		 * suite_code : A0001
		 * original_order_number : 2017063017040043450
		 * remark :
		 * original_order_type : 3
		 * paid_time : 2017-12-19 16:10:10
		 * contract_papernum : KZ0230-DK-000000113
		 * begin_date : 2017-07-01
		 * end_date : 2017-07-31
		 * installment_order_number : 2017121916030000169
		 * total_money : 3200
		 * total_deposit : 959
		 * received_money : 3200
		 * contract_id : 169
		 * current_period : 1
		 * paid_money : 3200
		 * is_paid : 1
		 * order_name : 物业费
		 * received_count : 1
		 * company_id : 11
		 * expire_date : 2018-03-01 00:00:00
		 * paid_type : 20
		 * received_deposit : 959
		 * state : 1
		 */
		public String order_number;
		/**
		 * Ids, periods, counts, state, iscycle and currency are ints. Money values, dates and
		 * codes are strings, so amounts such as total_money "3200" need parsing before any
		 * arithmetic.
		 */
		public int department_id;
		public String contract_code;
		public String suite_code;
		public String original_order_number;
		public String remark;
		public int original_order_type;
		public String paid_time;
		public String contract_papernum;
		public String begin_date;
		/**
		 * Fields not in the sample above, such as department_name, view_url, total_period,
		 * unionpay_id, company_name, suite_name, preview_money and preend_date, stay null or 0
		 * unless the source provides them.
		 */
		public String department_name;
		public String end_date;
		public String installment_order_number;
		public String total_money;
		public String view_url;
		public String total_deposit;
		public String received_money;
		public int contract_id;
		public int current_period;
		public int total_period;
		public String unionpay_id;
		public String paid_money;
		public String is_paid;
		public String order_name;
		public int received_count;
		public int unreceived_count;
		public int company_id;
		public String company_name;
		public String expire_date;
		public String paid_type;
		public String received_deposit;
		public int state;
		public String suite_name;
		public int iscycle;
		public String preview_money;
		public int currency;
		public String preend_date;
	}
}

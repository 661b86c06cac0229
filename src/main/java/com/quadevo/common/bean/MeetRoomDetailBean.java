/*
 * Holds one meeting-room booking record: the booked room, the enterprise it belongs to, the
 * booking date and time window, the charges and how they were paid, and the booking's status.
 * Every field is a String, including the numeric, monetary, date and status ones. Nothing is
 * parsed, rounded or range-checked here, so callers must convert values themselves. Getter and
 * setter pairs read and write the package-private fields directly, and toString joins the fields
 * into one readable line for logging.
 */
package com.quadevo.common.bean;

import java.io.Serializable;

/**
 * Implements Serializable with no custom hooks, so default Java serialization writes each String
 * field as it is.
 */
public class MeetRoomDetailBean implements Serializable {
	/**
	 * Fields have package access, so other classes in com.quadevo.common.bean can read them
	 * without going through the getters.
	 */
	String created;//	代表会议室预订记录的创建时间
	/**
	 * Order numbers and ids stay as text, so long numeric ids are never narrowed or overflowed
	 * here. Comparisons must be done on the text or after the caller parses it.
	 */
	String order_number;//	stirng长整数	代表会议室预订记录的订单号
	String room_id;//	stirng长整数	代表会议室正在使用的会议室id
	String room_department_id;//	stirng长整数	代表会议所属企业id
	String room_thumb;//	string	代表会议室详细信息-正在使用的会议室缩略图
	String room_name;//	string	代表会议室详细信息-正在使用的会议室名称
	String room_address;//	string	代表会议室详细信息-正在使用的会议室地址，checkout_address
	/**
	 * Room prices for the whole day, morning, afternoon and evening are decimal text. Nothing here
	 * checks that any of them is set or that they agree with price.
	 */
	String room_price;//	stirng小数	代表会议室详细信息-正在使用的会议室价格
	String room_price_forenoon;//	stirng小数	代表会议室详细信息-正在使用的会议室上午价格
	String room_price_afternoon;//	stirng小数	代表会议室详细信息-正在使用的会议室下午价格
	String room_price_evening;//	stirng小数	代表会议室详细信息-正在使用的会议室晚上价格
	String department_id;//	string长整数	会议室详细信息-所属企业id
	String department_name;//	string	会议室详细信息-所属企业名称
	String department_address;//	string	会议室详细信息-所属企业地址
	/**
	 * order_date, start_time and end_time are separate strings. The class does not combine them or
	 * check that the start comes before the end.
	 */
	String order_date;//	string[yyyy-MM-dd]	会议室详细信息-预定会议室日期
	String times;//	string	会议室详细信息-预定会议室时长
	String start_time;//	string	会议室详细信息-预定会议室开始时间
	String end_time;//	string	会议室详细信息-预定会议室结束时间
	/**
	 * price, paid_money, total_money, points and balance_money are independent decimal strings. No
	 * sum across them is computed or enforced here.
	 */
	String price;//	string小数	会议室详细信息-预定会议室费用
	String paid_money;//	string小数	会议室详细信息-实付金额
	String total_money;//	string代表订单总的物品价格
	String points;//	string小数	会议室详细信息-使用积分
	String balance_money;//	string小数	会议室详细信息-使用余额
	/**
	 * is_paid and status are codes held as text, so checks must compare strings such as "1", not
	 * ints.
	 */
	String is_paid;//	string	会议室详细信息-支付状态。1-支付
	String paid_time;//	string	会议室详细信息-支付时间
	String paid_type_name;//	string	会议室详细信息-支付方式名称
	String cancel_time;//	string	会议室详细信息-取消时间
	String status;//	string	会议室详细信息-状态。1-已预定。2-已使用。3-已取消。4-已过期。
	/**
	 * product_type is a String even though its note lists integer order types, so readers compare
	 * text such as "0" rather than numbers.
	 */
	String product_type;//int	订单类型（0、会议室，1、门禁，2、零售订单，3、物业缴费，4、参观预约）
	/**
	 * Concatenates the fields in declaration order, and null fields print as the text null.
	 * product_type is the one field left out, so it never appears in this output.
	 */
	@Override
	public String toString() {
		return "MeetRoomDetailBean [created=" + created + ", order_number="
				+ order_number + ", room_id=" + room_id
				+ ", room_department_id=" + room_department_id
				+ ", room_thumb=" + room_thumb + ", room_name=" + room_name
				+ ", room_address=" + room_address + ", room_price="
				+ room_price + ", room_price_forenoon=" + room_price_forenoon
				+ ", room_price_afternoon=" + room_price_afternoon
				+ ", room_price_evening=" + room_price_evening
				+ ", department_id=" + department_id + ", department_name="
				+ department_name + ", department_address="
				+ department_address + ", order_date=" + order_date
				+ ", times=" + times + ", start_time=" + start_time
				+ ", end_time=" + end_time + ", price=" + price
				+ ", paid_money=" + paid_money + ", total_money="
				+ total_money + ", points=" + points + ", balance_money="
				+ balance_money + ", is_paid=" + is_paid + ", paid_time="
				+ paid_time + ", paid_type_name=" + paid_type_name
				+ ", cancel_time=" + cancel_time + ", status=" + status + "]";
	}
	/**
	 * Getters return the stored reference directly, which is null when a field was never set.
	 */
	public String getProduct_type() {
		return product_type;
	}
	/**
	 * Setters store whatever string they receive, with no trimming or validation.
	 */
	public void setProduct_type(String product_type) {
		this.product_type = product_type;
	}
	public String getCreated() {
		return created;
	}
	public void setCreated(String created) {
		this.created = created;
	}
	public String getOrder_number() {
		return order_number;
	}
	public void setOrder_number(String order_number) {
		this.order_number = order_number;
	}
	public String getRoom_id() {
		return room_id;
	}
	public void setRoom_id(String room_id) {
		this.room_id = room_id;
	}
	public String getRoom_department_id() {
		return room_department_id;
	}
	public void setRoom_department_id(String room_department_id) {
		this.room_department_id = room_department_id;
	}
	public String getRoom_thumb() {
		return room_thumb;
	}
	public void setRoom_thumb(String room_thumb) {
		this.room_thumb = room_thumb;
	}
	public String getRoom_name() {
		return room_name;
	}
	public void setRoom_name(String room_name) {
		this.room_name = room_name;
	}
	public String getRoom_address() {
		return room_address;
	}
	public void setRoom_address(String room_address) {
		this.room_address = room_address;
	}
	public String getRoom_price() {
		return room_price;
	}
	public void setRoom_price(String room_price) {
		this.room_price = room_price;
	}
	public String getRoom_price_forenoon() {
		return room_price_forenoon;
	}
	public void setRoom_price_forenoon(String room_price_forenoon) {
		this.room_price_forenoon = room_price_forenoon;
	}
	public String getRoom_price_afternoon() {
		return room_price_afternoon;
	}
	public void setRoom_price_afternoon(String room_price_afternoon) {
		this.room_price_afternoon = room_price_afternoon;
	}
	public String getRoom_price_evening() {
		return room_price_evening;
	}
	public void setRoom_price_evening(String room_price_evening) {
		this.room_price_evening = room_price_evening;
	}
	public String getDepartment_id() {
		return department_id;
	}
	public void setDepartment_id(String department_id) {
		this.department_id = department_id;
	}
	public String getDepartment_name() {
		return department_name;
	}
	public void setDepartment_name(String department_name) {
		this.department_name = department_name;
	}
	public String getDepartment_address() {
		return department_address;
	}
	public void setDepartment_address(String department_address) {
		this.department_address = department_address;
	}
	public String getOrder_date() {
		return order_date;
	}
	public void setOrder_date(String order_date) {
		this.order_date = order_date;
	}
	public String getTimes() {
		return times;
	}
	public void setTimes(String times) {
		this.times = times;
	}
	public String getStart_time() {
		return start_time;
	}
	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}
	public String getEnd_time() {
		return end_time;
	}
	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getPaid_money() {
		return paid_money;
	}
	public void setPaid_money(String paid_money) {
		this.paid_money = paid_money;
	}
	public String getTotal_money() {
		return total_money;
	}
	public void setTotal_money(String total_money) {
		this.total_money = total_money;
	}
	public String getPoints() {
		return points;
	}
	public void setPoints(String points) {
		this.points = points;
	}
	public String getBalance_money() {
		return balance_money;
	}
	public void setBalance_money(String balance_money) {
		this.balance_money = balance_money;
	}
	public String getIs_paid() {
		return is_paid;
	}
	public void setIs_paid(String is_paid) {
		this.is_paid = is_paid;
	}
	public String getPaid_time() {
		return paid_time;
	}
	public void setPaid_time(String paid_time) {
		this.paid_time = paid_time;
	}
	public String getPaid_type_name() {
		return paid_type_name;
	}
	public void setPaid_type_name(String paid_type_name) {
		this.paid_type_name = paid_type_name;
	}
	public String getCancel_time() {
		return cancel_time;
	}
	public void setCancel_time(String cancel_time) {
		this.cancel_time = cancel_time;
	}
	/**
	 * status is read and written as raw text; mapping the code to a label is left to callers.
	 */
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	
}

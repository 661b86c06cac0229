/*
 * Holds one bookable room and a user's booking choices as a Serializable bean. Room data
 * (department, name, capacity, address, device notes) sits beside three time slots (forenoon,
 * afternoon, evening), and each slot has its own price and availability string. Selection state is
 * kept in chosen date and time, the selector_time text, the is_selector flag and the three
 * per-slot booleans. Everything is read and written through plain getters and setters, except
 * book_notice, which is a public field. Nothing in the class computes or checks values, so callers
 * must keep prices, availability and the selection flags consistent.
 */
package com.quadevo.common.bean;

import java.io.Serializable;

public class TrainBean implements Serializable {

	/**
	 * Every String field starts as null until the full constructor or a setter fills it.
	 */
	private String room_id;
	private String thumb;
	private String department_id;
	private String department_address;
	private String department_name;
	private String name;
	/**
	 * Prices are Strings, not numbers, so any arithmetic must parse them first, and null or
	 * non-numeric text must be handled there.
	 */
	private String price;
	private String price_forenoon;
	private String price_afternoon;
	private String price_evening;
	private String people_num;
	private String address;
	private String device_notes;
	/**
	 * Availability per slot is text rather than a boolean, so its meaning rests with whoever sets
	 * it.
	 */
	private String available_forenoon;
	private String available_afternoon;
	private String available_evening;
	
	private String start_hour;// 多少小时
	private String total_cost;// 价格(元)
	private String choose_date;// 选择的日期
	private String choose_time;// 选择的时间

	private String selector_time; // 选择了多个时间
	/**
	 * A primitive boolean, so it defaults to false, and nothing here links it to selector_time or
	 * to the three slot flags below.
	 */
	private boolean is_selector; // 是否全部选 true全选
	
	/**
	 * These three slot flags are independent; setting one never clears or updates the others or
	 * is_selector.
	 */
	private boolean mor;
	private boolean noon;
	private boolean evening;
	
	/**
	 * The only public field, with no accessor pair, so it is set and read directly.
	 */
	public String book_notice;

	/**
	 * Leaves every String null and every boolean false, for code that fills the bean through
	 * setters.
	 */
	public TrainBean() {
		super();
	}
	

	/**
	 * Takes 26 arguments and assigns each to the field of the same name, in declaration order.
	 * Most are Strings, so swapping two of them (for example price_forenoon and price_afternoon)
	 * still compiles and silently stores the wrong values.
	 */
	public TrainBean(String room_id, String thumb, String department_id,
			String department_address, String department_name, String name,
			String price, String price_forenoon, String price_afternoon,
			String price_evening, String people_num, String address,
			String device_notes, String available_forenoon,
			String available_afternoon, String available_evening,
			String start_hour, String total_cost, String choose_date,
			String choose_time, String selector_time, boolean is_selector,
			boolean mor,
			boolean noon, boolean evening, String book_notice) {
		super();
		this.room_id = room_id;
		this.thumb = thumb;
		this.department_id = department_id;
		this.department_address = department_address;
		this.department_name = department_name;
		this.name = name;
		this.price = price;
		this.price_forenoon = price_forenoon;
		this.price_afternoon = price_afternoon;
		this.price_evening = price_evening;
		this.people_num = people_num;
		this.address = address;
		this.device_notes = device_notes;
		this.available_forenoon = available_forenoon;
		this.available_afternoon = available_afternoon;
		this.available_evening = available_evening;
		this.start_hour = start_hour;
		this.total_cost = total_cost;
		this.choose_date = choose_date;
		this.choose_time = choose_time;
		this.selector_time = selector_time;
		this.is_selector = is_selector;
		this.mor = mor;
		this.noon = noon;
		this.evening = evening;
		this.book_notice = book_notice;
	}





	/**
	 * Prints every field except book_notice, which never appears in the output; a null field
	 * prints as the word null.
	 */
	@Override
	public String toString() {
		return "TrainBean [room_id=" + room_id + ", thumb=" + thumb
				+ ", department_id=" + department_id + ", department_address="
				+ department_address + ", department_name=" + department_name
				+ ", name=" + name + ", price=" + price + ", price_forenoon="
				+ price_forenoon + ", price_afternoon=" + price_afternoon
				+ ", price_evening=" + price_evening + ", people_num="
				+ people_num + ", address=" + address + ", device_notes="
				+ device_notes + ", available_forenoon=" + available_forenoon
				+ ", available_afternoon=" + available_afternoon
				+ ", available_evening=" + available_evening + ", start_hour="
				+ start_hour + ", total_cost=" + total_cost + ", choose_date="
				+ choose_date + ", choose_time=" + choose_time
				+ ", selector_time=" + selector_time + ", is_selector="
				+ is_selector + ", mor=" + mor + ", noon=" + noon
				+ ", evening=" + evening + "]";
	}

	
	
	

	/**
	 * Accessors return and store each field directly, with no copying, trimming or validation.
	 */
	public String getRoom_id() {
		return room_id;
	}

	public void setRoom_id(String room_id) {
		this.room_id = room_id;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public String getDepartment_id() {
		return department_id;
	}

	public void setDepartment_id(String department_id) {
		this.department_id = department_id;
	}

	public String getDepartment_address() {
		return department_address;
	}

	public void setDepartment_address(String department_address) {
		this.department_address = department_address;
	}

	public String getDepartment_name() {
		return department_name;
	}

	public void setDepartment_name(String department_name) {
		this.department_name = department_name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Returns the stored text unchanged; an empty or null price is passed through as is.
	 */
	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getPrice_forenoon() {
		return price_forenoon;
	}

	public void setPrice_forenoon(String price_forenoon) {
		this.price_forenoon = price_forenoon;
	}

	public String getPrice_afternoon() {
		return price_afternoon;
	}

	public void setPrice_afternoon(String price_afternoon) {
		this.price_afternoon = price_afternoon;
	}

	public String getPrice_evening() {
		return price_evening;
	}

	public void setPrice_evening(String price_evening) {
		this.price_evening = price_evening;
	}

	public String getPeople_num() {
		return people_num;
	}

	public void setPeople_num(String people_num) {
		this.people_num = people_num;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getDevice_notes() {
		return device_notes;
	}

	public void setDevice_notes(String device_notes) {
		this.device_notes = device_notes;
	}

	public String getAvailable_forenoon() {
		return available_forenoon;
	}

	public void setAvailable_forenoon(String available_forenoon) {
		this.available_forenoon = available_forenoon;
	}

	public String getAvailable_afternoon() {
		return available_afternoon;
	}

	public void setAvailable_afternoon(String available_afternoon) {
		this.available_afternoon = available_afternoon;
	}

	public String getAvailable_evening() {
		return available_evening;
	}

	public void setAvailable_evening(String available_evening) {
		this.available_evening = available_evening;
	}

	/**
	 * Still a String, so a value such as "2" must be parsed before use in time or cost sums.
	 */
	public String getStart_hour() {
		return start_hour;
	}

	public void setStart_hour(String start_hour) {
		this.start_hour = start_hour;
	}

	/**
	 * Nothing recomputes this from start_hour and the slot prices; it holds whatever was last set.
	 */
	public String getTotal_cost() {
		return total_cost;
	}

	public void setTotal_cost(String total_cost) {
		this.total_cost = total_cost;
	}

	public String getChoose_date() {
		return choose_date;
	}

	public void setChoose_date(String choose_date) {
		this.choose_date = choose_date;
	}

	public String getChoose_time() {
		return choose_time;
	}

	public void setChoose_time(String choose_time) {
		this.choose_time = choose_time;
	}

	public String getSelector_time() {
		return selector_time;
	}

	public void setSelector_time(String selector_time) {
		this.selector_time = selector_time;
	}

	/**
	 * Named isIs_selector because the boolean field itself is called is_selector; JavaBeans
	 * introspection still derives the property name is_selector from it.
	 */
	public boolean isIs_selector() {
		return is_selector;
	}

	public void setIs_selector(boolean is_selector) {
		this.is_selector = is_selector;
	}

	/**
	 * Reports only the stored flag; it does not look at available_forenoon.
	 */
	public boolean isMor() {
		return mor;
	}

	public void setMor(boolean mor) {
		this.mor = mor;
	}

	public boolean isNoon() {
		return noon;
	}

	public void setNoon(boolean noon) {
		this.noon = noon;
	}

	public boolean isEvening() {
		return evening;
	}

	public void setEvening(boolean evening) {
		this.evening = evening;
	}

	
	
	
	
}

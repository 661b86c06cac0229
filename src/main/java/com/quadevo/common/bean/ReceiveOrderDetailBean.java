/*
 * Holds the details of one course order. Installment counts and contract data sit in public
 * fields. Order, payment, department and invoice data sit in package-private fields, each read and
 * written through a plain getter and setter pair. No accessor checks or converts its value: a
 * getter returns the field as stored and a setter replaces it, so nothing keeps amounts such as
 * paid_money and total_money consistent with each other. Because the class is Serializable and no
 * field is transient, serializing it also writes the contact list, which requires its
 * ReceiveOrderContact elements to be serializable as well.
 */
package com.quadevo.common.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ReceiveOrderDetailBean implements Serializable {
	/**
	 * Uses 1 and 2 rather than 0 and 1, so an unset int field, which reads as 0, matches neither
	 * value.
	 */
	public int is_installment;//是否分期  1：分期   2不分期
	public int installment_period;//	int	商品分期期数（总期数）
	/**
	 * Read against installment_period, but no code here keeps this count within that total.
	 */
	public int installment_paid;//	int	已付分期数
/**
 * contract_code, contract_url and installment_fail_order are public and have no accessors, unlike
 * the package-private fields below.
 */
public String contract_code;
public String contract_url;//合同url

public String installment_fail_order;
	/**
	 * These fields are package-private, so code outside com.quadevo.common.bean must use the accessors
	 * below.
	 */
	String cancel_time;
	String created; //	string	课程订单日期
	String order_number; //	string	报名编号
	/**
	 * All money amounts are kept as strings, so any arithmetic or comparison needs parsing first.
	 */
	String price; //	string	课程费用  分期为分期日程的总价  不分期为课程本身报名的费用
	String paid_money; //	string	已支付的金额
	String total_money; //	string	分期日程的总费用
	/**
	 * Held as text, so a settled check must compare against the string "1" rather than an int.
	 */
	String is_paid; //	String	是否结清，=1表示已结清，0表示未结清
	String points; //	String	支付金额获得的积分
	String balance_money;//	String	余额支付的钱数
	String paid_time; //	String	支付时间
	String start_date; //	String	        日程开始日期
	String end_date; //	String	              日程结束日期
	String month; //	String	               日程月份
	String paid_type_name; //	String	支付类型  余额支付、支付宝支付 等
	String department_id; //	String	              机构ID
	String department_name; //	string	机构名称
	String department_address; //	string	机构地址
	String thumb; //	string	              机构logo
	String invoice_title;//	string	发票抬头
	/**
	 * Declared as String, like the four invoice fields after it, so any numeric code must be
	 * parsed before it is compared.
	 */
	String invoice_way;//	int	        发票类型
	String invoice_user;//	int	        收件人
	String invoice_phone;//	int	        收件人电话
	String invoice_address;//	int	        详细地址
	String status;//	int	        是否已开发票
	/**
	 * Null until set; no accessor creates an empty list in its place.
	 */
	ArrayList<ReceiveOrderContact> list_contact; //	array {Object}   联系人

	/**
	 * Sets nothing, so every field starts at its Java default: null for objects and 0 for the
	 * ints.
	 */
	public ReceiveOrderDetailBean() {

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

	public String getIs_paid() {
		return is_paid;
	}

	public void setIs_paid(String is_paid) {
		this.is_paid = is_paid;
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

	public String getPaid_time() {
		return paid_time;
	}

	public void setPaid_time(String paid_time) {
		this.paid_time = paid_time;
	}

	public String getStart_date() {
		return start_date;
	}

	public void setStart_date(String start_date) {
		this.start_date = start_date;
	}

	public String getEnd_date() {
		return end_date;
	}

	public void setEnd_date(String end_date) {
		this.end_date = end_date;
	}

	public String getMonth() {
		return month;
	}

	public void setMonth(String month) {
		this.month = month;
	}

	public String getPaid_type_name() {
		return paid_type_name;
	}

	public void setPaid_type_name(String paid_type_name) {
		this.paid_type_name = paid_type_name;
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

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public String getCancel_time() {
		return cancel_time;
	}

	public void setCancel_time(String cancel_time) {
		this.cancel_time = cancel_time;
	}

	public String getInvoice_title() {
		return invoice_title;
	}

	public void setInvoice_title(String invoice_title) {
		this.invoice_title = invoice_title;
	}

	public String getInvoice_way() {
		return invoice_way;
	}

	public void setInvoice_way(String invoice_way) {
		this.invoice_way = invoice_way;
	}

	public String getInvoice_user() {
		return invoice_user;
	}

	public void setInvoice_user(String invoice_user) {
		this.invoice_user = invoice_user;
	}

	public String getInvoice_phone() {
		return invoice_phone;
	}

	public void setInvoice_phone(String invoice_phone) {
		this.invoice_phone = invoice_phone;
	}

	public String getInvoice_address() {
		return invoice_address;
	}

	public void setInvoice_address(String invoice_address) {
		this.invoice_address = invoice_address;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * Returns the stored list itself, so changes a caller makes to it also show up in this bean.
	 */
	public ArrayList<ReceiveOrderContact> getList_contact() {
		return list_contact;
	}

	/**
	 * Keeps the caller's list by reference rather than copying it, and passing null clears the
	 * contacts.
	 */
	public void setList_contact(ArrayList<ReceiveOrderContact> list_contact) {
		this.list_contact = list_contact;
	}
}

/*
 * Carries an order's number, status and paid amount as strings behind accessors.
 */
package com.quadevo.common.bean;

import java.io.Serializable;

public class OrderStatusBean implements Serializable{
	private String order_number;
	private String status;
	private String paid_money;
	/**
	 * The no-arg constructor leaves all fields null. The three-argument constructor sets them in
	 * this order: order number, status, paid money.
	 */
	public OrderStatusBean() {
		super();
	}
	public OrderStatusBean(String order_number, String status, String paid_money) {
		super();
		this.order_number = order_number;
		this.status = status;
		this.paid_money = paid_money;
	}
	/**
	 * Prints all three fields, showing null for any that were never set.
	 */
	@Override
	public String toString() {
		return "OrderStatusBean [order_number=" + order_number + ", status=" + status + ", paid_money=" + paid_money
				+ "]";
	}
	public String getOrder_number() {
		return order_number;
	}
	public void setOrder_number(String order_number) {
		this.order_number = order_number;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getPaid_money() {
		return paid_money;
	}
	public void setPaid_money(String paid_money) {
		this.paid_money = paid_money;
	}

}

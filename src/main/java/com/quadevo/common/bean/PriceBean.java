/*
 * Pairs a charge type with its cost, both as strings behind accessors.
 */
package com.quadevo.common.bean;

import java.io.Serializable;

public class PriceBean implements Serializable {

	/**
	 * field_type-类型（如租金）
	 * field_cost-收费价格
	 */
	private String field_type;
	private String field_cost;
	/**
	 * The no-arg constructor leaves both fields null; the two-argument constructor sets the type,
	 * then the cost.
	 */
	public PriceBean() {
		super();
	}
	public PriceBean(String field_type, String field_cost) {
		super();
		this.field_type = field_type;
		this.field_cost = field_cost;
	}
	/**
	 * Prints both fields, showing null for any that was never set.
	 */
	@Override
	public String toString() {
		return "PriceBean [field_type=" + field_type + ", field_cost=" + field_cost + "]";
	}
	public String getField_type() {
		return field_type;
	}
	public void setField_type(String field_type) {
		this.field_type = field_type;
	}
	public String getField_cost() {
		return field_cost;
	}
	public void setField_cost(String field_cost) {
		this.field_cost = field_cost;
	}
	
}

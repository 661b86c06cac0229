/*
 * Holds a user's balances. Two point types and the petty change sit behind accessors, while the
 * wallet amount is a public field with no accessor.
 */
package com.quadevo.common.bean;

import java.io.Serializable;

public class MyAccountBean implements Serializable {

	/**
	 * The fixed id keeps serialized instances readable across builds, as long as the fields stay
	 * compatible.
	 */
	public static final long serialVersionUID = -45237101097054354L;
	private float available_common_point;// 普通积分
	private float available_special_point;// 限制积分
	private float petty;// 零钱
	public float wallet; //赠送的余额

	public float getPetty() {
		return petty;
	}

	public void setPetty(float petty) {
		this.petty = petty;
	}

	public float getAvailable_common_point() {
		return available_common_point;
	}

	public void setAvailable_common_point(float available_common_point) {
		this.available_common_point = available_common_point;
	}

	public float getAvailable_special_point() {
		return available_special_point;
	}

	public void setAvailable_special_point(float available_special_point) {
		this.available_special_point = available_special_point;
	}

}

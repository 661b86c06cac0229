package com.quadevo.common.bean;

import java.io.Serializable;

/**
 * grab_id is held as text; a value such as 13755511559968055522 exceeds the long maximum of
 * 9223372036854775807.
 */
public class GetRedPacketBean implements Serializable {


	/**
	 * grab_id : 13755511559968055522
     * money : 13.14
     */

	public String grab_id;
	public String money;

}

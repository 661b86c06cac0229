/*
 * Request payload for sending a red envelope, built once through its constructor from string
 * inputs. The fields are private with no getters, so they are read only through reflection. A flag
 * picks the packet type, "normal" or "random".
 */
package com.quadevo.xmpp.xmpp.bean;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 用于红包消息解析
 * 
 *
 */
public class RedEnvelopeBean implements Serializable {
	/**
	 * 收款用户id
	 */
	@SuppressWarnings("unused")
	private int to_uid = 0;
	/**
	 * 收款用户组id
	 */
	@SuppressWarnings("unused")
	private int to_gid = 0;
	/**
	 * 账户id
	 */
	@SuppressWarnings("unused")
	private String fund_type;
	/**
	 * 红包类型：normal 或 random
	 */
	private String packet_type;
	/**
	 * 红包数量
	 */
	@SuppressWarnings("unused")
	private int num = 1;
	/**
	 * 红包金额
	 */
	@SuppressWarnings("unused")
	private float money;
	/**
	 * 留言
	 */
	@SuppressWarnings("unused")
	private String subject;
	/**
	 * 结束时间
	 */
	@SuppressWarnings("unused")
	private long end_time;
	/**
	 * 开始时间
	 */
	@SuppressWarnings("unused")
	private long start_time;
	
	/**
	 * Empty to_uid, to_gid or num keep the defaults 0, 0 and 1, and a non-numeric value makes
	 * Integer.parseInt throw NumberFormatException; money has no empty check, so a null or empty
	 * money makes Float.parseFloat throw.
	 */
	public RedEnvelopeBean(String to_uid, String to_gid,boolean IS_NORMAL, String fund_type,
			String num, String money, String subject, long end_time,
			long start_time) {
		super();
		if (!TextUtils.isEmpty(to_uid)) {
			this.to_uid = Integer.parseInt(to_uid);
		}
		if (!TextUtils.isEmpty(to_gid)) {
            this.to_gid = Integer.parseInt(to_gid);
        }
		if(IS_NORMAL){
			this.packet_type = "normal";
		}else {
			this.packet_type = "random";
		}
		
		this.fund_type = fund_type;
		if (!TextUtils.isEmpty(num)) {
			this.num = Integer.parseInt(num);
		}
		this.money = Float.parseFloat(money);
		this.subject = subject;
		this.end_time = end_time;
		this.start_time = start_time;
	}
}

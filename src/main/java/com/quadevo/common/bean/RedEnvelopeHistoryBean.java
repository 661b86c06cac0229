package com.quadevo.common.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The counts and money totals summarise the whole history, while list holds one row per envelope.
 */
public class RedEnvelopeHistoryBean implements Serializable{
	public int send_count;//发包数量
	public int grab_count;//抢包数量
	public String send_money;//	string	        总发送金额
	public String grab_money;//	string	        总接收金额
	public List<ListHistoryBean> list;

	/**
	 * In each row, end_time and created are numeric timestamps, while ids, money and statuses stay
	 * strings.
	 */
	public static class ListHistoryBean implements Serializable{

		public String id; //	int    红包ID
		public String packet_id; //领红包id
		public String packet_user_id; //发红包用户ID
		public String packet_user_name;
		public String packet_type; //int	1未知 2单聊红包 3群聊红包
		public int num; //	int    红包个数
		public String user_id; //	int    接收人ID
		public String user_name; //	string	接收人信息  （含有头像和昵称）
		public String money; //	string	红包额度
		public long end_time; //	int    红包失效时间（当前未抢完则使用该时间）
		public long  created; //	int    接收时间
		public String subject;
		public String grab_status;
		public String packet_status;
		public String remain_money;
		public String fund_type;
		public int redType; //红包类型
		public int remain_num;
		public String createDate;
	}

}

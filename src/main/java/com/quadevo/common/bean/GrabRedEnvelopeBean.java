/*
 * Models a red-envelope grab reply as nested types. The top level holds a result code and a
 * DataBean, which holds the packet details, the amount just grabbed and the grabs made so far. The
 * nested types are inner, not static, classes. Each PacketBean or GrabListBean therefore keeps a
 * reference to its enclosing DataBean, and each DataBean keeps one to its GrabRedEnvelopeBean.
 */
package com.quadevo.common.bean;

import java.io.Serializable;
import java.util.List;

public class GrabRedEnvelopeBean implements Serializable {

	/**
	 * result : 0
	 * data : {"packet":{"id":"1","packet_type":"2","grab_status":"0","money":"10.00","num":2,"remain_money":"2.30","remain_num":0,"created":"1489634081601","modified":"1489634099050","packet_status":"2","user_id":"1051206","user_avatar":"/avatar/thumb/1051244.jpg","remain_time":"1820","to_uid":"1059336","to_gid":"","grab_best_user_id":"1051244","subject":"恭喜发财","msg_id":"","fund_type":"1","grab_end_time":"1490238899174"},"grab_money":"1.73","grab_list":[{"id":"1","packet_id":"1","user_id":"1051244","date":"1489634899174","money":"1.73","created":"1489634099050","packet_type":"1","msg_id":"","user_avatar":"/avatar/thumb/1059336.jpg","fund_type":"2"}]}
	 */

	public int result;
	public DataBean data;

	/**
	 * Because this is an inner class, creating one outside a parser needs an outer instance, as in
	 * outer.new DataBean(). Serializing it writes the enclosing bean along with it, so the outer
	 * class must stay Serializable too.
	 */
	public class DataBean implements Serializable {
		/**
		 * packet : {"id":"1","packet_type":"2","grab_status":"0","money":"10.00","num":2,"remain_money":"2.30","remain_num":0,"created":"1489634081601","modified":"1489634099050","packet_status":"2","user_id":"1051206","user_avatar":"/avatar/thumb/1051244.jpg","remain_time":"1820","to_uid":"1059336","to_gid":"","grab_best_user_id":"1051244","subject":"恭喜发财","msg_id":"","fund_type":"1","grab_end_time":"1490238899174"}
		 * grab_money : 1.73
		 * grab_list : [{"id":"1","packet_id":"1","user_id":"1051244","date":"1489634899174","money":"1.73","created":"1489634099050","packet_type":"1","msg_id":"","user_avatar":"/avatar/thumb/1059336.jpg","fund_type":"2"}]
		 */

		public PacketBean packet;
		/**
		 * The amount taken by this grab, kept as a decimal string such as 1.73, so callers parse
		 * it before doing arithmetic.
		 */
		public String grab_money;
		/**
		 * One entry per grab recorded against the packet. The sample reply shows a single entry.
		 */
		public List<GrabListBean> grab_list;

		/**
		 * Totals and state of the packet. money and remain_money are decimal strings, and num and
		 * remain_num are int counts. created and end_time are longs, while modified and
		 * grab_end_time stay strings.
		 */
		public class PacketBean implements Serializable {
			/**
			 * id : 1
			 * packet_type : 2
			 * grab_status : 0
			 * money : 10.00
			 * num : 2
			 * remain_money : 2.30
			 * remain_num : 0
			 * created : 1489634081601
			 * modified : 1489634099050
			 * packet_status : 2
			 * user_id : 1051206
			 * user_avatar : /avatar/thumb/1051244.jpg
			 * remain_time : 1820
			 * to_uid : 1059336
			 * to_gid :
			 * grab_best_user_id : 1051244
			 * subject : 恭喜发财
			 * msg_id :
			 * fund_type : 1
			 * grab_end_time : 1490238899174
			 */

			public String id;
			public String packet_type;
			public String grab_status;
			public String money;
			public int num;
			public String remain_money;
			public int remain_num;
			public long created;
			public String modified;
			public String packet_status;
			public String user_id;
			public String user_name;
			public String user_avatar;
			public long end_time;
			public String to_uid;
			public String to_gid;
			public String grab_best_user_id;
			public String subject;
			public String msg_id;
			public String fund_type;
			public String grab_end_time;
		}

		/**
		 * One recorded grab. user_name and user_avatar identify the grabber, money is again a
		 * decimal string, and created is a long.
		 */
		public class GrabListBean implements Serializable {
			/**
			 * id : 1
			 * packet_id : 1
			 * user_id : 1051244
			 * date : 1489634899174
			 * money : 1.73
			 * created : 1489634099050
			 * packet_type : 1
			 * msg_id :
			 * user_avatar : /avatar/thumb/1059336.jpg
			 * fund_type : 2
			 */

			public String id;
			public String packet_id;
			public String user_id;
			public String money;
			public long created;
			public String packet_type;
			public String msg_id;
			public String user_name;
			public String user_avatar;
			public String fund_type;
		}
	}
}

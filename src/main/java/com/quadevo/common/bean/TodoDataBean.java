package com.quadevo.common.bean;

import java.io.Serializable;

public class TodoDataBean implements Serializable {
    public String id;//	int	分类通知id
    public String detail_id; //	int	类型id
    public String type_name;//	string	通知名称
    /**
     * type_num is an int, while finished and status are digit strings. Compare each in its own
     * type.
     */
    public int type_num;// 0	int	        通知的状态  1，显示为收取    2，显示为缴费 3：显示为待完成
    public String finished;//	string	显示状态（0：未完成，1：已完成）
    public String status;//	string	              通知状态（1：正常，0：禁用）
    public String title;//	string	通知的主题
    public DiyNoticeBean diy_notice;//	array {Object}	   显示设置（logo和icon状态）
    public String created; //	string	            创建时间
    public String comment; //	string	通知及主题的进一步说明
    public String user_id; //	int	        发布者的ID数字
    public ParamBean param; //	array {Object}	参数对象
    public long notice_time;
    public class DiyNoticeBean implements Serializable{
        public String icon; //	string	                icon  图标
        public String show; //	string	                是否显示
    }

    // 参数对象 类别为账务组时
    public class ParamBean implements Serializable{
        public String company_id; //	string	                企业ID
        public String dir_id; //	string	                分类通知类别
    }
}

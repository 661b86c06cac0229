package com.quadevo.common.bean.visitor;

/**
 * 访客所需要的参数
 */
public class VisitorInfo {

    /**
     * Only visits is numeric. area is sent as text, while requirements and report carry codes.
     */
    public int visits;//预约1（预约），2（访问）3（车辆）
    public String name;//来宾姓名
    public String phone;//来宾手机号
    public String weChat;//来宾微信
    public String id;//来宾ID输入框
    public String area;//访问区域前端传中文
    public String requirements;//接待要求传code值前端
    public String report;//汇报部门前端传code值
    public String visitorId;


}

package com.quadevo.common.bean;

public  class StatusBean{
    /**
     * Only codes 1 to 4 are described. Other values have no meaning here.
     */
    public int status; //	int	当前分期发生的状态 :  1：正常  2：扣款处理中  3：支付失败等待用户点击支付  4：控制台手动终止支付
}

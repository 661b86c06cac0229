package com.quadevo.common.bean;

/**
 * id is the package type code, held as a string.
 */
public class ServiceBean {
    public String id; //	string	套餐类型：1红包功能2云课堂直播功能3网信支付功能
    public String name; //	string	套餐名称
    public String avatar; //	string	商品logo
}

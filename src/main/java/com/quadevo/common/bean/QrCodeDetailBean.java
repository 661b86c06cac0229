package com.quadevo.common.bean;

/**
 * actionType selects how the JSON in actionContent is to be parsed. Both type codes are plain
 * ints.
 */
public class QrCodeDetailBean {
    public int actionType; //1：企业   2：群组   3：好友
    public int platformType; //	int	1 公众号  2网信圈
    public String actionContent; //json字符串，根据不同的类型，转换成以下的data
}

package com.quadevo.common.bean;

/**
 * id and fund_type are documented as int but held as strings. Compare them as text.
 */
public class RedEnvelopeTypeBean {
    public String id; //	int	红包id
    public String fund_type; //	int	红包类型，缺省为0，自行处理
    public String name;
}

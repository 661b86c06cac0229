/*
 * Holds point totals split by effective and expiry state, all as strings, plus a notice tip.
 */
package com.quadevo.common.bean.order;

/**
 * 积分详情实体类
 */

public class PointDetailBean {

    public String total_coin;//总积分
    public String no_effective_coin;//未生效
    public String no_expired_coin;//未过期
    public String expired_coin;//过期
    public String notice_tips;
}

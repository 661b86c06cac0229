/*
 * Carries six public fields, each holding one item type from the more adapter package, such as an
 * event, demand or service item. It has no logic: callers set and read the fields directly, and a
 * field stays null until something assigns it.
 */
package com.zalralix.ckg.ui.community.bean;

import com.zalralix.ckg.ui.community.adapter.more.DemandItem;
import com.zalralix.ckg.ui.community.adapter.more.EventItem;
import com.zalralix.ckg.ui.community.adapter.more.InterestGroupItem;
import com.zalralix.ckg.ui.community.adapter.more.RecmdCompanyItem;
import com.zalralix.ckg.ui.community.adapter.more.RecmdMemberItem;
import com.zalralix.ckg.ui.community.adapter.more.ServiceItem;

public class MoreBean {
    public EventItem activity;//活动
    public InterestGroupItem group;//兴趣组
    public DemandItem demand;//求购
    public RecmdCompanyItem company;//推荐供应商
    public RecmdMemberItem user;//推荐会员
    public ServiceItem service_list;//服务
}

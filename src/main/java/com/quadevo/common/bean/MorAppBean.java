/*
 * Pairs an organization's name and id with the list of work items shown for it.
 */
package com.quadevo.common.bean;

import com.quadevo.common.bean.workbench.BaseWorkBean;

import java.util.List;

public class MorAppBean {
    public MoreAppOrgInfo orgInfo;// "orgInfo":{
    public List<BaseWorkBean> list;// "list":[

    public static class MoreAppOrgInfo{
        public String name;// "cjj",
        public String id;// 1000000021
    }
}

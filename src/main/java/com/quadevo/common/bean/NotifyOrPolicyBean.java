package com.quadevo.common.bean;

//  "isShowPolicy": "0",
//          "isShowNotification": "0",
// 是否显示隐私政策    0    否  1    是
public class NotifyOrPolicyBean {
    /**
     * Both flags are strings: "0" hides, "1" shows.
     */
    public String isShowPolicy;
    public String isShowNotification;
}

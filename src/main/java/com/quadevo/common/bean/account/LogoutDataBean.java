package com.quadevo.common.bean.account;

import java.util.List;

/**
 * Holds LogoutDetailBean entries plus a type string and a ready flag.
 */
public class LogoutDataBean {
    public List<LogoutDetailBean> leaveList;

    public String type;
    public boolean ready;

}

/*
 * Maps a row of the tb_account table: DbTable names the table, and each DbFiled names the column
 * that a public field is bound to.
 */
package com.quadevo.common.bean;

import com.quadevo.xmpp.xmpp.bean.annotion.DbFiled;
import com.quadevo.xmpp.xmpp.bean.annotion.DbTable;

@DbTable("tb_account")
public class AccountBean {

    /**
     * Boxed Integer and Long types let a field stay null when no value is set, unlike int or long,
     * which would default to 0.
     */
    @DbFiled("status")
    public Integer status;

    @DbFiled("account")
    public String account;

    @DbFiled("is_phone_login")
    public Integer is_phone_login;

    @DbFiled("login_time")
    public Long login_time;

    @DbFiled("login_id")
    public String login_id;
    @DbFiled("password")
    public String password;

    /**
     * Builds a single-line text form listing every field, with password second and before account
     * rather than in declaration order.
     */
    @Override
    public String toString() {
        return "AccountBean{" +
                "status=" + status +
                ", password='" + password + '\'' +
                ", account='" + account + '\'' +
                ", is_phone_login=" + is_phone_login +
                ", login_id='" + login_id + '\'' +
                ", login_time=" + login_time +
                '}';
    }

}

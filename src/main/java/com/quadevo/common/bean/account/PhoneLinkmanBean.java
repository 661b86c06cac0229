/*
 * Contact entry labelled for table tb_phone_link by DbTable.
 */
package com.quadevo.common.bean.account;

import com.quadevo.xmpp.xmpp.bean.annotion.DbFiled;
import com.quadevo.xmpp.xmpp.bean.annotion.DbTable;

@DbTable("tb_phone_link")
public class PhoneLinkmanBean {
    /**
     * phoneName, subName and userName have no DbFiled label, unlike the fields below.
     */
    public String phoneName;
    public String subName;
    public String userName;

    @DbFiled("user_id")
    public String userId;
    //name , mark
    @DbFiled("default_mark")
    public String defaultMark;
    @DbFiled("mark")
    public String mark;
    //mobile
    @DbFiled("phone")
    public String phone;

    /**
     * These boxed fields start at 0 rather than null, so a fresh bean reads 0.
     */
    @DbFiled("is_contact")
    public Integer isContact = 0;
    @DbFiled("status")
    public Integer status = 0;

}

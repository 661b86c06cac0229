/*
 * Maps one row of the tb_search_record table. Each @DbFiled names a field's column; id carries no
 * annotation.
 */
package com.quadevo.common.bean;

import com.quadevo.xmpp.xmpp.bean.annotion.DbFiled;
import com.quadevo.xmpp.xmpp.bean.annotion.DbTable;

@DbTable("tb_search_record")
public class SearchRecordBean {
    public int id;
    @DbFiled("record_id")
    public String record_id; //	用户id
    @DbFiled("created")
    public long created;
    /**
     * Starts as the string "0" rather than null.
     */
    @DbFiled("chat_type")
    public String chat_type = "0";
    @DbFiled("name")
    public String name; //	用户姓名
}

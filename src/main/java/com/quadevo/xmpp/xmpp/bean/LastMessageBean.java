/*
 * Pairs a message id with its created value, tagged for the tb_last_message table.
 */
package com.quadevo.xmpp.xmpp.bean;

import com.quadevo.xmpp.xmpp.bean.annotion.DbFiled;
import com.quadevo.xmpp.xmpp.bean.annotion.DbTable;

@DbTable("tb_last_message")
public class LastMessageBean {
    @DbFiled("message_id")
    public String message_id;
    @DbFiled("created")
    public Long created;

    public LastMessageBean(String message_id, Long created) {
        this.message_id = message_id;
        this.created = created;
    }

    {
        // This initializer runs before the constructor body, which then overwrites created, so a
        // null argument still leaves created null.
        created = 0L;
    }
}

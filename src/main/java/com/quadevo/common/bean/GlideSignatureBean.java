/*
 * Stores a time tag for one user or one group in tb_glide_signature.
 */
package com.quadevo.common.bean;

import com.quadevo.xmpp.xmpp.bean.annotion.DbFiled;
import com.quadevo.xmpp.xmpp.bean.annotion.DbTable;

@DbTable("tb_glide_signature")
public class GlideSignatureBean {
    @DbFiled("user_id")
    public String user_id;
    @DbFiled("group_id")
    public String group_id;
    @DbFiled("time_tag")
    public String time_tag;

    /**
     * A type of 0 stores id as group_id, and any other value stores it as user_id. The unused id
     * field stays null.
     */
    public GlideSignatureBean(String id, String time_tag, int type) {
        if (type == 0) {
            this.group_id = id;
        } else {
            this.user_id = id;
        }
        this.time_tag = time_tag;
    }
}

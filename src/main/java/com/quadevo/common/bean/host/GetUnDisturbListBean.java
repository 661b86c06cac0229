package com.quadevo.common.bean.host;

import com.quadevo.xmpp.xmpp.bean.annotion.DbFiled;
import com.quadevo.xmpp.xmpp.bean.annotion.DbTable;

/**
 * 获取免打扰消息 bean
 */
@DbTable(value = "tb_message_disturb")
public class GetUnDisturbListBean {

    /**
     * type : 1
     * id : 试一试1
     */
    @DbFiled("type")
    public String type;// 1 消息免打扰  2 群免打扰
    /**
     * The field is named id but its column is disturb_id, and whether it is a user or group id
     * follows type.
     */
    @DbFiled("disturb_id")
    public String id;// 用户id[ID]  或者 群id

    @Override
    public String toString() {
        return "GetUnDisturbListBean [type=" + type + ", id=" + id + "]";
    }

}

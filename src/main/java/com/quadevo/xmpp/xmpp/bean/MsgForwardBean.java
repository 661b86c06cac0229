/*
 * Serializable holder for a forwarded item: the message text, the item's id and type, its
 * ForwardDetailBean detail, and the forwarding user's id, name, avatar and creation time. The full
 * constructor assigns its eight arguments to the matching fields, and toString lists them all for
 * logging.
 */
package com.quadevo.xmpp.xmpp.bean;

import java.io.Serializable;

public class MsgForwardBean implements Serializable {

    @Override
    public String toString() {
        return "MsgForwardBean [msg=" + msg + ", item_id=" + item_id + ", item_type=" + item_type + ", detail=" + detail
                + ", user_id=" + user_id + ", user_name=" + user_name + ", user_avatar=" + user_avatar + ", created=" + created + "]";
    }

    public MsgForwardBean(String msg, String item_id, String item_type, ForwardDetailBean detail, String user_id, String user_name,
                          String user_avatar, String created) {
        super();
        this.msg = msg;
        this.item_id = item_id;
        this.item_type = item_type;
        this.detail = detail;
        this.user_id = user_id;
        this.user_name = user_name;
        this.user_avatar = user_avatar;
        this.created = created;
    }

    public MsgForwardBean() {
    }

    /**
     * A fixed serialVersionUID stops Java serialization from deriving one from the class shape, so
     * adding or removing fields does not by itself make older serialized forms unreadable.
     */
    private static final long serialVersionUID = 1L;
    public String item_id;
    public String msg;
    public String item_type;
    public ForwardDetailBean detail;
    public String user_id;
    public String user_name;
    public String user_avatar;
    public String created;
}

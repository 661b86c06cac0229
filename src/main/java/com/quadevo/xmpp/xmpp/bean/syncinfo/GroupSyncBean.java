/*
 * Serializable group record with photo, name, gid and uid strings; toString prints all four in
 * declaration order.
 */
package com.quadevo.xmpp.xmpp.bean.syncinfo;

import java.io.Serializable;

public class GroupSyncBean implements Serializable{

    public String photo;
    public String name;
    public String gid;
    public String uid;

    @Override
    public String toString() {
        return "GroupSyncBean{" +
                "photo='" + photo + '\'' +
                ", name='" + name + '\'' +
                ", gid='" + gid + '\'' +
                ", uid='" + uid + '\'' +
                '}';
    }
}

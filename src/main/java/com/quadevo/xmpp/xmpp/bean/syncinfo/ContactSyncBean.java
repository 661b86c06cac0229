/*
 * Serializable contact record with public id, name, userName and photo strings and no logic.
 */
package com.quadevo.xmpp.xmpp.bean.syncinfo;

import java.io.Serializable;

public class ContactSyncBean implements Serializable{
    public String id;
    public String name;
    public String userName;
    public String photo;
}

/*
 * A serializable holder for one notice about a friend or a group: ids, names and avatars of the
 * user and the group, a type, a state, a post text and a long date. Every field is public and also
 * has a setter, so callers can fill it either way; only gname and name have getters.
 */
package com.quadevo.xmpp.xmpp.bean;

import com.quadevo.xmpp.xmpp.packect.NotifyType;
import java.io.Serializable;

/**
 * 群通知/好友通知：由 GroupNotifyMessageParser 从通知消息中解析
 */
public class Notify implements Serializable {
    public String id;
    public NotifyType type;
    public String state;
    public String post;
    /**
     * A primitive, so it reads false until set, while the object fields start out null.
     */
    public boolean groupNotify;
    public long date;
    public String gid;
    public String gname;
    public String gavatar;
    public String uid;
    public String name;
    public String avatar;

    public void setId(String id) {
        this.id = id;
    }

    public void setType(NotifyType type) {
        this.type = type;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setPost(String post) {
        this.post = post;
    }

    public void setGroupNotify(boolean groupNotify) {
        this.groupNotify = groupNotify;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getGname() {
        return gname;
    }

    public void setGname(String gname) {
        this.gname = gname;
    }

    public void setGavatar(String gavatar) {
        this.gavatar = gavatar;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}

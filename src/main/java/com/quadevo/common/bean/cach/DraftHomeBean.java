/*
 * A Serializable draft of text plus picture for one uid, filled through the constructor.
 */
package com.quadevo.common.bean.cach;

import java.io.Serializable;

/**
 * 发圈子动态的草稿
 */
public class DraftHomeBean implements Serializable {
    public String uid;
    public String content;
    public String pic;

    /**
     * The parameters run pic, content, uid, the reverse of the field order. All three are Strings,
     * so a swapped argument still compiles.
     */
    public DraftHomeBean(String pic, String content, String uid) {
        this.pic = pic;
        this.content = content;
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }

    public String getContent() {
        return content;
    }

    public String getPic() {
        return pic;
    }
}

/*
 * A Serializable draft of a requirement post: its description, picture, category name and id, and
 * the owning uid, all set once through the constructor.
 */
package com.quadevo.common.bean.cach;

import java.io.Serializable;

/**
 * 发需求的草稿
 */
public class DraftRequirementBean implements Serializable {
    public String uid;
    public String describe;
    public String pic;
    public String classify;
    public String classify_id;

    /**
     * The parameter order is describe, classify, pic, uid, classify_id, which differs from the
     * field order. All five are Strings, so passing them in field order still compiles but stores
     * the wrong values.
     */
    public DraftRequirementBean(String describe, String classify, String pic, String uid, String classify_id) {
        this.describe = describe;
        this.classify = classify;
        this.pic = pic;
        this.uid = uid;
        this.classify_id = classify_id;
    }

    public String getUid() {
        return uid;
    }

    public String getDescribe() {
        return describe;
    }

    public String getPic() {
        return pic;
    }

    public String getClassify() {
        return classify;
    }

    public String getClassify_id() {
        return classify_id;
    }
}

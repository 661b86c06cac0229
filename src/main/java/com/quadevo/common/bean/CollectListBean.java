/*
 * Describes one collected item with ids, type strings, a delete flag and long timestamps.
 */
package com.quadevo.common.bean;

public class CollectListBean {

    public String id;
    public String itemId;
    public String itemType;
    public int isDelete;
    public long createTime;
    public long modifyTime;
    public String userId;
    public String type;

    public String content;
    /**
     * Starts as an empty string rather than null, unlike the other String fields.
     */
    public String jsonContent = "";

    public String toUserId;
    public String param;
    public String toUserName;

}

/*
 * Holds one group record: a delete flag, long timestamps, ids, name, type and sort value.
 */
package com.quadevo.common.bean;

public class ChatGroupDataBean {
    public boolean isDelete;
    public long createTime;
    public long modifyTime;
    public String id;

    public String userID;
    public String name;

    public int type;
    public long sort;
}

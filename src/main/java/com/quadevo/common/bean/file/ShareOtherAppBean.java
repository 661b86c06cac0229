/*
 * Holds a shared file's id, name, extension, share key, creation time as a string, url and storage
 * id.
 */
package com.quadevo.common.bean.file;

public class ShareOtherAppBean {
    public String id;
    public String name;
    public String ext;
    public String shareKey;
    public String createTime;
    public String url;
    public String storageId;
}

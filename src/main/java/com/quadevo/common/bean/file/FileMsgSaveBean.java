/*
 * Carries one saved file message: id, size, extension, name, type, url, storage id, directory,
 * group and user ids, path strings and creation time.
 */
package com.quadevo.common.bean.file;

public class FileMsgSaveBean {
    public String id;
    public String size;
    public String ext;
    public String name;
    public String type;
    public String url;
    public String fileStorageId;
    public int dirId;
    public int gid;
    public int uid;
    public String pathStr;
    public String parentIdStr;
    public long created;
}

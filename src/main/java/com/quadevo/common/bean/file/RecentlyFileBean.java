/*
 * Describes one recent file entry: ids, storage id, name, size, extension, type, modify time,
 * creator, source name and download url.
 */
package com.quadevo.common.bean.file;

public class RecentlyFileBean {
    public String id;
    public String fileId;
    public String fileStorageId;
    public String fileName;
    public long size;
    public String ext;
    public int fileType;
    public long modifyTime;
    public String creator;
    public String sourceName;
    public String downloadUrl;
}

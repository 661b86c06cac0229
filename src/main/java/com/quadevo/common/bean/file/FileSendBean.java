/*
 * Describes a file to send by user ids, group id, size, type, extension, url, name, file id and
 * storage id; WpsFileCheckBean keys its maps to it.
 */
package com.quadevo.common.bean.file;

import java.io.Serializable;

public class FileSendBean implements Serializable {
    public String uid;
    public String userId;
    public long size;
    public String gid;
    public int fileType;
    public String fileExt;
    public String url;
    public String fileName;
    public String fileId;
    public String fileStorageId;
}

/*
 * Holds an uploaded file's id, name, extension, web path url and size.
 */
package com.quadevo.common.bean.file;

public class UpDateOssDataBean {
    public String id;
    public String name;
    public String ext;
    public String webPathUrl;
    public long size;
}

/*
 * Describes one stored file: web path, name, id, extension and size as a long.
 */
package com.quadevo.common.bean;

public class UpdateDataBean {
    public String webPathUrl;
    public String name;
    public String id;
    public String ext;
    public long size;

    /**
     * Wraps each string field in single quotes, so an empty value shows as '' and can be told
     * apart from a missing one.
     */
    @Override
    public String toString() {
        return "UpdateDataBean{" +
                "webPathUrl='" + webPathUrl + '\'' +
                ", name='" + name + '\'' +
                ", id='" + id + '\'' +
                ", ext='" + ext + '\'' +
                ", size=" + size +
                '}';
    }
}

/*
 * Holds a list of file history entries together with two integer counters, countMax and countNow.
 * Each FileHistoryBean records one version of a file with its url, name, extension, ids, creator
 * and modifier, timestamps, status and size.
 */
package com.quadevo.common.bean.file;

import java.io.Serializable;
import java.util.List;

public class FileOnlineBean implements Serializable {
    public List<FileHistoryBean> list;
    public int countMax;
    public int countNow;

    /**
     * Static nested, so it can be created without a FileOnlineBean; WpsNewFileBean also uses it as
     * its fileInfo.
     */
    public static class FileHistoryBean implements Serializable {
        public String version;
        public String url;
        public String fileName;
        public String fileExt;
        public String fileId;
        public int fileType;
        public long createTime;
        public long modifyTime;
        public int creator;
        public String creatorUserName;
        public int modifier;
        public String fileStorageId;
        public String gid;
        public int status;
        public String size;
        public int id;
    }
}

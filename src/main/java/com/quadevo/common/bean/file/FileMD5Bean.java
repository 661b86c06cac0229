/*
 * Holds a result string and a list of per-file entries, each with url, existence flag, md5, upload
 * code, storage id and upload signing info.
 */
package com.quadevo.common.bean.file;

import java.io.Serializable;
import java.util.ArrayList;

public class FileMD5Bean implements Serializable {

    public String result;
    public ArrayList<FileMD5DataBean> data;

    /**
     * This is an inner (non-static) class, so each FileMD5DataBean instance is tied to an
     * enclosing FileMD5Bean.
     */
    public class FileMD5DataBean implements Serializable {
        public String url;
        public String fileExists;
        public String md5;
        public String uploadCode;
        public String storageId;
        public UploadOssInfoBean uploadSignInfo;

    }
}

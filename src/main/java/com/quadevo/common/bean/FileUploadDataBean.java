/*
 * Holds an upload reply: web and server URLs, ids, name, extension and the file_exists key.
 * storageId and storage_id are separate fields.
 */
package com.quadevo.common.bean;

import java.io.Serializable;

public class FileUploadDataBean implements Serializable {

        public String webPathUrl;
        public String id;
        public String storageId;
        public String url;
        public String name;
        public String ext;
        public String file_exists;  //文件存在key，做秒传功能
        public String storage_id; //文件的ID
}

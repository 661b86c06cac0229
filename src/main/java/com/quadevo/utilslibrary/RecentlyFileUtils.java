/*
 * Fills a new FileGroupDataBean by copying each argument into one field, with fileName going to
 * name and fileStorageId to storageId. Nothing is checked or converted, so null or empty arguments
 * are stored as given.
 */
package com.quadevo.utilslibrary;

import com.quadevo.common.bean.FileGroupDataBean;

/**
 * @功能详述 初始化最近文件bean
 *
 */
public class RecentlyFileUtils {

    /**
     * 初始化最近文件bean
     */
    public static FileGroupDataBean getRecentlyBean(String ext, String fileId, String fileName, String fileStorageId, int fileType, String url, String id, long size, String filePath, long created) {
        FileGroupDataBean mShareFiles = new FileGroupDataBean();
        mShareFiles.ext = ext;
        mShareFiles.fileId = fileId;
        mShareFiles.name = fileName;
        mShareFiles.storageId = fileStorageId;
        mShareFiles.fileType = fileType;
        mShareFiles.url = url;
        mShareFiles.size = size;
        mShareFiles.id = id;
        mShareFiles.filePath = filePath;
        mShareFiles.created = created;
        return mShareFiles;
    }
}

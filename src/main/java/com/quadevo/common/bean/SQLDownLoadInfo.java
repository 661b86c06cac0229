/*
 * A Serializable row of the download_info table, with public fields only and no accessors.
 */
package com.quadevo.common.bean;

import com.quadevo.xmpp.xmpp.bean.annotion.DbFiled;
import com.quadevo.xmpp.xmpp.bean.annotion.DbTable;

import java.io.Serializable;

/**
 * 下载任务的信息，对应 download_info 表的一行
 */
@DbTable("download_info")
public class SQLDownLoadInfo implements Serializable {
    public String userID;
    public String taskID;
    public String url;
    public String filePath;
    public String fileName;
    public long fileSize;
    /**
     * DbFiled maps downloadSize to the column downLoadSize, whose letter case differs from the
     * field name.
     */
    @DbFiled("downLoadSize")
    public long downloadSize;
}

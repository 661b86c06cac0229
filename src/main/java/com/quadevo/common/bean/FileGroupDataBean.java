/*
 * Describes a file or folder entry that is stored in the tb_file_v2 table through DbFiled column
 * names, and also carries in-memory selection and download progress. One constructor derives the
 * extension and type from the name and stamps the creation time, while the other takes every value
 * from the caller. equals matches entries by storageId and by the id field, which maps to the
 * fileWpsId column and starts as "0".
 */
package com.quadevo.common.bean;

import com.quadevo.utilslibrary.StringUtils;
import com.quadevo.xmpp.xmpp.bean.annotion.DbFiled;
import com.quadevo.xmpp.xmpp.bean.annotion.DbTable;

import java.io.Serializable;

@DbTable("tb_file_v2")
public class FileGroupDataBean implements Serializable {
    @DbFiled("_id")
    public Integer _id;//主键
    @DbFiled("fileId")
    public String fileId;//文件夹ID如果为文件夹保存dir的id
    @DbFiled("storageId")
    public String storageId;    //文件服务器的ID
    @DbFiled("userId")
    public String userId;
    @DbFiled("parentId")
    public String parentId;//上传到的文件夹ID
    @DbFiled("parentIdStr")
    public String parentIdStr;//文件所在的目录ID
    @DbFiled("type")
    public String type;//文件类型
    @DbFiled("level")
    public String level;//文件等级  0:私有 1:企业 2:公开
    @DbFiled("gid")
    public String gid;//群组ID
    @DbFiled("fileMD5")
    public String fileMD5;
    @DbFiled("fileCount")
    public String fileCount;//文件夹更新ID
    @DbFiled("user_name")
    public String userName;
    @DbFiled("url")
    public String url; //文件的服务器地址
    @DbFiled("name")
    public String name; //文件名称
    @DbFiled("ext")
    public String ext; //文件类型
    @DbFiled("size")
    public Long size = 0L; //文件大小
    @DbFiled("fileType")
    public Integer fileType = 0; //文件夹或者文件类型  文件为0  文件夹为1
    @DbFiled("created")
    public Long created; //创建时间
    @DbFiled("filePath")
    public String filePath; //文件的本地地址
    @DbFiled("fileWpsId")
    public String id = "0"; //wps 文档id
    @DbFiled("dirId")
    public String dirId; //文件夹ID
    @DbFiled("trunkCount")
    public Integer trunkCount; //大分段总个数
    @DbFiled("is_send")
    public Integer is_send;

    /**
     * These five fields have no DbFiled name, unlike every field above.
     */
    public int isdownload;
    public boolean isCheck;//是否选中
    public int is_title;
    public int progress; //当前下载进度百分比
    public long progressSize; //当前下载进度的大小，如120M/300M

    public FileGroupDataBean() {
    }

    /**
     * Takes ext from the text after the last dot and derives type from ext, so name must be
     * non-null. Example: "report.pdf" gives ext "pdf". With no dot, lastIndexOf returns -1, so
     * substring(0) makes ext the whole name, such as "README".
     */
    public FileGroupDataBean(String url, String storageId, String name, long size) {
        super();
        this.url = url;
        this.storageId = storageId;
        this.name = name;
        this.size = size;
        this.created = System.currentTimeMillis();
        this.ext = this.name.substring(this.name.lastIndexOf(".") + 1);
        type = StringUtils.getFileType(ext);
    }

    public FileGroupDataBean(String url, String storageId, String name, long size, String ext, long created, String type, String filePath) {
        super();
        this.url = url;
        this.storageId = storageId;
        this.name = name;
        this.size = size;
        this.created = created;
        this.ext = ext;
        this.type = type;
        this.filePath = filePath;
    }

    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (o == null) {
            return result;
        }
        if (o instanceof FileGroupDataBean) {
            FileGroupDataBean r = (FileGroupDataBean) o;
            if (r.storageId != null && this.storageId != null) {
                if (r.storageId.equals(this.storageId)) {
                    if (r.id != null && this.id != null) {
                        if (r.id.equals(this.id)) {
                            result = true;
                        }
                    } else {
                        result = true;
                    }
                }
            } else {
                if (r.storageId == null && this.storageId == null) {
                    result = r.id != null ? r.id.equals(this.id) : this.id == null;
                }
            }

        }
        return result;
    }
}

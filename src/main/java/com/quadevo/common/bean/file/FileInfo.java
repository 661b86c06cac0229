/*
 * Describes one local file by path, name, size, type, time, extension and upload flag, and offers
 * four constructors that each fill a different subset of fields. Equality and hashing use
 * file_path when it is set, so two FileInfo objects with the same path count as one in sets and
 * maps. When either path is null, Object's identity rules apply instead.
 */
package com.quadevo.common.bean.file;

import android.net.Uri;

import java.io.Serializable;

//文本，(图片，视频)，音乐
public class FileInfo implements Serializable {
    /**
     * Stays 0 unless the seven-argument constructor sets it.
     */
    public int id = 0;//文件id
    public String file_path;//文件的路径
    public String file_name;//文件的名字
    public long file_size;//文件的大小
    public String file_type;//文件的类型 0：发送  1：接收
    public long date;//下载或发送时间
    public int is_upload;//是否上传
    public String file_ext;
    public Uri uri;
    public int view_type = 0;//底部栏显示 图片或视频的选中状态
    /**
     * Only the seven-argument constructor sets this field; the other constructors leave it at 0.
     */
    private long duration;
    public String is_exist;

    /**
     * Like the five-argument constructor, but also sets is_exist and file_ext; is_upload always
     * starts at 0.
     */
    public FileInfo(String file_path, String file_name, long file_size, String file_type, String is_exist, String file_ext, long date) {
        this.file_path = file_path;
        this.file_name = file_name;
        this.file_size = file_size;
        this.file_type = file_type;
        this.file_ext = file_ext;
        this.is_exist = is_exist;
        this.date = date;
        this.is_upload = 0;
    }

    public FileInfo(String file_path, String file_name, long file_size, String file_type, long date) {
        this.file_path = file_path;
        this.file_name = file_name;
        this.file_size = file_size;
        this.file_type = file_type;
        this.date = date;
        this.is_upload = 0;
    }

    public FileInfo(int id, String file_path, String file_name, long file_size, String file_type, long date, long duration) {
        this.id = id;
        this.file_path = file_path;
        this.file_name = file_name;
        this.file_size = file_size;
        this.file_type = file_type;
        this.date = date;
        this.is_upload = 0;
        this.duration = duration;
    }


    /**
     * Leaves file_size, is_upload and is_exist at their defaults of 0, 0 and null.
     */
    public FileInfo(String file_path, String file_name, String file_type, long date) {
        this.file_path = file_path;
        this.file_name = file_name;
        this.file_type = file_type;
        this.date = date;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof FileInfo) {
            FileInfo fileBean = (FileInfo) obj;
            String path = fileBean.file_path;
            // Compares by path only when both paths are non-null; for example, two beans with path
            // "/a.jpg" but different sizes are equal.
            if (path != null && file_path != null) {
                return path.equals(file_path);
            }
        }
        // With a null path on either side this is identity, so such a FileInfo equals only itself.
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        // Matches equals: equal paths give equal hashes, and a null path falls back to the
        // identity hash.
        return file_path != null ? file_path.hashCode() : super.hashCode();
    }
}

/*
 * Represents one row of a shared list: a folder or a file, as marked by type, or a title row built
 * by the only constructor from isTitleView and belongName. Equality and hashing use id when it is
 * non-empty. Otherwise identity applies, so title rows built without an id are each distinct.
 */
package com.quadevo.common.bean.file;

import android.text.TextUtils;

import java.io.Serializable;

public class SharedFolderAndFileBean implements Serializable {
    public String id;
    public String folderName;
    public String folderId;
    public String filePath;
    public String fileName;
    public String fileStorageId;
    public String fileCount;
    public int roleType;
    public int level;
    public String url;
    public long createTime;
    public long size;
    public int isTopCreator;//0:不是创建者；1：是创建者
    public String type;//0:folder 1:file
    public int isTitleView = 0;
    public String belongName;
    public String belong;//0:文件来源于共享 1:文件来源于我的储物柜
    public int belongType;//0:跳转文件选择  1:跳转共享
    public String ext;
    public String updateUserName;
    public String creator;
    public String userId;
    public boolean isCheck;//选择时使用
    public int topFolderId;

    /**
     * Sets only the title fields; every other field keeps its default until it is assigned
     * directly.
     */
    public SharedFolderAndFileBean(int isTitleView, String belongName) {
        this.isTitleView = isTitleView;
        this.belongName = belongName;
    }


    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj instanceof SharedFolderAndFileBean) {
            SharedFolderAndFileBean b = (SharedFolderAndFileBean) obj;
            // If either id is null or empty, equality falls back to identity; for example, two
            // separate beans with null ids are unequal.
            if (TextUtils.isEmpty(b.id) || TextUtils.isEmpty(id)) {
                return super.equals(obj);
            }
            return b.id.equals(id);
        }
        // An object of another type can never be the same instance, so this branch yields false.
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        // Keeps hashCode consistent with equals, because only non-empty ids hash by value.
        if (TextUtils.isEmpty(id)) {
            return super.hashCode();
        }
        return id.hashCode();
    }
}

/*
 * Holds one shared folder's contents: file and folder lists, a file count, the folder name, a role
 * type and pathArr, a list of folder id and name pairs.
 */
package com.quadevo.common.bean.file;

import java.io.Serializable;
import java.util.List;

public class SharedAllBean implements Serializable {
    public List<SharedFolderAndFileBean> fileList;
    public String fileCount;
    public List<SharedFolderAndFileBean> folderList;
    public String folderName;
    public int roleType;
    public List<PathArrBean> pathArr;

    /**
     * This is an inner (non-static) class, so each PathArrBean instance belongs to an enclosing
     * SharedAllBean.
     */
    public class PathArrBean implements Serializable {
        public String folderId;
        public String folderName;
    }

}

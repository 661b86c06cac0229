/*
 * Serializable holder of four FileGroupDataBean lists and a DirInfoBean; each list is null until
 * assigned.
 */
package com.quadevo.common.bean;

import com.quadevo.common.bean.organization.DirInfoBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 文件夹列表
 */
public class FileGroupBean implements Serializable {
    public ArrayList<FileGroupDataBean> dirList;
    public ArrayList<FileGroupDataBean> fileList;
    public ArrayList<FileGroupDataBean> dataList;
    public ArrayList<FileGroupDataBean> list;
    /**
     * Serialization also writes dirInfo, so DirInfoBean must be serializable whenever this field
     * is non-null.
     */
    public DirInfoBean dirInfo;
}

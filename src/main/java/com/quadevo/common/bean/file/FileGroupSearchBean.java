/*
 * Wraps one list of FileGroupBean entries as a single result object.
 */
package com.quadevo.common.bean.file;

import com.quadevo.common.bean.FileGroupBean;

import java.util.List;

public class FileGroupSearchBean {
    public List<FileGroupBean> list;
}

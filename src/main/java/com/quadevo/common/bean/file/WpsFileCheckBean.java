/*
 * Maps string keys to FileSendBean entries in two maps, fileInfo and missList.
 */
package com.quadevo.common.bean.file;

import java.io.Serializable;
import java.util.Map;

public class WpsFileCheckBean implements Serializable {
    public Map<String, FileSendBean> fileInfo;
    public Map<String, FileSendBean> missList;
}

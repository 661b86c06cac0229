/*
 * Pairs a file id with an integer file type.
 */
package com.quadevo.common.bean.file;

import java.io.Serializable;

public class FileTypeBean implements Serializable {
    public String fileId;
    public int fileType;
}

/*
 * Carries a file reference by id, together with its name, type and extension, all kept as plain
 * strings.
 */
package com.quadevo.common.xmpp.extendtype;

import com.quadevo.xmpp.xmpp.bean.IExtendTpye;

public class FileNoticeBean implements IExtendTpye {
    /**
     * "fileId": "c915547e7e0dbac46f03e99687136244",
     * "fileName": "12312312.jpg",
     * "fileType": "jpg",
     * "fileExt": (
     */

    public String fileId;
    public String fileName;
    public String fileType;
    public String fileExt;
}

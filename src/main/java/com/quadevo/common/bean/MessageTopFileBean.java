/*
 * Describes a file attached to a conversation or group. Ids are kept as strings even where the
 * sample values are bare numbers, so no id is ever narrowed.
 */
package com.quadevo.common.bean;

import java.io.Serializable;

public class MessageTopFileBean implements Serializable {

    public String id;// "102938371927",
    public String fileId;// 102938371927,
    public String fileName;// "设计的辣椒水",
    public String fileExt;// "doc",
    public String fileUrl;
    public String subjectId;// "102938371918",
    public String fileStorageId;// 102938371918,
    public String userName;
    public String userId;// "102973112943334672",
    public String fileType;
    public String groupId;// "ypz3xr18",
}

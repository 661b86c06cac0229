package com.quadevo.common.xmpp.extendtype;

import com.quadevo.xmpp.xmpp.bean.IExtendTpye;

import java.io.Serializable;

//wps 在线编辑消息推送
public class WpsOnlineEditBean implements IExtendTpye, Serializable {

    /**
     * fileId	String	文件id
     fileName	String	文件名称
     fileType	int	文件类型
     fileExt	String	文件后缀
     size	String	文件大小
     url	String	文件地址

     */

    public String fileExt;
    public String fileId;
    public String fileName;
    /**
     * fileType is an int here, unlike in FileNoticeBean; size is text, not a number.
     */
    public int fileType;
    public String url;
    public String size;
    public String fileStorageId;

}

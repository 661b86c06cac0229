/*
 * Carries the item being shared or forwarded: title, description, link and image. It also holds
 * file identifiers and type when the item is a file, flags for chat messages and the more option,
 * and an optional forward payload.
 */
package com.quadevo.common.bean.select;

import com.quadevo.common.bean.home.ForwardBean;

import java.io.Serializable;

public class BaseShareBean implements Serializable {

    public String title;
    public String description;
    public String targetUrl;//目标链接
    public String shareImage;//分享图标
    public boolean isFile;//是否是文件
    public String fileId;//文件来源id 文档id，应用id
    public int fileType;//文件类型
    public int share_type; //分享的类型
    public String storageId;//网盘存储id
    public boolean isChatMsg;
    public boolean showMore;//是否显示更多点击

    public ForwardBean forwardBean;
}

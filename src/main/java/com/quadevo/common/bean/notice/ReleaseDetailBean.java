package com.quadevo.common.bean.notice;

import java.io.Serializable;

/**
 * 通知公告详情
 */
public class ReleaseDetailBean implements Serializable {

    /**
     * 公告的一条评论（各字段由 Gson 按接口返回填充，应用中未读取）
     */
    public static class Comment implements Serializable {
    }
}

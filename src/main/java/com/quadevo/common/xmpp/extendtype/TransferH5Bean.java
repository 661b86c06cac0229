/*
 * Holds an app center reminder as plain strings, from the display text and icon to the app's id
 * and name and an optional web redirect.
 */
package com.quadevo.common.xmpp.extendtype;

import com.quadevo.xmpp.xmpp.bean.IExtendTpye;

/**
 * 应用中心消息提醒  xmpp消息解析
 */
public class TransferH5Bean implements IExtendTpye {


    /**
     * 系统信息
     */
    public String transferMsg;
    /**
     * 内容
     */
    public String description;
    /**
     * 标题
     */
    public String title;
    /**
     * 图标地址
     */
    public String icon;
    /**
     * 类型
     */
    public String type;
    public String key;

    public String tag;

    /**
     * 跳转到WEB地址，如果有该字段，则优先跳转地址
     */
    public String redirectUrl;

    /**
     * 应用id
     */
    public String id;
    public String name;
}

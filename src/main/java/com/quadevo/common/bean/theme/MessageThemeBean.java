/*
 * Wraps a theme list response as a result string plus a list of theme entries from the messaging
 * layer.
 */
package com.quadevo.common.bean.theme;

import com.quadevo.xmpp.xmpp.bean.MessageThemeDataBean;

import java.io.Serializable;
import java.util.List;

/**
 * 我的主题的返回结果
 */
public class MessageThemeBean implements Serializable{
    private static final long serialVersionUID = 1L;
    public String result;
    public List<MessageThemeDataBean> data;


}

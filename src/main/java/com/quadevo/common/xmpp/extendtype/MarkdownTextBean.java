/*
 * Wraps one Markdown string for display, as the sample shows.
 */
package com.quadevo.common.xmpp.extendtype;

import com.quadevo.xmpp.xmpp.bean.IExtendTpye;

public class MarkdownTextBean implements IExtendTpye {
    /**
     * {"text": " **数据: 更新成功!**"}\n"
     */
    public String text;
}

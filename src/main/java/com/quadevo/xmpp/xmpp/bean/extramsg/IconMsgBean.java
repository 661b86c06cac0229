/*
 * Icon message section with icon, title, tip and mark strings, plus a footer that holds a left
 * text and a right text, each with its own color.
 */
package com.quadevo.xmpp.xmpp.bean.extramsg;

public class IconMsgBean {
    public String icon;
    public String title;
    public FootBean foot;
    public String tip;
    public String mark;

    /**
     * Non-static inner class, so each FootBean instance is tied to an enclosing IconMsgBean.
     */
    public class FootBean{
        public String left_text;
        public String right_color;
        public String left_color;
        public String right_text;
    }
}

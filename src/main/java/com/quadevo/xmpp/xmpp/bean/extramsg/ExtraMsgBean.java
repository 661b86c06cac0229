/*
 * Top-level shape of an extra message payload. msg_mode, msg and msg_from are plain strings; the
 * text, picture, link, extra, tip and icon sections are each a separate bean. Every field is
 * public and stays null until it is filled.
 */
package com.quadevo.xmpp.xmpp.bean.extramsg;

public class ExtraMsgBean {

    public String msg_mode;
    public String msg;
    public String msg_from;

    public TextMsgBean msg_text;

    public PicMsgBean msg_pic;

    public LinkMsgBean msg_link;

    public MsgExtraBean msg_extra;

    public TipMsgBean msg_tip;

    public IconMsgBean msg_icon;

    /**
     * msg_tip is not printed, and msg_icon appears under the label iconMsgBean.
     */
    @Override
    public String toString() {
        return "ExtraMsgBean{" +
                "msg_mode='" + msg_mode + '\'' +
                ", msg='" + msg + '\'' +
                ", msg_from='" + msg_from + '\'' +
                ", msg_text=" + msg_text +
                ", msg_pic=" + msg_pic +
                ", msg_link=" + msg_link +
                ", msg_extra=" + msg_extra +
                ", iconMsgBean=" + msg_icon +
                '}';
    }

}

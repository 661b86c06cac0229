/*
 * Text message section holding name, time, title, tip, body, remark and icon strings, plus
 * msg_list, a list of key/value rows in which each row can set a right_color.
 */
package com.quadevo.xmpp.xmpp.bean.extramsg;

import java.util.List;

public class TextMsgBean {

    public String msg_name;
    public String msg_time;
    public String msg_title;
    public String msg_tip;
    public String msg_txt;
    public String msg_remark;
    public String msg_icon;

    public List<MsgListBean> msg_list;

    public class MsgListBean {
        public String key;
        public String val;
        public String right_color;
    }

    /**
     * msg_remark and msg_icon are not printed, and msg_time is printed without quotes even though
     * it is a String.
     */
    @Override
    public String toString() {
        return "TextMsgBean{" +
                "msg_name='" + msg_name + '\'' +
                ", msg_time=" + msg_time +
                ", msg_title='" + msg_title + '\'' +
                ", msg_tip='" + msg_tip + '\'' +
                ", msg_txt='" + msg_txt + '\'' +
                ", msg_list=" + msg_list +
                '}';
    }
}

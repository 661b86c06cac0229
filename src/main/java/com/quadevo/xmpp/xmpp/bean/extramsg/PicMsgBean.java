/*
 * Picture message section made of one main entry (picture, title, tip, URL) and an optional list
 * of further entries (picture, title, URL). Each entry can carry its own LinkMsgBean, but the
 * toString methods print only the text fields and never the links.
 */
package com.quadevo.xmpp.xmpp.bean.extramsg;

import java.util.List;

public class PicMsgBean {

    public MainBean main;

    /**
     * May be null when there are no further entries; string concatenation then prints more=null.
     */
    public List<MoreBean> more;

    @Override
    public String toString() {
        return "PicMsgBean{" +
                "main=" + main +
                ", more=" + more +
                '}';
    }

    /**
     * MoreBean and MainBean are inner classes, so each instance keeps a reference to its
     * PicMsgBean.
     */
    public class MoreBean {
        public String pic;
        public String title;
        public String url;
        public LinkMsgBean msg_link;

        @Override
        public String toString() {
            return "MoreBean{" +
                    "pic='" + pic + '\'' +
                    ", title='" + title + '\'' +
                    ", url='" + url + '\'' +
                    '}';
        }
    }

    public class MainBean {
        public String pic;
        public String title;
        public String tip;
        public String url;

        public LinkMsgBean msg_link;

        @Override
        public String toString() {
            return "MainBean{" +
                    "pic='" + pic + '\'' +
                    ", title='" + title + '\'' +
                    ", tip='" + tip + '\'' +
                    ", url='" + url + '\'' +
                    '}';
        }
    }
}

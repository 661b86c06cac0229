/*
 * Holds one main entry and a list of secondary entries, each with url, title and cover strings,
 * plus a long created value; every level implements Serializable.
 */
package com.quadevo.xmpp.xmpp.bean;

import java.io.Serializable;
import java.util.List;

public class ArticleBean implements Serializable {

    public ViceBean main;
    public List<ViceBean> vice;
    public long created;

    public static class ViceBean implements Serializable {
        public String url;
        public String title;
        public String cover;
    }
}

/*
 * Link section with type, URL, button text and parameter; link_extra holds a CabinetDetailBean,
 * which in turn wraps a CabinetBean record. All three classes implement Serializable. Because the
 * nested classes are inner classes, serializing one also serializes its enclosing LinkMsgBean,
 * which is itself Serializable.
 */
package com.quadevo.xmpp.xmpp.bean.extramsg;

import java.io.Serializable;

public class LinkMsgBean implements Serializable {

    public String link_type;
    public String link_url;
    public String link_btn;
    public String link_param;
    public CabinetDetailBean link_extra;

    public class CabinetDetailBean implements Serializable {
        public String type;
        public String icon;
        public String qr_code;
        public CabinetBean data;

    }

    public class CabinetBean implements Serializable {
        public String type;
        public String place;
        public String userid;
        public String time;//取件时间
        public String token;
        public String courierphone;//快递员电话
        public String sheetid;
        public String username;
        public String phone;

    }
}

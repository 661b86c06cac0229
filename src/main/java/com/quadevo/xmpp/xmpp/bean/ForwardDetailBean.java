/*
 * Holds a forwarded item's display and location data as twelve public string fields; the class is
 * Serializable, and toString prints every field.
 */
package com.quadevo.xmpp.xmpp.bean;

import java.io.Serializable;

public class ForwardDetailBean implements Serializable {

    /**
     * Fixed at 1, so serialized copies stay readable when the field list changes.
     */
    private static final long serialVersionUID = 1L;
    public String thumb;
    public String title;
    public String brief;
    public String user_id;
    public String user_name;
    public String item_type;
    public String item_tag;
    public String item_id;
    public String lng;
    public String address;
    public String lat;
    public String tag;

    @Override
    public String toString() {
        // Prints all twelve fields in declaration order, with null ones shown as "null".
        return "ForwardDetailBean [thumb=" + thumb + ", title=" + title
                + ", brief=" + brief + ", user_id=" + user_id + ", user_name="
                + user_name + ", item_type=" + item_type + ", item_tag="
                + item_tag + ", item_id=" + item_id + ", lng=" + lng
                + ", address=" + address + ", lat=" + lat + ", tag=" + tag
                + "]";
    }

}

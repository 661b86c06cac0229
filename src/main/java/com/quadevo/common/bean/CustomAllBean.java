/*
 * Serializable record that mixes public fields with private ones reached through accessors.
 * action, created, remark and show_name are public; the rest are private. log_id has a getter but
 * no setter, so code outside the class can set it only through reflection or field-level
 * deserialization.
 */
package com.quadevo.common.bean;

import java.io.Serializable;

public class CustomAllBean implements Serializable {


    /**
     * Fixing the serialVersionUID keeps serialized forms readable after compatible edits to the
     * class, instead of failing on a mismatch in the computed id.
     */
    public static final long serialVersionUID = -45237101097054354L;
    public String action;
    private String log_id;
    private String in_out;
    private String value;
    private String order_number;
    private String order_model;
    private String action_desc;
    private String product_name;
    private String product_thumb;
    private String show_time;
    /**
     * created is a long while show_time is a String, so the two time values come in different
     * forms.
     */
    public long created;
    public String remark;
    public String show_name;


    /**
     * This is the only getter without a matching setter.
     */
    public String getLog_id() {
        return log_id;
    }

    public String getIn_out() {
        return in_out;
    }

    public void setIn_out(String in_out) {
        this.in_out = in_out;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getOrder_number() {
        return order_number;
    }

    public void setOrder_number(String order_number) {
        this.order_number = order_number;
    }

    public String getOrder_model() {
        return order_model;
    }

    public void setOrder_model(String order_model) {
        this.order_model = order_model;
    }

    public String getAction_desc() {
        return action_desc;
    }

    public void setAction_desc(String action_desc) {
        this.action_desc = action_desc;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public String getProduct_thumb() {
        return product_thumb;
    }

    public void setProduct_thumb(String product_thumb) {
        this.product_thumb = product_thumb;
    }

    public String getShow_time() {
        return show_time;
    }

    public void setShow_time(String show_time) {
        this.show_time = show_time;
    }


}

/*
 * Serializable desk record made of strings plus a list of OfficeManagerBean. It has three
 * constructors: an empty one, a twenty-argument one that sets every field, and an
 * eighteen-argument one that leaves book_notice and officeManagerList null. Values that look
 * numeric, such as prices, month limits and the lat/lng coordinates, are kept as strings, so any
 * arithmetic or distance calculation needs parsing first.
 */
package com.quadevo.common.bean;

import java.io.Serializable;
import java.util.List;

public class DeskBean implements Serializable {
    public String id;
    public String department_id;
    public String department_name;
    public String name;
    public String price;
    public String month_price;
    public String thumb;
    public String device;
    public String address;
    public String month_available;
    public String month_limit;
    public String month_day;
    public String lat;
    public String lng;
    public String is_promotion;
    public String promotion_price;
    public String remark;
    public String imgs;
    public String book_notice;
    /**
     * Serializing the desk also serializes this list, so its elements must be serializable
     * whenever it is non-empty.
     */
    public List<OfficeManagerBean> officeManagerList;

    /**
     * Empty constructor for building the bean field by field; every field stays null until
     * assigned.
     */
    public DeskBean() {
    }

    /**
     * Parameters follow field declaration order. The list is stored by reference, not copied, so
     * later changes to the caller's list show through this bean.
     */
    public DeskBean(String id, String department_id, String department_name, String name, String price,
                    String month_price, String thumb, String device, String address,
                    String month_available, String month_limit, String month_day,
                    String lat, String lng, String is_promotion, String promotion_price, String remark, String imgs, String book_notice, List<OfficeManagerBean> officeManagerList) {
        this.id = id;
        this.department_id = department_id;
        this.department_name = department_name;
        this.name = name;
        this.price = price;
        this.month_price = month_price;
        this.thumb = thumb;
        this.device = device;
        this.address = address;
        this.month_available = month_available;
        this.month_limit = month_limit;
        this.month_day = month_day;
        this.lat = lat;
        this.lng = lng;
        this.is_promotion = is_promotion;
        this.promotion_price = promotion_price;
        this.remark = remark;
        this.imgs = imgs;
        this.book_notice = book_notice;
        this.officeManagerList = officeManagerList;
    }

    /**
     * Same as the full constructor without the last two parameters. book_notice and
     * officeManagerList stay null, so code reading them after this constructor must handle null.
     */
    public DeskBean(String id, String department_id, String department_name, String name, String price,
                    String month_price, String thumb, String device, String address, String month_available,
                    String month_limit, String month_day,
                    String lat, String lng, String is_promotion, String promotion_price, String remark, String imgs) {
        this.id = id;
        this.department_id = department_id;
        this.department_name = department_name;
        this.name = name;
        this.price = price;
        this.month_price = month_price;
        this.thumb = thumb;
        this.device = device;
        this.address = address;
        this.month_available = month_available;
        this.month_limit = month_limit;
        this.month_day = month_day;
        this.lat = lat;
        this.lng = lng;
        this.is_promotion = is_promotion;
        this.promotion_price = promotion_price;
        this.remark = remark;
        this.imgs = imgs;
    }

    /**
     * The text form stops at promotion_price and leaves out remark, imgs, book_notice and
     * officeManagerList, so two desks that differ only in those fields print alike.
     */
    @Override
    public String toString() {
        return "DeskBean [id=" + id + ", department_id=" + department_id
                + ", department_name=" + department_name + ", name=" + name
                + ", price=" + price + ", month_price=" + month_price
                + ", thumb=" + thumb + ", device=" + device + ", address="
                + address + ", month_available=" + month_available
                + ", month_limit=" + month_limit + ", month_day=" + month_day
                + ", lat=" + lat + ", lng=" + lng + ", is_promotion="
                + is_promotion + ", promotion_price=" + promotion_price + "]";
    }

}

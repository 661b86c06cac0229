/*
 * Serializable room record holding descriptive strings plus two lists, time_list of TimeBean and
 * hour_list of strings. It can be filled field by field after the empty constructor, or all at
 * once through the full constructor.
 */
package com.quadevo.common.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 会议室
 */

public class ConferenceBean implements Serializable {
    public String room_id;
    public String thumb;
    public String department_id;
    public String department_address;
    public String department_name;
    public String name;
    public String price;
    public String people_num;
    public String address;
    public String device_notes;
    public String book_notice;

    /**
     * Serializing the bean also serializes these lists, so each TimeBean element must itself be
     * serializable for that to succeed.
     */
    public ArrayList<TimeBean> time_list;
    public ArrayList<String> hour_list;

    public ConferenceBean() {
    }

    /**
     * Parameter order differs from field order: time_list and hour_list come before book_notice,
     * which is last. The lists are stored as given rather than copied, so later changes to the
     * caller's lists show here.
     */
    public ConferenceBean(String room_id, String thumb, String department_id, String department_address, String department_name, String name, String price, String people_num, String address, String device_notes, ArrayList<TimeBean> time_list, ArrayList<String> hour_list, String book_notice) {
        this.room_id = room_id;
        this.thumb = thumb;
        this.department_id = department_id;
        this.department_address = department_address;
        this.department_name = department_name;
        this.name = name;
        this.price = price;
        this.people_num = people_num;
        this.address = address;
        this.device_notes = device_notes;
        this.time_list = time_list;
        this.hour_list = hour_list;
        this.book_notice = book_notice;
    }

    /**
     * The text form covers every field except book_notice; the lists print through ArrayList's own
     * form, e.g. [a, b].
     */
    @Override
    public String toString() {
        return "ConferenceBean [room_id=" + room_id + ", thumb=" + thumb
                + ", department_id=" + department_id
                + ", department_address=" + department_address
                + ", department_name=" + department_name + ", name=" + name
                + ", price=" + price + ", people_num=" + people_num
                + ", address=" + address + ", device_notes=" + device_notes
                + ", time_list=" + time_list + ", hour_list=" + hour_list
                + "]";
    }

}

/*
 * Serializable set of booking values, all strings: user, room, date, time, cost, size and selected
 * time. It is filled either through the empty constructor and later assignment, or through the
 * seven-argument constructor, whose parameters follow field order.
 */
package com.quadevo.common.bean;

import java.io.Serializable;

/**
 * 会议室预订bean
 */

public class ConferenceRoomUpdateBean implements Serializable {

    public String uid;
    public String room_id;
    public String order_date;
    public String time;
    public String total_cost;
    public String time_size;
    public String selected_time;

    public ConferenceRoomUpdateBean() {
    }

    public ConferenceRoomUpdateBean(String uid, String room_id, String order_date, String time, String total_cost, String time_size, String selected_time) {
        this.uid = uid;
        this.room_id = room_id;
        this.order_date = order_date;
        this.time = time;
        this.total_cost = total_cost;
        this.time_size = time_size;
        this.selected_time = selected_time;
    }

    /**
     * The text form lists all seven fields in declaration order, in one line.
     */
    @Override
    public String toString() {
        return "ConferenceRoomUpdateBean [uid=" + uid + ", room_id=" + room_id + ", order_date=" + order_date + ", time=" + time +
                ", total_cost=" + total_cost + ", time_size=" + time_size + ", selected_time=" + selected_time + "]";
    }
}

/*
 * Extends the meeting participant with avatar, name, phone and status. Equality still compares
 * user_id, and the hash is the inherited one based on user_id.
 */
package com.quadevo.common.bean;

public class MeetingDetailBean extends MeetingCheckBean {

    public String avatar;
    public String name;
    public String phone;
    public int status;

    @Override
    public boolean equals(Object o) {
        if (o instanceof MeetingCheckBean) {
            return ((MeetingCheckBean) o).user_id.equals(user_id);
        }
        if (o instanceof String) {
            return o.toString().equals(user_id);
        }
        return false;
    }
}

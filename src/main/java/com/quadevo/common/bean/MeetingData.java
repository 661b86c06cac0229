/*
 * Groups one conference id with its host entry and its member entries.
 */
package com.quadevo.common.bean;

import java.io.Serializable;
import java.util.List;

public class MeetingData implements Serializable {
    public String conf_id;
    public MeetingDetailBean host;
    public List<MeetingDetailBean> member;
}

/*
 * Holds a total count and a list of RtmUser entries.
 */
package com.quadevo.common.bean.live;

import com.zalralix.ckg.ui.videocall.rtm.model.RtmUser;

import java.util.List;

/**
 * @ClassName: RtmDataBean
 */
public class RtmDataBean {
    public int total;
    public List<RtmUser> list;
}

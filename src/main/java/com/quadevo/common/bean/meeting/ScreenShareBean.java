package com.quadevo.common.bean.meeting;

/**
 * @ClassName: ScreenShareBean
 */
public class ScreenShareBean {

    /**
     * shareId : 945475204_1
     * token : YOUR_TOKEN
     */

    public String shareId;
    public String token;
}

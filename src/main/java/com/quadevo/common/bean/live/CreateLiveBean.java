package com.quadevo.common.bean.live;

import java.io.Serializable;

/**
 * @ClassName: CreateLiveBean
 */
public class CreateLiveBean implements Serializable {
    /**
     * createBy here is an int 1/0 flag, unlike the string createBy in LiveShortInfo.
     */
    public String rtctoken;
    public String rtmtoken;
    public String channelName;
    //是否创建者 1 是 0 不是
    public int createBy;
    // 7 正在直播路过  8已退出不在直播
    public int memberType;
}

/*
 * Holds the tokens, robot id, room id and entrance name returned when a takeover starts.
 */
package com.quadevo.common.bean.manualService;

/**
 * @ClassName: StartControlBean
 */
public class StartControlBean {

    /**
     * 开始接管
     */
    public String userToken;
    public String robotUid;
    //用于加入meeting
    public String robotToken;
    /**
     * 接管成功会返回房间id 通过RoomServer相关接口获取房间信息
     */
    public String roomId;
    public String entranceName;
}

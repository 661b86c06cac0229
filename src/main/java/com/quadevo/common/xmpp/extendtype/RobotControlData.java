/*
 * Command payload for a robot: start or stop, direction, speed, audio channel, target location and
 * speech text, plus a robot token and selected items.
 */
package com.quadevo.common.xmpp.extendtype;

import java.util.List;

public class RobotControlData {

    public String serialNumber;
    public int controlType;              //停止-开始  0:停止 1:开始
    public String moveType;             // 移动方向控制
    /**
     * Kept as text, so the 0 to 8 speed range is not enforced here.
     */
    public String speedLevel;           // 移动速度：0~8共9档速度，0表示停止，8表示最快速度
    public String channelId;            // 声道控制 0接收避障提醒，1,2 为左右声道
    public String location;             // 定点移动
    public String speakBody;
    public String info;
    public boolean backwards;
    public boolean noByPass;
    public String robotToken;
    public int isControl;
    public List<String> selectItems;
}

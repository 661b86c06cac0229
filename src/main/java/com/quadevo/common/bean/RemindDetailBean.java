/*
 * Holds reminder settings for attendance. Duty time and server time are kept in milliseconds, and
 * int flags record the on-duty and off-duty comparisons. Further switches turn the automatic,
 * location and Wi-Fi reminders on or off.
 */
package com.quadevo.common.bean;

import java.io.Serializable;

public class RemindDetailBean implements Serializable{
    public String appId;
    public String orgId;

    public long dutyTime;//	毫秒数
    public long systemTime;//服务器时间的毫秒数

    public int isOffDuty1;//	设备时间比上午下班时间晚？
    public int isOffDuty2;//	设备时间比下午下班时间晚？

    public int isOnDuty1;//		设备时间比上午上班时间晚？
    public int isOnDuty2;//		设备时间比下午上班时间晚？

    public int isAuto;//		是否开启自动提醒
    public int isAddress;//		是否开启定位
    public int isWifi;//		是否开启wifi提醒
    /**
     * Uses 1 and 2, so an unset value of 0 means neither.
     */
    public int isRemind;//     1提醒  2不提醒
    public int attendanceId;

    public String key;
}

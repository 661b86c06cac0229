/*
 * Holds six int settings keyed by user and organisation ids.
 */
package com.quadevo.common.bean;

public class AttendanceRemindBean {
    public int userId;
    public int orgId;
    public int onDutyRemind;
    public int onDutyAuto;
    public int offDutyRemind;
    public int offDutyAuto;
}

/*
 * Holds the names and ids of a group and a subject, and a device's name and number, all as
 * strings.
 */
package com.quadevo.common.bean;

public class H5StorageBean {
    public String groupName;
    public String subjectName;
    public String deviceName;
    public String groupId;
    public String subjectId;
    public String deviceNumber;
}

/*
 * Holds one task's id, owner, organization and app ids, title, status and progress.
 */
package com.quadevo.common.bean;

public class TaskInfoBean {
    public int id;
    public String taskUser;
    public String orgId;
    public String appId;
    public String taskTitle;
    public int taskStatus;
    public int process;
}

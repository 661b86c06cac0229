/*
 * Holds two counts: tasks not yet done and tasks that are overdue.
 */
package com.quadevo.common.bean;

public class TaskInfoCountBean {
    public int unDoCount;
    public int overdueCount;
}

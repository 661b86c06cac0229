/*
 * Holds to-do and copied task counts alongside their task arrays; each count is stored separately
 * from its array.
 */
package com.quadevo.common.bean.workbench;

public class BaseWorkTaskBean {

    public long todoCount;
    public WorkTaskDetailBean[] todoList;
    public long copyCount;
    public WorkTaskDetailBean[] copyList;
}

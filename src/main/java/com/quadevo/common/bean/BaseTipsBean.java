package com.quadevo.common.bean;

/**
 * 基础数据
 */

public class BaseTipsBean {


    /**
     * Both fields start as null, and nothing in this class fills them in.
     */
    public String todo_id;

    public String msg;
}

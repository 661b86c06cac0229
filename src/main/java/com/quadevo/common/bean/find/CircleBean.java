/*
 * Three public strings with no accessors, set and read directly as fields.
 */
package com.quadevo.common.bean.find;

import java.io.Serializable;

/**
 * 圈子
 */
public class CircleBean implements Serializable {
    public String id;
    public String name;
    public String introduce;
}

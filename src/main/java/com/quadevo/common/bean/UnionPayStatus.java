/*
 * Serializable payment status: an integer code plus its message.
 */
package com.quadevo.common.bean;

import java.io.Serializable;

public class UnionPayStatus implements Serializable {
    public int status;
    public String msg;
}

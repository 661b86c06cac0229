/*
 * Holds a single public string, info, with no behaviour of its own.
 */
package com.quadevo.common.bean;

public class ASBean {

    public String info;

}

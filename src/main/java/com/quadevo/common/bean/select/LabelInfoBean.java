/*
 * Holds one contact's label data: custom and default marks, user id, phone and status.
 */
package com.quadevo.common.bean.select;

public class LabelInfoBean {

    public String mark;
    public String defaultMark;
    public String userId;
    public String phone;
    public int status;
}

/*
 * Plain holder pairing a user name with its user id.
 */
package com.quadevo.common.bean;

public class TransformUserBean {

    public String name;
    public String userId;
}

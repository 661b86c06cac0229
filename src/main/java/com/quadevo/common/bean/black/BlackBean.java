/*
 * Holds one user's id and name as public fields, with no behavior.
 */
package com.quadevo.common.bean.black;

public class BlackBean {
    public String userId;
    public String userName;
}

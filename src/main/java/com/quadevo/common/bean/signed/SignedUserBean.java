/*
 * Holds one user on a sign-off list: uid, name and an out-of-group flag.
 */
package com.quadevo.common.bean.signed;

public class SignedUserBean {

    public String uid;
    public String name;
    public int isOutGroup;


}

/*
 * Holds a reply's code, msg, status and statustext, all kept as strings.
 */
package com.quadevo.common.bean;

public class IPhoneBean {


    /**
     * code : 0
     * msg :
     * status : 0
     * statustext :
     */

    public String code;
    public String msg;
    public String status;
    public String statustext;
}

/*
 * Pairs an action string with its LinkMeContentBean content payload.
 */
package com.quadevo.common.bean.meeting;

/**
 * @ClassName: LinkMeShareBean
 */
public class LinkMeShareBean {

    public String action;
    public LinkMeContentBean content;
}

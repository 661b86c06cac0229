/*
 * Minimal room member: id, display name and an integer role.
 */
package com.zalralix.ckg.ui.videocall.rtm.model;

public class RtmUser {
    public String id;
    public String name;
    public int role;
}

/*
 * Holds five int flags for creator, director and node-group status, with no logic.
 */
package com.quadevo.xmpp.xmpp.bean;

public class CheckCreatorBean {
    public int isCreator;
    public int hasCreator;
    public int isDirector;
    public int hasDirector;
    public int isNodeGroup;
}

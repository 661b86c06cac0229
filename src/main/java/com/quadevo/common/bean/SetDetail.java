/*
 * Holds three int flags for top placement, push and blacklist settings.
 */
package com.quadevo.common.bean;

public class SetDetail {
    public int isTop;
    public int isPush;
    public int isBlacklist;
}

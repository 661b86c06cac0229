/*
 * Base type whose subclasses inherit a single integer cmd code.
 */
package com.zalralix.ckg.ui.videocall.rtm.model;

public abstract class AbsRtmMessage {

    public int cmd;

}

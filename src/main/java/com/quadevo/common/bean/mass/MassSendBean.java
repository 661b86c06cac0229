/*
 * Describes one mass-send target by id, name, avatar and numeric type.
 */
package com.quadevo.common.bean.mass;

/**
 * @ClassName: MassSendBean
 */
public class MassSendBean {

    public String sendTargetId;
    public String sendTargetName;
    public String sendTargetAvatar;
    public int sendTargetType;
}

/*
 * Holds a share title, content, url and token.
 */
package com.quadevo.common.bean.meeting;

/**
 * @ClassName: ShareMeetingBean
 */
public class ShareMeetingBean {
    public String title;
    public String content;
    public String url;
    public String token;
}

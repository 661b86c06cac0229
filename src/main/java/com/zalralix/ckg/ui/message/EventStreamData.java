/*
 * Holds a network Call together with the target, text, name, tag, theme and bound message id as
 * plain public data.
 */
package com.zalralix.ckg.ui.message;

import okhttp3.Call;

public class EventStreamData {
    public Call call;
    public String to;
    public String text;
    public String toName;
    public String callTag;
    public String themeId;
    public String themeName;
    public String bindMessageId;
}

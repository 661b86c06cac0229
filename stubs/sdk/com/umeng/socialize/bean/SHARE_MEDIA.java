// Stand-in for the Umeng share SDK's SHARE_MEDIA (not served by Maven Central): the share platforms.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE,
    WXWORK,
    SINA,
    QQ,
    QZONE
}

/*
 * A plain holder for one entry in a share or action grid: a label, an icon resource, and either a
 * SHARE_MEDIA target or an int type.
 */
package com.quadevo.common.ui;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class PlatformItem {
    public String platformName;
    public int    platformIconRes;
    public int    type;

    public SHARE_MEDIA shareMedia;

    public PlatformItem(String platformName, int platformIconRes, SHARE_MEDIA shareMedia) {
        this.platformName = platformName;
        this.platformIconRes = platformIconRes;
        this.shareMedia = shareMedia;
    }

    /**
     * This constructor leaves shareMedia null, and the other leaves type at 0.
     */
    public PlatformItem(String platformName, int platformIconRes, int type) {
        this.platformName = platformName;
        this.platformIconRes = platformIconRes;
        this.type = type;
    }
}

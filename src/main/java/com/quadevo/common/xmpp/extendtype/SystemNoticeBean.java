/*
 * A client notice with an int type and a data block. The data block can carry an Android version
 * check, contact and device details, or a file reference.
 */
package com.quadevo.common.xmpp.extendtype;

import com.quadevo.xmpp.xmpp.bean.IExtendTpye;

/**
 * Desc : 客户端统一通知
 */
public class SystemNoticeBean implements IExtendTpye {

    /**
     * In the sample, type 12 comes with an android version check in data.
     */
    public int type;
    public SystemNoticeDataBean data;

    public static class SystemNoticeDataBean {

        public CheckVersionBean android;
        public String name;
        public String phone;
        public String device;
        public String fileId;
        public String fileName;
        public String fileType;
    }

    /**
     * {"type":12,"data":{"android":{"url":"301/apk/app_2.5.6_03072446.apk",
     * "versionName":"2.5.6","detail":"",
     * "isGrayed":true,
     * "isTooOld":false,
     * "manufacturer":"xiaomi"}}}
     */
    public static class CheckVersionBean {
        public String url;
        public String versionName;
        public String detail;
        public boolean isGrayed;
        public boolean isTooOld;
        public String manufacturer;
    }

}

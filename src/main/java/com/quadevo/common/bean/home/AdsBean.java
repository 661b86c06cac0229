/*
 * Serializable ad or content item; getContentType reconciles the two content type fields that
 * different payloads fill.
 */
package com.quadevo.common.bean.home;

import com.quadevo.common.bean.CommonServiceBean;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.TextUtil;

import java.io.Serializable;

public class AdsBean implements Serializable {
    /**
     * Fixed serialization id; changing it stops earlier serialized instances from being read back.
     */
    public static final long serialVersionUID = -45237101097054354L;

    public String title;
    public String contentType;// 内容类型:201感谢， 202办卡， 203祝贺， 204问候 206通知
    public String image;
    public String value;
    public CommonServiceBean serve;// 活动内容
    public String content_type; //群公告视频类型

    /**
     * Uses contentType when non-empty, else content_type.
     */
    public String getContentType(){
        if (!TextUtil.isEmpty(contentType)){
            return contentType;
        }
        return content_type;
    }
}

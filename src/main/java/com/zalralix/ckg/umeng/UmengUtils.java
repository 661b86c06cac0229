/*
 * Holds the default share image address and the share link builder, which reads the stored promo
 * code and uid and logs the code together with the type.
 */
package com.zalralix.ckg.umeng;

import com.quadevo.base.http.HttpUrls;
import com.quadevo.xmpp.xmpp.util.Mylog;
import com.zalralix.ckg.utils.CommonVar;

public class UmengUtils {

    /**
     * Built once when the class is initialized, from the image base address plus a fixed asset
     * path.
     */
    public static String defaultImg = HttpUrls.CKGBaseImUrl+ "assets/home/images/default/share.png";


    public static String getTagUrl(int type,String id,String promo_url){
        String code = CommonVar.getInstance().getPerferceMap().get("promo_code");
        String uid = CommonVar.getInstance().getPerferceMap().get("uid");
        Mylog.i("打印下推广码============"+code+"\n type"+type);
        // 目前所有类型都返回同一个分享链接
        return "https://share.example/h5/rtcmeeting/rtcmeeting.html#/rtcmeetingShare/sVUvWOxWGaxFPVKD?from=fyj" ;
    }


}

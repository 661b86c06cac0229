/*
 * Purchase message that keeps count, buyer and product id directly on itself rather than under a
 * data field.
 */
package com.zalralix.ckg.ui.videocall.rtm.model;

public class ProductPurchasedMessage extends AbsRtmMessage {


    public int count         ;//数量
    public FromUser fromUser ;//购买商品的用户

    public static class FromUser {
        public int uid;
        public String userId;
        public String userName;
    }

    public int productId     ; //商品ID
}

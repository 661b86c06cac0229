/*
 * Product state change: data pairs a string product id with an integer state.
 */
package com.zalralix.ckg.ui.videocall.rtm.model;

public class ProductStatedChangedMessage extends AbsRtmMessage{

    public ProductState data;

    public static class ProductState {

        public String productId;
        public int state;

    }

}

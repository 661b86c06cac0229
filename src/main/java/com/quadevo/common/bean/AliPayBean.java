/*
 * Groups three payment credential strings, set together by the only constructor; the class has no
 * no-argument constructor.
 */
package com.quadevo.common.bean;

public class AliPayBean {

    public String partner;
    public String seller_id;
    public String private_key;

    public AliPayBean(String partner, String seller_id, String private_key) {
        this.partner = partner;
        this.seller_id = seller_id;
        this.private_key = private_key;
    }

}

/*
 * Maps a response envelope holding one purchasable item's details in data and a result code, as in
 * the sample above.
 */
package com.quadevo.common.bean;

import java.io.Serializable;

//"data": {
//        "addr_id": "1000000050",
//        "name": "LD超级会员年费",
//        "cover": "upload/77e47689-3929-4c29-bf5e-fcaf6d6a06f3.jpg",
//        "detail": "<p>ggg</p>",
//        "price": "287.00",
//        "discount": "0.00",
//        "modified": "2018-04-25 10:03:56",
//        "images": "[{\"path\":\"upload/c6b609a4-2f69-45a4-aba3-67e4f8e6b6f3.jpg\",\"md5\":\"\",\"sort\":0},{\"path\":\"upload/0df22032-98f5-4fb9-aafe-810b9d8c0e1f.jpg\",\"md5\":\"\",\"sort\":1}]",
//        "deleted": "0",
//        "bookable": 0,
//        "merchant_id": "1000000018",
//        "extra_info": "",
//        "id": "1000000024",
//        "book_tip": "在线支付时,扣费请在下单的同时从您的订单金额中自动扣除.",
//        "address": ""
//        },
//        "result": 1

public class OrderBean implements Serializable {
    public DataBean data;
    public int result;

    public static class DataBean {
        public String addr_id;
        public String name;
        public String cover;
        public String detail;
        public String price;
        public String discount;
        public String modified;
        /**
         * images stays as raw text. In the sample it is a JSON array string, so callers must parse
         * it themselves.
         */
        public String images;
        public String deleted;
        /**
         * bookable is the only int field in the data, besides the envelope's result; the sample
         * value is 0.
         */
        public int bookable;
        public String merchant_id;
        public String extra_info;
        public String id;
        public String book_tip;
        public String address;
        /**
         * date has no counterpart in the sample and stays null unless it is set.
         */
        public String date;
    }
}

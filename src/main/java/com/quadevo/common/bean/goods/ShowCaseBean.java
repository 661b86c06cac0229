/*
 * Wraps one nested ItemBean holding a showcase item's name, thumb, price, introduce, url and
 * contact.
 */
package com.quadevo.common.bean.goods;

import java.io.Serializable;

/**
 * 橱窗商品详情
 */
public class ShowCaseBean implements Serializable {
    public ItemBean item;

    public static class ItemBean implements Serializable {
        public String name;
        public String thumb;
        /**
         * price and introduce have no getters in ItemBean and are read as public fields. price is
         * kept as a String, not a number.
         */
        public String price;
        public String introduce;
        public String url;
        public String contact;

        public String getName() {
            return name;
        }

        public String getThumb() {
            return thumb;
        }

        public String getUrl() {
            return url;
        }

        public String getContact() {
            return contact;
        }
    }
}

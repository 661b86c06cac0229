/*
 * Maps a meal order detail response: a day, a meal name, a place and a total count, with one row
 * for each ordering user.
 */
package com.quadevo.common.bean;

import java.util.List;

public class OrderMealDetailBean {

    /**
     * data : {"date":"11月12日","name":"午饭","address":"门厅","total_num":5,"list":[...]}
     * result : 1
     */

    public DataBean data;
    public int result;

    public static class DataBean {
        /**
         * date : 11月12日
         * name : 午饭
         * address : 门厅
         * total_num : 5
         * list : [...]
         */

        public String date;
        public String name;
        public String address;
        /**
         * total_num is an int while each row's num is a string, so summing the rows requires
         * parsing them first.
         */
        public int total_num;
        public List<ListBean> list;

        public static class ListBean {
            /**
             * order_number : 2017101813080239191
             * num : 0
             * user_id : 1000000009
             */

            public String name;
            public String order_number;
            public String num;
            public String user_id;
        }
    }

}

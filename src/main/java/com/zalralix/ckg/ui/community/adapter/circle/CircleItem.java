/*
 * Holds one post row: its metadata (user, item id, item_type, creation time, companyName) plus a
 * nested ContentBean with the post body and counters. The post delegate claims a row only when it
 * is an instance of this class. It switches on item_type and reads nearly all display data from
 * content.
 */
package com.zalralix.ckg.ui.community.adapter.circle;

import com.quadevo.common.bean.home.ForwardBean;
import com.zalralix.ckg.widget.adapter.recylerview.base.DisplayedItem;

public class CircleItem implements DisplayedItem {

    public String id;
    //用户的ID
    public String user_id;
    //信息的ID
    public String item_id;
    //信息的类型
    public String item_type;
    //创建时间
    public String created;
    /**
     * May be null. The delegate then blanks the row and binds nothing else.
     */
    public ContentBean content;
    /**
     * Shown in the company label, or replaced by a fixed placeholder when null or empty.
     */
    public String companyName;


    /**
     * Declared as a non-static inner class, so each instance is bound to an enclosing CircleItem.
     */
    public class ContentBean {
        public String id;
        //标题
        public String title;
        //简介
        public String brief;
        //内容
        public String content;
        public String cat_id;
        /**
         * Shown inside parentheses in the type label of ad, activity and demand rows.
         */
        public String cat_name;
        //媒体文件
        public String media;
        //状态
        public String status;
        public String scan_user;
        public String scan_type;
        public String created;
        public String modified;
        //特征图
        public String cover;
        //广告链接
        public String ad_url;
        public String type;
        //广告标签
        public int is_ad;
        //是否收藏
        public int has_collect;
        //点赞数量
        public int like_cnt;
        //点赞状态
        public int has_like;
        //回复的数量
        public String reply_cnt;
        //分享数量
        public String forward_cnt;
        public int is_contact;
        //举报数量
        public String report_cnt;
        //用户标签
        public String user_tag;
        /**
         * Shown as-is in the time label, with no formatting.
         */
        public String show_time;
        //活动地址
        public String address;
        //用户的ID
        public String user_id;
        //用户名称
        public String user_name;
        public String is_deleted;
        //被转发的帖子的类型
        public String share_original_type;
        //收藏数
        public String fav_cnt;
        public String share_original_item_id;
        public String city_name;
        //被转发的信息的内容
        public ForwardBean original_info;
    }
}

/*
 * Public-field record for one community post that implements DisplayedItem. The count fields mix
 * types: like_cnt is an int, while the reply, forward, report and favourite counts are strings, so
 * arithmetic on those needs parsing first. The int fields has_like, has_collect and is_contact
 * hold flags.
 */
package com.zalralix.ckg.ui.bean;

import com.quadevo.common.bean.home.ForwardBean;
import com.zalralix.ckg.widget.adapter.recylerview.base.DisplayedItem;

public class CommunityItem  implements DisplayedItem{

    public String id;
    public String type;
    public String brief;
    public String cat_name;
    public String reply_cnt;
    public int like_cnt;
    public String created;
    public String status;
    public String content;
    public String user_id;
    public String user_name;
    public int has_like;
    public String show_time;
    public String forward_cnt;
    public String report_cnt;
    public String share_original_type;
    public String share_original_item_id;
    /**
     * original_info carries the forwarded source as a ForwardBean, alongside share_original_type
     * and share_original_item_id.
     */
    public ForwardBean original_info;
    public String fav_cnt;
    public int has_collect;
    public String cat_id;
    public int is_contact;
    public String media;
    public String user_tag;
    public String title;
    public String address;
    public String cover;

}

/*
 * Holds the views of one app-category row, looked up by id once when the holder is created.
 * MoreAppRcAdapter can then fill the title, nested list and add button on each bind without
 * searching the layout again.
 */
package com.zalralix.ckg.ui.message.adapter.moreapp;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadevo.base.BaseViewHolder;
import com.zalralix.mylibrary.R;

public class MoreAppRcViewHolder extends BaseViewHolder {
    RecyclerView rc_more_platform_app;
    TextView tv_more_app_title;
    TextView tv_more_app_card_hint;
    ImageView iv_add_platform_app;

    public MoreAppRcViewHolder(View itemView) {
        super(itemView);
        rc_more_platform_app = (RecyclerView) itemView.findViewById(R.id.rc_more_platform_app);
        tv_more_app_title = (TextView) itemView.findViewById(R.id.tv_more_app_title);
        tv_more_app_card_hint = (TextView) itemView.findViewById(R.id.tv_more_app_card_hint);
        iv_add_platform_app = (ImageView) itemView.findViewById(R.id.iv_add_platform_app);
    }
}

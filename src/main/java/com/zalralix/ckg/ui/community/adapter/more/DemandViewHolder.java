/*
 * Row holder that looks up, once, an avatar image and two text views (name and content) from the
 * row layout so that binding code can fill them directly.
 */
package com.zalralix.ckg.ui.community.adapter.more;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalralix.ckg.R;
import com.zalralix.ckg.ui.base.adapter.BaseViewHolder;

/**
 * Holds one item_more_demand row: the poster avatar, name and demand text.
 */
public class DemandViewHolder extends BaseViewHolder {
    public ImageView imageView;
    public TextView tv_user_name, tv_content;

    public DemandViewHolder(View itemView) {
        super(itemView);
        // findViewById returns null if the layout lacks an id, and the failure only shows up when
        // a field is used.
        imageView = (ImageView) itemView.findViewById(R.id.iv_user);
        tv_user_name = (TextView) itemView.findViewById(R.id.tv_user_name);
        tv_content = (TextView) itemView.findViewById(R.id.tv_content);
    }
}

/*
 * Holds the views of one item_platform_service row, found once when the holder is built.
 * PlatformServiceAdapter can then bind name and count without repeated lookups.
 */
package com.zalralix.ckg.ui.community.paas.adapter;

import android.view.View;
import android.widget.TextView;

import com.quadevo.base.views.CircleImageView;
import com.zalralix.ckg.R;
import com.zalralix.ckg.ui.base.adapter.BaseViewHolder;

public class PlatformServiceViewHolder extends BaseViewHolder {
    /**
     * The adapter looks this icon up but never sets it.
     */
    public CircleImageView iv_member_icon;
    public TextView tv_name;
    public TextView tv_number_count;

    public PlatformServiceViewHolder(View itemView) {
        super(itemView);
        iv_member_icon = (CircleImageView) itemView.findViewById(R.id.iv_member_icon);
        tv_name = (TextView) itemView.findViewById(R.id.tv_name);
        tv_number_count = (TextView) itemView.findViewById(R.id.tv_number_count);
    }
}

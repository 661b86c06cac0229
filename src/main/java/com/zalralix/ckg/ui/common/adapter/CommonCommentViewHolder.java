/*
 * Holds the views of one comment row, each found once by id in the inflated item layout.
 * CommonCommentAdapter can then bind them directly through the public fields.
 */
package com.zalralix.ckg.ui.common.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadevo.base.views.CircleImageView;
import com.quadevo.base.views.emojicon.EmojiconTextView;
import com.zalralix.ckg.R;
import com.zalralix.ckg.ui.base.adapter.BaseViewHolder;

public class CommonCommentViewHolder extends BaseViewHolder {
    public CircleImageView iv_user_icon;
    public EmojiconTextView tv_user_msg;
    public TextView tv_user_name, tv_user_service,
            tv_send_time;
    public LinearLayout ll_view;

    /**
     * Each lookup is cast to the type the adapter uses. If a layout declares a different view type
     * under one of these ids, the holder fails here with a ClassCastException.
     */
    public CommonCommentViewHolder(View itemView) {
        super(itemView);
        ll_view=(LinearLayout) itemView.findViewById(R.id.ll_view);
        iv_user_icon = (CircleImageView) itemView.findViewById(R.id.iv_user_icon);
        tv_user_name = (TextView) itemView.findViewById(R.id.tv_user_name);
        tv_user_service = (TextView) itemView.findViewById(R.id.tv_user_service);
        tv_send_time = (TextView) itemView.findViewById(R.id.tv_send_time);
        tv_user_msg = (EmojiconTextView) itemView.findViewById(R.id.tv_user_msg);

    }
}

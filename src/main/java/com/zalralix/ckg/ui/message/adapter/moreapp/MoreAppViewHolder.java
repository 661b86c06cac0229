/*
 * Looks up the four child views of an app cell once, when the holder is created, and keeps them in
 * package-visible fields for the binding code. If the item layout lacks one of these ids, that
 * view's field is null.
 */
package com.zalralix.ckg.ui.message.adapter.moreapp;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadevo.base.BaseViewHolder;
import com.zalralix.mylibrary.R;

/**
 * One app cell: icon, name, the more/state mark and the delete button of edit mode.
 */
public class MoreAppViewHolder extends BaseViewHolder {
    ImageView iv_app_icon;
    TextView tv_app_name;
    ImageView iv_app_more;
    ImageView iv_delete_app;

    public MoreAppViewHolder(View itemView) {
        super(itemView);
        iv_app_icon = (ImageView) itemView.findViewById(R.id.iv_app_icon);
        tv_app_name = (TextView) itemView.findViewById(R.id.tv_app_name);
        iv_app_more = (ImageView) itemView.findViewById(R.id.iv_app_more);
        iv_delete_app = (ImageView) itemView.findViewById(R.id.iv_delete_app);
    }
}

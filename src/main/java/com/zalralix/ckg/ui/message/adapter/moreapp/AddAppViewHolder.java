/*
 * Looks up the three child views once, when the holder is created, so binding code reuses the
 * references instead of searching the layout each time. If the item layout lacks an id, that field
 * is null.
 */
package com.zalralix.ckg.ui.message.adapter.moreapp;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadevo.base.BaseViewHolder;
import com.zalralix.mylibrary.R;

/**
 * One addable app row: icon, name and the add label.
 */
public class AddAppViewHolder extends BaseViewHolder {
    ImageView iv_app_icon;
    TextView tv_app_name;
    TextView tv_app_add;

    public AddAppViewHolder(View itemView) {
        super(itemView);
        iv_app_icon = (ImageView) itemView.findViewById(R.id.iv_app_icon);
        tv_app_name = (TextView) itemView.findViewById(R.id.tv_app_name);
        tv_app_add = (TextView) itemView.findViewById(R.id.tv_app_add);
    }
}

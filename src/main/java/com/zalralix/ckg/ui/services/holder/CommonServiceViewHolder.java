/*
 * Looks up a service cell's name text and icon once, at construction, so that binding code can set
 * them through public fields without searching the view tree again.
 */
package com.zalralix.ckg.ui.services.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalralix.ckg.R;
import com.zalralix.ckg.ui.base.adapter.BaseViewHolder;

public class CommonServiceViewHolder extends BaseViewHolder {

    public TextView tv_name;
    public ImageView iv_service_icon;

    public CommonServiceViewHolder(View itemView) {
        super(itemView);
        tv_name = (TextView) itemView.findViewById(R.id.tv_name);
        iv_service_icon = (ImageView) itemView.findViewById(R.id.iv_service_icon);
    }
}

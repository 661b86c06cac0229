/*
 * Finds the thumbnail, the name and the member-count views once, so MoreServiceAdapter can set
 * them directly on each bind.
 */
package com.zalralix.ckg.ui.community.adapter.more;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalralix.ckg.R;
import com.zalralix.ckg.ui.base.adapter.BaseViewHolder;

public class ServiceViewHolder extends BaseViewHolder {
    public ImageView imageView;
    public TextView tv_user_name,tv_member_count;
    public ServiceViewHolder(View itemView) {
        super(itemView);
        imageView = (ImageView) itemView.findViewById(R.id.iv_user);
        tv_user_name = (TextView) itemView.findViewById(R.id.tv_user_name);
        tv_member_count = (TextView) itemView.findViewById(R.id.tv_member_count);
    }
}

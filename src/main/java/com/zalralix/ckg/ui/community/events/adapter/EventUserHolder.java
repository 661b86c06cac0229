/*
 * Holds the circular avatar view of one signed-up user row, looked up once when the holder is
 * created so binds skip findViewById.
 */
package com.zalralix.ckg.ui.community.events.adapter;

import android.view.View;

import com.quadevo.base.views.CircleImageView;
import com.zalralix.ckg.R;
import com.zalralix.ckg.ui.base.adapter.BaseViewHolder;

public class EventUserHolder  extends BaseViewHolder{
    public CircleImageView iv_user_avatar;
    public EventUserHolder(View itemView) {
        super(itemView);
        iv_user_avatar = (CircleImageView)itemView.findViewById(R.id.iv_user_avatar);
    }
}

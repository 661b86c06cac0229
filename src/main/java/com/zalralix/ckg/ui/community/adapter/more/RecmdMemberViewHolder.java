/*
 * Looks up the round avatar, the name and the add label once at construction, so
 * MoreRecmdMemberAdapter binds them without repeated findViewById calls.
 */
package com.zalralix.ckg.ui.community.adapter.more;

import android.view.View;
import android.widget.TextView;

import com.quadevo.base.views.CircleImageView;
import com.zalralix.ckg.R;
import com.zalralix.ckg.ui.base.adapter.BaseViewHolder;

public class RecmdMemberViewHolder extends BaseViewHolder {
    public CircleImageView imageView;
    public TextView tv_user_name,tv_add;
    public RecmdMemberViewHolder(View itemView) {
        super(itemView);
        imageView = (CircleImageView) itemView.findViewById(R.id.iv_user);
        tv_user_name = (TextView) itemView.findViewById(R.id.tv_user_name);
        tv_add = (TextView) itemView.findViewById(R.id.tv_add);
    }
}

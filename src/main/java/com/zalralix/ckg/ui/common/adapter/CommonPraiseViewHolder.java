/*
 * Caches a like row's views by id so that CommonPraiseAdapter, in the same package, can bind them
 * through package-private fields without repeated lookups.
 */
package com.zalralix.ckg.ui.common.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadevo.base.views.CircleImageView;
import com.zalralix.ckg.R;
import com.zalralix.ckg.ui.base.adapter.BaseViewHolder;

public class CommonPraiseViewHolder extends BaseViewHolder {
    CircleImageView iv_user_icon;
    LinearLayout ll_person;
    TextView tv_username;
    TextView tv_unregister;
    View view_line;
    /**
     * Each view is cast to the type the adapter expects, so the layout must declare these ids with
     * matching view types.
     */
    public CommonPraiseViewHolder(View itemView) {
        super(itemView);
        iv_user_icon = (CircleImageView) itemView.findViewById(R.id.iv_user_icon);
        ll_person=(LinearLayout)itemView.findViewById(R.id.ll_person);
        tv_username=(TextView)itemView.findViewById(R.id.tv_username);
        tv_unregister=(TextView)itemView.findViewById(R.id.tv_unregister);
        view_line=itemView.findViewById(R.id.view_line);
    }
}

/*
 * Caches the views of one event card in public fields so MoreEventAdapter.onBindViewHolder can
 * fill them directly. The cover image, title line, brief, participant count and join button are
 * each looked up once from the inflated item_more_event layout.
 */
package com.zalralix.ckg.ui.community.adapter.more;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalralix.ckg.R;
import com.zalralix.ckg.ui.base.adapter.BaseViewHolder;

public class EventViewHolder extends BaseViewHolder {
    public ImageView imageView;

    public TextView tv_address;
    public TextView tv_content;
    public TextView tv_join_number;
    public TextView tv_join;
    public EventViewHolder(View itemView) {
        super(itemView);
        imageView = (ImageView) itemView.findViewById(R.id.iv_event_cover);
        tv_address = (TextView) itemView.findViewById(R.id.tv_address);
        tv_content = (TextView) itemView.findViewById(R.id.tv_content);
        tv_join_number = (TextView) itemView.findViewById(R.id.tv_join_number);
        tv_join = (TextView) itemView.findViewById(R.id.tv_join);



    }
}

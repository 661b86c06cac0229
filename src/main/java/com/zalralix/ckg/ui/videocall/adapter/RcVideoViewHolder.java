/*
 * Plain RecyclerView holder that only wraps the item view.
 */
package com.zalralix.ckg.ui.videocall.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class RcVideoViewHolder extends RecyclerView.ViewHolder {

    public RcVideoViewHolder(View itemView) {
        super(itemView);
    }

}

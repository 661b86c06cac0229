/*
 * Base RecyclerView row holder; it only hands the item view up to RecyclerView.ViewHolder, and
 * subclasses look up their own child views.
 */
package com.zalralix.ckg.ui.base.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView 列表项的基类，子类在构造时找好自己的 View
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }
}

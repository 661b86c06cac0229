/*
 * Holds the add-group-chat button of a RecyclerView row, looked up once from the item view when
 * the holder is created.
 */
package com.zalralix.ckg.ui.message.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import com.zalralix.ckg.R;

public class AddGroupHolder extends RecyclerView.ViewHolder {

    public Button btn_add_group_chat;

    public AddGroupHolder(View itemView) {
        super(itemView);
        btn_add_group_chat = (Button) itemView.findViewById(R.id.btn_add_group_chat);
    }

}

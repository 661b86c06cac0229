/*
 * Holds the child views of one group row for RecyclerView binding, looking each one up once in the
 * constructor so binding does not repeat findViewById.
 */
package com.zalralix.ckg.ui.message.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadevo.base.views.TransImageView;
import com.zalralix.ckg.R;

public class GroupDataHolder extends RecyclerView.ViewHolder {
    public Button btn_add_group_chat;
    public TextView tv_chat_group_name;
    public TransImageView trans_iv_right;
    public LinearLayout ll_group_data;
    /**
     * Copied from the constructor: GroupManagerRcAdapter passes false for rows whose bean type is
     * 3 and true for all others.
     */
    public boolean isSort;

    public GroupDataHolder(View itemView, boolean isSort) {
        super(itemView);
        this.isSort = isSort;
        btn_add_group_chat = (Button) itemView.findViewById(R.id.btn_add_group_chat);
        trans_iv_right = (TransImageView) itemView.findViewById(R.id.trans_iv_right);
        tv_chat_group_name = (TextView) itemView.findViewById(R.id.tv_chat_group_name);
        ll_group_data = (LinearLayout) itemView.findViewById(R.id.ll_group_data);
    }
}

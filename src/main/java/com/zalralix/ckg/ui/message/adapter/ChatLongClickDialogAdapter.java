/*
 * Adapter for a one-column menu of text items. Each row shows one string from the list in a single
 * TextView, with row views reused through a holder. setData swaps in a new list and refreshes; a
 * null list shows no rows.
 */
package com.zalralix.ckg.ui.message.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalralix.mylibrary.R;

import java.util.List;

/**
 * 操作菜单适配器，一行一项文字：聊天页底部菜单（多选转发、删除、打电话），电话会议的成员操作菜单。
 * The list is kept by reference: a caller that refills it calls notifyDataSetChanged, one with a new list calls
 * setData.
 */
public class ChatLongClickDialogAdapter extends BaseAdapter {

    private Context context;
    private List<String> data;

    public ChatLongClickDialogAdapter(Context context, List<String> data) {
        this.context = context;
        this.data = data;
    }

    public void setData(List<String> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public String getItem(int position) {
        // Returns the label itself, so click handlers can act on the text without casting.
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_msg_long_click, null);
            holder = new ViewHolder();
            holder.tv_item_name = (TextView) convertView.findViewById(R.id.tv_item_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Rebinds the text every time, because a reused row still holds the label from its last
        // position.
        holder.tv_item_name.setText(data.get(position));
        return convertView;
    }

    static class ViewHolder {
        TextView tv_item_name;
    }
}

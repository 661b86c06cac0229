package com.zalralix.ckg.ui.message.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalralix.mylibrary.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天页底部操作菜单（多选转发、删除、打电话）适配器，一行一项文字
 */
public class ChatLongClickDialogAdapter extends BaseAdapter {

    private Context context;
    private List<String> data = new ArrayList<>();

    public ChatLongClickDialogAdapter(Context context, List<String> data) {
        this.context = context;
        if (data != null) {
            this.data.addAll(data);
        }
    }

    public void setData(List<String> temp) {
        data.clear();
        if (temp != null) {
            data.addAll(temp);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public String getItem(int position) {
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
        holder.tv_item_name.setText(data.get(position));
        return convertView;
    }

    static class ViewHolder {
        TextView tv_item_name;
    }
}

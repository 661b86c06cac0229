package com.zalralix.ckg.ui.message.callmeeting.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalralix.mylibrary.R;

import java.util.List;

/**
 * 电话会议成员操作菜单（重新呼叫、移除成员、静音、取消静音）适配器。
 * The list is kept by reference; the activity refills it and calls notifyDataSetChanged.
 */
public class MeetingCenterDialog extends BaseAdapter {

    private Context context;
    private List<String> data;

    public MeetingCenterDialog(Context context, List<String> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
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

package com.zalralix.ckg.ui.home.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalralix.mylibrary.R;

import java.util.List;

/**
 * 标题下拉弹窗的分组列表，选中的一项高亮
 */
public class PopupWindowGroupAdapter extends BaseAdapter {
    private Context context;
    private List<String> list;
    private int intSelectPosition = 0;

    public PopupWindowGroupAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_popupwindow_group_view, null);
            holder = new ViewHolder();
            holder.tv_groupItem = (TextView) convertView.findViewById(R.id.tv_groupItem);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_groupItem.setText(list.get(position));
        if (intSelectPosition == position) {
            holder.tv_groupItem.setTextColor(ContextCompat.getColor(context, R.color.topic_orange));
        } else {
            holder.tv_groupItem.setTextColor(ContextCompat.getColor(context, R.color.color_4d));
        }
        return convertView;
    }

    /**
     * 刷新item的选中状态显示
     */
    public void setSelected(int pos) {
        this.intSelectPosition = pos;
        notifyDataSetChanged();
    }

    static class ViewHolder {
        TextView tv_groupItem;
    }

}

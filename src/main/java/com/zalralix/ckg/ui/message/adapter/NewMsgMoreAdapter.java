/*
 * Grid or list adapter for the "more" panel on the message screen. Each cell shows the icon
 * resource and name of one PopupItemBean, with views reused through a holder. A null list shows no
 * cells, and getItem returns the bean so click handlers can read it without casting.
 */
package com.zalralix.ckg.ui.message.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadevo.common.bean.PopupItemBean;
import com.zalralix.mylibrary.R;

import java.util.List;

/**
 * 消息页右上角“更多”面板：图标加名称
 */
public class NewMsgMoreAdapter extends BaseAdapter {

    private Context context;
    private List<PopupItemBean> list;

    public NewMsgMoreAdapter(Context context, List<PopupItemBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public PopupItemBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_new_msg_more, null);
            holder = new ViewHolder();
            holder.iv_item_icon = (ImageView) convertView.findViewById(R.id.iv_item_icon);
            holder.tv_item_name = (TextView) convertView.findViewById(R.id.tv_item_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PopupItemBean itemBean = list.get(position);
        // itemIconRes is taken as a drawable resource id and set on every bind, so reused cells
        // never keep an old icon.
        holder.iv_item_icon.setImageResource(itemBean.itemIconRes);
        holder.tv_item_name.setText(itemBean.itemName);
        return convertView;
    }

    static class ViewHolder {
        ImageView iv_item_icon;
        TextView tv_item_name;
    }
}

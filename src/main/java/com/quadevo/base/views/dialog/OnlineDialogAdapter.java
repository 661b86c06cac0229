/*
 * Turns a list of status labels into rows that show the label next to a status icon. The list is
 * stored as given, not copied, so if the caller changes it and calls notifyDataSetChanged, the
 * rows follow; UserOnlineDialog works this way. Rows are recycled through a ViewHolder kept in the
 * view's tag, and the first row gets a different background from the rest.
 */
package com.quadevo.base.views.dialog;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalralix.imlibrary.R;

import java.util.List;

public class OnlineDialogAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<String> strList;
    private int defaultColor;
    private int redColor;

    public OnlineDialogAdapter(Context context, List<String> strList) {
        this.strList = strList;
        this.inflater = LayoutInflater.from(context);
        defaultColor = ContextCompat.getColor(context, R.color.dark_gray);
        redColor = ContextCompat.getColor(context, R.color.red);
    }

    @Override
    public int getCount() {
        return strList.size();
    }

    @Override
    public Object getItem(int position) {
        return strList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids are not stable across data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row inflates item_user_online_dialog and caches its two views in the tag; a
        // recycled row reuses that holder, so findViewById runs once per row view.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_user_online_dialog, null);
            holder = new ViewHolder();
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.iv_user_online = (ImageView) convertView.findViewById(R.id.iv_user_online);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String name = strList.get(position);
        holder.tv_name.setText(name);
        // The label must match exactly: 在线 selects the green drawable, 忙碌 the yellow one, and any
        // other text falls back to the red one.
        if ("在线".equals(name)) {
            holder.iv_user_online.setImageResource(R.drawable.bg_user_online_green);
        } else if ("忙碌".equals(name)) {
            holder.iv_user_online.setImageResource(R.drawable.bg_user__busy_yellow);
        } else {
            holder.iv_user_online.setImageResource(R.drawable.bg_user_online_red);
        }
        // Both branches set a background. Without that, a recycled view that was once row 0 would
        // keep the top-corner background at another position.
        if (position == 0) {
            convertView.setBackgroundResource(R.drawable.btn_bg_up_corner_white);
        } else {
            convertView.setBackgroundResource(R.drawable.common_listview_selector);
        }
        return convertView;
    }


    private class ViewHolder {
        private TextView tv_name;
        private ImageView iv_user_online;
    }
}

/*
 * Feeds a popup list of chat themes. getView inflates a row once, caches its two text views in a
 * ViewHolder kept as the row's tag, and on every bind sets the theme subject and the unread badge.
 */
package com.zalralix.ckg.ui.message.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quadevo.xmpp.xmpp.bean.MessageThemeDataBean;
import com.zalralix.mylibrary.R;

import java.util.List;

/**
 * 群聊主题切换弹窗：每行一个主题名，有未读时显示未读数
 */
public class PopupWindowchatAdapter extends BaseAdapter {

    private Context context;
    private List<MessageThemeDataBean> list;

    public PopupWindowchatAdapter(Context context, List<MessageThemeDataBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list shows no rows.
        return list == null ? 0 : list.size();
    }

    @Override
    public MessageThemeDataBean getItem(int position) {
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
            // The row is inflated without a parent, so layout parameters on the layout's root are
            // not applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_popupwindow_chat_theme, null);
            holder = new ViewHolder();
            holder.tv_theme_name = (TextView) convertView.findViewById(R.id.tv_theme_name);
            holder.tv_theme_number = (TextView) convertView.findViewById(R.id.tv_theme_number);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MessageThemeDataBean themeBean = list.get(position);
        holder.tv_theme_name.setText(themeBean.subject);
        // A null or non-positive number hides the badge, and the text is capped at 99. Example:
        // 120 shows 99+ and 7 shows 7.
        if (themeBean.number != null && themeBean.number > 0) {
            holder.tv_theme_number.setVisibility(View.VISIBLE);
            holder.tv_theme_number.setText(themeBean.number > 99 ? "99+" : String.valueOf(themeBean.number));
        } else {
            holder.tv_theme_number.setVisibility(View.GONE);
        }
        return convertView;
    }

    static class ViewHolder {
        TextView tv_theme_name;
        TextView tv_theme_number;
    }
}

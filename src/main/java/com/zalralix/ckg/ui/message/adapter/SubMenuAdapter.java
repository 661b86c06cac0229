/*
 * Lists sub-menu entries by name. getView inflates a row once, caches its text view in a
 * ViewHolder kept as the row's tag, and sets the entry's getName() text on every bind.
 */
package com.zalralix.ckg.ui.message.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quadevo.common.bean.enterprise.EnterpriseMenuBean;
import com.zalralix.mylibrary.R;

import java.util.List;

/**
 * 底部菜单的子菜单弹窗adapter
 */
public class SubMenuAdapter extends BaseAdapter {

    private List<EnterpriseMenuBean> mList;
    /**
     * The inflater is created once from the constructor's context and reused for every row.
     */
    private LayoutInflater inflater;

    public SubMenuAdapter(Context context, List<EnterpriseMenuBean> list) {
        this.mList = list;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list shows no rows.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.item_sub_menu, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_menu_name = (TextView) convertView.findViewById(R.id.tv_menu_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The text is set on every call because a recycled row still holds the previous entry's
        // name.
        viewHolder.tv_menu_name.setText(mList.get(position).getName());
        return convertView;
    }

    private class ViewHolder {
        private TextView tv_menu_name;
    }
}

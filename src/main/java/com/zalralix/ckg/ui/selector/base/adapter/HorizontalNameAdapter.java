/*
 * Shows the names of selected members in a horizontal list, choosing between two name getters on
 * BaseSelectBean according to the type field. The caller's list is kept as given, so changes to it
 * appear after notifyDataSetChanged.
 */
package com.zalralix.ckg.ui.selector.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quadevo.common.bean.select.BaseSelectBean;
import com.zalralix.imlibrary.R;

import java.util.List;

/**
 * 选人页顶部横向显示已选成员名字的adapter
 */
public class HorizontalNameAdapter extends BaseAdapter {
    private List<BaseSelectBean> mList;
    private LayoutInflater inflater;
    /**
     * 0 显示备注优先的名称(getName) 1 显示用户名称(getUserName: userName 没有时用 name, 如@成员 选择目录)
     */
    private int type = 0;

    public HorizontalNameAdapter(Context context, List<BaseSelectBean> list) {
        mList = list;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Changing the type does not refresh the list, so set it before attaching the adapter or call
     * notifyDataSetChanged afterwards.
     */
    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int getCount() {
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
        ViewHolder holder;
        if (convertView == null) {
            // Views are inflated without a parent and their holder is kept in the tag, so recycled
            // rows only reset the text.
            convertView = inflater.inflate(R.layout.item_horizontal_name, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        BaseSelectBean select = mList.get(position);
        // Any type other than 1, including the default 0, falls through to getName.
        if (type == 1) {
            holder.tv_name.setText(select.getUserName());
        } else {
            holder.tv_name.setText(select.getName());
        }
        return convertView;
    }

    public class ViewHolder {
        private TextView tv_name;

        public ViewHolder(View view) {
            this.tv_name = view.findViewById(R.id.tv_name);
        }
    }
}

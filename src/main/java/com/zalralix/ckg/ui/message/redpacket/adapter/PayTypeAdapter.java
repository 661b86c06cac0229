/*
 * Lists pay types by showing each PayTypeBean's name in a one-line row, reusing rows through a
 * view holder. The list is the caller's own, held by reference, so the caller must call
 * notifyDataSetChanged after changing it.
 */
package com.zalralix.ckg.ui.message.redpacket.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quadevo.common.bean.PayTypeBean;
import com.zalralix.mylibrary.R;

import java.util.List;

/**
 * Description:发红包选择积分类型 Adapter
 */
public class PayTypeAdapter extends BaseAdapter {

    private List<PayTypeBean> list;
    private LayoutInflater inflater;

    public PayTypeAdapter(Context context, List<PayTypeBean> list) {
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list shows as empty instead of failing.
        return list == null ? 0 : list.size();
    }

    @Override
    public PayTypeBean getItem(int position) {
        // Returns the bean typed, so click handlers can read it without a cast.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // New rows store their holder as the view tag; recycled rows take it back from there.
            convertView = inflater.inflate(R.layout.item_pay_type, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_pay_type = (TextView) convertView.findViewById(R.id.tv_pay_type);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.tv_pay_type.setText(list.get(position).getName());
        return convertView;
    }

    private class ViewHolder {
        private TextView tv_pay_type;
    }
}

package com.zalralix.ckg.ui.community.events.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadevo.common.bean.events.SortBean;
import com.zalralix.ckg.R;

import java.util.List;

/**
 * 活动分类列表，isCheck 不为 0 的分类显示勾选
 */
public class DemandSortAdapter extends BaseAdapter {
    private Context context;
    private List<SortBean> list;

    public DemandSortAdapter(Context context, List<SortBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.ada_guide, null);
            viewHolder = new ViewHolder(convertView);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        SortBean bean = list.get(position);
        viewHolder.tv_name.setText(bean.name);
        if (bean.isCheck == 0) {
            viewHolder.iv_checked.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.iv_checked.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    private class ViewHolder {
        private TextView tv_name;
        private ImageView iv_checked;

        public ViewHolder(View convertView) {
            tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            iv_checked = (ImageView) convertView.findViewById(R.id.iv_checked);
            convertView.setTag(this);
        }
    }

}

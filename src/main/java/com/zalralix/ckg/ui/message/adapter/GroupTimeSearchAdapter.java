/*
 * Adapter for the search-by-date list. Each row shows a month heading built from the bean's year
 * and month, followed by 年 and 月. Below it sits a GridView of that month's days, backed by a
 * TimeSearchDayAdapter made from the bean's data. A null list shows no rows.
 */
package com.zalralix.ckg.ui.message.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.quadevo.common.bean.MsgSearchTimeBean;
import com.zalralix.mylibrary.R;

import java.util.List;

/**
 * 按日期查找消息：每行一个月份，月份下是该月的日期格子（TimeSearchDayAdapter）
 */
public class GroupTimeSearchAdapter extends BaseAdapter {

    Context mContext;
    List<MsgSearchTimeBean> list;

    public GroupTimeSearchAdapter(Context context, List<MsgSearchTimeBean> data) {
        mContext = context;
        list = data;
    }

    @Override
    public int getCount() {
        if (list != null) {
            return list.size();
        }
        return 0;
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
        ViewHolder mViewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_group_time_search, null);
            mViewHolder = new ViewHolder();
            mViewHolder.tv_month = (TextView) convertView.findViewById(R.id.tv_month);
            mViewHolder.gv_day = (GridView) convertView.findViewById(R.id.gv_day);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        MsgSearchTimeBean timeBean = list.get(position);
        // Plain string joining of year and month, with no zero padding.
        mViewHolder.tv_month.setText(timeBean.year + "年" + timeBean.month + "月");
        // A new day adapter is made on every bind. A reused row then never shows the grid of the
        // month it held before.
        mViewHolder.gv_day.setAdapter(new TimeSearchDayAdapter(mContext, timeBean.data));
        return convertView;
    }

    public class ViewHolder {
        TextView tv_month;
        GridView gv_day;
    }
}

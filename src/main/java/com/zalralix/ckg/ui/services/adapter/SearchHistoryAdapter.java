/*
 * Shows search-history strings as rows with one TextView each, and uses a row's position both as
 * its item id and as its index in the list.
 */
package com.zalralix.ckg.ui.services.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalralix.ckg.R;

import java.util.List;

/**
 * 服务搜索历史，按列表顺序显示，行位置即历史下标
 */
public class SearchHistoryAdapter extends BaseAdapter {
    private Context mContext;
    private List<String> list;

    public SearchHistoryAdapter(Context context, List<String> list) {
        mContext = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list yields an empty view instead of failing.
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
        TextView tv_history;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_service_search_history, parent, false);
            tv_history = (TextView) convertView.findViewById(R.id.tv_history);
            // The tag holds the TextView itself rather than a holder object, so a recycled row
            // skips findViewById and only has its text replaced below.
            convertView.setTag(tv_history);
        } else {
            tv_history = (TextView) convertView.getTag();
        }
        tv_history.setText(list.get(position));
        return convertView;
    }
}

/*
 * Shows one company name per row, taken from getName of each SearchCompanyBean; rows are recycled,
 * but the TextView is looked up again on each bind.
 */
package com.zalralix.ckg.ui.userinfo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quadevo.common.bean.account.SearchCompanyBean;
import com.zalralix.ckg.R;

import java.util.List;

/**
 * 搜索到的公司、推荐公司列表：公司名
 */
public class SearchCompanyListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<SearchCompanyBean> mList;

    public SearchCompanyListAdapter(Context context, List<SearchCompanyBean> list) {
        this.inflater = LayoutInflater.from(context);
        this.mList = list;
    }

    @Override
    public int getCount() {
        // mList must not be null here: size is called on it directly, with no empty fallback.
        return mList.size();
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
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_search_company, null);
        }
        TextView tv_company_name = (TextView) convertView.findViewById(R.id.tv_company_name);
        // The text is set on every bind, so a recycled row never keeps an earlier company's name.
        tv_company_name.setText(mList.get(position).getName());
        return convertView;
    }
}

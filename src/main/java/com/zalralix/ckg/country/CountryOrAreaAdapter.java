/*
 * Feeds a ListView with CountryModel items, or items of any subtype, using the same row layout as
 * the sorted list. Each row shows the name and the number, and the letter header is always hidden.
 * It keeps no view holder and looks up the two TextViews on every bind.
 */
package com.zalralix.ckg.country;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalralix.ckg.R;

import java.util.List;

/**
 * 选择国家/地区区号的列表：名字 + 区号
 */
public class CountryOrAreaAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Held by reference, so later changes to the caller's list show up on the next refresh.
     */
    private List<? extends CountryModel> mList;

    public CountryOrAreaAdapter(Context context, List<? extends CountryModel> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView never asks getItem or getView for a row.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id because items carry no id of their own.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_country_sort, parent, false);
            // The header is hidden only when the row is inflated. Nothing in this adapter makes it
            // visible again, so recycled rows keep it hidden.
            convertView.findViewById(R.id.tv_catalog).setVisibility(View.GONE);
        }
        CountryModel model = mList.get(position);
        ((TextView) convertView.findViewById(R.id.tv_country_name)).setText(model.countryName);
        ((TextView) convertView.findViewById(R.id.tv_country_number)).setText(model.countryNumber);
        return convertView;
    }
}

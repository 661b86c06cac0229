/*
 * Binds CountrySortModel rows into a letter-grouped list. A row shows its sortLetters as a header
 * only when it is the first row carrying that letter. Grouping therefore relies on the list being
 * ordered by sortLetters, so that each letter's rows sit together. The num flag chooses between
 * showing the number column and showing names only. updateListView swaps in a new list and
 * refreshes the view.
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
 * 按首字母分组的国家/城市列表，每组第一项上显示字母
 */
public class CountrySortAdapter extends BaseAdapter {
    private Context mContext;
    private List<CountrySortModel> mList;
    /**
     * Read on every bind. Only the value 1 shows the number column.
     */
    private int num;

    /**
     * @param num 1 国家区号(显示区号)，其他为城市、中心(只显示名字)
     */
    public CountrySortAdapter(Context context, List<CountrySortModel> list, int num) {
        mContext = context;
        mList = list;
        this.num = num;
    }

    /**
     * Replaces the reference instead of copying the list, then asks the ListView to redraw every
     * visible row.
     */
    public void updateListView(List<CountrySortModel> list) {
        mList = list;
        notifyDataSetChanged();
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_country_sort, parent, false);
            holder = new ViewHolder();
            // The views are looked up once per inflated row and kept in the tag, so recycled rows
            // skip findViewById.
            holder.tv_catalog = (TextView) convertView.findViewById(R.id.tv_catalog);
            holder.tv_country_name = (TextView) convertView.findViewById(R.id.tv_country_name);
            holder.tv_country_number = (TextView) convertView.findViewById(R.id.tv_country_number);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CountrySortModel model = mList.get(position);
        // With letters A, A, B: row 1 has section 'A', whose first row is 0, so its header is
        // hidden. Row 2 is the first 'B', so its header shows. Rows with no letters get section
        // -1, which never matches, so they show no header.
        if (position == getPositionForSection(getSectionForPosition(position))) {
            holder.tv_catalog.setVisibility(View.VISIBLE);
            holder.tv_catalog.setText(model.sortLetters);
        } else {
            holder.tv_catalog.setVisibility(View.GONE);
        }
        holder.tv_country_name.setText(model.countryName);
        holder.tv_country_number.setText(model.countryNumber);
        // Set on every bind because a recycled row may come from an adapter using a different
        // mode.
        holder.tv_country_number.setVisibility(num == 1 ? View.VISIBLE : View.GONE);
        return convertView;
    }

    /**
     * 该项所在分组的首字母
     */
    public int getSectionForPosition(int position) {
        String letters = mList.get(position).sortLetters;
        // The char code of the first letter serves as the section number, for example 'B' gives
        // 66. An empty or null key gives -1.
        return letters == null || letters.length() == 0 ? -1 : letters.charAt(0);
    }

    /**
     * 首字母为 section 的第一项的位置，没有时为 -1
     */
    public int getPositionForSection(int section) {
        // A linear scan, so each getView call costs time in proportion to the list length.
        for (int i = 0; i < getCount(); i++) {
            String letters = mList.get(i).sortLetters;
            if (letters != null && letters.length() > 0 && letters.toUpperCase().charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    static class ViewHolder {
        TextView tv_catalog;
        TextView tv_country_name;
        TextView tv_country_number;
    }
}

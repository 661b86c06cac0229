/*
 * Backs a list of checkable text rows. Each row shows one string from list and a checkbox whose
 * state comes from the isSelected map, keyed by row position and all false at construction.
 * getView reads the map on every draw, so a change made through getIsSelected shows once the rows
 * are redrawn.
 */
package com.zalralix.ckg.ui.work.memo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zalralix.mylibrary.R;

import java.util.HashMap;
import java.util.List;

/**
 * 重复提醒的星期列表，选中状态按行号存在 isSelected 中：0 为周一，6 为周日
 */
public class SelectWeekAdapter extends BaseAdapter {

    /**
     * Static, so all instances share one map and each constructor replaces it. getIsSelected
     * returns the map of the adapter built last.
     */
    private static HashMap<Integer, Boolean> isSelected;
    private List<String> list;
    private LayoutInflater mInflater;

    public SelectWeekAdapter(List<String> list, Context context) {
        this.list = list;
        mInflater = LayoutInflater.from(context);
        isSelected = new HashMap<>();
        for (int i = 0; i < list.size(); i++) {
            isSelected.put(i, false);
        }
    }

    public static HashMap<Integer, Boolean> getIsSelected() {
        return isSelected;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Recycled rows reuse the holder kept in the tag, so the views are looked up once per row
        // view.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_select_week, null);
            holder.tvWeek = (TextView) convertView.findViewById(R.id.tv_week);
            holder.cbCheckBox = (CheckBox) convertView.findViewById(R.id.cb_week);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvWeek.setText(list.get(position));
        // Unboxing needs an entry for every position, and the constructor adds entries only for
        // the rows present at that time.
        holder.cbCheckBox.setChecked(isSelected.get(position));
        return convertView;
    }

    public static class ViewHolder {
        public TextView tvWeek;
        public CheckBox cbCheckBox;
    }
}

/*
 * A BaseAdapter that shows each string in an inflated row, coloring the selected row orange and
 * the others with a second color; setSelected changes the index and redraws.
 */
package com.quadevo.base.views.popuwindow;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalralix.mylibrary.R;

import java.util.List;

/**
 * ListPopuwindow 的文字列表，选中的一项高亮
 */
public class ListPopuwindowAdapter extends BaseAdapter {
    private Context context;
    private List<String> list;
    /**
     * Index of the highlighted row; it starts at the first row, and an index outside the list
     * highlights no row.
     */
    private int intSelectPosition = 0;

    public ListPopuwindowAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * No notifyDataSetChanged here, so the rows on screen change only at the next refresh, such as
     * a setSelected call.
     */
    public void setList(List<String> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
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
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        TextView tv_groupItem;
        if (convertView == null) {
            // Inflated with a null parent, so the row root's XML layout params are not applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_popupwindow_group_view, null);
            tv_groupItem = (TextView) convertView.findViewById(R.id.tv_groupItem);
            // The TextView is kept as the tag so recycled rows skip findViewById.
            convertView.setTag(tv_groupItem);
        } else {
            tv_groupItem = (TextView) convertView.getTag();
        }
        tv_groupItem.setText(list.get(position));
        tv_groupItem.setTextColor(ContextCompat.getColor(context,
                intSelectPosition == position ? R.color.topic_orange : R.color.color_4d));
        return convertView;
    }

    /**
     * 选中第 pos 项
     */
    public void setSelected(int pos) {
        // notifyDataSetChanged rebinds the visible rows so the highlight moves.
        this.intSelectPosition = pos;
        notifyDataSetChanged();
    }
}

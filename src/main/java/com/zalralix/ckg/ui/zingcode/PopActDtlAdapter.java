/*
 * Backs a popup menu of text rows in which one row can be marked as selected. selectPosition
 * starts at -1, so no row is selected until setSelected is called. Each bind compares the row's
 * position with it, and setSelected stores the new value and refreshes the list.
 */
package com.zalralix.ckg.ui.zingcode;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalralix.mylibrary.R;

import java.util.List;

/**
 * 右上角弹窗菜单 每行一个文字
 */
public class PopActDtlAdapter extends BaseAdapter {
    private Context context;
    private List<String> list;
    private int selectPosition = -1;

    public PopActDtlAdapter(Context context, List<String> list) {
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
        ViewHolder holder;
        if (convertView == null) {
            // Inflates from the stored context with no parent and tags the holder, so recycled
            // rows skip findViewById.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_popupwindow_group_view, null);
            holder = new ViewHolder();
            holder.tv_groupItem = (TextView) convertView.findViewById(R.id.tv_groupItem);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_groupItem.setText(list.get(position));
        // Set on every bind, because a recycled row may still carry the selected state of the row
        // it showed before; the selected state lets a state-list color or background on the text
        // view change its look.
        holder.tv_groupItem.setSelected(position == selectPosition);
        return convertView;
    }

    /**
     * 刷新item的选中状态显示
     */
    public void setSelected(int pos) {
        // Any value outside 0 to count minus one, such as -1, clears the highlight.
        selectPosition = pos;
        notifyDataSetChanged();
    }

    static class ViewHolder {
        TextView tv_groupItem;
    }
}

/*
 * Drives a single-choice list of dynamic red-envelope types. clickStatus holds the selected
 * position, 0 by default, and getView checks only that row's box. setSeclection changes the
 * selection, and rows redraw on the next rebind, such as notifyDataSetChanged. A dotted divider is
 * drawn under every row except the last.
 */
package com.zalralix.ckg.ui.message.redpacket.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.quadevo.base.views.DottedLineView;
import com.quadevo.common.bean.RedEnvelopeTypeBean;
import com.zalralix.mylibrary.R;

import java.util.List;

/**
 * Description:动态红包类型 Adapter
 *
 */
public class RedEnvelopeTypeAdapter extends BaseAdapter {

    private List<RedEnvelopeTypeBean> list;

    private Context context;
    private LayoutInflater inflater;
    //当前选中的位置，默认选中第一个
    private int clickStatus = 0;


    public RedEnvelopeTypeAdapter(Context context, List<RedEnvelopeTypeBean> list) {
        super();
        this.list = list;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    //设置点击某个年份时候，其他年份都是默认不选中
    public void setSeclection(int position) {
        // The position is not range-checked; a value outside the list leaves every box unchecked.
        this.clickStatus = position;
    }

    @Override
    public int getCount() {
        // A null list yields no rows.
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
            convertView = inflater.inflate(R.layout.item_year, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_year = (TextView) convertView.findViewById(R.id.tv_year);
            viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_year);
            viewHolder.dot_line = (DottedLineView) convertView.findViewById(R.id.dot_line);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        RedEnvelopeTypeBean red = list.get(position);
        // The label is the type name with the packet character appended.
        viewHolder.tv_year.setText(red.name + "包");
        // Both branches set the check state, so recycled rows cannot keep a stale check; the box
        // reflects only clickStatus.
        if (clickStatus == position) {//选中当前点击的的Item条目
            viewHolder.checkBox.setChecked(true);
        } else {
            viewHolder.checkBox.setChecked(false);
        }
        //最后一个item下面的分割线不显示
        if (list.size() - 1 == position) {
            // Only the final row hides the divider; with 3 items, position 2 hides it and
            // positions 0 and 1 show it.
            viewHolder.dot_line.setVisibility(View.GONE);
        } else {
            viewHolder.dot_line.setVisibility(View.VISIBLE);
        }
        return convertView;

    }

    /**
     * Holds the label, checkbox and divider looked up once per inflated row.
     */
    private class ViewHolder {
        private TextView tv_year;
        private CheckBox checkBox;
        private DottedLineView dot_line;
    }
}

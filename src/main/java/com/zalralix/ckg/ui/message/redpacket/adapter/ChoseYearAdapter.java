/*
 * Backs a single-choice list of strings, drawing each row with a check box that is set only on the
 * row at the stored selected position. setDate copies the given data into the adapter's own list
 * and refreshes; setSeclection moves the selection and refreshes so every visible row redraws its
 * check state. Type 0 appends a year suffix to each label, and the last row hides its dotted
 * divider.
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
import com.zalralix.mylibrary.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:选择年份 Adapter
 */
public class ChoseYearAdapter extends BaseAdapter {

    /**
     * Owned copy; setDate clears and refills it, so later structural changes to the caller's list
     * do not show here.
     */
    private List<String> list = new ArrayList<>();
    private LayoutInflater inflater;
    //当前选中的位置，默认选中第一个
    private int clickStatus = 0;
    //0：年份，显示时加“年”
    private int type;

    public ChoseYearAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setDate(List<String> data) {
        list.clear();
        // Null data leaves the list empty rather than failing.
        if (data != null) {
            list.addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * type starts at 0, so every label gets the year suffix unless another value is set; this
     * setter does not refresh, so call it before setDate or the first draw.
     */
    public void setType(int type) {
        this.type = type;
    }

    //设置点击某个年份时候，其他年份都是默认不选中
    public void setSeclection(int position) {
        // There is no range check: a position past the end, or -1, simply leaves no row checked.
        this.clickStatus = position;
        notifyDataSetChanged();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // Inflated without a parent, so the row root's layout params are not applied against
            // the list.
            convertView = inflater.inflate(R.layout.item_year, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_year = (TextView) convertView.findViewById(R.id.tv_year);
            viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_year);
            viewHolder.dot_line = (DottedLineView) convertView.findViewById(R.id.dot_line);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if (type == 0) {
            viewHolder.tv_year.setText(list.get(position) + "年");
        } else {
            viewHolder.tv_year.setText(list.get(position));
        }
        // Set on every bind, checked or not, because recycled rows keep the state of the row they
        // showed before.
        viewHolder.checkBox.setChecked(clickStatus == position);
        //最后一个item下面的分割线不显示
        if (list.size() - 1 == position) {
            viewHolder.dot_line.setVisibility(View.GONE);
        } else {
            viewHolder.dot_line.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    private class ViewHolder {
        private TextView tv_year;
        private CheckBox checkBox;
        private DottedLineView dot_line;
    }
}

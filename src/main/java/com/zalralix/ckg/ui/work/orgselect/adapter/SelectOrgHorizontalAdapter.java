/*
 * Fills a horizontal strip with the names of the selected department or user entries, taking them
 * from the caller's list and recycling row views through a tagged holder.
 */
package com.zalralix.ckg.ui.work.orgselect.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quadevo.common.bean.select.OrgDepartmentOrUserBean;
import com.zalralix.imlibrary.R;

import java.util.List;

/**
 * 选择部门或人员页面底部横向显示已选条目名字的adapter
 */
public class SelectOrgHorizontalAdapter extends BaseAdapter {
    private List<OrgDepartmentOrUserBean> mList;
    private LayoutInflater inflater;

    public SelectOrgHorizontalAdapter(Context context, List<OrgDepartmentOrUserBean> list) {
        // Keeps the caller's list itself, so edits to it appear once notifyDataSetChanged is
        // called; a null list gives zero rows.
        mList = list;
        inflater = LayoutInflater.from(context);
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
        // Inflates and tags a row only when there is none to recycle; a reused row carries its
        // holder in the tag, so findViewById runs once per row view.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_horizontal_name, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Text is set on every bind, because a recycled row still shows the previous entry's name.
        holder.tv_name.setText(mList.get(position).getName());
        return convertView;
    }

    public class ViewHolder {
        private TextView tv_name;

        public ViewHolder(View view) {
            this.tv_name = view.findViewById(R.id.tv_name);
        }
    }
}

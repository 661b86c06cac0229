/*
 * Feeds a horizontal list of selected organizations, showing each entry's name and a company or
 * department icon. The adapter keeps the caller's list rather than a copy, so edits to that list
 * appear after notifyDataSetChanged.
 */
package com.zalralix.ckg.ui.organization.orgmember.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadevo.common.bean.OrgSelectBean;
import com.zalralix.imlibrary.R;

import java.util.List;

/**
 * 底部横向显示已选单位 部门
 */
public class HorizontalAdapter extends BaseAdapter {
    private List<OrgSelectBean> list;
    private LayoutInflater inflater;

    public HorizontalAdapter(Context context, List<OrgSelectBean> list) {
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return list != null ? list.size() : 0;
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
            // Inflating with no parent drops the root's layout parameters. The holder is stored in
            // the tag so recycled views skip the view lookups.
            convertView = inflater.inflate(R.layout.item_head_view, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        OrgSelectBean bean = list.get(position);
        // An entry counts as a company when its own id equals its directory id or isTopDir is 1.
        // Everything else gets the department icon.
        if (bean.subOrganizeId.equals(bean.dirId) || bean.isTopDir == 1) {
            holder.iv_icon.setImageResource(R.drawable.icon_org_company);
        } else {
            holder.iv_icon.setImageResource(R.drawable.icon_general_department);
        }
        holder.tv_name.setText(bean.name);
        return convertView;
    }

    private class ViewHolder {
        private ImageView iv_icon;
        private TextView tv_name;

        private ViewHolder(View view) {
            // The icon lives in the shared head-item layout under its member icon id.
            iv_icon = view.findViewById(R.id.iv_member_icon);
            tv_name = view.findViewById(R.id.tv_name);
        }
    }
}

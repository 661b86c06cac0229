/*
 * Lists sub-departments by name in a plain list view. The list starts as null and shows nothing
 * until setDirList hands one in, which also refreshes the view.
 */
package com.zalralix.ckg.ui.organization.orgmember.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quadevo.common.bean.organization.DirBean;
import com.zalralix.imlibrary.R;

import java.util.List;

/**
 * 通讯录 下级部门
 */
public class OrgDepartmentAdapter extends BaseAdapter {
    private List<DirBean> dirList;
    private LayoutInflater inflater;

    public OrgDepartmentAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the caller's list itself.
     */
    public void setDirList(List<DirBean> dirList) {
        this.dirList = dirList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Null counts as empty, so the adapter can be attached before setDirList is called.
        return dirList == null ? 0 : dirList.size();
    }

    @Override
    public Object getItem(int position) {
        return dirList.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            // The holder is kept in the view tag, so recycled rows only update the name text.
            view = inflater.inflate(R.layout.item_org_departments, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Only the name field of each DirBean is shown.
        holder.tv_name.setText(dirList.get(i).name);
        return view;
    }

    private class ViewHolder {
        private TextView tv_name;

        private ViewHolder(View view) {
            tv_name = (TextView) view.findViewById(R.id.tv_name);
        }
    }
}

/*
 * Feeds an AdapterView with the names of a PathArrBean path trail. Every entry shows its name
 * followed by an arrow, except the last, which drops the arrow and uses the color_2f2f2f colour
 * while earlier entries use color_a3a3a3. setRefreshData swaps the list without notifying, so the
 * caller must call notifyDataSetChanged afterwards.
 */
package com.zalralix.ckg.ui.userinfo.contactinfo.file.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadevo.common.bean.organization.PathArrBean;
import com.zalralix.mylibrary.R;

import java.util.List;

public class CloudPathAdapter extends BaseAdapter {
    private Context context;
    private boolean mark;
    public List<PathArrBean> path_tabs;
    private int defaultColor;
    private int nomColor;


    public CloudPathAdapter(Context context, List<PathArrBean> path_tabs, boolean mark) {
        this.context = context;
        this.path_tabs = path_tabs;
        this.mark = mark;
        defaultColor = ContextCompat.getColor(context, R.color.color_a3a3a3);
        nomColor = ContextCompat.getColor(context, R.color.color_2f2f2f);
    }

    public void setRefreshData(List<PathArrBean> path_list) {
        this.path_tabs = path_list;
    }

    @Override
    public int getCount() {
        return path_tabs != null ? path_tabs.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return path_tabs != null ? path_tabs.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Views are reused, and the holder kept in the tag spares repeated findViewById calls.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_org_path, null);
            holder.pathName = convertView.findViewById(R.id.tv_item_organization_path_name);
            holder.iv_arrow = convertView.findViewById(R.id.iv_arrow);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A null entry leaves the text untouched, so a recycled view keeps the name it last
        // showed.
        if (path_tabs.get(position) != null) {
            holder.pathName.setText(path_tabs.get(position).name);
        }
        // The last index is the current level, so it gets no arrow and takes nomColor; e.g. with
        // three entries only position 2 loses its arrow.
        if (position == path_tabs.size() - 1) {
            holder.pathName.setTextColor(nomColor);
            holder.iv_arrow.setVisibility(View.GONE);
        } else {
            holder.iv_arrow.setVisibility(View.VISIBLE);
            holder.pathName.setTextColor(defaultColor);
        }

        return convertView;
    }

    class ViewHolder {
        TextView pathName;
        ImageView iv_arrow;
    }
}

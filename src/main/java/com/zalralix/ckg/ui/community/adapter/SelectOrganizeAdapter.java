/*
 * Shows a selectable list of BaseSelectBean rows, each with a name and a choice icon whose state
 * comes from selectMap, keyed by the row's dirId. getView draws the icon from the map and attaches
 * a click listener that changes the entry and calls notifyDataSetChanged, so the next layout pass
 * redraws every row from the map. Callers read selectMap to learn the choices, and
 * setSelectMapCheck runs before every write to it.
 */
package com.zalralix.ckg.ui.community.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadevo.base.views.CircleImageView;
import com.quadevo.common.bean.organization.OrganizationDetailBean;
import com.quadevo.common.bean.select.BaseSelectBean;
import com.zalralix.ckg.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectOrganizeAdapter extends BaseAdapter {
    private Context context;
 
    private android.view.LayoutInflater inflater;
 
    List<BaseSelectBean> groupArray;
 
    /**
     * Maps dirId to a choice state: missing or 0 shows the default icon, 1 the selected icon, and
     * 2 the disabled icon.
     */
    public Map<String, Integer> selectMap = new HashMap<>();
 
    public OrganizationDetailBean mDetailBean;
 
    public SelectOrganizeAdapter(Context ctx, List<BaseSelectBean> groupArray) {
        this.groupArray = groupArray;
        this.context = ctx;
        inflater = android.view.LayoutInflater.from(ctx);
    }
 
    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of failing.
        return groupArray != null ? groupArray.size() : 0;
    }
 
    @Override
    public Object getItem(int position) {
        return null;
    }
 
    @Override
    public long getItemId(int position) {
        return 0;
    }
 
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // 如果当前没有可以用的控件, 实例化控件
        if (convertView == null) {
            // With attachToRoot true, inflate returns the new LinearLayout root, so convertView is
            // that wrapper around the item layout and the holder tag is set on the wrapper.
            convertView = inflater.inflate(R.layout.home_organization_item,
                    new LinearLayout(context), true);
         
            holder = new ViewHolder();
            holder.iv_choice = (ImageView) convertView
                    .findViewById(R.id.iv_choice);
            holder.iv_header = (CircleImageView) convertView
                    .findViewById(R.id.iv_header);
            holder.tv_org_name = (TextView) convertView
                    .findViewById(R.id.tv_org_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
 
        final BaseSelectBean dir_info = groupArray.get(position);
        holder.tv_org_name.setText(dir_info.name);
        // A stored value above 2 matches neither branch, so the icon keeps whatever a recycled row
        // last showed.
        if (selectMap.get(dir_info.dirId) != null
                && selectMap.get(dir_info.dirId) > 0) {
            if (selectMap.get(dir_info.dirId) == 1) {
                holder.iv_choice.setImageResource(R.drawable.icon_choose_selected);
            } else if (selectMap.get(dir_info.dirId) == 2) {
                holder.iv_choice.setImageResource(R.drawable.icon_choose_disabled);
            }
        } else {
            holder.iv_choice.setImageResource(R.drawable.icon_choose_default);
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A state of 1 or 2 is cleared to 0, and a missing or 0 state is set to 1; for
                // example, a disabled row (2) becomes 0 and redraws with the default icon.
                if (selectMap.get(dir_info.dirId) != null
                        && selectMap.get(dir_info.dirId) > 0) {
                    if (selectMap.get(dir_info.dirId) == 1) {
                        setSelectMapCheck();
                        selectMap.put(dir_info.dirId, 0);
                    } else if (selectMap.get(dir_info.dirId) == 2) {
                        setSelectMapCheck();
                        selectMap.put(dir_info.dirId, 0);
                    }
                } else {
                    setSelectMapCheck();
                    selectMap.put(dir_info.dirId, 1);
                }
                // The icon is not changed in this listener, so the redraw is what makes getView
                // read the new map value.
                notifyDataSetChanged();
            }
        });
        return convertView;
    }
 
    /**
     * Does nothing in this class; onClick calls it after a tap and before the new state is stored,
     * so an override sees selectMap as it was before the tap.
     */
    public void setSelectMapCheck() {
 
    }
 
    /**
     * Replaces the list without notifying; call notifyDataSetChanged afterwards so the rows
     * refresh.
     */
    public void setData(List<BaseSelectBean> groupArray) {
        this.groupArray = groupArray;
    }
 
 
    class ViewHolder {
        // 选择
        public ImageView iv_choice;
        // 头像
        public CircleImageView iv_header;
        // 名称
        public TextView tv_org_name;
 
    }
}

/*
 * Shows menu entries as a name and an icon, each with one action button. Whether that button adds
 * or removes is fixed per adapter by isAdd. True gives an add icon that calls addWorkMemu, and
 * false gives a cancel icon that calls removeWorkMemu, both on the hosting ActWorkbenchMore. The
 * adapter therefore requires its Context to be an ActWorkbenchMore; any other Context fails with a
 * ClassCastException when the button is tapped.
 */
package com.zalralix.ckg.ui.workbench.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadevo.base.loader.ImageLoadUtil;
import com.quadevo.base.views.CircleImageView;
import com.zalralix.ckg.R;
import com.zalralix.ckg.ui.bean.WorkBean;
import com.zalralix.ckg.ui.workbench.ActWorkbenchMore;

import java.util.List;

public class WorkMoreAdapter extends BaseAdapter {
    private Context mContext;
    List<WorkBean.WorkDetailBean> menu_list;

    public WorkMoreAdapter(List<WorkBean.WorkDetailBean> menu_list, Context mContext, boolean isAdd) {
        this.menu_list = menu_list;
        this.mContext = mContext;
        this.isAdd = isAdd;
    }

    @Override
    public int getCount() {
        if (menu_list != null) {
            return menu_list.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Read both when binding, to pick the icon, and inside the click listener, to pick add or
     * remove.
     */
    boolean isAdd;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.view_work_more_item, null);
            holder.iv_work_icon = (CircleImageView) convertView.findViewById(R.id.iv_work_icon);
            holder.iv_work_change = (ImageView) convertView.findViewById(R.id.iv_work_change);
            holder.tv_work_name = (TextView) convertView.findViewById(R.id.tv_work_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final WorkBean.WorkDetailBean entity = menu_list.get(position);
        if (isAdd) {
            holder.iv_work_change.setImageResource(R.drawable.icon_tools_add);
        } else {
            holder.iv_work_change.setImageResource(R.drawable.icon_work_cancel);
        }
        holder.tv_work_name.setText(entity.name);
        // Loads entity.icon into the round image, falling back to default_group_icon.
        ImageLoadUtil.getInstance().displayWithDefault(entity.icon, holder.iv_work_icon, R.drawable.default_group_icon);
        // A new listener replaces the old one on every bind, so a recycled row acts on its current
        // position. When tapped, it looks the entry up again with menu_list.get(position), so it
        // uses whatever sits at that index at that moment.
        holder.iv_work_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAdd) {
                    ((ActWorkbenchMore) mContext).addWorkMemu(menu_list.get(position));
                } else {
                    ((ActWorkbenchMore) mContext).removeWorkMemu(menu_list.get(position));
                }
            }
        });
        return convertView;
    }

    class ViewHolder {
        ImageView iv_work_change;
        CircleImageView iv_work_icon;
        TextView tv_work_name;
    }
}

/*
 * Feeds a popup list of text labels, one row per string, and can highlight one chosen row. Its
 * behaviour depends on the application package name, which is read once in the constructor. Only
 * when that name is "com.zalralix.food" does a row get an edit icon, chosen by matching its label
 * against seven fixed strings, and a text colour based on the selected position. setSelectPosition
 * records the position and turns highlighting on, and setSelected then redraws the rows.
 */
package com.zalralix.ckg.ui.home.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalralix.mylibrary.R;

import java.util.List;

/**
 * Adapter for popup menu labels. Icons and the highlighted label apply only when running under
 * package "com.zalralix.food".
 */
public class PopupWindowFoodAdapter extends BaseAdapter {
    private Context context;
    private List<String> list;
    private int intSelectPosition = 0;
    /**
     * Stays false until setSelectPosition is first called, so the default position 0 is not
     * highlighted before any selection is made.
     */
    private Boolean blSetColer = false;
    private String package_name = "";

    public PopupWindowFoodAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
        // Read once here. The same package check decides both whether iv_edit is looked up when a
        // holder is built and whether it is used during binding, so the two checks always agree.
        package_name = context.getApplicationContext().getPackageName();
    }

    public void setSelectPosition(int selectPosition) {
        this.blSetColer = true;
        this.intSelectPosition = selectPosition;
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
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_popupwindow_group_view, null);
            holder = new ViewHolder();
            holder.tv_groupItem = (TextView) convertView.findViewById(R.id.tv_groupItem);
            if (package_name.equals("com.zalralix.food")) {
                holder.iv_edit = (ImageView) convertView.findViewById(R.id.iv_edit);
                holder.iv_edit.setVisibility(View.VISIBLE);
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_groupItem.setText(list.get(position));
        // A label that matches none of the seven strings sets no icon, so a recycled row keeps the
        // icon it last showed.
        if (package_name.equals("com.zalralix.food")) {
            if (TextUtils.equals(list.get(position), "企业管理")) {
                holder.iv_edit.setImageResource(R.drawable.icon_manage_org);
            } else if (TextUtils.equals(list.get(position), "转让权限")) {
                holder.iv_edit.setImageResource(R.drawable.icon_transfer_limit);
            } else if (TextUtils.equals(list.get(position), "修改企业")) {
                holder.iv_edit.setImageResource(R.drawable.icon_edit_org);
            } else if (TextUtils.equals(list.get(position), "申请认证")) {
                holder.iv_edit.setImageResource(R.drawable.icon_apply_approve);
            } else if (TextUtils.equals(list.get(position), "删除企业")) {
                holder.iv_edit.setImageResource(R.drawable.icon_del_org);
            } else if (TextUtils.equals(list.get(position), "修改部门")) {
                holder.iv_edit.setImageResource(R.drawable.icon_edit_org);
            } else if (TextUtils.equals(list.get(position), "删除部门")) {
                holder.iv_edit.setImageResource(R.drawable.icon_del_org);
            }
            // Both the position match and the flag are required. For example, after
            // setSelectPosition(2), row 2 gets the highlight colour and every other row gets the
            // normal colour, which also resets the colour on recycled rows.
            if (intSelectPosition == position && blSetColer) {
                holder.tv_groupItem.setTextColor(ContextCompat.getColor(context, com.zalralix.imlibrary.R.color.topic_orange));
            } else {
                holder.tv_groupItem.setTextColor(ContextCompat.getColor(context, com.zalralix.imlibrary.R.color.color_4d));
            }
        }
        return convertView;
    }

    /**
     * 刷新item的选中状态显示
     */
    public void setSelected(int pos) {
        notifyDataSetChanged();
    }

    static class ViewHolder {
        TextView tv_groupItem;
        ImageView iv_edit;
    }


}

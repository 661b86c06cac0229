/*
 * Adapter for a list of button rows, each inflated from one layout and showing a single label; it
 * accepts items of any type.
 */
package com.quadevo.base.views.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalralix.mylibrary.R;

import java.util.List;

/**
 * 按钮对话框(CommonButtonDialog 的文字、CommonBottomDialog 的 CommonBottomBean.name)的一行
 */
public class ButtonDialogAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Held as given, not copied, so changes to the caller's list show after notifyDataSetChanged;
     * it must not be null because getCount calls size on it.
     */
    private final List<?> list;

    public ButtonDialogAdapter(Context context, List<?> list) {
        this.context = context;
        this.list = list;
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
        // Rows are reused through convertView and are inflated only when none is offered.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_dialog_button, parent, false);
        }
        // A CommonBottomBean shows its name field and anything else shows String.valueOf, so a
        // null item displays as "null".
        Object item = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_item_name)).setText(
                item instanceof CommonBottomBean ? ((CommonBottomBean) item).name : String.valueOf(item));
        return convertView;
    }
}

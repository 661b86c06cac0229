/*
 * Lists the action names of the history-version menu, one text row per string, recycling rows
 * through a tagged holder.
 */
package com.zalralix.ckg.ui.wps.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalralix.mylibrary.R;

import java.util.List;

/**
 * 历史版本的操作菜单：预览、设为最新版、下载、用其他应用打开
 */
public class FileHistoryDialogAdapter extends BaseAdapter {

    private List<String> mList;
    private LayoutInflater inflater;

    public FileHistoryDialogAdapter(Context context, List<String> mList) {
        this.mList = mList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // The list must be non-null by the time the view asks for the count.
        return mList.size();
    }

    @Override
    public Object getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id equals the position, so the id an item-click listener receives is the menu index.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = inflater.inflate(R.layout.item_file_history_dialog, null);
            viewHolder.tv_menu_name = (TextView) view.findViewById(R.id.tv_menu_name);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.tv_menu_name.setText(mList.get(i));
        return view;
    }

    private class ViewHolder {
        private TextView tv_menu_name;
    }
}

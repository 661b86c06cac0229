/*
 * Lists the versions of an online file opened from a chat. Row 0 is labelled as the newest version
 * and each later row by its version number, with editor name and modification time. It has no
 * per-row button, so clicks are left to the list view's own item listener. setData swaps the list,
 * and the caller refreshes afterwards.
 */
package com.zalralix.ckg.ui.wps.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quadevo.common.bean.file.FileOnlineBean;
import com.quadevo.utilslibrary.TimeUtils;
import com.zalralix.mylibrary.R;

import java.util.List;

/**
 * 聊天中打开在线文件时选择版本：第一条为最新版本（在线打开），其余为历史版本（下载后打开）
 */
public class MsgWpsHistoryAdapter extends BaseAdapter {

    private List<FileOnlineBean.FileHistoryBean> mList;
    private LayoutInflater inflater;
    private int type;

    public MsgWpsHistoryAdapter(Context context, List<FileOnlineBean.FileHistoryBean> mList, int type) {
        this.mList = mList;
        this.type = type;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the reference only; notifyDataSetChanged must follow, and a null list shows no
     * rows.
     */
    public void setData(List<FileOnlineBean.FileHistoryBean> mList) {
        this.mList = mList;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = inflater.inflate(R.layout.item_msg_wps_history, null);
            viewHolder.tv_file_version = (TextView) view.findViewById(R.id.tv_file_version);
            viewHolder.tv_file_modifier = (TextView) view.findViewById(R.id.tv_file_modifier);
            viewHolder.tv_file_time = (TextView) view.findViewById(R.id.tv_file_time);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        FileOnlineBean.FileHistoryBean bean = mList.get(i);
        // The first row gets the newest-version label whatever its version field holds; row 1
        // holding version 3 shows the version label plus 3.
        viewHolder.tv_file_version.setText(i == 0 ? "最新版本" : "版本" + bean.version);
        viewHolder.tv_file_modifier.setText(bean.creatorUserName);
        // Uses the same year-month-day hour-minute pattern as the history screen.
        viewHolder.tv_file_time.setText(TimeUtils.getTime(bean.modifyTime, "yyyy-MM-dd HH:mm"));
        return view;
    }

    private class ViewHolder {
        private TextView tv_file_version;
        private TextView tv_file_modifier;
        private TextView tv_file_time;
    }
}

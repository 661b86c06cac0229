/*
 * Fills the version history list of an online file. Row 0 is labelled as the current version and
 * later rows by version number, each with editor name and modification time. Tapping a row's more
 * icon hands the row index to FileHistoryActivity.showClickDialog, which opens the menu for that
 * version. setList swaps in a new list, and the caller refreshes the view after it.
 */
package com.zalralix.ckg.ui.wps.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadevo.common.bean.file.FileOnlineBean;
import com.quadevo.utilslibrary.TimeUtils;
import com.zalralix.ckg.ui.wps.FileHistoryActivity;
import com.zalralix.mylibrary.R;

import java.util.List;

/**
 * 在线文件的历史版本列表，第一条为当前版本；点击更多弹出该版本的操作菜单
 */
public class FileHistoryAdapter extends BaseAdapter {

    private FileHistoryActivity mActivity;
    private List<FileOnlineBean.FileHistoryBean> mList;
    private LayoutInflater inflater;

    public FileHistoryAdapter(FileHistoryActivity activity, List<FileOnlineBean.FileHistoryBean> mList) {
        this.mActivity = activity;
        this.mList = mList;
        inflater = LayoutInflater.from(activity);
    }

    /**
     * Only replaces the reference; notifyDataSetChanged must follow for the rows to redraw, and a
     * null list shows no rows.
     */
    public void setList(List<FileOnlineBean.FileHistoryBean> mList) {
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
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = inflater.inflate(R.layout.item_file_history, null);
            viewHolder.tv_file_version = (TextView) view.findViewById(R.id.tv_file_version);
            viewHolder.tv_file_modifier = (TextView) view.findViewById(R.id.tv_file_modifier);
            viewHolder.tv_file_time = (TextView) view.findViewById(R.id.tv_file_time);
            viewHolder.iv_file_more = (ImageView) view.findViewById(R.id.iv_file_more);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        FileOnlineBean.FileHistoryBean bean = mList.get(i);
        // The label depends on position, not on the version field: index 0 always reads as the
        // current version, while index 2 holding version 5 reads as the version label followed by
        // 5.
        viewHolder.tv_file_version.setText(i == 0 ? "当前版本" : "版本" + bean.version);
        viewHolder.tv_file_modifier.setText(bean.creatorUserName);
        // modifyTime is formatted by TimeUtils.getTime with a year-month-day hour-minute pattern.
        viewHolder.tv_file_time.setText(TimeUtils.getTime(bean.modifyTime, "yyyy-MM-dd HH:mm"));
        // A new listener is set on each bind, so a recycled row reports the index it now shows,
        // not the one it was created for.
        viewHolder.iv_file_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.showClickDialog(i);
            }
        });
        return view;
    }

    private class ViewHolder {
        private TextView tv_file_version;
        private TextView tv_file_modifier;
        private TextView tv_file_time;
        private ImageView iv_file_more;
    }
}

/*
 * Supplies the rows of an Android list of file entries, one row per FileGroupDataBean in the
 * constructor's list. The inner ViewHolder inflates a row once and stores itself as that view's
 * tag, so getView can recover it when the list recycles the row. getView then refills the icon,
 * name and user name for the new position.
 */
package com.zalralix.ckg.ui.message.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadevo.common.bean.FileGroupDataBean;
import com.quadevo.utilslibrary.FileUtils;
import com.zalralix.mylibrary.R;

import java.util.List;

public class NewSendFileAdapter extends BaseAdapter {

    private Context context;
    private List<FileGroupDataBean> mDocumentsFileInfoList;

    /**
     * The list is stored as given, not copied, so getCount and getView read whatever it holds at
     * call time.
     */
    public NewSendFileAdapter(Context context, List<FileGroupDataBean> mDocumentsFileInfoList) {
        this.context = context;
        this.mDocumentsFileInfoList = mDocumentsFileInfoList;
    }

    /**
     * A null list counts as zero rows, so getView is never asked for a row and never reads the
     * null list.
     */
    public int getCount() {
        if (mDocumentsFileInfoList == null) {
            return 0;
        } else {
            return mDocumentsFileInfoList.size();
        }
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        View view = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            view = viewHolder.getRootView();
        } else {
            view = convertView;
            viewHolder = (ViewHolder) convertView.getTag();
        }
        FileGroupDataBean transferRecord = mDocumentsFileInfoList.get(position);
        viewHolder.iv_send_file_icon.setImageResource(FileUtils.getFileResuress(transferRecord.name));
        viewHolder.tv_send_file_name.setText(transferRecord.name);
        // Concatenating with the empty string turns a null userName into the text "null" instead
        // of passing null to setText.
        viewHolder.tv_send_file_mark.setText(""+transferRecord.userName);
        return view;
    }

    private class ViewHolder {
        private View rootView;
        ImageView iv_send_file_icon;
        TextView tv_send_file_name;
        TextView tv_send_file_mark;

        public ViewHolder() {
            rootView = View.inflate(context, R.layout.item_chat_send_file, null);
            // getView casts this tag back to a ViewHolder when the row is reused, so it must be
            // set before the holder is handed out.
            rootView.setTag(this);
            iv_send_file_icon = (ImageView) rootView.findViewById(R.id.iv_send_file_icon);
            tv_send_file_name = (TextView) rootView.findViewById(R.id.tv_send_file_name);
            tv_send_file_mark = (TextView) rootView.findViewById(R.id.tv_send_file_mark);

        }

        public View getRootView() {
            return rootView;

        }
    }
}

/*
 * Lists files in a chat, each row showing a file name, a user name, an icon chosen from the file
 * extension and a delete button. Rows reuse their views through a ViewHolder stored in the row's
 * tag. A tap on the name, the user name or the delete icon passes the row's bean to the host's
 * itemTopFileClick with "file", "user" or "delete". Every one of those taps casts the context to
 * ChatActivity, so any other host throws a ClassCastException on tap.
 */
package com.zalralix.ckg.ui.message.adapter.moreapp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadevo.common.bean.MessageTopFileBean;
import com.quadevo.utilslibrary.FileUtils;
import com.zalralix.ckg.ui.message.ChatActivity;
import com.zalralix.mylibrary.R;

import java.util.List;

public class MessageTopFileAdapter extends BaseAdapter {
    private Context context;
    private List<MessageTopFileBean> list;

    /**
     * The list is kept by reference, not copied, and must not be null, since getCount calls size
     * on it.
     */
    public MessageTopFileAdapter(Context context, List<MessageTopFileBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public MessageTopFileBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids shift whenever items are added or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // A null convertView means a new row: it is inflated, its four views are looked up once
        // and they are stored in the tag. A recycled row reads them back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_top_file, null);
            holder = new ViewHolder();
            holder.tv_top_file_name = (TextView) convertView.findViewById(R.id.tv_top_file_name);
            holder.tv_top_file_username = (TextView) convertView.findViewById(R.id.tv_top_file_username);
            holder.iv_group_file_icon = (ImageView) convertView.findViewById(R.id.iv_group_file_icon);
            holder.iv_top_file_delete = (ImageView) convertView.findViewById(R.id.iv_top_file_delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final MessageTopFileBean fileBean = list.get(position);
        holder.tv_top_file_name.setText(fileBean.fileName);
        holder.tv_top_file_username.setText(fileBean.userName);
        // getFileResuress maps the extension to a drawable id, which is set directly as the icon.
        holder.iv_group_file_icon.setImageResource(FileUtils.getFileResuress(fileBean.fileExt));
        // Listeners are set again on every bind because a recycled row would otherwise still act
        // on its previous position's bean; each listener captures this position's fileBean.
        holder.tv_top_file_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ChatActivity) context).itemTopFileClick(fileBean, "file");
            }
        });
        holder.tv_top_file_username.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ChatActivity) context).itemTopFileClick(fileBean, "user");
            }
        });
        holder.iv_top_file_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ChatActivity) context).itemTopFileClick(fileBean, "delete");
            }
        });
        return convertView;
    }

    /**
     * Caches a row's child views so findViewById runs only when a row is first inflated.
     */
    static class ViewHolder {
        TextView tv_top_file_name;
        TextView tv_top_file_username;
        ImageView iv_group_file_icon;
        ImageView iv_top_file_delete;
    }
}

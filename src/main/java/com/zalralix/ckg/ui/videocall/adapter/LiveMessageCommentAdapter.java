/*
 * Renders live-room chat messages as single text rows in a list, reusing each inflated row through
 * a ViewHolder stored in the row's tag. Each row's text is rebuilt from the RtmDataInfo at the
 * same index, with type 10 shown as a join notice and every other type as the sender's name, a
 * colon and the message.
 */
package com.zalralix.ckg.ui.videocall.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalralix.ckg.ui.videocall.rtm.model.RtmDataInfo;
import com.zalralix.mylibrary.R;

import java.util.List;

public class LiveMessageCommentAdapter extends BaseAdapter {

    private Context context;
    private List<RtmDataInfo> messageList;

    public LiveMessageCommentAdapter(Context context, List<RtmDataInfo> messageList) {
        this.context = context;
        this.messageList = messageList;
    }


    @Override
    public int getCount() {
        // A null list shows an empty list instead of failing.
        if(messageList == null) return 0;
        return messageList.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder = null;
        View view = null;
        // The holder's constructor tags its root view with itself, so a recycled convertView
        // always yields its holder through getTag().
        if (convertView == null) {
            holder = new ViewHolder(context);
            view = holder.getRootView();
        } else {
            view = convertView;
            holder = (ViewHolder) convertView.getTag();
        }
        RtmDataInfo data = messageList.get(position);
        if(data.type == 10){
            // The text is cleared first because append adds to what is there, and a recycled row
            // still holds the previous message.
            holder.tv_live_message_content.setText("");
            // 新用户加入房间
            holder.tv_live_message_content.append(data.fromUserName);
            holder.tv_live_message_content.append("加入直播间");
        }else {
            holder.tv_live_message_content.setText("");
            holder.tv_live_message_content.append(data.fromUserName);
            holder.tv_live_message_content.append("：");
            // The string concatenation shows a null message as the text "null" rather than
            // throwing.
            holder.tv_live_message_content.append(""+data.message);
        }
        return view;
    }

    private void showPopuMore(RtmDataInfo data) {

    }

    public class ViewHolder {

        private View rootView;
        private TextView tv_live_message_content;

        public ViewHolder(Context context) {
            rootView = View.inflate(context, R.layout.item_live_message_content, null);
            tv_live_message_content = (TextView) rootView.findViewById(R.id.tv_live_message_content);
            // Storing the holder as the tag is what lets getView reuse this row without inflating
            // again.
            rootView.setTag(this);
        }

        public View getRootView() {
            return rootView;
        }

    }
}

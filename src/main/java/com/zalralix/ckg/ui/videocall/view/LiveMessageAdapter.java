/*
 * Adapter that renders each RtmDataInfo as one line of text: the sender name in green_link with a
 * touchable span, then either the join text when type is 10 or a full-width colon and the message.
 * It reads the caller's list directly, so changes appear after notifyDataSetChanged, and a null
 * list counts as empty.
 */
package com.zalralix.ckg.ui.videocall.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quadevo.base.Utils.LinkUtil;
import com.zalralix.ckg.ui.videocall.rtm.model.RtmDataInfo;
import com.zalralix.mylibrary.R;

import java.util.List;

public class LiveMessageAdapter extends BaseAdapter {

    private Context context;
    private List<RtmDataInfo> messageList;

    public LiveMessageAdapter(Context context, List<RtmDataInfo> messageList) {
        this.context = context;
        this.messageList = messageList;
    }

    @Override
    public int getCount() {
        if (null == messageList) return 0;
        return messageList.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder viewHolder;
        // Row views are recycled, and ViewHolder stores itself as the root's tag, so a reused
        // convertView gives its holder back.
        if (convertView == null) {
            viewHolder = new ViewHolder(context);
            view = viewHolder.getRootView();
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }

        final RtmDataInfo info = messageList.get(position);

        // fromUserName must be non-null, since both the span text and its length come from it.
        SpannableString span =new SpannableString(info.fromUserName);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.green_link));
        LinkUtil.TouchableSpan touchableSpan = new LinkUtil.TouchableSpan(-1,-1,-1) {
            @Override
            public void onClick(View view) {
                showPopuMore(info);
            }
        };
        // Both spans cover only the name; EXCLUSIVE_EXCLUSIVE keeps the text appended after it
        // from taking the color or the click.
        span.setSpan(touchableSpan,0,info.fromUserName.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(colorSpan,0,info.fromUserName.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Clearing first is needed because a recycled view still holds the previous row's text.
        viewHolder.tv_live_message_content.setText("");
        viewHolder.tv_live_message_content.append(span);

        // type 10: user joined the live room
        if (info.type == 10) {
            viewHolder.tv_live_message_content.append("加入直播间");
        } else {
            // For example sender "Ann" with message "hi" and type 0 renders as "Ann：hi".
            viewHolder.tv_live_message_content.append("：");
            viewHolder.tv_live_message_content.append(info.message);
        }
        return view;
    }

    private void showPopuMore(RtmDataInfo info) {

    }


    public class ViewHolder {
        private View rootView;
        private TextView tv_live_message_content;

        public ViewHolder(Context context) {
            rootView = View.inflate(context, R.layout.item_live_message_view, null);
            tv_live_message_content = (TextView) rootView.findViewById(R.id.tv_live_message_content);
            rootView.setTag(this);
        }

        public View getRootView() {
            return rootView;
        }
    }
}

/*
 * Lists meeting members as rows showing a round avatar and a name, with one ViewHolder per
 * inflated row kept in the row's tag. getView reuses or creates the holder and then calls initView
 * to bind the member at that position.
 */
package com.zalralix.ckg.ui.videocall.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadevo.base.http.HttpUrls;
import com.quadevo.base.loader.GlideImageLoader;
import com.quadevo.common.bean.meeting.MeetingMemberListBean;
import com.quadevo.common.sqlite.SQLiteDBService;
import com.zalralix.mylibrary.R;

import java.util.List;

public class TransferHostAdapter extends BaseAdapter {


    private List<MeetingMemberListBean> doingMemberList;
    private Context context;
    String time_tag;


    public TransferHostAdapter(Context context, List<MeetingMemberListBean> doingMemberList) {
        this.doingMemberList = doingMemberList;
        this.context = context;
    }


    @Override
    public int getCount() {
        // A null list shows no rows.
        if (doingMemberList == null)
            return 0;
        return doingMemberList.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the member bean itself, so click handlers can read the chosen member through
        // getItem.
        return doingMemberList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder = null;
        View view = null;
        if (convertView == null) {
            holder = new ViewHolder(context);
            view = holder.getRootView();
            // The tag is set here rather than in the holder's constructor, and getView reads it
            // back when the row is recycled.
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        holder.initView(doingMemberList.get(position));
        return view;
    }


    private class ViewHolder {

        private View rootView;
        private ImageView iv_meeting_user;
        private TextView tv_meeting_user;

        public ViewHolder(Context context) {
            rootView = View.inflate(context, R.layout.item_transfer_host, null);
            iv_meeting_user = (ImageView) rootView.findViewById(R.id.iv_meeting_user);
            tv_meeting_user = (TextView) rootView.findViewById(R.id.tv_meeting_user);
        }

        public View getRootView() {
            return rootView;
        }

        public void initView(final MeetingMemberListBean data) {
            // The tag stored locally for this user is passed to the image loader together with the
            // avatar URL. The shared field is overwritten for every row bound.
            time_tag = SQLiteDBService.getInstance().findGlideStrById(data.userId,1);
            GlideImageLoader.getInstance().LoadCircleImage(context, HttpUrls.getAvatarUrl(data.userId, 0), iv_meeting_user,time_tag,2);
            // Concatenation shows a null name as the text "null" instead of throwing.
            tv_meeting_user.setText("" + data.name);
        }

    }

}

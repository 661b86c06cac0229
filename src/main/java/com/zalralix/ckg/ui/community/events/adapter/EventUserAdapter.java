/*
 * Shows the avatars of users who signed up for an event in a RecyclerView. Each row inflates the
 * user item layout into an EventUserHolder and loads one avatar, whose URL is built from the
 * entry's user id. One set of image options with a default-avatar placeholder is shared by every
 * row.
 */
package com.zalralix.ckg.ui.community.events.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quadevo.base.Utils.PicOptionsUtil;
import com.quadevo.base.http.HttpUrls;
import com.quadevo.common.bean.events.CommentListbean;
import com.zalralix.ckg.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class EventUserAdapter extends RecyclerView.Adapter<EventUserHolder> {
    /**
     * Stored by reference, so later changes to the caller's list show up only after a notify call
     * on this adapter.
     */
    private List<CommentListbean> mListbeen;
    private Context mContext;
    private DisplayImageOptions userOptions;

    public EventUserAdapter(List<CommentListbean> list,Context context) {
        mListbeen = list;
        mContext = context;
        // Built once here and reused for every bound row.
        userOptions = PicOptionsUtil.getOptions(R.drawable.person_default_avatar);
    }

    @Override
    public EventUserHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Passing the parent with attachToRoot false keeps the layout params from the
        // RecyclerView, while leaving the attaching to the RecyclerView itself.
        View view  = LayoutInflater.from(mContext).inflate(R.layout.item_event_user,parent,false);
        EventUserHolder eventUserholder = new EventUserHolder(view);

        return eventUserholder;
    }

    @Override
    public void onBindViewHolder(EventUserHolder holder, int position) {

        CommentListbean listbean = mListbeen.get(position);

        //报名用户头像
        ImageLoader.getInstance().displayImage(HttpUrls.getAvatarUrl(listbean.user_id,0), holder.iv_user_avatar, userOptions);


    }

    @Override
    public int getItemCount() {
        // The row count follows the list size, so an empty list shows no rows.
        return mListbeen.size();
    }
}

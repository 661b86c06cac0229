/*
 * Keeps the views of one user tile, looked up by resource id once when the holder is built, so
 * binding code reaches the mask, the avatar, the speaking indicator and three text labels without
 * searching again.
 */
package com.zalralix.ckg.ui.videocall.layout;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalralix.imlibrary.R;

public class VideoUserStatusHolder extends RecyclerView.ViewHolder {
    public final RelativeLayout mMaskView;

    public final ImageView iv_default_avatar;

    public final TextView tv_meeting_user,tv_inviting,tv_screen_share_title;

    public final ImageView iv_speak_status;

    /**
     * A widget of another type under one of these ids makes its cast throw, and an id absent from
     * the layout leaves that field null.
     */
    public VideoUserStatusHolder(View itemView) {
        super(itemView);
        mMaskView = (RelativeLayout) itemView.findViewById(R.id.user_control_mask);
        iv_default_avatar = (ImageView)itemView.findViewById(R.id.iv_default_avatar);
        iv_speak_status = (ImageView)itemView.findViewById(R.id.iv_speak_status);
        tv_meeting_user = (TextView)itemView.findViewById(R.id.tv_meeting_user);
        tv_inviting = (TextView)itemView.findViewById(R.id.tv_inviting);
        tv_screen_share_title = (TextView)itemView.findViewById(R.id.tv_screen_share_title);
    }
}

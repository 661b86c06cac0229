/*
 * Base RecyclerView adapter for call tiles: each entry of mUsers becomes one FrameLayout tile
 * whose bottom child is that user's SurfaceView, with the avatar, name, screen-share title,
 * inviting label and speaking state drawn above it. Filling mUsers is left to subclasses through
 * customizedInit and notifyUiChanged. onBindViewHolder reads whatever mUsers holds, moves each
 * SurfaceView into its tile and sets the overlays from the status bits and volume. A SurfaceView
 * can have only one parent, so binding first detaches it from any tile that held it before.
 */
package com.zalralix.ckg.ui.videocall.layout;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.quadevo.base.http.HttpUrls;
import com.quadevo.base.loader.GlideImageLoader;
import com.zalralix.ckg.ui.videocall.propeller.UserStatusData;
import com.zalralix.imlibrary.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 视频格子适配器基类：每个用户一个格子，视频 SurfaceView 放在最底层，上面是头像、名字、说话状态
 * adapterType 0 视频会议，1 语音会议，2/3 邀请中的成员，4 直播
 */
public abstract class VideoViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected final LayoutInflater mInflater;

    protected final Context mContext;

    protected int mLocalUid;

    protected String mLocalName;

    protected int adapterType;

    protected int mItemWidth;
    protected int mItemHeight;
    protected int mImageWidth;
    protected int mImageHeight;

    protected HashMap<Integer, String> mVideoInfo;

    protected final ArrayList<UserStatusData> mUsers;

    /**
     * Child count of a freshly inflated tile before any video view is added. A tile with more
     * children than this holds a video view at index 0. Every tile inflates the same layout, so
     * one shared value serves all holders.
     */
    private int mDefaultChildItem = 0;

    /**
     * customizedInit is called from this constructor, so it runs before the subclass's own field
     * initializers. An implementation can rely only on the fields set above, and mUsers already
     * exists for it to fill.
     */
    public VideoViewAdapter(Activity activity, int localUid, String localName, HashMap<Integer, SurfaceView> uids, int adapterType) {
        mInflater = activity.getLayoutInflater();
        mContext = activity;
        mLocalUid = localUid;
        mLocalName = localName;
        this.adapterType = adapterType;
        mUsers = new ArrayList<>();
        customizedInit(uids, true);
    }

    protected abstract void customizedInit(HashMap<Integer, SurfaceView> uids, boolean force);

    public abstract void notifyUiChanged(HashMap<Integer, SurfaceView> uids, int localUid, HashMap<Integer, Integer> status, HashMap<Integer, Integer> volume, HashMap<Integer, String> names);

    public void setLocalUid(int uid) {
        mLocalUid = uid;
    }

    public void setAdapterType(int adapterType) {
        this.adapterType = adapterType;
    }

    public ArrayList<UserStatusData> getUserStatusData() {
        return mUsers;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewGroup layout = (ViewGroup) mInflater.inflate(R.layout.video_view_container, parent, false);
        mDefaultChildItem = layout.getChildCount();
        return new VideoUserStatusHolder(layout);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        VideoUserStatusHolder myHolder = (VideoUserStatusHolder) holder;
        UserStatusData user = mUsers.get(position);

        FrameLayout parent = (FrameLayout) myHolder.itemView;
        // The tile size is reapplied on every bind, so a new mItemWidth or mItemHeight takes
        // effect as tiles are rebound.
        parent.getLayoutParams().width = mItemWidth;
        parent.getLayoutParams().height = mItemHeight;
        // The avatar size is overridden only when both dimensions are non-zero; otherwise the
        // layout's own size stays.
        if (mImageWidth != 0 && mImageHeight != 0) {
            myHolder.iv_default_avatar.getLayoutParams().width = mImageWidth;
            myHolder.iv_default_avatar.getLayoutParams().height = mImageHeight;
        }

        // 格子复用时换成当前用户的视频
        if (parent.getChildCount() > mDefaultChildItem && parent.getChildAt(0) != user.mView) {
            // Removes a recycled tile's old video. If the tile already holds this user's view,
            // nothing is removed or re-added.
            parent.removeViewAt(0);
        }
        // Index 0 keeps the video under the overlays, because FrameLayout draws later children on
        // top. When user.mView is null, the tile is left without video.
        if (parent.getChildCount() == mDefaultChildItem && user.mView != null) {
            VideoViewAdapterUtil.stripView(user.mView);
            parent.addView(user.mView, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }

        String name = user.mName;
        // The local user's name falls back to mLocalName only when no name was provided.
        if (name == null && user.mUid == mLocalUid) {
            name = mLocalName;
        }
        myHolder.tv_meeting_user.setText(name);
        // uid 9999 为屏幕共享
        myHolder.tv_screen_share_title.setVisibility(user.mUid == 9999 ? View.VISIBLE : View.GONE);
        myHolder.tv_screen_share_title.setText(name);

        // A null status counts as 0: no bits are set, so the video is shown and the audio counts
        // as unmuted.
        int status = user.mStatus == null ? 0 : user.mStatus;
        boolean inviting = (status & UserStatusData.INVITING) > 0;
        myHolder.tv_inviting.setVisibility(inviting ? View.VISIBLE : View.GONE);

        // 语音会议、关闭视频、邀请中显示头像
        if (adapterType == 1 || inviting || (status & UserStatusData.VIDEO_MUTED) > 0) {
            // Example: status 0x01 with adapterType 0 shows the avatar over the video, while
            // status 0 hides it so the video is visible. The avatar URL is built from the uid.
            myHolder.iv_default_avatar.setVisibility(View.VISIBLE);
            GlideImageLoader.getInstance().displayMeetingImage(mContext, HttpUrls.getAvatarUrl("" + user.mUid, 0), myHolder.iv_default_avatar);
        } else {
            myHolder.iv_default_avatar.setVisibility(View.GONE);
        }

        if (inviting) {
            // An inviting user has no speaking state. For example, status 0x06 (inviting plus
            // audio muted) hides the icon rather than showing the mute image.
            myHolder.iv_speak_status.setVisibility(View.GONE);
        } else {
            myHolder.iv_speak_status.setVisibility(View.VISIBLE);
            if ((status & UserStatusData.AUDIO_MUTED) > 0) {
                myHolder.iv_speak_status.setImageResource(R.drawable.guanli_btn_jingyin);
            } else {
                myHolder.iv_speak_status.setImageResource(R.drawable.layer_voice_list);
                // The volume becomes the drawable's level, so the image shown depends on how that
                // drawable resource maps levels.
                myHolder.iv_speak_status.getDrawable().setLevel(user.mVolume);
            }
        }
    }
}

/*
 * Shows one video surface per user in a RecyclerView, in fixed-size frame containers inflated from
 * a layout. The user list starts empty, and binding places each user's SurfaceView into its
 * container only when the container holds nothing beyond its layout's own children. Item ids are
 * built from the user id and the surface object's identity.
 */
package com.zalralix.ckg.ui.videocall.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zalralix.ckg.ui.videocall.layout.VideoViewAdapterUtil;
import com.zalralix.ckg.ui.videocall.propeller.UserStatusData;
import com.zalralix.imlibrary.R;

import java.util.ArrayList;
import java.util.HashMap;

public class RcVideoViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected final LayoutInflater mInflater;

    protected final Context mContext;

    /**
     * Every inflated container is forced to this width and height in pixels.
     */
    protected int mItemWidth = 150;
    protected int mItemHeight = 150;

    protected int mLocalUid;

    /**
     * Child count of a freshly inflated container. Binding compares against it to tell whether a
     * surface has already been added.
     */
    private int mDefaultChildItem = 0;

    protected final ArrayList<UserStatusData> mUsers;

    public RcVideoViewAdapter(Activity activity, int localUid, HashMap<Integer, SurfaceView> uids) {
        mInflater = activity.getLayoutInflater();
        // The application context is kept instead of the activity.
        mContext = activity.getApplicationContext();

        mLocalUid = localUid;

        mUsers = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        ViewGroup layout = (ViewGroup) mInflater.inflate(R.layout.video_view_container, viewGroup, false);
        layout.getLayoutParams().width = mItemWidth;
        layout.getLayoutParams().height = mItemHeight;

        mDefaultChildItem = layout.getChildCount();

        return new RcVideoViewHolder(layout);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RcVideoViewHolder myHolder = (RcVideoViewHolder) holder;
        UserStatusData user = mUsers.get(position);

        FrameLayout parent = (FrameLayout) myHolder.itemView;
        // If the container already holds more children than the layout gives, it is left as it is,
        // so a surface is added only once per container.
        if (parent.getChildCount() == mDefaultChildItem) {

            SurfaceView target = user.mView;

            // This runs before addView, which throws IllegalStateException if the view still has a
            // parent.
            VideoViewAdapterUtil.stripView(target);

            // Index 0 puts the surface beneath the layout's own children.
            parent.addView(target, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    public int getItemCount() {
        return mUsers.size();
    }

    @Override
    public long getItemId(int position) {
        UserStatusData user = mUsers.get(position);
        SurfaceView view = user.mView;
        if (view == null) {
            // A user whose surface is gone has no valid id, so this fails loudly with the user's
            // details.
            throw new NullPointerException("SurfaceView destroyed for user " + user.mUid + " " + user.mStatus + " " + user.mVolume);
        }

        // For example, uid 7 with an identity hash of 12345 hashes the string "712345". A new
        // SurfaceView for the same user yields a new id.
        return (String.valueOf(user.mUid) + System.identityHashCode(view)).hashCode();
    }

}

/*
 * Sizes and feeds a RecyclerView grid of video users, each held as a UserStatusData in the
 * inherited list mUsers. customizedInit rebuilds that list from a uid-to-SurfaceView map through
 * VideoViewAdapterUtil.composeDataItem. It then derives tile and image sizes from the screen
 * width, adapterType and the user count. initItemWidthHeight repeats the sizing from the current
 * list alone. notifyUiChanged rebuilds the list with status, volume and name maps and redraws
 * every row, while getItemId mixes each uid with the identity of its SurfaceView so that a
 * replaced view yields a new id.
 */
package com.zalralix.ckg.ui.videocall.layout;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.zalralix.ckg.ui.videocall.VideoManager;
import com.zalralix.ckg.ui.videocall.propeller.UserStatusData;

import java.util.HashMap;

public class GridVideoViewContainerAdapter extends VideoViewAdapter {

    public GridVideoViewContainerAdapter(Activity context, int localUid, String localName, HashMap<Integer, SurfaceView> uids, int adapterType) {
        super(context, localUid, localName, uids, adapterType);
    }

    /**
     * Rebuilds the items from the video and name maps held by VideoManager, then computes sizes;
     * with force false, sizes already set are kept, so only a zero width or height leads to a new
     * measurement.
     */
    @Override
    protected void customizedInit(HashMap<Integer, SurfaceView> uids, boolean force) {
        VideoViewAdapterUtil.composeDataItem(mUsers, uids, mLocalUid, VideoManager.getInstance().getVideos(),null,null,VideoManager.getInstance().getUserNames());

        if (!force && mItemWidth != 0 && mItemHeight != 0) {
            return;
        }

        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        int itemCount = uids.size();
        int tempWidth, tempHeight;
        // Each adapterType picks a layout; on a 1080-pixel-wide screen, types 1 to 3 and any
        // unknown type give square 270-pixel tiles.
        switch (adapterType) {
            case 0:
                if (itemCount == 2) {
                    tempWidth = outMetrics.widthPixels / 2;
                    tempHeight = tempWidth;
                    mItemWidth = tempWidth;
                    mItemHeight = tempHeight;
                    mImageWidth = -1;
                    mImageHeight = -1;
                } else if (itemCount >= 3) {
                    tempWidth = outMetrics.widthPixels;
                    int playIconWidth = 20;
                    // Twenty pixels are taken off before halving, so a width of 1080 gives square
                    // tiles of 530 pixels, two per row.
                    tempWidth = (tempWidth - playIconWidth) / 2;
                    mItemWidth = tempWidth;
                    mItemHeight = tempWidth;
                    mImageWidth = -1;
                    mImageHeight = -1;
                }else{
                    // With fewer than two uids the item spans the full width and its height is -1,
                    // and only the image gets a square size, 540 pixels at a width of 1080.
                    tempWidth = outMetrics.widthPixels / 2;
                    mImageWidth = tempWidth;
                    mImageHeight = tempWidth;
                    mItemWidth = outMetrics.widthPixels;
                    mItemHeight = -1;
                }
                break;
            case 1:
                mItemWidth = (outMetrics.widthPixels) / 4;
                mItemHeight = mItemWidth;
                break;
            case 2:
                mItemWidth = (outMetrics.widthPixels) / 4;
                mItemHeight = mItemWidth;
                break;
            case 3:
                mItemWidth = (outMetrics.widthPixels) / 4;
                mItemHeight = mItemWidth;
                break;
            case 4:
                if (itemCount > 1) {
                    mItemWidth = outMetrics.widthPixels / 2;
                    // Two-column tiles five fourths as tall as they are wide, so 1080 gives 540 by
                    // 675; a lone user instead gets -1 item sizes and a 540-pixel square image.
                    mItemHeight = mItemWidth * 5 / 4;
                    mImageWidth = -1;
                    mImageHeight = -1;
                } else {
                    mImageHeight = mImageWidth = outMetrics.widthPixels / 2;
                    mItemWidth = -1;
                    mItemHeight = -1;
                }
                break;
            default:
                mItemWidth = (outMetrics.widthPixels) / 4;
                mItemHeight = mItemWidth;
                break;
        }
    }


    /**
     * Same sizing as customizedInit, but always recomputed and counted from mUsers rather than a
     * uid map, so it reflects the list as it now stands, for example after removeUser; the results
     * match customizedInit whenever the two counts agree.
     */
    public void initItemWidthHeight(){
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        int itemCount = mUsers.size();
        int tempWidth, tempHeight;
        switch (adapterType) {
            case 0:
                if (itemCount == 2) {
                    tempWidth = outMetrics.widthPixels / 2;
                    tempHeight = tempWidth;
                    mItemWidth = tempWidth;
                    mItemHeight = tempHeight;
                    mImageWidth = -1;
                    mImageHeight = -1;
                } else if (itemCount >= 3) {
                    tempWidth = outMetrics.widthPixels;
                    int playIconWidth = 20;
                    tempWidth = (tempWidth - playIconWidth) / 2;
                    mItemWidth = tempWidth;
                    mItemHeight = tempWidth;
                    mImageWidth = -1;
                    mImageHeight = -1;
                }else{
                    tempWidth = outMetrics.widthPixels;
                    mImageWidth = tempWidth/2;
                    mImageHeight = mImageWidth;
                    mItemWidth = tempWidth;
                    mItemHeight = -1;
                }
                break;
            case 1:
                mItemWidth = (outMetrics.widthPixels) / 4;
                mItemHeight = mItemWidth;
                break;
            case 2:
                mItemWidth = (outMetrics.widthPixels) / 4;
                mItemHeight = mItemWidth;
                break;
            case 3:
                mItemWidth = (outMetrics.widthPixels) / 4;
                mItemHeight = mItemWidth;
                break;
            case 4:
                if (itemCount > 1) {
                    mItemWidth = outMetrics.widthPixels / 2;
                    mItemHeight = mItemWidth * 5 / 4;
                    mImageWidth = -1;
                    mImageHeight = -1;
                } else {
                    mItemWidth = -1;
                    mItemHeight = -1;
                    mImageHeight = mImageWidth = outMetrics.widthPixels / 2;
                }
                break;
            default:
                mItemWidth = (outMetrics.widthPixels) / 4;
                mItemHeight = mItemWidth;
                break;
        }
    }

    /**
     * Stores the local uid, rebuilds the items from the given maps plus the inherited mVideoInfo,
     * and redraws every row; tile sizes are left as they were.
     */
    @Override
    public void notifyUiChanged(HashMap<Integer, SurfaceView> uids, int localUid, HashMap<Integer, Integer> status, HashMap<Integer, Integer> volume, HashMap<Integer, String> names) {
        setLocalUid(localUid);
        VideoViewAdapterUtil.composeDataItem(mUsers, uids, localUid, status, volume,mVideoInfo,names);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return mUsers.size();
    }

    public UserStatusData getItem(int position) {
        return mUsers.get(position);
    }

    /**
     * A user with no view keeps its plain uid as its id.
     */
    @Override
    public long getItemId(int position) {
        UserStatusData user = mUsers.get(position);

        if (user.mView == null) {
            return user.mUid;
        }

        // Hashes the uid text joined with the view's identity hash: uid 7 with hash 1234 hashes
        // the string "71234", so the id changes when a user's SurfaceView is replaced.
        return (String.valueOf(user.mUid) + System.identityHashCode(user.mView)).hashCode();
    }

    /**
     * Drops only the first entry with the given uid and does nothing when the list is null; it
     * sends no change notification itself and recalculates no sizes.
     */
    public void removeUser(int uid){
        if (mUsers!=null) {
            for (int i = 0; i < mUsers.size(); i++) {
                if (mUsers.get(i).mUid == uid) {
                    mUsers.remove(i);
                    break;
                }
            }
        }
    }
}

/*
 * RecyclerView that shows meeting video tiles in a grid. initViewContainer builds the adapter on
 * first use; later calls update the adapter with the new local uid and uid map instead of
 * replacing it. Each call also picks a column count and sets a fresh GridLayoutManager.
 * notifyUiChanged does nothing and getUserStatusData returns null until that first call, while
 * getItem uses the adapter directly and needs it to exist.
 */
package com.zalralix.ckg.ui.videocall.layout;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.SurfaceView;

import com.zalralix.ckg.ui.videocall.propeller.UserStatusData;
import com.zalralix.ckg.ui.videocall.propeller.ui.RecyclerItemClickListener;

import java.util.HashMap;
import java.util.List;

/**
 * 会议、直播的视频格子
 */
public class GridVideoViewContainer extends RecyclerView {

    private GridVideoViewContainerAdapter mGridVideoViewContainerAdapter;

    /**
     * Defaults to 0, which gets the two-column layout below.
     */
    private int adapterType;

    public GridVideoViewContainer(Context context) {
        super(context);
    }

    public GridVideoViewContainer(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GridVideoViewContainer(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setItemEventHandler(RecyclerItemClickListener.OnItemClickListener listener) {
        addOnItemTouchListener(new RecyclerItemClickListener(getContext(), listener));
    }

    /**
     * May be called before or after initViewContainer: before, the value reaches the adapter's
     * constructor; after, it is pushed to the existing adapter.
     */
    public void setAdapterType(int adapterType) {
        this.adapterType = adapterType;
        if (mGridVideoViewContainerAdapter != null) {
            mGridVideoViewContainerAdapter.setAdapterType(adapterType);
        }
    }

    public void initViewContainer(Activity activity, int localUid, String localName, HashMap<Integer, SurfaceView> uids, boolean isLandscape) {
        if (mGridVideoViewContainerAdapter == null) {
            mGridVideoViewContainerAdapter = new GridVideoViewContainerAdapter(activity, localUid, localName, uids, adapterType);
            // Set only on the newly created adapter, before setAdapter registers an observer, as
            // RecyclerView requires.
            mGridVideoViewContainerAdapter.setHasStableIds(true);
        } else {
            mGridVideoViewContainerAdapter.setLocalUid(localUid);
            mGridVideoViewContainerAdapter.customizedInit(uids, true);
        }
        setAdapter(mGridVideoViewContainerAdapter);

        // 视频会议、直播两人及以上每行两个，语音会议、邀请中每行四个
        int count = uids.size();
        int spanCount;
        if (adapterType == 0 || adapterType == 4) {
            // For types 0 and 4, one uid gives 1 column and three uids give 2; every other type
            // uses 4 columns, whatever the count.
            spanCount = count <= 1 ? 1 : 2;
        } else {
            spanCount = 4;
        }
        // A new layout manager is set on each call, so the span count follows the current
        // participant count.
        setLayoutManager(new GridLayoutManager(activity.getApplicationContext(), spanCount,
                RecyclerView.VERTICAL, false));
        mGridVideoViewContainerAdapter.notifyDataSetChanged();
    }

    public void notifyUiChanged(Activity activity, HashMap<Integer, SurfaceView> uids, int localUid, HashMap<Integer, Integer> status, HashMap<Integer, Integer> volume, HashMap<Integer, String> names) {
        if (mGridVideoViewContainerAdapter == null) {
            return;
        }
        mGridVideoViewContainerAdapter.notifyUiChanged(uids, localUid, status, volume, names);
    }

    public UserStatusData getItem(int position) {
        return mGridVideoViewContainerAdapter.getItem(position);
    }

    public List<UserStatusData> getUserStatusData() {
        if (mGridVideoViewContainerAdapter == null) {
            return null;
        }
        return mGridVideoViewContainerAdapter.getUserStatusData();
    }
}

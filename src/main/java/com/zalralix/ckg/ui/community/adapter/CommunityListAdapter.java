/*
 * A RecyclerView adapter that shows rows through a single CommunityListDelegate and registers
 * itself as that delegate's click listener. Like and "more" taps on a row come back from the
 * delegate and are passed on unchanged to the doCallBack set by the owning screen.
 */
package com.zalralix.ckg.ui.community.adapter;

import android.content.Context;
import android.view.View;

import com.zalralix.ckg.widget.adapter.recylerview.MultiItemTypeAdapter;
import com.zalralix.ckg.widget.adapter.recylerview.base.DisplayedItem;

import java.util.List;

public class CommunityListAdapter extends MultiItemTypeAdapter<DisplayedItem> implements CommunityListDelegate.onViewClickLister {
    private CommunityListDelegate circleItemDelegate;
    /**
     * Receives the forwarded taps; setDoCallBack must be called before any tap reaches doGoodLike
     * or doMore.
     */
    protected doCallBack doCallBack;
    public CommunityListAdapter(Context context, List<DisplayedItem> datas) {
        super(context, datas);
        circleItemDelegate = new CommunityListDelegate();
        addItemViewDelegate(circleItemDelegate);
        // The listener is wired after the delegate is added, so delegate taps come back to this
        // adapter.
        circleItemDelegate.setOnViewClickLister(this);
    }

    public void isPraising() {
        // Calls the delegate's isPraising with false.
        circleItemDelegate.isPraising(false);
    }


    public interface doCallBack {
        /**
         * 点赞
         *
         */
        void doGoodLike(View view, int position);

        void doMore(int position, String uid);
    }
    public void setDoCallBack(doCallBack doCallBack) {
        this.doCallBack = doCallBack;
    }

    @Override
    public void doGoodLike(View view, int position) {
        doCallBack.doGoodLike(view,position);
    }

    @Override
    public void doMore(int position,String user_id) {
        // The user id from the delegate is passed through as it is.
        doCallBack.doMore(position,user_id);
    }
}

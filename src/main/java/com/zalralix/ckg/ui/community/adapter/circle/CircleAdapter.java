/*
 * Builds a list adapter from three delegates (banner, suspension and circle post) and forwards
 * like and "more" taps from the circle post delegate to one outside callback. The same callback
 * object is also given to the suspension delegate when it is set. Call setDoCallBack before any
 * like or "more" tap reaches doGoodLike or doMore, because both call doCallBack directly.
 */
package com.zalralix.ckg.ui.community.adapter.circle;

import android.content.Context;
import android.view.View;

import com.zalralix.ckg.ui.community.adapter.BannerItemDelegate;
import com.zalralix.ckg.ui.community.adapter.SuspensionDelegate;
import com.zalralix.ckg.widget.adapter.recylerview.MultiItemTypeAdapter;
import com.zalralix.ckg.widget.adapter.recylerview.base.DisplayedItem;

import java.util.List;

public class CircleAdapter extends MultiItemTypeAdapter<DisplayedItem> implements CircleItemDelegate.onViewClickLister{

    protected doCallBack doCallBack;
    private SuspensionDelegate suspensionDelegate;
    private CircleItemDelegate circleItemDelegate;

    public CircleAdapter(Context context, List<DisplayedItem> datas) {
        super(context, datas);
        addItemViewDelegate(new BannerItemDelegate());
        suspensionDelegate = new SuspensionDelegate();
        addItemViewDelegate(suspensionDelegate);
        circleItemDelegate = new CircleItemDelegate();
        addItemViewDelegate(circleItemDelegate);
        // The adapter registers itself as the post delegate's click listener, so taps inside post
        // rows come back through doGoodLike and doMore.
        circleItemDelegate.setOnViewClickLister(this);
    }

    /**
     * Clears the post delegate's shared praising flag so the next like tap is accepted again. The
     * delegate sets that flag on every accepted tap and never clears it itself.
     */
    public void isPraising() {
        circleItemDelegate.isPraising(false);
    }

    @Override
    public void doGoodLike(View view, int position) {
        doCallBack.doGoodLike(view, position);
    }
    //更多操作
    @Override
    public void doMore(int position,String user_id) {
        doCallBack.doMore(position, user_id);
    }

    @Override
    public long getItemId(int position) {
        // Each row's id is its current position, so ids move whenever rows are inserted or removed
        // above it.
        return position;
    }

    public interface doCallBack {
        void doGoodLike(View view, int position);
        //更多操作
        void doMore(int position, String userId);
        void onRangeMoreClick(View view);
        void onChangeViewType(int position);
    }

    public void setDoCallBack(doCallBack doCallBack) {
        this.doCallBack = doCallBack;
        if(suspensionDelegate != null) {
            suspensionDelegate.setDoCallBack(doCallBack);
        }
    }

}

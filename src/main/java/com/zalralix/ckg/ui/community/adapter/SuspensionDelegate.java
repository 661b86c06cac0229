/*
 * Binds a bar item with four sort tabs and a filter icon for each SuspensionItem in a multi-type
 * RecyclerView list. convert highlights the tab that matches the item's sortPosition. It wires
 * each tab to report its index through the callback, and the filter icon to report the tapped
 * view. The callback is set through setDoCallBack and must be in place before any tap, because the
 * listeners call it without a null check.
 */
package com.zalralix.ckg.ui.community.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalralix.ckg.R;
import com.zalralix.ckg.ui.community.adapter.circle.CircleAdapter;
import com.zalralix.ckg.widget.adapter.recylerview.base.DisplayedItem;
import com.zalralix.ckg.widget.adapter.recylerview.base.ItemViewDelegate;
import com.zalralix.ckg.widget.adapter.recylerview.base.ViewHolder;

public class SuspensionDelegate implements ItemViewDelegate<DisplayedItem> {
    /**
     * Taken from the bound view in convert and read by setViewType, so convert must set it before
     * it styles any tab.
     */
    private Context mContext;
    protected CircleAdapter.doCallBack doCallBack;

    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_more_suspension;
    }

    @Override
    public boolean isForViewType(DisplayedItem item, int position) {
        // Only SuspensionItem entries use this layout, which keeps the cast in convert valid.
        return item instanceof SuspensionItem;
    }

    @Override
    public void convert(ViewHolder holder, final DisplayedItem displayedItem, int position) {
        mContext = holder.getConvertView().getContext();
        TextView tv_recommend = holder.getView(R.id.tv_recommend);
        TextView tv_post = holder.getView(R.id.tv_post);
        TextView tv_demand = holder.getView(R.id.tv_demand);
        TextView tv_activity = holder.getView(R.id.tv_activity);
        ImageView iv_shaixuan = holder.getView(R.id.iv_shaixuan);
        SuspensionItem suspensionItem = (SuspensionItem) displayedItem;
        // Both -1 and 0 highlight the recommend tab; a value outside -1..3 styles nothing, so a
        // recycled row keeps its previous styling.
        if (suspensionItem.sortPosition == -1||suspensionItem.sortPosition==0){
            setViewType(tv_recommend,true);
            setViewType(tv_post,false);
            setViewType(tv_demand,false);
            setViewType(tv_activity,false);
        }else if (suspensionItem.sortPosition==1){
            setViewType(tv_recommend,false);
            setViewType(tv_post,true);
            setViewType(tv_demand,false);
            setViewType(tv_activity,false);
        }else if (suspensionItem.sortPosition==2){
            setViewType(tv_recommend,false);
            setViewType(tv_post,false);
            setViewType(tv_demand,true);
            setViewType(tv_activity,false);
        }else if (suspensionItem.sortPosition==3){
            setViewType(tv_recommend,false);
            setViewType(tv_post,false);
            setViewType(tv_demand,false);
            setViewType(tv_activity,true);
        }
        // The filter icon passes the tapped view itself to the callback instead of an index.
        iv_shaixuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doCallBack.onRangeMoreClick(view);
            }
        });
        tv_post.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tab indexes sent here (post 1, recommend 0, demand 2, activity 3) match the
                // sortPosition values tested above, so each tab's index equals the sortPosition
                // that highlights it.
                doCallBack.onChangeViewType(1);
            }
        });
        tv_recommend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doCallBack.onChangeViewType(0);
            }
        });
        tv_demand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doCallBack.onChangeViewType(2);
            }
        });
        tv_activity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doCallBack.onChangeViewType(3);
            }
        });
    }
    /**
     * A selected tab gets 16sp text in gray_dark and the others get 14sp in color_aaaaaa; for
     * example, sortPosition 2 makes demand 16sp and the other three 14sp.
     */
    private void setViewType(TextView textView,boolean isSelect){
        if (isSelect){
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
            textView.setTextColor(mContext.getResources().getColor(R.color.gray_dark));
        }else {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
            textView.setTextColor(mContext.getResources().getColor(R.color.color_aaaaaa));
        }
    }

    public void setDoCallBack(CircleAdapter.doCallBack doCallBack) {
        this.doCallBack = doCallBack;
    }
}

/*
 * RecyclerView adapter for a list with several row layouts, one ItemViewDelegate per layout.
 * Delegates are registered with addItemViewDelegate and keyed by registration index.
 * getItemViewType asks them in that order and takes the first that claims the item.
 * onCreateViewHolder inflates that delegate's layout, and onBindViewHolder passes the holder and
 * item to the same delegate's convert. Clicks and long clicks on every row go to one optional
 * OnItemClickListener.
 */
package com.zalralix.ckg.widget.adapter.recylerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.zalralix.ckg.widget.adapter.recylerview.base.ItemViewDelegate;
import com.zalralix.ckg.widget.adapter.recylerview.base.ViewHolder;

import java.util.List;

/**
 * 多种布局的 RecyclerView Adapter：每种布局一个 ItemViewDelegate，
 * 按注册顺序找第一个 isForViewType 为 true 的来显示该项
 */
public class MultiItemTypeAdapter<T> extends RecyclerView.Adapter<ViewHolder> {
    protected Context mContext;
    protected List<T> mDatas;

    /**
     * The key is the view type and equals the registration index, so keys run 0, 1, 2 in order and
     * valueAt walks them in that order.
     */
    private SparseArray<ItemViewDelegate<T>> delegates = new SparseArray<>();
    protected OnItemClickListener mOnItemClickListener;

    public MultiItemTypeAdapter(Context context, List<T> datas) {
        mContext = context;
        mDatas = datas;
    }

    @Override
    public int getItemViewType(int position) {
        T item = mDatas.get(position);
        for (int i = 0; i < delegates.size(); i++) {
            // If delegate 0 and delegate 1 both accept an item, the item gets view type 0.
            if (delegates.valueAt(i).isForViewType(item, position)) {
                return delegates.keyAt(i);
            }
        }
        // Every item must match some delegate; an unmatched item ends the layout with this
        // exception.
        throw new IllegalArgumentException("No ItemViewDelegate added that matches position=" + position + " in data source");
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemViewDelegate<T> delegate = delegates.get(viewType);
        ViewHolder holder = ViewHolder.createViewHolder(mContext, parent, delegate.getItemViewLayoutId());
        // Listeners are attached once when the holder is created, not on each bind.
        setListener(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        T item = mDatas.get(position);
        // The delegate is found by the holder's view type, which getItemViewType chose for this
        // position.
        delegates.get(holder.getItemViewType()).convert(holder, item, holder.getAdapterPosition());
    }

    protected void setListener(final ViewHolder viewHolder) {
        viewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // The position is read at click time, so a row that moved since binding
                    // reports its current index; during an adapter update it can be
                    // RecyclerView.NO_POSITION (-1).
                    mOnItemClickListener.onItemClick(v, viewHolder, viewHolder.getAdapterPosition());
                }
            }
        });
        viewHolder.getConvertView().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mOnItemClickListener != null) {
                    return mOnItemClickListener.onItemLongClick(v, viewHolder, viewHolder.getAdapterPosition());
                }
                // With no listener the long click is not consumed.
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    public List<T> getDatas() {
        return mDatas;
    }

    public MultiItemTypeAdapter addItemViewDelegate(ItemViewDelegate<T> itemViewDelegate) {
        // The new key is the current size, so the first delegate gets type 0 and the second type
        // 1.
        delegates.put(delegates.size(), itemViewDelegate);
        return this;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, RecyclerView.ViewHolder holder, int position);

        boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }
}

/*
 * Lays out up to nine views from an adapter in a grid with 4dp gaps. setAdapter puts old children
 * into a pool, asks the adapter for at most nine views with a pooled view offered for reuse, wires
 * each view to the click listener with its position, and computes the column and row counts.
 * onMeasure and onLayout then share those counts. A single child is sized at two thirds of the
 * width with its height taken from the ratio given to setSingleImageSize; otherwise every child
 * gets a square cell one third of the width minus gaps. setSingleImageSize does not request a
 * layout, so it takes effect at the next measure pass.
 */
package com.quadevo.base.views.ninegridlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

/**
 * 九宫格图片：最多 9 张，每行 3 张(4 张时每行 2 张)；只有 1 张时按 setSingleImageSize 的比例显示
 */
public class NineGridView extends ViewGroup {

    private static final int MAX_COUNT = 9;

    private NineGridAdapter mAdapter;
    private OnImageClickListener mListener;
    /**
     * Gap in pixels between cells, both across and down, fixed at construction from 4dp.
     */
    private final int mSpacing;
    private int mSingleWidth;
    private int mSingleHeight;
    private int mColumns;
    private int mRows;
    /** 回收的子 View，重设数据时复用 */
    private final SimpleWeakObjectPool<View> mImageViewPool = new SimpleWeakObjectPool<>(MAX_COUNT);

    public NineGridView(Context context) {
        this(context, null);
    }

    public NineGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSpacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
    }

    /**
     * 只有一张图时的宽高(用于算比例)
     */
    public void setSingleImageSize(int width, int height) {
        mSingleWidth = width;
        mSingleHeight = height;
    }

    public void setOnImageClickListener(OnImageClickListener listener) {
        mListener = listener;
    }

    public void setAdapter(NineGridAdapter adapter) {
        mAdapter = adapter;
        // Old children go into the pool before removal so the adapter can reuse them below.
        for (int i = 0; i < getChildCount(); i++) {
            mImageViewPool.put(getChildAt(i));
        }
        removeAllViews();
        if (adapter == null) {
            return;
        }
        int count = Math.min(adapter.getCount(), MAX_COUNT);
        // Four images use two columns so they form a 2x2 block; otherwise up to three per row.
        // E.g. count 5 gives 3 columns and (5+2)/3 = 2 rows; count 4 gives 2 columns and 2 rows.
        mColumns = count == 4 ? 2 : Math.min(count, 3);
        // Ceiling division; the zero guard avoids dividing by zero columns when the adapter is
        // empty.
        mRows = count == 0 ? 0 : (count + mColumns - 1) / mColumns;
        for (int i = 0; i < count; i++) {
            // A recycled child, if the pool has one, is offered to the adapter as its convertView.
            View view = adapter.getView(i, mImageViewPool.get());
            // Copied into a final local so each click handler reports its own index.
            final int position = i;
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onImageClick(position, v);
                    }
                }
            });
            addView(view, generateDefaultLayoutParams());
        }
        requestLayout();
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int count = getChildCount();
        int height = 0;
        if (count == 1) {
            // Single image: the width is two thirds of the space inside the padding, and the
            // height defaults to the same value.
            int childWidth = width * 2 / 3;
            int childHeight = childWidth;
            if (mSingleWidth > 0 && mSingleHeight > 0) {
                // Example: 300 px available gives childWidth 200; a 400x1200 image gives
                // 200*1200/400 = 600, then capped to 400, twice the width.
                childHeight = (int) ((float) childWidth * mSingleHeight / mSingleWidth);
                // 过长的图只显示部分高度
                childHeight = Math.min(childHeight, childWidth * 2);
            }
            getChildAt(0).measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY));
            height = childHeight;
        } else if (count > 1) {
            // Cells are a third of the width even with two columns, so a four-image grid leaves
            // the right third empty. Example: width 300 and spacing 12 give (300-24)/3 = 92.
            int size = (width - mSpacing * 2) / 3;
            for (int i = 0; i < count; i++) {
                getChildAt(i).measure(MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY));
            }
            // Rows times the cell size plus one gap between each pair of rows; e.g. 2 rows of 92
            // with spacing 12 give 196.
            height = size * mRows + mSpacing * (mRows - 1);
        }
        // Width is the spec size whatever its mode; height is the content plus vertical padding.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Math.max with 1 guards the division while mColumns is still zero; positions use each
            // child's own measured size, so a single image sits at the top-left.
            int row = i / Math.max(mColumns, 1);
            int column = i % Math.max(mColumns, 1);
            int left = getPaddingLeft() + column * (child.getMeasuredWidth() + mSpacing);
            int top = getPaddingTop() + row * (child.getMeasuredHeight() + mSpacing);
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }

    /**
     * Only getCount and getView are called by this view; getItem is not.
     */
    public interface NineGridAdapter<T> {
        int getCount();

        T getItem(int position);

        /**
         * @param convertView 可复用的 View，可能为 null
         */
        View getView(int position, View convertView);
    }

    public interface OnImageClickListener {
        void onImageClick(int position, View view);
    }
}

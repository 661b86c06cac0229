/*
 * Shows a list of text tags as wrapping rows of items, each with an optional delete icon, and
 * reports tag or delete taps by list position. setParam and isDelete set the sizing and icon
 * visibility that setTags reads as it inflates one item per string, so both must be called before
 * setTags. Each item's width is its capped tag width plus the icon width, and the icon sits over
 * the tag's right edge. onMeasure and onLayout flow the items left to right, wrapping when the
 * next one would pass the available width. The shared click listener routes taps to
 * OnTagClickListener.
 */
package com.zalralix.ckg.widget.view;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalralix.ckg.R;

import java.util.List;

public class TagView extends ViewGroup {

    /**
     * Horizontal padding in pixels added around the measured text when sizing each tag; set by
     * init or setParam.
     */
    private int                 paddingLeft;
    private int                 paddingRight;

    /** 水平间隙 **/
    private int                 mariWidth;
    /**
     * Width recorded at the start of each onLayout pass and used as that pass's wrap limit.
     */
    private int                 viewWidth;
    /** 标签高度 **/
    private int                 tagHeight;
    /** 标签宽度 **/
    private int                 tagWidth;
    /** 标签最大宽度 **/
    private int                 tagMaxWidth;
    private int                 tagTextSize;
    /**
     * Pixel height of every tag item; setTags also uses half of it to center the delete icon
     * vertically.
     */
    private int                 tagViewHeight;

    private int                 delHeight;
    /**
     * Pixel width of the delete icon; it also widens every item so an icon overlapping the tag's
     * right edge stays inside the item.
     */
    private int                 delWidth;

    /**
     * Running cursor for onLayout: bounds of the child just placed, from which the next child's
     * position is derived.
     */
    private RectF               mTagRect         = new RectF();
    /**
     * Read only while setTags builds items, so changing it later leaves existing icons as they are
     * until setTags runs again.
     */
    private boolean             isDelete;
    private OnTagClickListener  onTagListener;

    /**
     * Both the text view and the delete view of each item are wired to this listener with the same
     * position tag. The view id picks onClickTag or onDeleteTag. Clicks are ignored without a
     * listener or an Integer tag.
     */
    View.OnClickListener        onClickListener  = new OnClickListener() {

                                                     @Override
                                                     public void onClick(View v) {
                                                         if (onTagListener == null) {
                                                             return;
                                                         }
                                                         if (!(v.getTag() instanceof Integer)) {
                                                             return;
                                                         }

                                                         if (v.getId() == R.id.tv_tag_view) {
                                                             onTagListener
                                                                     .onClickTag(((Integer) v.getTag()).intValue());
                                                         } else if (v.getId() == R.id.iv_tag_delete) {
                                                             onTagListener
                                                                     .onDeleteTag(((Integer) v.getTag()).intValue());
                                                         }
                                                     }
                                                 };

    public TagView(Context context) {
        super(context);
        init();
    }

    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TagView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Default sizes in pixels for the current density; e.g. at density 3.0 the 120dp maximum tag
     * width is 360px and the 10dp gap is 30px.
     */
    private void init() {
        tagViewHeight = dip2px(50.0F);
        tagHeight = dip2px(30.0F);
        paddingLeft = dip2px(14.0F);
        paddingRight = dip2px(14.0F);
        tagTextSize = dip2px(14.0F);
        tagMaxWidth = dip2px(120.0F);
        mariWidth = dip2px(10.0F);
        delHeight = dip2px(14.0F);
        delWidth = dip2px(14.0F);
    }

    /**
     * Takes dp values and stores pixels, overriding the init defaults; text size and delete icon
     * size stay unchanged. setTags fixes widths and heights into child params, so they affect only
     * tags built afterwards. mariWidth is the exception, since onMeasure and onLayout read it on
     * every pass.
     */
    public void setParam(int paddingLeft, int paddingRight, int tagHeight, int tagViewHeight, int mariWidth,
            int tagMaxWidth) {
        this.paddingLeft = dip2px(paddingLeft);
        this.paddingRight = dip2px(paddingRight);
        this.tagHeight = dip2px(tagHeight);
        this.tagViewHeight = dip2px(tagViewHeight);
        this.mariWidth = dip2px(mariWidth);
        this.tagMaxWidth = dip2px(tagMaxWidth);
    }

    /**
     * Flows children in order from the origin, ignoring padding, with a mariWidth gap between
     * neighbours on the same row.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();
        final int width = getMeasuredWidth();
        viewWidth = width;
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            int cWidth = child.getMeasuredWidth();
            int cHeight = child.getMeasuredHeight();
            if (i == 0) {
                mTagRect.left = 0;
                mTagRect.right = cWidth;
                mTagRect.top = 0;
                mTagRect.bottom = cHeight;
            } else {
                // 直接在之前的基础上计算
                float left = mTagRect.right + mariWidth;
                float right = left + cWidth;
                // 不够就换行
                if (right > viewWidth) {
                    // With width 320, gap 20 and items 148px wide, the second item spans 168 to
                    // 316. A third would end at 484, so it wraps to x 0 to 148.
                    left = 0;
                    // The new row's top is the bottom of the last placed child, not of the tallest
                    // child in that row.
                    mTagRect.top = mTagRect.bottom;
                    mTagRect.bottom = mTagRect.top + cHeight;
                    right = cWidth;
                }
                mTagRect.left = left;
                mTagRect.right = right;
            }

            // Float edges are truncated to int when the child is placed.
            child.layout((int) mTagRect.left, (int) mTagRect.top, (int) mTagRect.right, (int) mTagRect.bottom);

        }
    }

    /**
     * Sizes the view from the same flow rule onLayout uses; a dimension is computed from the
     * children only when its mode is not EXACTLY.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);

        measureChildren(widthMeasureSpec, heightMeasureSpec);

        int childCount = getChildCount();
        int rw = 0;
        int rh = 0;
        int topHeight = 0;
        int finalWidth = 0;
        int row = 0;
        for (int j = 0; j < childCount; j++) {
            View child = this.getChildAt(j);
            ViewGroup.LayoutParams layoutParams = child.getLayoutParams();

            // Layout params set in setTags hold exact pixel sizes, so each child gets an EXACTLY
            // spec of its item width and tagViewHeight.
            child.measure(getChildMeasureSpec(widthMeasureSpec, getPaddingLeft() + getPaddingRight(),
                    layoutParams.width), getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(),
                    layoutParams.height));

            int cWidth = child.getMeasuredWidth();
            int cHeight = child.getMeasuredHeight();
            // Gone children are still measured but count toward no row.
            if (child.getVisibility() == GONE) {
                continue;
            }

            // rw holds the previous right edge plus the gap, so this is onLayout's test: with
            // width 320, gap 20 and 148px items, rw goes 168, then 168+148 = 316 fits and rw is
            // 336, and the third item starts row 1.
            if (rw + cWidth > sizeWidth) {
                rw = 0;
                // The finished row's tallest height goes into topHeight, and the new row starts at
                // this child's height.
                topHeight += rh;
                rh = cHeight;
                row++;
            } else {
                rh = Math.max(rh, cHeight);
            }
            rw += cWidth + mariWidth;
        }
        // All completed rows, plus the current row's tallest child, plus vertical padding; zero
        // visible children give just the padding.
        int finalHeight = topHeight + rh + (getPaddingTop() + getPaddingBottom());

        // Without wrapping, the width is the row's own span including one trailing gap plus
        // horizontal padding; after any wrap, the offered width is used.
        if (row == 0) {
            finalWidth = rw + (getPaddingLeft() + getPaddingRight());
        } else {
            finalWidth = sizeWidth;
        }

        int withSize = 0;
        int heightsize = 0;
        // EXACTLY takes the parent's size; AT_MOST and UNSPECIFIED take the computed size
        // unchanged.
        if (widthMode == MeasureSpec.EXACTLY) {
            withSize = sizeWidth;
        } else {
            withSize = finalWidth;
        }

        if (heightMode == MeasureSpec.EXACTLY) {
            heightsize = sizeHeight;
        } else {
            heightsize = finalHeight;
        }

        setMeasuredDimension(withSize, heightsize);
    }

    public void isDelete(boolean isDelete) {
        this.isDelete = isDelete;
    }

    /**
     * Clears all children and inflates one item per string, so each call rebuilds the whole set
     * and null leaves it empty. Each item's listener position is its index in this list.
     */
    public void setTags(List<String> tags) {
        removeAllViews();
        if (tags == null) {
            return;
        }
        Paint p = new Paint();
        p.setTextSize(tagTextSize);
        String text;
        for (int i = 0; i < tags.size(); i++) {
            text = tags.get(i);
            // Text width plus both paddings, capped at tagMaxWidth: at density 2.0, text of 100px
            // gives 28+28+100 = 156px, under the 240px cap.
            int count = paddingLeft + paddingRight + computeFontWidth(p, text);
            int tagWidth = count > tagMaxWidth ? tagMaxWidth : count;
            View view = View.inflate(getContext(), R.layout.item_tag_view, null);
            // The item is widened by delWidth: at density 2.0, a 120px tag with a 28px icon gives
            // a 148px item, 100px tall.
            LayoutParams lp = new LayoutParams(tagWidth + delWidth, tagViewHeight);
            view.setLayoutParams(lp);

            TextView textView = (TextView) view.findViewById(R.id.tv_tag_view);
            textView.setText(text);
            // The text view and the delete view carry the same position i.
            textView.setTag(new Integer(i));
            textView.setOnClickListener(onClickListener);
            View tvDel = view.findViewById(R.id.iv_tag_delete);
            tvDel.setTag(new Integer(i));
            tvDel.setOnClickListener(onClickListener);
            // 设置删除的坐标
            RelativeLayout.LayoutParams rl = new android.widget.RelativeLayout.LayoutParams(delWidth, delHeight);
            // Puts the icon's center on the tag's right edge: 120 - 14 = 106, so the icon spans
            // 106 to 134 inside the 148px item.
            rl.leftMargin = tagWidth - (delWidth / 2);
            // Vertical margin is half the item height minus half of delWidth: 50 - 14 = 36 at
            // density 2.0.
            rl.topMargin = tagViewHeight / 2 - (delWidth / 2);
            tvDel.setLayoutParams(rl);
            // GONE hides the icon, but the item keeps its extra delWidth.
            if (isDelete) {
                tvDel.setVisibility(VISIBLE);
            } else {
                tvDel.setVisibility(GONE);
            }

            addView(view);
        }
        invalidate();
    }

    public void setOnTagListener(OnTagClickListener onTagListener) {
        this.onTagListener = onTagListener;
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating: 14dp at density 1.5 is 21.0,
     * giving 21.
     */
    public int dip2px(float dpValue) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Adds each character's width rounded up, so the total can run slightly over the string's real
     * width; null or empty gives 0.
     */
    private int computeFontWidth(Paint p, String string) {
        int width = 0;
        if (!TextUtils.isEmpty(string)) {
            int len = string.length();
            float[] widths = new float[len];
            p.getTextWidths(string, widths);
            for (int j = 0; j < len; j++) {
                width += (int) Math.ceil(widths[j]);
            }
            // A single-character string counts double: a glyph 14.3px wide rounds to 15 and then
            // becomes 30, so a one-character tag gets extra width.
            if (len == 1) {
                width *= 2;
            }
        }
        return width;

    }

    /**
     * Callbacks receive the index of the tag in the list last passed to setTags; onDeleteTag comes
     * from the delete icon.
     */
    public interface OnTagClickListener {
        /**
         * 点击标签
         *
         * @param position
         */
        void onClickTag(int position);

        /**
         * 点击删除
         * 
         * @param position
         */
        void onDeleteTag(int position);
    }

}

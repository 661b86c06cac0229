/*
 * Lays out a list of text tags as a wrapping, left-to-right flow of fixed-height items and reports
 * taps on them by list position. setTags inflates one item per string and sizes it from the
 * measured text plus horizontal padding, capped at a maximum width. It also tags each item's text
 * view with its list index. onMeasure walks the children to total row widths and heights. onLayout
 * places each child after the previous one and starts a new row when the next child would pass the
 * measured width. Taps go through the shared click listener to the OnTagClickListener set with
 * setOnTagListener.
 */
package com.zalralix.ckg.widget.view;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalralix.ckg.R;

import java.util.List;

public class TagDetailView extends ViewGroup {

    /**
     * Horizontal padding in pixels, added to the text width when setTags sizes each tag; it is not
     * applied as view padding.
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
    /**
     * Pixel text size for the Paint that measures tag text; only sizing reads it, and the
     * TextView's own text size is not set here.
     */
    private int                 tagTextSize;
    /**
     * Pixel height given to every inflated tag item's layout params.
     */
    private int                 tagViewHeight;

    private int                 delHeight;
    private int                 delWidth;

    /**
     * Running cursor for onLayout: holds the bounds of the child just placed, so the next child is
     * positioned from its right and bottom edges.
     */
    private RectF               mTagRect         = new RectF();
    private boolean             isDelete;
    private OnTagClickListener  onTagListener;

    /**
     * Shared by the tag text views; each carries its list position as an Integer tag, and the view
     * id decides which callback gets it. Clicks are dropped when no listener is set or the tag is
     * not an Integer.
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

    public TagDetailView(Context context) {
        super(context);
        init();
    }

    public TagDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TagDetailView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Converts the dp defaults to pixels for the current screen density; e.g. at density 2.0 the
     * 30dp item height becomes 60px and the 140dp maximum width becomes 280px.
     */
    private void init() {
        tagViewHeight = dip2px(30.0F);
        tagHeight = dip2px(15.0F);
        paddingLeft = dip2px(5.0F);
        paddingRight = dip2px(5.0F);
        tagTextSize = dip2px(8.0F);
        tagMaxWidth = dip2px(140.0F);
        mariWidth = dip2px(5.0F);
        delHeight = dip2px(24.0F);
        delWidth = dip2px(24.0F);
    }

    /**
     * Places children in child order, ignoring view padding and the l/t/r/b arguments. The first
     * child goes at the origin, and each later one follows the previous with a mariWidth gap.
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
                    // Wrap example: width 300, gap 10, widths 120, 120, 100. The second tag spans
                    // 130 to 250. The third would span 260 to 360, past 300, so it moves to x 0 to
                    // 100 on the next row.
                    left = 0;
                    // The new row starts at the bottom of the last placed child only, not at the
                    // bottom of the tallest child in the previous row.
                    mTagRect.top = mTagRect.bottom;
                    mTagRect.bottom = mTagRect.top + cHeight;
                    right = cWidth;
                }
                mTagRect.left = left;
                mTagRect.right = right;
            }

            // Rect edges are floats and are truncated to int here.
            child.layout((int) mTagRect.left, (int) mTagRect.top, (int) mTagRect.right, (int) mTagRect.bottom);

        }
    }

    /**
     * Computes the wrapped content size with the same flow rule as onLayout, then uses it only for
     * dimensions whose mode is not EXACTLY.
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

            // Each child is re-measured from its own layout params; the fixed pixel sizes set by
            // setTags yield an EXACTLY spec of that size.
            child.measure(getChildMeasureSpec(widthMeasureSpec, getPaddingLeft() + getPaddingRight(),
                    layoutParams.width), getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(),
                    layoutParams.height));

            int cWidth = child.getMeasuredWidth();
            int cHeight = child.getMeasuredHeight();
            // Gone children are measured but left out of the row totals.
            if (child.getVisibility() == GONE) {
                continue;
            }

            // rw already includes the gap after the previous child, so this matches onLayout's
            // right-edge test. With width 300, gap 10 and widths 120, 120, 100, rw goes 130 then
            // 250. Then 250+100 > 300 starts row 1, and rw becomes 110.
            if (rw + cWidth > sizeWidth) {
                rw = 0;
                // The finished row's tallest height is added to topHeight, and the new row starts
                // from this child's height.
                topHeight += rh;
                rh = cHeight;
                row++;
            } else {
                rh = Math.max(rh, cHeight);
            }
            rw += cWidth + mariWidth;
        }
        // Height is all completed rows plus the current row's tallest child plus vertical padding;
        // with no visible children it is just the padding.
        int finalHeight = topHeight + rh + (getPaddingTop() + getPaddingBottom());

        // A single row reports its own width, which includes one trailing gap: one 120px tag with
        // gap 10 gives 130 plus horizontal padding. Once anything wraps, the full offered width is
        // reported.
        if (row == 0) {
            finalWidth = rw + (getPaddingLeft() + getPaddingRight());
        } else {
            finalWidth = sizeWidth;
        }

        int withSize = 0;
        int heightsize = 0;
        // An EXACTLY size is taken as given; AT_MOST and UNSPECIFIED both take the computed
        // content size as is.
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
     * Replaces all existing children with one item per string, so a second call rebuilds the whole
     * set; null leaves the view empty. Positions passed to the listener are indexes into this
     * list.
     */
    public void setTags(List<String> tags) {
        removeAllViews();
        if (tags == null) {
            return;
        }
        Paint p = new Paint();
        p.setTextSize(tagTextSize);
        for (int i = 0; i < tags.size(); i++) {
            // Width is text width plus both paddings, capped at tagMaxWidth. At density 2.0, 100px
            // of text gives 10+10+100 = 120px, while 300px of text gives 280px.
            int count = paddingLeft + paddingRight + computeFontWidth(p, tags.get(i));
            int tagWidth = count > tagMaxWidth ? tagMaxWidth : count;
            View view = View.inflate(getContext(), R.layout.item_tag_detail_view, null);
            LayoutParams lp = new LayoutParams(tagWidth, tagViewHeight);
            view.setLayoutParams(lp);

            // Only the text view is wired to the click listener and given a position tag here, so
            // only onClickTag can fire from these items.
            TextView textView = (TextView) view.findViewById(R.id.tv_tag_view);
            textView.setText(tags.get(i));
            textView.setTag(new Integer(i));
            textView.setOnClickListener(onClickListener);
            addView(view);
        }
        invalidate();
    }

    public void setOnTagListener(OnTagClickListener onTagListener) {
        this.onTagListener = onTagListener;
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating: 15dp at density 1.5 is 22.5,
     * giving 23.
     */
    public int dip2px(float dpValue) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Sums each character's width rounded up, so the result can exceed the string's true width by
     * under a pixel per character; null or empty gives 0.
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
        }
        return width;

    }

    /**
     * Both callbacks receive the index of the tag in the list last passed to setTags.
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

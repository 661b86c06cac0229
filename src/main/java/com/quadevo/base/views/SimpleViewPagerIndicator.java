/*
 * A horizontal row of equally weighted title TextViews with an indicator bar drawn along the
 * bottom edge. setTitles rebuilds the children and places the bar. scroll takes a page position
 * and fraction, as a ViewPager's scroll callback gives, then slides the bar by tab widths and
 * recolours the titles once past halfway. dispatchDraw paints optional dividers and the bar over
 * the children. Title taps go to TitleViewCallback and do not change the selection themselves.
 */
package com.quadevo.base.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalralix.mylibrary.R;

/**
 * ViewPager 的标题栏：每个标题一个 TextView，下方的指示线随页面滑动
 */
public class SimpleViewPagerIndicator extends LinearLayout {

    private String[] mTitles;
    /**
     * Equals mTitles.length once setTitles runs; while it is 0, nothing is scrolled or drawn.
     */
    private int mTabCount;
    private int mSelected;
    private int mIndicatorColor;
    private int mTextColorNormal = Color.parseColor("#666666");
    private int mTextColorSelect;
    private boolean mDivide;
    /**
     * Left edge of the indicator bar in pixels.
     */
    private float mTranslationX;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private TitleViewCallback mCallback;

    public SimpleViewPagerIndicator(Context context) {
        this(context, null);
    }

    public SimpleViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        // The selected text and the bar share the primary colour until setIndicatorColor changes
        // the bar.
        mTextColorSelect = ContextCompat.getColor(context, R.color.colorPrimary);
        mIndicatorColor = mTextColorSelect;
    }

    public void setIndicatorColor(int color) {
        this.mIndicatorColor = color;
        invalidate();
    }

    /**
     * 未选中标题的颜色
     *
     * @param colorRes 颜色资源id
     */
    public void setColorTextNormal(int colorRes) {
        // Resolved to a colour int now and applied to the existing titles at once.
        this.mTextColorNormal = ContextCompat.getColor(getContext(), colorRes);
        updateTextColor();
    }

    /**
     * 标题之间是否画分隔线
     */
    public void setDivide(boolean divide) {
        this.mDivide = divide;
        invalidate();
    }

    public void setTitleViewCallback(TitleViewCallback callback) {
        this.mCallback = callback;
    }

    /**
     * 设置标题并选中第 selected 项
     */
    public void setTitles(String[] titles, int selected) {
        mTitles = titles;
        mTabCount = titles.length;
        // mSelected is set before generateTitleView so the new titles get the right colours;
        // scroll then finds no change and only places the bar.
        mSelected = selected;
        generateTitleView();
        // If the view has no width yet, the bar lands at 0; onSizeChanged moves it to the selected
        // tab once the view is sized.
        scroll(selected, 0);
    }

    /**
     * 页面滑动时移动指示线
     */
    public void scroll(int position, float offset) {
        if (mTabCount == 0) {
            return;
        }
        // Integer division, so any remainder pixels are left at the right edge.
        int tabWidth = getWidth() / mTabCount;
        // E.g. width 900 and 3 tabs give tabWidth 300, and position 1 with offset 0.25 puts the
        // bar at 375.
        mTranslationX = tabWidth * (position + offset);
        // The selection flips to the next tab past halfway; e.g. offset 0.6 at position 1 selects
        // 2.
        int selected = offset > 0.5f ? position + 1 : position;
        // The bound check ignores a next tab beyond the last one.
        if (selected != mSelected && selected < mTabCount) {
            mSelected = selected;
            updateTextColor();
        }
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mTabCount > 0) {
            // Realigns the bar to the selected tab when the width changes, discarding any
            // in-between scroll position.
            mTranslationX = (float) w / mTabCount * mSelected;
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn after the children so the lines sit on top of the titles.
        super.dispatchDraw(canvas);
        if (mTabCount == 0) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        int tabWidth = getWidth() / mTabCount;
        if (mDivide) {
            mPaint.setColor(Color.parseColor("#e5e5e5"));
            for (int i = 1; i < mTabCount; i++) {
                // Each divider is 1dp wide at a tab boundary and covers the middle half of the
                // height.
                canvas.drawRect(tabWidth * i, getHeight() / 4f, tabWidth * i + density, getHeight() * 3 / 4f, mPaint);
            }
        }
        mPaint.setColor(mIndicatorColor);
        float lineHeight = 2 * density;
        // The bar is 2dp tall, one tab wide, and flush with the bottom edge.
        canvas.drawRect(mTranslationX, getHeight() - lineHeight, mTranslationX + tabWidth, getHeight(), mPaint);
    }

    private void generateTitleView() {
        // Old titles are removed so repeated setTitles calls do not stack children.
        removeAllViews();
        for (int i = 0; i < mTabCount; i++) {
            TextView tv = new TextView(getContext());
            // Zero width with weight 1 splits the row equally, so tab boundaries line up with
            // tabWidth in dispatchDraw.
            LayoutParams lp = new LayoutParams(0, LayoutParams.MATCH_PARENT);
            lp.weight = 1;
            tv.setGravity(Gravity.CENTER);
            tv.setText(mTitles[i]);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            tv.setLayoutParams(lp);
            // Copied into a final local so each listener reports its own index.
            final int position = i;
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mCallback != null) {
                        // Only the index is reported; the highlight moves when scroll is next
                        // called.
                        mCallback.pressPosition(position);
                    }
                }
            });
            addView(tv);
        }
        updateTextColor();
    }

    private void updateTextColor() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Only TextView children are recoloured, by comparing their index with mSelected.
            if (child instanceof TextView) {
                ((TextView) child).setTextColor(i == mSelected ? mTextColorSelect : mTextColorNormal);
            }
        }
    }

    /**
     * pressPosition receives the index of the tapped title.
     */
    public interface TitleViewCallback {
        void pressPosition(int position);
    }
}

/*
 * A vertical scroll picker that draws every item as centred text. The middle item is largest and
 * most opaque; items shrink along a parabola to the minimum size and alpha 120 a quarter of the
 * height away. onMeasure derives the font sizes from the height. onDraw draws the selected item
 * and then all items above and below it at fixed spacing, shifted by mMoveLen. onTouchEvent adds
 * drag distance to mMoveLen and moves the selection one item whenever the drag passes half a step;
 * on release the offset is dropped and the listener receives the selected text.
 */
package com.quadevo.base.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚动选择器：上下滑动选择一项，选中项居中放大，停下时回调 onSelectListener
 */
public class PickerView extends View {

    /** 相邻两项的间距与字号之比 */
    private static final float MARGIN_ALPHA = 2.8f;

    /**
     * setData stores the caller's list itself as this reference.
     */
    private List<String> mDataList = new ArrayList<>();
    private int mCurrentSelected;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Set in onMeasure, with max = height / 7 and min = max / 2.2; both stay zero until the first
     * measure.
     */
    private float mMaxTextSize;
    private float mMinTextSize;
    private int mViewHeight;
    private int mViewWidth;
    private float mLastDownY;
    /** 手指滑动的距离 */
    private float mMoveLen = 0;
    private boolean canScroll = true;
    private onSelectListener mSelectListener;

    public PickerView(Context context) {
        this(context, null);
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setColor(Color.parseColor("#333333"));
    }

    public void setOnSelectListener(onSelectListener listener) {
        mSelectListener = listener;
    }

    public void setData(List<String> datas) {
        mDataList = datas;
        // Starts in the middle: 5 items select index 2 and 4 items also select 2; an empty list
        // gives 0, which onDraw and onTouchEvent guard against.
        mCurrentSelected = datas.size() / 2;
        invalidate();
    }

    /**
     * 选中第 selected 项
     */
    public void setSelected(int selected) {
        if (selected < 0 || selected >= mDataList.size()) {
            return;
        }
        mCurrentSelected = selected;
        // Any partial drag offset is dropped so the new item draws exactly centred.
        mMoveLen = 0;
        invalidate();
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mViewHeight = getMeasuredHeight();
        mViewWidth = getMeasuredWidth();
        // E.g. height 350 gives max 50 and min about 22.7, so rows sit 2.8 × 22.7 ≈ 63.6 px apart.
        mMaxTextSize = mViewHeight / 7f;
        mMinTextSize = mMaxTextSize / 2.2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Skips drawing for an empty list or an index beyond its end.
        if (mDataList.isEmpty() || mCurrentSelected >= mDataList.size()) {
            return;
        }
        drawData(canvas, 0, mCurrentSelected);
        // Items above get negative offsets, so their d is negative and they land above the centre
        // line.
        for (int i = 1; mCurrentSelected - i >= 0; i++) {
            drawData(canvas, -i, mCurrentSelected - i);
        }
        for (int i = 1; mCurrentSelected + i < mDataList.size(); i++) {
            drawData(canvas, i, mCurrentSelected + i);
        }
    }

    /**
     * @param offset 与选中项相差的行数，负数在上方
     */
    private void drawData(Canvas canvas, int offset, int index) {
        // d is the item's distance from the view centre: the row spacing times offset, plus the
        // live drag.
        float d = MARGIN_ALPHA * mMinTextSize * offset + mMoveLen;
        // Scale is 1 at the centre and 0 from a quarter of the height away; e.g. height 350 and d
        // 43.75 give 1 - (43.75 / 87.5)² = 0.75.
        float scale = parabola(mViewHeight / 4f, d);
        float size = (mMaxTextSize - mMinTextSize) * scale + mMinTextSize;
        mPaint.setTextSize(size);
        // Alpha runs from 120 at the edges to 255 at the centre.
        mPaint.setAlpha((int) ((255 - 120) * scale + 120));
        float y = mViewHeight / 2f + d;
        Paint.FontMetricsInt fmi = mPaint.getFontMetricsInt();
        // Subtracting the midpoint of top and bottom centres the glyphs on y.
        float baseline = y - (fmi.bottom / 2f + fmi.top / 2f);
        canvas.drawText(mDataList.get(index), mViewWidth / 2f, baseline, mPaint);
    }

    private float parabola(float zero, float x) {
        // Beyond the zero point the value would go negative, so it is clamped to 0 below.
        float f = (float) (1 - Math.pow(x / zero, 2));
        return f < 0 ? 0 : f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled or empty picker falls back to the default View touch handling.
        if (!canScroll || mDataList.isEmpty()) {
            return super.onTouchEvent(event);
        }
        float step = MARGIN_ALPHA * mMinTextSize;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastDownY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Only the movement since the previous event is added, because mLastDownY is
                // updated after each move.
                mMoveLen += (event.getY() - mLastDownY);
                // 超过半行时换到相邻的一项
                while (mMoveLen > step / 2 && mCurrentSelected > 0) {
                    // E.g. with step 63.6, a downward drag of 40 selects the previous item and
                    // leaves mMoveLen at -23.6, so that item sits slightly above centre and keeps
                    // following the finger.
                    mMoveLen -= step;
                    mCurrentSelected--;
                }
                // At either end the loops stop, so mMoveLen can keep growing and the list drags
                // past its edge until release.
                while (mMoveLen < -step / 2 && mCurrentSelected < mDataList.size() - 1) {
                    mMoveLen += step;
                    mCurrentSelected++;
                }
                mLastDownY = event.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Release snaps to the current item without animation before reporting it.
                mMoveLen = 0;
                invalidate();
                performSelect();
                break;
            default:
                break;
        }
        // Returning true keeps this view receiving the rest of the gesture.
        return true;
    }

    private void performSelect() {
        if (mSelectListener != null) {
            mSelectListener.onSelect(mDataList.get(mCurrentSelected));
        }
    }

    /**
     * onSelect is called after every drag ends or is cancelled, even when the selection did not
     * change.
     */
    public interface onSelectListener {
        void onSelect(String text);
    }
}

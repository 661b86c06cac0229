// Stand-in for com.weigan.loopview (not served by Maven Central): a looping wheel picker. It shows
// the items in rows around a centre row; dragging or flinging turns the wheel, which then settles on
// the nearest row and reports that item's index to the listener.
package com.weigan.loopview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.List;

public class LoopView extends View {

    private static final int VISIBLE_ITEMS = 7;
    private static final float LINE_SPACING = 2.0f;

    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mCenterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint();
    private final OverScroller mScroller;
    private final GestureDetector mGestureDetector;

    private List<String> mItems = new ArrayList<>();
    private OnItemSelectedListener mListener;
    private int mInitPosition;
    /** 偏移为 0 时居中的项 */
    private int mSelected;
    /** 向上滚过的像素 */
    private int mOffset;
    private boolean mFlinging;
    private boolean mSettling;

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new OverScroller(context);
        mTextPaint.setColor(0xffafafaf);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mCenterPaint.setColor(0xff313131);
        mCenterPaint.setTextAlign(Paint.Align.CENTER);
        mLinePaint.setColor(0xffd5d5d5);
        setTextSize(16);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                stopScroll();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                mOffset += (int) distanceY;
                invalidate();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                mScroller.fling(0, mOffset, 0, (int) -velocityY, 0, 0, Integer.MIN_VALUE / 2, Integer.MAX_VALUE / 2);
                mFlinging = true;
                invalidate();
                return true;
            }
        });
    }

    public void setItems(List<String> items) {
        mItems = items == null ? new ArrayList<String>() : items;
        stopScroll();
        mOffset = 0;
        mSelected = mInitPosition >= 0 && mInitPosition < mItems.size() ? mInitPosition : 0;
        requestLayout();
        invalidate();
    }

    /**
     * @param size 字体大小，单位 sp
     */
    public void setTextSize(float size) {
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics());
        mTextPaint.setTextSize(px);
        mCenterPaint.setTextSize(px);
        requestLayout();
        invalidate();
    }

    public void setInitPosition(int position) {
        mInitPosition = position;
        if (position >= 0 && position < mItems.size()) {
            mSelected = position;
            mOffset = 0;
            invalidate();
        }
    }

    /**
     * 直接转到该项，不回调
     */
    public void setCurrentPosition(int position) {
        if (position >= 0 && position < mItems.size()) {
            stopScroll();
            mSelected = position;
            mOffset = 0;
            invalidate();
        }
    }

    public void setListener(OnItemSelectedListener listener) {
        mListener = listener;
    }

    private void stopScroll() {
        mScroller.forceFinished(true);
        mFlinging = false;
        mSettling = false;
    }

    private int itemHeight() {
        return Math.max(1, (int) (mTextPaint.getTextSize() * LINE_SPACING));
    }

    private int wrap(int index) {
        int size = mItems.size();
        return ((index % size) + size) % size;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        for (String item : mItems) {
            width = Math.max(width, (int) mCenterPaint.measureText(item));
        }
        width += getPaddingLeft() + getPaddingRight();
        int height = itemHeight() * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int itemHeight = itemHeight();
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, mLinePaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, mLinePaint);
        if (mItems.isEmpty()) {
            return;
        }
        int steps = (int) Math.floor(mOffset / (float) itemHeight);
        int remainder = mOffset - steps * itemHeight;
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        float baseline = -(fm.ascent + fm.descent) / 2f;
        for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
            float y = centerY + i * itemHeight - remainder;
            boolean center = Math.abs(y - centerY) < itemHeight / 2f;
            canvas.drawText(mItems.get(wrap(mSelected + steps + i)), centerX, y + baseline,
                    center ? mCenterPaint : mTextPaint);
        }
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            mOffset = mScroller.getCurrY();
            invalidate();
        } else if (mFlinging) {
            mFlinging = false;
            settle();
        } else if (mSettling) {
            finishSettle();
        }
    }

    /**
     * 转到最近的一项
     */
    private void settle() {
        int itemHeight = itemHeight();
        int target = Math.round(mOffset / (float) itemHeight) * itemHeight;
        mSettling = true;
        mScroller.startScroll(0, mOffset, 0, target - mOffset, 200);
        invalidate();
    }

    private void finishSettle() {
        mSettling = false;
        if (mItems.isEmpty()) {
            mOffset = 0;
            return;
        }
        mSelected = wrap(mSelected + Math.round(mOffset / (float) itemHeight()));
        mOffset = 0;
        invalidate();
        if (mListener != null) {
            mListener.onItemSelected(mSelected);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = mGestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && !mFlinging) {
            settle();
        }
        if (action == MotionEvent.ACTION_DOWN && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return handled || super.onTouchEvent(event);
    }
}

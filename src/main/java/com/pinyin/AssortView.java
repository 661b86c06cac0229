/*
 * Draws the group letters as a vertical index bar, giving each letter an equal-height slot, and
 * maps the touch Y position to a slot. While the finger is down or sliding onto a new slot, the
 * bar highlights that letter, shows it in the optional TextView and reports it to the listener.
 * Lifting or cancelling the touch clears the highlight and hides the TextView. The letters come
 * from setAssort, either as a HashList's keys in the list's current order or as a given list.
 */
package com.pinyin;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 右侧字母索引条：显示各分组的字母，按住或滑动时回调所在字母，并在 TextView 里显示它
 */
public class AssortView extends Button {

    private final List<String> assort = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int selectIndex = -1;
    private OnTouchAssortListener onTouch;
    private TextView mTextView;

    public AssortView(Context context) {
        super(context);
    }

    public AssortView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AssortView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 显示分组的字母
     */
    public void setAssort(HashList<String, String> hashList) {
        assort.clear();
        // Copies the keys in the HashList's present order, so calling sortKeyComparator beforehand
        // decides the order of the bar.
        for (int i = 0; i < hashList.size(); i++) {
            assort.add(hashList.getKeyIndex(i));
        }
        invalidate();
    }

    /**
     * 显示给定的字母
     */
    public void setAssort(List<String> list) {
        assort.clear();
        assort.addAll(list);
        invalidate();
    }

    /**
     * 触摸时显示当前字母的 TextView
     */
    public void setTextView(TextView textView) {
        this.mTextView = textView;
    }

    public void setOnTouchAssortListener(OnTouchAssortListener onTouch) {
        this.onTouch = onTouch;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (assort.isEmpty()) {
            return;
        }
        int height = getHeight();
        int width = getWidth();
        // Slot height is the integer quotient of the height and the letter count, e.g. 26 letters
        // on a 520 px bar give 20 px per slot.
        int interval = height / Math.max(assort.size(), 1);
        // Text is 80% of the slot but at most 14sp, e.g. a 20 px slot gets 16 px text unless 14sp
        // scales to less on this screen.
        float textSize = Math.min(interval * 0.8f, 14 * getResources().getDisplayMetrics().scaledDensity);
        paint.setTextSize(textSize);
        for (int i = 0; i < assort.size(); i++) {
            paint.setColor(i == selectIndex ? Color.parseColor("#3399ff") : Color.parseColor("#8c8c8c"));
            float xPos = width / 2f - paint.measureText(assort.get(i)) / 2f;
            // The baseline sits half a text size below the slot's centre, so each letter appears
            // roughly centred in its slot.
            float yPos = interval * i + interval / 2f + textSize / 2f;
            canvas.drawText(assort.get(i), xPos, yPos, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (assort.isEmpty()) {
            return super.onTouchEvent(event);
        }
        // Y as a fraction of the height times the letter count, e.g. y = 250 on a 500 px bar with
        // 26 letters gives index 13; dragging above the top or below the bottom gives an
        // out-of-range index, which the check below ignores.
        int index = (int) (event.getY() / getHeight() * assort.size());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Acting only when the slot changes keeps a slide within one letter from repeating
                // the callback and redrawing.
                if (index >= 0 && index < assort.size() && index != selectIndex) {
                    selectIndex = index;
                    String str = assort.get(index);
                    if (mTextView != null) {
                        mTextView.setText(str);
                        mTextView.setVisibility(View.VISIBLE);
                    }
                    if (onTouch != null) {
                        onTouch.onTouchAssortListener(str);
                    }
                    invalidate();
                }
                // Returning true for every action keeps this view receiving the rest of the
                // gesture once it has started.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                selectIndex = -1;
                if (mTextView != null) {
                    mTextView.setVisibility(View.GONE);
                }
                invalidate();
                return true;
            default:
                return true;
        }
    }

    public interface OnTouchAssortListener {
        void onTouchAssortListener(String str);
    }
}

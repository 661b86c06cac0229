/*
 * Vertical letter index that draws A–Z and "#" in equal slots down its height. It turns touch
 * positions into the same slots. choose holds the touched slot and is shared by touch handling and
 * drawing. A move into a new slot highlights it, notifies the listener and shows the letter in the
 * optional TextView. Lifting or cancelling the touch clears the highlight and hides that TextView.
 */
package com.zalralix.ckg.country;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 右侧字母索引条：按住滑动时回调当前字母，并在中间的 TextView 里放大显示
 */
public class SideBar extends View {
    /**
     * 27 entries. Their order sets both the drawing order and the mapping from touch position to
     * letter, so both change together if this array changes.
     */
    public static String[] b = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q",
            "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
    /**
     * -1 means no slot is highlighted. Otherwise it is an index into b.
     */
    private int choose = -1;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private TextView mTextDialog;

    public SideBar(Context context) {
        super(context);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTextView(TextView textDialog) {
        mTextDialog = textDialog;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        int width = getWidth();
        // Integer division. With a height of 540 each slot is 20 px, and any remainder is left
        // blank at the bottom.
        int singleHeight = height / b.length;
        // 12 scaled pixels converted to device pixels, so the text follows the user's font size
        // setting.
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        for (int i = 0; i < b.length; i++) {
            paint.setColor(i == choose ? Color.BLUE : Color.GRAY);
            float xPos = width / 2f - paint.measureText(b[i]) / 2;
            // The text baseline sits at the bottom of slot i, so letter 0 is drawn at y = 20 when
            // the slots are 20 px tall.
            float yPos = singleHeight * i + singleHeight;
            canvas.drawText(b[i], xPos, yPos, paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Maps Y to a slot index. For example, y = 100 on a 540 px bar gives 100 / 540 * 27 = 5.0,
        // which is "F". Points below the bar give 27 or more and are rejected further down.
        int c = (int) (event.getY() / getHeight() * b.length);
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                choose = -1;
                if (mTextDialog != null) {
                    mTextDialog.setVisibility(View.INVISIBLE);
                }
                invalidate();
                break;
            default:
                // The listener fires only when the slot changes, not on every move event inside
                // the same letter.
                if (choose != c && c >= 0 && c < b.length) {
                    if (onTouchingLetterChangedListener != null) {
                        onTouchingLetterChangedListener.onTouchingLetterChanged(b[c]);
                    }
                    if (mTextDialog != null) {
                        mTextDialog.setText(b[c]);
                        mTextDialog.setVisibility(View.VISIBLE);
                    }
                    choose = c;
                    invalidate();
                }
                break;
        }
        // Every event is consumed, so the view keeps receiving the whole gesture once it gets the
        // down event.
        return true;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        onTouchingLetterChangedListener = listener;
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }
}

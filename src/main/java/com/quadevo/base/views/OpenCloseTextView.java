/*
 * A text view used as a reminder toggle. Each constructor makes taps forward to an optional
 * RemindListener, and setRemindText shows one of two fixed labels chosen by an int code.
 */
package com.quadevo.base.views;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.View;

/**
 * 开启or关闭提醒
 */

public class OpenCloseTextView extends AppCompatTextView {

    public interface RemindListener {
        void onClickReindListener();
    }

    /**
     * Stays null until setRemindListener is called, and taps then do nothing.
     */
    RemindListener remindListener;

    public void setRemindListener(RemindListener remindListener) {
        this.remindListener = remindListener;
    }

    public OpenCloseTextView(Context context) {
        super(context);
        intView();
    }

    public OpenCloseTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        intView();
    }

    public OpenCloseTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        intView();
    }

    /**
     * Installed in each constructor. A later setOnClickListener call on this view replaces the
     * forwarding.
     */
    private void intView() {
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (remindListener != null)
                    remindListener.onClickReindListener();
            }
        });
    }

    /**
     * 设置开启或关闭
     *
     * @param openOrClose 1---开启提醒  0---关闭提醒
     */
    public void setRemindText(int openOrClose) {
        // Any value other than 1 or 0 leaves the current text unchanged.
        if (openOrClose == 1) {
            setText("开启提醒");
        } else if (openOrClose == 0) {
            setText("关闭提醒");
        }
    }
}

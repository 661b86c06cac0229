/*
 * PopupWindow that shows one TextView above an anchor view, either as a background image from
 * setImage or as text from setText. It floats the content upward while fading it out and dismisses
 * itself when the animation ends. It takes neither focus nor touches, so the screen under it keeps
 * working while it plays.
 */
package com.quadevo.base.views.goodview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * 点赞动画：在按钮上方弹出图标或文字(如 "+1")，向上飘并淡出
 */
public class GoodView extends PopupWindow {

    /**
     * Rise height in dp, which show converts to pixels using density.
     */
    private static final int DISTANCE = 60;
    private static final long DURATION = 800;

    private final Context mContext;
    private final TextView mContent;

    public GoodView(Context context) {
        super(context);
        mContext = context;
        mContent = new TextView(context);
        mContent.setGravity(Gravity.CENTER);
        mContent.setTextColor(Color.parseColor("#F73D3D"));
        mContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        setContentView(mContent);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setFocusable(false);
        setTouchable(false);
        setOutsideTouchable(false);
    }

    /**
     * 弹出图标
     */
    public void setImage(int resId) {
        // Clearing the text here, and the background in setText, keeps an earlier call's content
        // from showing alongside the new one.
        mContent.setText("");
        mContent.setBackgroundResource(resId);
    }

    /**
     * 弹出文字
     */
    public void setText(String text) {
        mContent.setBackground(null);
        mContent.setText(text);
    }

    /**
     * 在 view 上方播放动画
     */
    public void show(View view) {
        // A call made while the previous animation is still showing is ignored rather than
        // restarted.
        if (isShowing()) {
            return;
        }
        // UNSPECIFIED lets the content measure at its natural size before it is attached, because
        // the offsets are needed before it is shown.
        mContent.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int offsetX = (view.getWidth() - mContent.getMeasuredWidth()) / 2;
        // showAsDropDown places the popup below the anchor, so moving up by the anchor height plus
        // the content height puts it just above; an anchor of 100×40 with content of 60×30 gives
        // offsets (20, -70).
        int offsetY = -view.getHeight() - mContent.getMeasuredHeight();
        // Resetting translation and alpha undoes the last animation's end state, which leaves the
        // content invisible and moved up.
        mContent.setTranslationY(0);
        mContent.setAlpha(1f);
        showAsDropDown(view, offsetX, offsetY);
        float distance = DISTANCE * mContext.getResources().getDisplayMetrics().density;
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(mContent, "translationY", 0, -distance),
                ObjectAnimator.ofFloat(mContent, "alpha", 1f, 0f));
        set.setDuration(DURATION);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Dismissing at the end lets the next show call run, since isShowing would
                // otherwise stay true.
                dismiss();
            }
        });
        set.start();
    }
}

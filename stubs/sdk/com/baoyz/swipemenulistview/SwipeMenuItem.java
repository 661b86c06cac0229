// Stand-in for com.baoyz.swipemenulistview (not served by Maven Central): one button of a swipe menu.
// Width in px, title size in sp; setBackground(int) takes a drawable or colour resource id.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

public class SwipeMenuItem {

    private final Context mContext;
    private String mTitle;
    private int mTitleColor;
    private int mTitleSize;
    private int mWidth;
    private Drawable mBackground;

    public SwipeMenuItem(Context context) {
        mContext = context;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setTitleColor(int color) {
        mTitleColor = color;
    }

    public void setTitleSize(int size) {
        mTitleSize = size;
    }

    public void setWidth(int width) {
        mWidth = width;
    }

    public void setBackground(Drawable background) {
        mBackground = background;
    }

    public void setBackground(int resId) {
        mBackground = ContextCompat.getDrawable(mContext, resId);
    }

    String getTitle() {
        return mTitle;
    }

    int getTitleColor() {
        return mTitleColor;
    }

    int getTitleSize() {
        return mTitleSize;
    }

    int getWidth() {
        return mWidth;
    }

    Drawable getBackground() {
        return mBackground;
    }
}

// Stand-in for com.baoyz.swipemenulistview (not served by Maven Central): one list row, the adapter's
// view with the menu buttons lying to its right. Swiping moves both left by up to the menu's width.
package com.baoyz.swipemenulistview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

class SwipeMenuLayout extends ViewGroup {

    private static final int ANIMATION_DURATION = 200;

    private final SwipeMenuListView mListView;
    private View mContentView;
    private SwipeMenu mMenu;
    private LinearLayout mMenuView;
    private int mMenuWidth;
    private int mPosition;
    private int mOffset;
    private ValueAnimator mAnimator;

    SwipeMenuLayout(Context context, SwipeMenuListView listView) {
        super(context);
        mListView = listView;
    }

    void setContentView(View contentView) {
        if (contentView == mContentView) {
            return;
        }
        if (mContentView != null) {
            removeView(mContentView);
        }
        mContentView = contentView;
        addView(contentView, 0);
    }

    View getContentView() {
        return mContentView;
    }

    boolean hasMenu() {
        return mMenu != null;
    }

    /**
     * 按菜单项生成按钮，点击时收起菜单并回调
     */
    void setMenu(final SwipeMenu menu) {
        mMenu = menu;
        mMenuView = new LinearLayout(getContext());
        mMenuView.setOrientation(LinearLayout.HORIZONTAL);
        mMenuWidth = 0;
        List<SwipeMenuItem> items = menu.getMenuItems();
        for (int i = 0; i < items.size(); i++) {
            SwipeMenuItem item = items.get(i);
            // Buttons show only the item's title, colour, size and background; the library's
            // buttons can also show an icon.
            TextView button = new TextView(getContext());
            button.setGravity(Gravity.CENTER);
            button.setText(item.getTitle());
            button.setTextColor(item.getTitleColor());
            if (item.getTitleSize() > 0) {
                button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
            }
            button.setBackground(item.getBackground());
            final int index = i;
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes at once, without animation, before calling back; in the library the
                    // row closes smoothly after the item listener, and only when that listener
                    // returns false.
                    close(false);
                    mListView.onMenuItemClick(mPosition, menu, index);
                }
            });
            mMenuView.addView(button, new LinearLayout.LayoutParams(item.getWidth(), LinearLayout.LayoutParams.MATCH_PARENT));
            mMenuWidth += item.getWidth();
        }
        addView(mMenuView);
    }

    void setPosition(int position) {
        mPosition = position;
    }

    int getMenuWidth() {
        return mMenuWidth;
    }

    int getOffset() {
        return mOffset;
    }

    boolean isOpen() {
        // Any offset above zero counts as open here, a partly swiped row too; the library's row is
        // open only once fully opened.
        return mOffset > 0;
    }

    /**
     * 菜单按钮占据的区域（本行坐标）是否包含 x
     */
    boolean isInMenu(float x) {
        return mOffset > 0 && x >= getWidth() - mOffset;
    }

    void setOffset(int offset) {
        mOffset = Math.max(0, Math.min(offset, mMenuWidth));
        if (mContentView != null) {
            mContentView.setTranslationX(-mOffset);
        }
        if (mMenuView != null) {
            mMenuView.setTranslationX(-mOffset);
        }
    }

    void open() {
        animateTo(mMenuWidth, true);
    }

    void close(boolean animate) {
        animateTo(0, animate);
    }

    private void animateTo(int target, boolean animate) {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        if (!animate || mOffset == target) {
            setOffset(target);
            return;
        }
        mAnimator = ValueAnimator.ofInt(mOffset, target);
        mAnimator.setDuration(ANIMATION_DURATION);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Integer) animation.getAnimatedValue());
            }
        });
        mAnimator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 内容按整行宽度测量，高度按它自己的 LayoutParams
        LayoutParams lp = mContentView.getLayoutParams();
        int contentWidthSpec = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? getChildMeasureSpec(widthMeasureSpec, 0, lp.width)
                : MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY);
        mContentView.measure(contentWidthSpec, getChildMeasureSpec(heightMeasureSpec, 0, lp.height));
        int width = mContentView.getMeasuredWidth();
        int height = mContentView.getMeasuredHeight();
        if (mMenuView != null) {
            mMenuView.measure(MeasureSpec.makeMeasureSpec(mMenuWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        mContentView.layout(0, 0, width, height);
        if (mMenuView != null) {
            mMenuView.layout(width, 0, width + mMenuWidth, height);
        }
    }
}

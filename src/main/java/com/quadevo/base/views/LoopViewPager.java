/*
 * Wraps every requested page index into the adapter's range before handing it to ViewPager, so
 * asking for the page after the last lands on the first, and negative indices count back from the
 * end.
 */
package com.quadevo.base.views;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;

/**
 * 循环翻页的 ViewPager：翻到最后一页之后回到第一页
 */
public class LoopViewPager extends android.support.v4.view.ViewPager {

    public LoopViewPager(Context context) {
        super(context);
    }

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(loop(item), smoothScroll);
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(loop(item));
    }

    private int loop(int item) {
        PagerAdapter adapter = getAdapter();
        // With no adapter or no pages, the index is passed through untouched.
        if (adapter == null || adapter.getCount() == 0) {
            return item;
        }
        int count = adapter.getCount();
        // Adding count after the first modulo makes negatives wrap; with 5 pages, -1 gives (-1 % 5
        // + 5) % 5 = 4 and 7 gives 2.
        return (item % count + count) % count;
    }
}

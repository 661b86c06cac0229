// Stand-in for com.baoyz.swipemenulistview (not served by Maven Central): builds a menu item in one call.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.util.TypedValue;

public class SwipeMenuUtils {

    /**
     * @param background 背景的资源 id
     * @param widthDp    宽度，单位 dp
     * @param titleSize  字体大小，单位 sp
     */
    public static SwipeMenuItem createMenu(Context context, int background, String title, int titleColor, int widthDp, int titleSize) {
        SwipeMenuItem item = new SwipeMenuItem(context);
        item.setBackground(background);
        item.setTitle(title);
        item.setTitleColor(titleColor);
        item.setWidth((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, widthDp,
                context.getResources().getDisplayMetrics()));
        item.setTitleSize(titleSize);
        return item;
    }
}

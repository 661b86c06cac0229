/*
 * Scales dp by screen density, adding 0.5 to round: 10dp at density 1.5 gives 15px.
 */
package com.quadevo.xmpp.xmpp.util;

import android.content.Context;

/**
 * 尺寸换算工具
 */
public class Utils {

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}

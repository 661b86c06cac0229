package com.quadevo.base.views.karelou.imaging.core.util;

/**
 * 图片编辑的工具方法
 */
public class IMGUtils {

    /**
     * 不大于 rawSampleSize 的最大的 2 的幂(至少为 1)，用作 BitmapFactory 的 inSampleSize
     */
    public static int inSampleSize(int rawSampleSize) {
        int ans = 1;
        while (ans * 2 <= rawSampleSize) {
            ans *= 2;
        }
        return ans;
    }
}

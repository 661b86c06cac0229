/*
 * Builds Universal Image Loader options that show defaultRes while loading, for an empty URI and
 * on failure, cache in memory and on disk, follow EXIF orientation, and decode to RGB_565 (2 bytes
 * per pixel, no alpha).
 */
package com.quadevo.base.Utils;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * UIL 图片显示参数
 */
public class PicOptionsUtil {

    /**
     * 加载中、地址为空和失败时都显示默认图
     */
    public static DisplayImageOptions getOptions(int defaultRes) {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(defaultRes)
                .showImageForEmptyUri(defaultRes)
                .showImageOnFail(defaultRes)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }
}

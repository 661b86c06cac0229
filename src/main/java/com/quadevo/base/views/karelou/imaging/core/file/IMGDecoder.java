package com.quadevo.base.views.karelou.imaging.core.file;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

/**
 * 按 uri 读取要编辑的图片
 */
public abstract class IMGDecoder {

    private final Uri uri;

    public IMGDecoder(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    /**
     * @param options inJustDecodeBounds 为 true 时只读尺寸，返回 null
     */
    public abstract Bitmap decode(BitmapFactory.Options options);
}

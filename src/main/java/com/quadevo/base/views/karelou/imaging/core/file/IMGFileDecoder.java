/*
 * Decodes a bitmap from the local file named by the uri's path. It returns null, without calling
 * BitmapFactory, when the path is null or no file exists there, and it passes the options through
 * unchanged.
 */
package com.quadevo.base.views.karelou.imaging.core.file;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;

/**
 * 读取本地文件(file://)图片
 */
public class IMGFileDecoder extends IMGDecoder {

    public IMGFileDecoder(Uri uri) {
        super(uri);
    }

    @Override
    public Bitmap decode(BitmapFactory.Options options) {
        String path = getUri().getPath();
        if (path == null || !new File(path).exists()) {
            return null;
        }
        return BitmapFactory.decodeFile(path, options);
    }
}

/*
 * Decodes a bitmap from the app's assets, using the path part of the uri as the asset name. It
 * returns null when the uri has no path or the asset cannot be opened, and it closes the stream in
 * every case. The options go straight to BitmapFactory, so bounds-only decoding works as it does
 * there.
 */
package com.quadevo.base.views.karelou.imaging.core.file;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/**
 * 读取 assets 中的图片(asset:///路径)
 */
public class IMGAssetFileDecoder extends IMGDecoder {

    private final Context mContext;

    public IMGAssetFileDecoder(Context context, Uri uri) {
        super(uri);
        mContext = context;
    }

    @Override
    public Bitmap decode(BitmapFactory.Options options) {
        String path = getUri().getPath();
        if (path == null) {
            return null;
        }
        // Asset names are relative, so the leading slash is removed: the path "/img/a.png" becomes
        // "img/a.png".
        if (path.startsWith("/")) {
            path = path.substring(1);
        }
        InputStream in = null;
        try {
            in = mContext.getAssets().open(path);
            // When options has inJustDecodeBounds set, decodeStream only fills outWidth and
            // outHeight and returns null.
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Runs after both a successful and a failed decode. Any error from close is ignored,
            // so it cannot replace the decoded result.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}

package com.quadevo.base.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import java.io.Serializable;

/**
 * 图片加载器接口
 */

public interface ImageLoaderInterface<T extends View> extends Serializable {

    void displayImage(Context context, Object path, T imageView);

    /**
     * Loads path into the view, with whatever placeholder the implementation chooses.
     */
    void displayDefualtImage(Context context, Object path, T imageView);

    /**
     * create ImageView
     *
     * @param context UI Context
     * @return ImageView
     */
    T creteImageView(Context context);

    /**
     * 加载圆圈方块头像
     * @param context
     * @param path
     * @param imageView
     * @param type
     */
    void displayCircleImage(Context context, Object path, T imageView, int type);

    /**
     * Receives the decoded bitmap requested through asBitmap.
     */
    interface ResultBitmap {
        void resultBitmap(Bitmap bitmap);
    }

    void asBitmap(Context context, Object path, ResultBitmap resultBitmap);

    /**
     * 加载圆角图片
     * @param context
     * @param path
     * @param imageView
     */
    void displayRadiusImage(Context context, Object path, T imageView);

    /**
     * 加载动图GIF
     * @param context
     * @param path
     * @param imageView
     */
    void displayGifImage(Context context, Object path, T imageView);

    /**
     * Takes a plain ImageView rather than T. GlideImageLoader uses is_change as the cache
     * signature for path.
     */
    void LoadCircleImage(Context mContext, Object path, ImageView imageview, String is_change, int type);

}

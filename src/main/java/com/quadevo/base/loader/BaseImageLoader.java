/*
 * Supplies the loader contract's view factory as a plain ImageView, so subclasses only implement
 * loading.
 */
package com.quadevo.base.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class BaseImageLoader implements ImageLoaderInterface<ImageView> {

    @Override
    public ImageView creteImageView(Context context) {
        return new ImageView(context);
    }
}

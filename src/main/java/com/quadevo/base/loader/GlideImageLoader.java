/*
 * Displays images into views through Glide, each public method fixing one mix of placeholder
 * drawables, disk cache strategy, transformation and animation. Callers take the shared object
 * from getInstance() and pass a Context, a path of any type Glide can load, and a target view.
 * Most methods check the context first and only log when it is null. The avatar-style methods map
 * an int type to the drawable shown while loading and on failure. The GIF methods load raw bytes
 * and hand them to GifDrawable for playback.
 */
package com.quadevo.base.loader;

import android.content.Context;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.StringSignature;
import com.zalralix.mylibrary.R;

import java.io.IOException;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class GlideImageLoader extends BaseImageLoader {
    private String TAG=GlideImageLoader.class.getSimpleName();
    /**
     * Created lazily by getInstance(); the class keeps no per-request state, so one object serves
     * every caller.
     */
    private static GlideImageLoader instance;

    public static GlideImageLoader getInstance() {
        if (instance == null) {
            instance = new GlideImageLoader();
        }
        return instance;
    }

    /**
     * Uses the group icon while loading, for a null path (fallback) and on error. SOURCE keeps the
     * original download on disk, so the image can be decoded again at another size without a new
     * fetch. The result fades in.
     */
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        if(context!=null) {
            Glide
                    .with(context)
                    .load(path)
                    .placeholder(R.drawable.default_group_icon)
                    .fallback(R.drawable.default_group_icon)
                    .error(R.drawable.default_group_icon)
                    .skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .crossFade()
                    .into(imageView);
        }else{
            Log.i(TAG,"Picture loading failed,context is null");
        }
    }
    /**
     * Sets no placeholder, fallback or error drawable, so the view shows nothing extra while
     * loading or after a failure; only source disk caching and the cross-fade are applied.
     */
    public void displayRoundImage(Context context, Object path, ImageView imageView){
        if(context!=null) {
            Glide
                    .with(context)
                    .load(path)
                    .skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .crossFade()
                    .into(imageView);
        }else{
            Log.i(TAG,"Picture loading failed,context is null");
        }
    }
    /**
     * Builds the same request chain as displayRoundImage: source disk caching, a cross-fade and no
     * placeholder drawables.
     */
    public void  displayDefualtImage(Context context, Object path, ImageView imageView){
        if(context!=null) {
            Glide
                    .with(context)
                    .load(path)
                    .skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .crossFade()
                    .into(imageView);
        }else{
            Log.i(TAG,"Picture loading failed,context is null");
        }
    }

    /**
     * Follows displayImage, but shows the person avatar drawable while loading, for a null path
     * and on error, in place of the group icon.
     */
    public void displayMeetingImage(Context context, Object path, ImageView imageView) {
        if(context!=null) {
            Glide
                    .with(context)
                    .load(path)
                    .placeholder(R.drawable.person_default_avatar)
                    .fallback(R.drawable.person_default_avatar)
                    .error(R.drawable.person_default_avatar)
                    .skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .crossFade()
                    .into(imageView);
        }else{
            Log.i(TAG,"Picture loading failed,context is null");
        }
    }

    /**
     * Loads the GIF as its encoded bytes into a caller-supplied target and returns that target, so
     * the caller keeps a handle to the request; ALL caches both the source and the result on disk.
     */
    public Target<byte[]> displayImageGif(Context context, Object path, Target<byte[]> target) {
        return  Glide.with(context).load(path).asGif().toBytes().diskCacheStrategy( DiskCacheStrategy.ALL ).into( target );
    }
    public void displayImageGif(Context context, Object path, GifImageView gifImageView) {
        // Delegates with the group icon as the placeholder id.
        displayImageGif(context, path, gifImageView, R.drawable.default_group_icon);
    }

    /**
     * Reads the GIF as bytes rather than a Glide-decoded image, so the gif library's GifDrawable
     * can do the decoding and playback in the view.
     */
    public void displayImageGif(Context context, Object path, final GifImageView gifImageView, int defaultId) {
        if(context!=null) {
            Glide.with(context)
                    .load(path)
                    .asGif()
                    .toBytes()
                    .placeholder(defaultId)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(new SimpleTarget<byte[]>() {
                        // Called once the bytes have arrived; if GifDrawable cannot decode them,
                        // the IOException is only printed and this callback leaves the view's
                        // drawable unchanged.
                        @Override
                        public void onResourceReady(byte[] resource, GlideAnimation<? super byte[]> glideAnimation) {
                            try {
                                GifDrawable gd1 = new GifDrawable(resource);
                                gifImageView.setImageDrawable(gd1);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }else{
            Log.i(TAG,"Picture loading failed,context is null");
        }
    }

    /**
     * Requests defaultId as a thumbnail alongside the main image, so the resource appears first
     * and the full image replaces it when ready. No error drawable is set. fitCenter scales the
     * result to fit inside the view.
     */
    public void displayImageToDefault(Context context, Object path, ImageView imageView, int defaultId) {
        if(context!=null) {
            Glide
                    .with(context)
                    .load(path)
                    .crossFade()
                    .thumbnail(
                            Glide.with(context)
                                    .load(defaultId)
                    )
                    .skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .fitCenter()
                    .into(imageView);
        }else{
            Log.i(TAG,"displayImageToDefault loading failed,context is null");
        }
    }

    @Override
    public void asBitmap(Context context, Object path, ResultBitmap resultBitmap) {
    }

    /**
     * type picks the drawable used while loading, for a null path and on error: 1 gives the
     * manager group icon, 2 the person avatar, and any other value, e.g. 0, the group icon. The
     * bitmap is then cut to rounded corners of radius 10 with a 1 pixel margin, drawing bitmaps
     * from Glide's pool.
     */
    @Override
    public void displayCircleImage(Context context, Object path, ImageView imageView, int type) {
        if(context!=null) {
            int drawResId;
            if (type == 1) {
                drawResId = com.zalralix.mylibrary.R.drawable.icon_manager_group;
            } else if (type == 2) {
                drawResId = R.drawable.person_default_avatar;
            } else {
                drawResId = com.zalralix.mylibrary.R.drawable.default_group_icon;
            }

            Glide.with(context)
                    .load(path)
                    .error(drawResId)
                    .placeholder(drawResId)
                    .fallback(drawResId)
                    .crossFade()
                    .skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .bitmapTransform(new RoundedCornersTransformation(Glide.get(context).getBitmapPool(), 10, 1))
                    .into(imageView);
        }else{
            Log.i(TAG,"displayCircleImage loading failed,context is null");
        }
    }
    /**
     * Only an error drawable is set, so nothing shows while loading. Corners use radius 20 with a
     * 1 pixel margin, and the default disk strategy applies.
     */
    @Override
    public void displayRadiusImage(Context context, Object path, ImageView imageView) {
        if(context!=null) {
            Glide.with(context).load(path)
                    .error(com.zalralix.mylibrary.R.drawable.default_group_icon)
                    .crossFade()
                    .bitmapTransform(new RoundedCornersTransformation(Glide.get(context).getBitmapPool(), 20, 1))
                    .into(imageView);
        }else{
            Log.i(TAG,"displayRadiusImage loading failed,context is null");
        }


    }

    /**
     * asGif makes this a GIF-only request, so a source that is not an animated GIF fails the load;
     * the group icon shows while loading, and the source is cached on disk.
     */
    @Override
    public void displayGifImage(Context context, Object path, ImageView imageView) {
        if(context!=null) {
            Glide.with(context)
                    .load(path)
                    .asGif()
                    .placeholder(com.zalralix.mylibrary.R.drawable.default_group_icon)
                    .dontAnimate()//不支持动画
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(imageView);
        }else{
            Log.i(TAG,"displayGifImage loading failed,context is null");
        }
    }

    /**
     * Picks the drawable from type in the same way as displayCircleImage, then center-crops before
     * rounding. is_change becomes the cache signature: the same path with a new is_change string
     * misses both caches and is fetched again, while an unchanged string reuses the cached copy.
     * No cross-fade is applied.
     */
    @Override
    public void LoadCircleImage(Context mContext, Object path, ImageView imageview, String is_change, int type) {
        if(mContext!=null) {
            int drawResId;
            if (type == 1) {
                drawResId = com.zalralix.mylibrary.R.drawable.icon_manager_group;
            } else if (type == 2) {
                drawResId = R.drawable.person_default_avatar;
            } else {
                drawResId = com.zalralix.mylibrary.R.drawable.default_group_icon;
            }

            Glide.with(mContext)
                    .load(path)
                    .centerCrop()
                    .error(drawResId)
                    .placeholder(drawResId)
                    .fallback(drawResId)
                    .skipMemoryCache(false)
                    .signature(new StringSignature(is_change))//缓存签名
                    .bitmapTransform(new RoundedCornersTransformation(Glide.get(mContext).getBitmapPool(), 10, 1))
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(imageview);

        }else{
            Log.i(TAG,"LoadCircleImage loading failed,context is null");
        }
    }
}

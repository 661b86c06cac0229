/*
 * Wraps the Universal Image Loader singleton. init(context) builds the global configuration once
 * and must run before getInstance(), which throws otherwise. Each display method builds its
 * DisplayImageOptions on its first call, stores them in a field and reuses them on later calls, so
 * the drawable or radius passed that first time stays in effect. clear() shuts the library down
 * and resets most of these fields, so the next init() starts again. getOptions instead returns a
 * new set on every call, for callers that pass options themselves.
 */
package com.quadevo.base.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.quadevo.utilslibrary.FileCacheUtil;
import com.zalralix.mylibrary.R;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LRULimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.util.Objects;

public class ImageLoadUtil {

    private ImageLoaderConfiguration config = null;
    /**
     * Defaults from the constructor; the library applies them to any request made without explicit
     * options.
     */
    private DisplayImageOptions options = null;
    private DisplayImageOptions roundOptions = null;
    private DisplayImageOptions defaultImgOptions = null;
    private DisplayImageOptions defaultImgRoundOptions = null;
    private DisplayImageOptions defaultOptions = null;
    private  DisplayImageOptions imageOptions = null;

    /**
     * defResId > 0 sets one drawable for loading, empty URI and failure; round > 0 adds a rounded
     * displayer with that corner radius in pixels. For example, getOptions(0, 8) gives no
     * placeholder images and 8 px corners, while getOptions(id, 0) keeps square bitmaps with
     * placeholders.
     */
    public DisplayImageOptions getOptions(int defResId,int round) {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        if (defResId > 0)
            builder.showImageOnLoading(defResId)
                    .showImageForEmptyUri(defResId)
                    .showImageOnFail(defResId);
        // EXACTLY_STRETCHED decodes to the exact view size, scaling up if needed. RGB_565 uses 2
        // bytes per pixel instead of 4, halving bitmap memory. The view is not reset before a load
        // starts.
        builder.cacheInMemory(true)
                .cacheOnDisc(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .resetViewBeforeLoading(false);
        if (round > 0)
            builder.displayer(new RoundedBitmapDisplayer(round));
        return builder.build();
    }

    /**
     * Private, so the single instance comes only from init(); the Context is used only to build
     * the configuration.
     */
    private ImageLoadUtil(Context context) {
        // These defaults fade each bitmap in over 100 ms and set no placeholder drawables.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .resetViewBeforeLoading(false)
                .displayer(new FadeInBitmapDisplayer(100))
                .build();


        // Five loader threads run one step below normal priority. The memory cache is an LRU
        // capped at 10*1024*1024 = 10,485,760 bytes and keeps one decoded size per URI. Disk files
        // are named by the MD5 of the URI and kept without a size limit in the FileCacheUtil
        // picture directory. LIFO order starts the newest request first.
        config = new ImageLoaderConfiguration.Builder(
                context)
                .threadPoolSize(5)
                .threadPriority(Thread.NORM_PRIORITY - 1)
                .memoryCache(new LRULimitedMemoryCache(10*1024*1024))//10m
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .writeDebugLogs()
                .discCache(new UnlimitedDiskCache(new File(FileCacheUtil.getInstance().getPicCacheDir())))//创建磁盘缓存路径
                .defaultDisplayImageOptions(options)
                .build();

        // Initialises the library's global ImageLoader; every displayImage call below depends on
        // this having run.
        ImageLoader.getInstance().init(config);
    }

    /**
     * Null until init() runs, and null again after clear().
     */
    private static ImageLoadUtil imageLoadUtil;

    /**
     * Only the first call's context is used; later calls return the existing instance unchanged.
     */
    public static ImageLoadUtil init(Context context) {
        if (imageLoadUtil == null)
            imageLoadUtil = new ImageLoadUtil(context);
        return imageLoadUtil;
    }

    public static ImageLoadUtil getInstance() {
        // Throws NullPointerException with this message if init() has not run, or if clear() has
        // been called since.
        return Objects.requireNonNull(imageLoadUtil, "imageLoadUtil is null");
    }

    /**
     * roundOptions is shared with the other displayRoundImg overloads, so whichever of them runs
     * first fixes the radius and placeholder drawable until clear().
     */
    public void displayRoundImg(String uri, ImageView img, int round) {
        if (roundOptions == null) {
            roundOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.person_default_avatar)
                    .showImageForEmptyUri(R.drawable.person_default_avatar)
                    .showImageOnFail(R.drawable.person_default_avatar).cacheInMemory(true)
                    .cacheOnDisc(true).considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .displayer(new RoundedBitmapDisplayer(round))
                    .resetViewBeforeLoading(false)
                    .build();
        }
        ImageLoader.getInstance().displayImage(uri, img, roundOptions);
    }

    public void displayImgWithDefault(String uri, ImageView img, int defResId) {
        // Built on the first call from that call's defResId and reused on every later call; adds a
        // 100 ms fade-in.
        if (defaultImgOptions == null)
            defaultImgOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(defResId)
                    .showImageForEmptyUri(defResId)
                    .showImageOnFail(defResId)
                    .cacheInMemory(true)
                    .cacheOnDisc(true).considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .displayer(new FadeInBitmapDisplayer(100))
                    .resetViewBeforeLoading(false)
                    .build();
        ImageLoader.getInstance().displayImage(uri, img, defaultImgOptions);
    }

    public void displayRoundImgWithDefault(String uri, ImageView img, int defResId) {
        // Matches displayImgWithDefault, but uses a fixed 7 px corner radius in place of the
        // fade-in and keeps its own field.
        if (defaultImgRoundOptions == null)
            defaultImgRoundOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(defResId)
                    .showImageForEmptyUri(defResId)
                    .showImageOnFail(defResId)
                    .cacheInMemory(true)
                    .cacheOnDisc(true).considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .displayer(new RoundedBitmapDisplayer(7))
                    .resetViewBeforeLoading(false)
                    .build();
        ImageLoader.getInstance().displayImage(uri, img, defaultImgRoundOptions);
    }

    /**
     * 只设置加载图片
     *
     * @param uri
     * @param img
     * @param defResId
     */
    public void displayWithDefault(String uri, ImageView img, int defResId) {
        // No displayer is set, so the library's default display is used, without the fade or
        // rounding of the methods above.
        if (defaultOptions == null)
            defaultOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(defResId)
                    .showImageForEmptyUri(defResId)
                    .showImageOnFail(defResId)
                    .cacheInMemory(true)
                    .cacheOnDisc(true)
                    .considerExifParams(true)
                    .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .resetViewBeforeLoading(false).build();
        ImageLoader.getInstance().displayImage(uri, img, defaultOptions);

    }


    /**
     * Empties the memory cache and destroys the library instance, then drops this object's
     * references. getInstance() fails from here until init() runs again and re-initialises the
     * library.
     */
    public void clear() {
        ImageLoader.getInstance().clearMemoryCache();
        ImageLoader.getInstance().destroy();
        options = null;
        defaultImgOptions = null;
        roundOptions = null;
        defaultImgRoundOptions = null;
        config = null;
        imageLoadUtil = null;
        defaultOptions=null;
    }


    /**
     * Delegates with EXACTLY_STRETCHED scaling.
     */
    public void displayRoundImg(String uri, ImageView imageView, int round, int drawbale) {
        displayRoundImg(uri, imageView, round, drawbale, ImageScaleType.EXACTLY_STRETCHED);
    }

    /**
     * Lets the caller choose the decode scaling; the options land in the shared roundOptions
     * field.
     */
    public void displayRoundImg(String uri, ImageView imageView, int round, int drawbale, ImageScaleType imageScaleType) {
        if (drawbale == drawbale) {
            if (roundOptions == null) {
                roundOptions = new DisplayImageOptions.Builder()
                        .showImageOnLoading(drawbale)
                        .showImageForEmptyUri(drawbale)
                        .showImageOnFail(drawbale).cacheInMemory(true)
                        .cacheOnDisc(true).considerExifParams(true).imageScaleType(imageScaleType)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .displayer(new RoundedBitmapDisplayer(round))
                        .resetViewBeforeLoading(false)
                        .build();
            }
        } else {
            roundOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(drawbale)
                    .showImageForEmptyUri(drawbale)
                    .showImageOnFail(drawbale).cacheInMemory(true)
                    .cacheOnDisc(true).considerExifParams(true).imageScaleType(imageScaleType)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .displayer(new RoundedBitmapDisplayer(round))
                    .resetViewBeforeLoading(false)
                    .build();
        }

        ImageLoader.getInstance().displayImage(uri, imageView, roundOptions);
    }

    /**
     * Plain options with no displayer, built from the first call's drawable and kept in
     * imageOptions.
     */
    public void displayWithImage(String uri, ImageView showdownloadimg, int drawbale) {
        if (imageOptions == null) {
            imageOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(drawbale)
                    .showImageForEmptyUri(drawbale)
                    .showImageOnFail(drawbale).cacheInMemory(true)
                    .cacheOnDisc(true).considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .resetViewBeforeLoading(false)
                    .build();
        }
        ImageLoader.getInstance().displayImage(uri, showdownloadimg, imageOptions);
    }
}

/*
 * Builds a picture carousel from a ViewPager with a title bar laid over its bottom edge. The
 * setters only store images, titles, loader and click listener; start() applies them by installing
 * a new pager adapter, jumping to the first picture and scheduling automatic paging. With more
 * than one picture the adapter reports a very large page count and maps each page to a picture by
 * modulo, so paging wraps around in both directions. The handler task turns one page every
 * DELAY_TIME milliseconds and is cancelled by start() and on detach.
 */
package com.zalralix.ckg.widget.banner;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadevo.base.loader.ImageLoaderInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图：setImages、setBannerTitles、setImageLoader、setOnBannerClickListener 后 start()。
 * 多于一张时每 3 秒自动翻页并循环；点击回调图片序号(从 0 开始)
 */
public class Banner extends FrameLayout {

    /**
     * Delay between automatic page turns, in milliseconds.
     */
    private static final long DELAY_TIME = 3000;

    private ViewPager viewPager;
    private TextView tvTitle;
    /**
     * Raw list; each element is passed unchanged to the image loader, so its type is whatever the
     * loader accepts.
     */
    private List images = new ArrayList();
    private List<String> titles = new ArrayList<>();
    private ImageLoaderInterface imageLoader;
    private OnBannerClickListener listener;
    /**
     * Bound to the main looper, so the task changes the ViewPager on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Reposts itself after each turn, forming a loop that stops once images holds one entry or
     * none when it runs, or once the callbacks are removed.
     */
    private final Runnable task = new Runnable() {
        @Override
        public void run() {
            if (images.size() > 1) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                handler.postDelayed(task, DELAY_TIME);
            }
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        tvTitle = new TextView(context);
        tvTitle.setTextColor(Color.WHITE);
        tvTitle.setBackgroundColor(0x44000000);
        // 8 dp in pixels: at density 3.0 that is 24 px of side padding and 12 px of top and bottom
        // padding.
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        tvTitle.setPadding(padding, padding / 2, padding, padding / 2);
        tvTitle.setSingleLine(true);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM;
        addView(tvTitle, params);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The page index is reduced to the picture index before the title is looked up.
                showTitle(toRealPosition(position));
            }
        });
    }

    public Banner setImages(List<?> imageUrls) {
        // Null becomes an empty list so the size checks elsewhere hold; the new list is shown only
        // after start().
        images = imageUrls == null ? new ArrayList() : imageUrls;
        return this;
    }

    public Banner setBannerTitles(List<String> titles) {
        this.titles = titles == null ? new ArrayList<String>() : titles;
        return this;
    }

    public Banner setImageLoader(ImageLoaderInterface imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    public Banner setOnBannerClickListener(OnBannerClickListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * 按当前的图片和标题显示，从第一张开始
     */
    public Banner start() {
        // Cancels any pending turn first, so repeated start() calls do not stack loops and speed
        // up paging.
        handler.removeCallbacks(task);
        viewPager.setAdapter(new BannerPagerAdapter());
        // Starts far from page 0 so the user can also swipe backwards: with 3 pictures the start
        // page is 300, and 300 % 3 = 0 is the first picture. With one picture or none it starts at
        // 0.
        int start = images.size() > 1 ? images.size() * 100 : 0;
        viewPager.setCurrentItem(start, false);
        // Shows the title of the first picture to match the start page.
        showTitle(0);
        if (images.size() > 1) {
            handler.postDelayed(task, DELAY_TIME);
        }
        return this;
    }

    private int toRealPosition(int position) {
        // An empty list maps every page to 0; otherwise with 3 pictures page 302 maps to picture
        // 2.
        return images.isEmpty() ? 0 : position % images.size();
    }

    private void showTitle(int position) {
        // Titles are matched by index; a missing, null or empty title hides the bar rather than
        // leaving the previous text.
        if (position < titles.size() && titles.get(position) != null && titles.get(position).length() > 0) {
            tvTitle.setVisibility(VISIBLE);
            tvTitle.setText(titles.get(position));
        } else {
            tvTitle.setVisibility(GONE);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the loop so the handler no longer turns pages of a detached view.
        handler.removeCallbacks(task);
        super.onDetachedFromWindow();
    }

    private class BannerPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // More than one picture gives Integer.MAX_VALUE / 2 virtual pages for wrapping; one
            // picture or none gives the plain count and no automatic paging.
            return images.size() > 1 ? Integer.MAX_VALUE / 2 : images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so identity is enough.
            return view == object;
        }

        @Override
        @SuppressWarnings("unchecked")
        public Object instantiateItem(ViewGroup container, int position) {
            final int realPosition = toRealPosition(position);
            // Without a loader a blank ImageView is used and no picture is displayed in it.
            View view = imageLoader != null ? imageLoader.creteImageView(getContext()) : new ImageView(getContext());
            if (view instanceof ImageView) {
                ((ImageView) view).setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            if (imageLoader != null) {
                imageLoader.displayImage(getContext(), images.get(realPosition), view);
            }
            // realPosition is captured per page, so the click reports the picture index, not the
            // virtual page.
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.OnBannerClick(realPosition);
                    }
                }
            });
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page view that instantiateItem added.
            container.removeView((View) object);
        }
    }

    public interface OnBannerClickListener {
        void OnBannerClick(int position);
    }
}

/*
 * Paints a background bitmap behind the pages and slides it more slowly than the pages while the
 * user swipes. setBackgroundResource decodes the bitmap. setupBitmap works out how many source
 * pixels fit the view at the height-matched scale (projectedWidth) and how far to shift per page
 * (chunkWidth). A page-change listener stores the current position and offset, so onDraw can cut
 * the matching slice. The sizes are recomputed on resize, on overlap change and on every draw, so
 * a changed page count is picked up.
 */
package com.quadevo.base.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 背景图随翻页慢速移动的 ViewPager(视差效果)
 */
public class ParallaxViewPager extends ViewPager {

    private Bitmap bitmap;
    private final Rect src = new Rect();
    private final Rect dst = new Rect();
    /** 背景可移动范围中实际使用的比例，0-1：1 时翻完所有页正好移过整张背景图 */
    private float overlap = 0.5f;
    private float chunkWidth;
    private float projectedWidth;
    private int currentPosition;
    private float currentOffset;

    public ParallaxViewPager(Context context) {
        super(context);
        init();
    }

    public ParallaxViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                currentPosition = position;
                currentOffset = positionOffset;
                invalidate();
            }
        });
    }

    /**
     * 设置背景移动范围的比例(0-1)
     */
    public ParallaxViewPager setOverlapPercentage(float percentage) {
        // Clamped to 0..1; 0 keeps the background fixed on the first slice.
        overlap = Math.max(0f, Math.min(1f, percentage));
        setupBitmap();
        return this;
    }

    @Override
    public void setBackgroundResource(int resid) {
        // The resource is decoded into a bitmap that onDraw paints itself, instead of becoming the
        // view's background drawable.
        bitmap = BitmapFactory.decodeResource(getResources(), resid);
        setupBitmap();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        setupBitmap();
    }

    private void setupBitmap() {
        // Without a bitmap, a laid-out size or any pages there is nothing to fit, so the previous
        // values are kept.
        if (bitmap == null || getWidth() == 0 || getHeight() == 0 || getAdapter() == null || getAdapter().getCount() == 0) {
            return;
        }
        int count = getAdapter().getCount();
        // The bitmap is scaled to match the view height; projectedWidth is the span of source
        // pixels that fills the view width at that scale.
        float scale = (float) getHeight() / bitmap.getHeight();
        float width = bitmap.getWidth();
        projectedWidth = getWidth() / scale;
        // E.g. bitmap 2000x500, view 400x200 and 4 pages give scale 0.4, projectedWidth 1000 and
        // chunkWidth (2000 - 1000) / 3 ≈ 333.3, which an overlap of 0.5 halves to about 166.7.
        chunkWidth = count > 1 ? (width - projectedWidth) / (count - 1) : 0;
        // A bitmap narrower than the scaled view cannot move, so the whole bitmap is used as the
        // slice and stretched across the view.
        if (chunkWidth < 0) {
            chunkWidth = 0;
            projectedWidth = width;
        }
        chunkWidth = chunkWidth * overlap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap != null && projectedWidth > 0) {
            setupBitmap();
            // Position plus fractional offset gives a continuous shift; in the example above,
            // halfway from page 1 to page 2 starts the slice at 1.5 × 166.7 = 250.
            int left = (int) ((currentPosition + currentOffset) * chunkWidth);
            src.set(left, 0, (int) (left + projectedWidth), bitmap.getHeight());
            // The canvas scrolls with the pages, so offsetting dst by getScrollX pins the
            // background to the visible area.
            dst.set(getScrollX(), 0, getScrollX() + getWidth(), getHeight());
            canvas.drawBitmap(bitmap, src, dst, null);
        } else if (bitmap != null) {
            // Without a projectedWidth yet, the sizes are tried again so a later draw can paint.
            setupBitmap();
        }
        super.onDraw(canvas);
    }
}

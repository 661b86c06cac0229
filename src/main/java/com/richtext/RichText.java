/*
 * Turns an HTML string into styled text for a TextView. into parses the HTML with an image getter
 * that returns an empty placeholder and loads the real bitmap in the background, then overlays
 * each image with a clickable span and swaps each link span for its own; these spans read the
 * listeners set through the chained setters. A custom movement method maps touches to the spans
 * and tells a short press from a long one by how long the finger stayed down.
 */
package com.richtext;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.richtext.callback.OnImageClickListener;
import com.richtext.callback.OnImageLongClickListener;
import com.richtext.callback.OnURLClickListener;
import com.richtext.callback.OnUrlLongClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 把 HTML 显示到 TextView：图片异步加载，图片和链接可点击、长按
 * <p>
 * 用法：RichText.from(html).imageClick(..).urlClick(..).into(textView)
 */
public class RichText {

    private final String html;
    private OnImageClickListener onImageClickListener;
    private OnImageLongClickListener onImageLongClickListener;
    private OnURLClickListener onURLClickListener;
    private OnUrlLongClickListener onUrlLongClickListener;

    private RichText(String html) {
        // Null input becomes an empty string, so into then shows empty text.
        this.html = html == null ? "" : html;
    }

    public static RichText from(String html) {
        return new RichText(html);
    }

    public RichText imageClick(OnImageClickListener listener) {
        this.onImageClickListener = listener;
        return this;
    }

    public RichText imageLongClick(OnImageLongClickListener listener) {
        this.onImageLongClickListener = listener;
        return this;
    }

    public RichText urlClick(OnURLClickListener listener) {
        this.onURLClickListener = listener;
        return this;
    }

    public RichText urlLongClick(OnUrlLongClickListener listener) {
        this.onUrlLongClickListener = listener;
        return this;
    }

    public void into(final TextView textView) {
        Html.ImageGetter imageGetter = new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                // Html.fromHtml calls this once per img tag, before the load completes, so the
                // placeholder goes into the text with empty bounds and takes no space until the
                // bitmap arrives.
                final UrlDrawable drawable = new UrlDrawable();
                Glide.with(textView.getContext()).load(source).asBitmap().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        // Available content width; it is zero or less when the view has not been
                        // laid out yet, and then the image keeps its own size.
                        int maxWidth = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
                        int width = resource.getWidth();
                        int height = resource.getHeight();
                        // Shrinks wide images to the content width keeping the aspect ratio: with
                        // 680 px available, a 1360x900 bitmap becomes 680x450. Narrower images are
                        // not enlarged, and multiplying before dividing keeps precision in integer
                        // math.
                        if (maxWidth > 0 && width > maxWidth) {
                            height = height * maxWidth / width;
                            width = maxWidth;
                        }
                        BitmapDrawable bitmapDrawable = new BitmapDrawable(textView.getResources(), resource);
                        bitmapDrawable.setBounds(0, 0, width, height);
                        // The placeholder already sits in the text, so it takes the new size; the
                        // inner drawable gets the same bounds because it is what draw paints.
                        drawable.setBounds(0, 0, width, height);
                        drawable.drawable = bitmapDrawable;
                        // 重新设置文字让 TextView 按图片大小重新排版
                        textView.setText(textView.getText());
                    }
                });
                return drawable;
            }
        };
        Spanned spanned = Html.fromHtml(html, imageGetter, null);
        SpannableStringBuilder builder = new SpannableStringBuilder(spanned);

        // All sources are gathered first so every image span shares one list and knows its own
        // index in it.
        final List<String> imageUrls = new ArrayList<>();
        ImageSpan[] imageSpans = builder.getSpans(0, builder.length(), ImageSpan.class);
        for (int i = 0; i < imageSpans.length; i++) {
            imageUrls.add(imageSpans[i].getSource());
        }
        for (int i = 0; i < imageSpans.length; i++) {
            int start = builder.getSpanStart(imageSpans[i]);
            int end = builder.getSpanEnd(imageSpans[i]);
            // The ImageSpan stays in place to draw the image; the click span covers the same range
            // so touches on the image find it.
            builder.setSpan(new ImageClickSpan(imageUrls, i), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        URLSpan[] urlSpans = builder.getSpans(0, builder.length(), URLSpan.class);
        for (URLSpan urlSpan : urlSpans) {
            int start = builder.getSpanStart(urlSpan);
            int end = builder.getSpanEnd(urlSpan);
            // The stock URLSpan is removed so the range holds one clickable span; LinkSpan still
            // falls back to opening the URL the standard way.
            builder.removeSpan(urlSpan);
            builder.setSpan(new LinkSpan(urlSpan.getURL()), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(builder);
        // Without a movement method the TextView does not pass touches on to the spans.
        textView.setMovementMethod(new LongClickMovementMethod());
    }

    /**
     * 可长按的点击区域
     */
    private abstract static class LongClickableSpan extends ClickableSpan {
        abstract boolean onLongClick(View widget);
    }

    /**
     * Non-static so it reads the enclosing RichText's listeners at click time; a click with no
     * image listener does nothing.
     */
    private class ImageClickSpan extends LongClickableSpan {
        private final List<String> imageUrls;
        private final int position;

        ImageClickSpan(List<String> imageUrls, int position) {
            this.imageUrls = imageUrls;
            this.position = position;
        }

        @Override
        public void onClick(View widget) {
            if (onImageClickListener != null) {
                onImageClickListener.imageClicked(imageUrls, position);
            }
        }

        @Override
        boolean onLongClick(View widget) {
            return onImageLongClickListener != null && onImageLongClickListener.imageLongClicked(imageUrls, position);
        }
    }

    /**
     * Also non-static; a click asks the URL listener first and opens the link through a plain
     * URLSpan only when that listener is absent or returns false.
     */
    private class LinkSpan extends LongClickableSpan {
        private final String url;

        LinkSpan(String url) {
            this.url = url;
        }

        @Override
        public void onClick(View widget) {
            if (onURLClickListener != null && onURLClickListener.urlClicked(url)) {
                return;
            }
            new URLSpan(url).onClick(widget);
        }

        @Override
        boolean onLongClick(View widget) {
            return onUrlLongClickListener != null && onUrlLongClickListener.urlLongClick(url);
        }
    }

    /**
     * 按下超过长按时间再抬起算长按，否则算点击
     */
    private static class LongClickMovementMethod extends LinkMovementMethod {
        /**
         * Time of the last press that landed on a span; each into call creates its own method
         * object, so TextViews do not share it.
         */
        private long downTime;

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            int action = event.getAction();
            // Only press and release are handled here; moves, cancels and the rest go to
            // LinkMovementMethod.
            if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_UP) {
                return super.onTouchEvent(widget, buffer, event);
            }
            // Converts view coordinates to layout coordinates: a touch at x=100 with 16 px total
            // left padding and no scroll is x=84 in the layout.
            int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
            int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
            Layout layout = widget.getLayout();
            if (layout == null) {
                return super.onTouchEvent(widget, buffer, event);
            }
            int off = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
            // A zero-length query returns the spans covering that offset; when more than one
            // overlaps, only the first is used.
            LongClickableSpan[] spans = buffer.getSpans(off, off, LongClickableSpan.class);
            if (spans.length == 0) {
                return super.onTouchEvent(widget, buffer, event);
            }
            if (action == MotionEvent.ACTION_DOWN) {
                downTime = event.getEventTime();
                return true;
            }
            // Chosen on release, not while held: with a 500 ms timeout, a press at 1000 ms
            // released at 1600 ms is a long click, and one released at 1300 ms is a click.
            if (event.getEventTime() - downTime >= ViewConfiguration.getLongPressTimeout()) {
                spans[0].onLongClick(widget);
            } else {
                spans[0].onClick(widget);
            }
            return true;
        }
    }

    /**
     * 图片加载完成前为空的占位图
     */
    private static class UrlDrawable extends BitmapDrawable {
        /**
         * Set by the load callback; draw paints it within the bounds given there.
         */
        Drawable drawable;

        @Override
        public void draw(android.graphics.Canvas canvas) {
            if (drawable != null) {
                drawable.draw(canvas);
            }
        }
    }
}

/*
 * Link movement method that, on finger-up, finds the URLSpan under the touch and offers its URL to
 * a listener before the default LinkMovementMethod handling.
 */
package com.quadevo.base.views.emojicon.textlink;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * 点击链接时先交给 LinkClickListener，它返回 true 表示已处理，否则按默认方式打开
 */
public class LinkMovementMethodEx extends LinkMovementMethod {

    private final LinkClickListener mListener;

    public LinkMovementMethodEx(LinkClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && mListener != null) {
            // Converts the touch point to layout coordinates by removing padding and adding
            // scroll, so the lookup also works for scrolled text.
            int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
            int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
            Layout layout = widget.getLayout();
            if (layout != null) {
                int line = layout.getLineForVertical(y);
                int off = layout.getOffsetForHorizontal(line, x);
                // A zero-length range at the touched offset returns spans that cover that
                // character; when spans overlap, only the first is offered.
                URLSpan[] spans = buffer.getSpans(off, off, URLSpan.class);
                if (spans.length != 0 && mListener.onLinkClick(spans[0].getURL())) {
                    return true;
                }
            }
        }
        // Down and move events, touches away from links and links the listener declines all fall
        // through to the default handling.
        return super.onTouchEvent(widget, buffer, event);
    }
}

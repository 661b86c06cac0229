/*
 * Draws a translucent black mask over the view and leaves a centred rectangle uncovered as the
 * crop frame. The frame size comes from the shared CommonVar width, high and flag values, which
 * CreGropUploadPosterActivity sets to 800, 800 and true before cropping. Top and bottom bands are
 * always drawn. Left and right bands are drawn only when flag is true; without them the clear band
 * spans the full width.
 */
package com.zalralix.ckg.ui.host.find.select_image;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.zalralix.ckg.utils.CommonVar;

/**
 * 裁切相片的时候需要的自定义view
 */
public class ClipView extends View {

    public ClipView(Context context) {
        super(context);
    }

    public ClipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClipView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final int height = getHeight();
        final int width = getWidth();
        Paint paint = new Paint();
        // The alpha byte aa gives a semi-transparent dark overlay.
        paint.setColor(0xaa000000);
        // Top band runs from 0 to (height - high) / 2; for example, height 1200 and high 800 give
        // 0 to 200, and the bottom band then covers 1000 to 1200.
        canvas.drawRect(0, 0, width, (height - CommonVar.getInstance().high) / 2, paint);
        canvas.drawRect(0, (height - CommonVar.getInstance().high) / 2 + CommonVar.getInstance().high, width, height, paint);
        if(CommonVar.getInstance().flag) {
            // Side bands fill the remaining width around the frame; width 1080 with frame width
            // 800 gives a left band of 0 to 140 and a right band starting at 940.
            canvas.drawRect(0, (height - CommonVar.getInstance().high) / 2, (width - CommonVar.getInstance().width) / 2, (height - CommonVar.getInstance().high) / 2 + CommonVar.getInstance().high, paint);
            canvas.drawRect((width - CommonVar.getInstance().width) / 2 + CommonVar.getInstance().width, (height - CommonVar.getInstance().high) / 2,
                    width, (height - CommonVar.getInstance().high) / 2 + CommonVar.getInstance().high, paint);
        }
    }
}

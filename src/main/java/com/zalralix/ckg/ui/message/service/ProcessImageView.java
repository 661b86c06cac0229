/*
 * Shows an image with an upload progress overlay and listens for progress as an ObserverUpload.
 * Keyed updates are accepted only when their key equals the one set through setImageUrl. Each
 * accepted update calls postInvalidate, so it may arrive from any thread. onDraw darkens the part
 * not yet uploaded from the top and prints the percentage in the middle; at 0 or 100 only the
 * plain image is drawn.
 */
package com.zalralix.ckg.ui.message.service;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.quadevo.common.bean.FileGroupDataBean;

public class ProcessImageView extends ImageView implements ObserverUpload {


    private Paint mPaint;

    public ProcessImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context,attrs,defStyleAttr);
        this.context = context;
        mPaint = new Paint();
    }

    public ProcessImageView(Context context, AttributeSet attrs) {
        this(context, attrs,0);

    }

    public ProcessImageView(Context context) {
        super(context);
        mPaint = new Paint();
    }

    int width = 0;
    int height = 0;
    Context context = null;

    /**
     * 100 means no overlay is drawn.
     */
    int progress = 100;
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (progress < 100 && progress > 0) {
            mPaint.setAntiAlias(true);
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(Color.parseColor("#70000000"));
            //绘制以progress为百分比的进度条形
            canvas.drawRect(0, 0, getWidth(), getHeight() - getHeight() * progress / 100, mPaint);

            // The lower part is painted fully transparent, so the image shows through there.
            mPaint.setColor(Color.parseColor("#00000000"));
            canvas.drawRect(0, getHeight() - getHeight() * progress / 100, getWidth(), getHeight(), mPaint);


            //制作进度的文字
            String text = progress + "%";
            mPaint.setTextSize(30f);
            mPaint.setColor(Color.parseColor("#FFFFFF"));
            mPaint.setStrokeWidth(2f);
            Rect mTextBound=new Rect();
            // Measures "100%" rather than the current text so the x position stays fixed as digits
            // change; half the height is used as the text baseline.
            mPaint.getTextBounds("100%",0,4,mTextBound);
            canvas.drawText(text, (getWidth()/2) -(mTextBound.width()/2), getHeight() / 2, mPaint);

        }



    }

    public void setProgress(int progress) {
        this.progress = progress;
        this.postInvalidate();
    }


    @Override
    public void setProgress(int progress, String url, String fileMd5) {
        if(this.unique != null && url != null && this.unique.equals(url)){
            // Throttles redraws to rises of more than 3 points or reaching 100. Example: at 40, a
            // report of 43 is ignored and 44 is drawn.
            if(progress>(this.progress+3) || progress >= 100){
                    this.progress = progress;
                    this.postInvalidate();
            }
        }
    }

    public void setImageUrl(String uniqueKey){
        this.unique = uniqueKey;
    }

    public String unique;

    /**
     * With a key set, two views are equal when their keys match, so the observer lists' contains
     * checks treat a new view with the same key as already registered.
     */
    @Override
    public boolean equals(Object o) {
        if(unique != null){
            if(o instanceof ProcessImageView){
                return unique.equals(((ProcessImageView) o).unique);
            }
            return false;
        }
        return super.equals(o);
    }


    /**
     * Results are ignored; this view reacts only to progress.
     */
    @Override
    public void onUploadResult(FileGroupDataBean fileGroupDataBean, boolean isSuccess, String errorMsg) {

    }
}

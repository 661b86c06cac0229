/*
 * Progress bar that follows upload progress for one message: setMessageId binds it and resets the
 * stored value, and the ObserverUpload setProgress applies only rising values for that message. It
 * shows itself between 1 and 99 and hides at 0 or at 100 and above. Visibility changes are posted
 * through ThreadUtils; the progress value is set on the calling thread.
 */
package com.zalralix.ckg.ui.message.service;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

import com.quadevo.common.bean.FileGroupDataBean;
import com.zalralix.ckg.ui.message.utils.ThreadUtils;

/*
* 自定义上传进度条
* */
public class UploadProgressBar extends ProgressBar implements ObserverUpload {

    private String messageId;
    int progress;

    public UploadProgressBar(Context context) {
        super(context);
    }

    public UploadProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UploadProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public synchronized void setProgress(final int progress, String messageId, String md5) {
        // Updates apply only to the bound messageId and only when the value is strictly higher.
        // Progress can only move forward until setMessageId resets it.
        if (messageId != null && this.messageId != null && messageId.equals(this.messageId) && progress > this.progress) {
            // 如果视图隐藏，可以显示
            if (this.getVisibility() == View.GONE && progress < 100 && progress > 0) {
                // Shown only for values strictly between 0 and 100; a jump straight to 100 hides
                // it instead.
                ThreadUtils.postTaskSafely(() -> UploadProgressBar.this.setVisibility(View.VISIBLE));
            }
            // 如果视图显示，进度条为一百，或者进度条小于等于0，都是需要隐藏
            if (progress >= 100 || progress <= 0) {
                ThreadUtils.postTaskSafely(() -> UploadProgressBar.this.setVisibility(View.GONE));
            }
            setProgress(progress);
            this.progress = progress;
        }
    }

    /**
     * Call this before updates arrive: while no id is bound, every update is ignored.
     */
    public void setMessageId(String messageId) {
        this.messageId = messageId;
        this.progress = 0;
    }

    @Override
    public void onUploadResult(FileGroupDataBean file, boolean isSuccess, String messageId) {

    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }
}

/*
 * TextView whose setText copies non-empty text into a SpannableStringBuilder and runs it through
 * FaceConversionUtil's getMsgFace before display.
 */
package com.quadevo.base.views.emojicon;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.quadevo.base.views.face.FaceConversionUtil;

/**
 * 显示文字时把表情代码(如 [微笑])换成表情图片，原有的 span 保留
 */
public class EmojiconTextView extends TextView {

    public EmojiconTextView(Context context) {
        super(context);
    }

    public EmojiconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmojiconTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Skipped in the layout editor preview and for null or empty text, which go to super
        // unchanged.
        if (!isInEditMode() && !TextUtils.isEmpty(text)) {
            // The copy leaves the caller's text untouched and gives getMsgFace a mutable spannable
            // to edit in place.
            SpannableStringBuilder builder = new SpannableStringBuilder(text);
            FaceConversionUtil.getInstace(getContext()).getMsgFace(getContext(), builder);
            text = builder;
        }
        super.setText(text, type);
    }
}

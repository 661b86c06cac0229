/*
 * Extends EmojiconTextView with setMText, which passes its text straight to setText, so any
 * handling of emoji codes is whatever the parent's setText does.
 */
package com.quadevo.base.views;

import android.content.Context;
import android.util.AttributeSet;

import com.quadevo.base.views.emojicon.EmojiconTextView;

/**
 * 图文混排的文字(表情代码显示为图片)
 */
public class MTextView extends EmojiconTextView {

    public MTextView(Context context) {
        super(context);
    }

    public MTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMText(CharSequence text) {
        setText(text);
    }
}

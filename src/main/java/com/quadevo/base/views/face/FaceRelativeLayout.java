/*
 * Thin subclass of NewFaceRelativeLayout whose one added method, setOnFaceSelectedListener, takes
 * an EditText rather than a listener and hands it straight to bindEditText.
 */
package com.quadevo.base.views.face;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 表情面板，选中的表情插入到绑定的输入框(面板本身见 NewFaceRelativeLayout)
 */
public class FaceRelativeLayout extends NewFaceRelativeLayout {

    public FaceRelativeLayout(Context context) {
        super(context);
    }

    public FaceRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FaceRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 绑定表情插入的输入框
     */
    public void setOnFaceSelectedListener(EditText editText) {
        bindEditText(editText);
    }
}

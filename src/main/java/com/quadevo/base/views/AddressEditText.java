/*
 * Text field that draws its own underline in place of the default background; its focus listener
 * switches the line and the text between the primary color and their normal colors, then redraws.
 */
package com.quadevo.base.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import com.zalralix.mylibrary.R;

/**
 * 带下划线的输入框：获得焦点(或被设为当前项)时下划线和文字变为主题色
 */
public class AddressEditText extends EditText implements View.OnFocusChangeListener {

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int activeColor;
    private final int normalColor = Color.parseColor("#e5e5e5");
    private final int normalTextColor;
    private boolean active;

    public AddressEditText(Context context) {
        this(context, null);
    }

    public AddressEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public AddressEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        activeColor = getResources().getColor(R.color.colorPrimary);
        // Read after super has applied styles and attributes, so it is the color to restore when
        // focus leaves.
        normalTextColor = getCurrentTextColor();
        // One density unit wide, e.g. 3 px on a screen with density 3.
        linePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        setBackground(null);
        setOnFocusChangeListener(this);
    }

    /**
     * 切换为当前项或普通项的样式
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        active = hasFocus;
        setTextColor(hasFocus ? activeColor : normalTextColor);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        linePaint.setColor(active ? activeColor : normalColor);
        // The line sits one stroke width above the bottom edge, and the scroll offset keeps it
        // fixed while text scrolls: height 120, stroke 3, scrollY 40 give y 157.
        float y = getHeight() - linePaint.getStrokeWidth() + getScrollY();
        canvas.drawLine(getScrollX(), y, getScrollX() + getWidth(), y, linePaint);
    }
}

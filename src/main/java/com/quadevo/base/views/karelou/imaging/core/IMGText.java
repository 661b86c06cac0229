/*
 * Holds one string and its color, created by the text dialog and drawn by the canvas; it has no
 * setters, and isEmpty is true for null or "".
 */
package com.quadevo.base.views.karelou.imaging.core;

import android.text.TextUtils;

/**
 * 贴到图片上的文字及其颜色
 */
public class IMGText {

    private String text;
    private int color;

    public IMGText(String text, int color) {
        this.text = text;
        this.color = color;
    }

    public String getText() {
        return text;
    }

    public int getColor() {
        return color;
    }

    public boolean isEmpty() {
        return TextUtils.isEmpty(text);
    }
}

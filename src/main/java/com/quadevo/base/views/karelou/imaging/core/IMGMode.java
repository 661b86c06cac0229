package com.quadevo.base.views.karelou.imaging.core;

/**
 * 图片编辑模式
 */
public enum IMGMode {
    /** 无(可拖动文字) */
    NONE,
    /** 涂鸦 */
    DOODLE,
    /** 马赛克 */
    MOSAIC,
    /** 裁剪和旋转 */
    CLIP
}

/*
 * Text helpers: an emptiness check and a size formatter with 1024-based units.
 */
package com.zalralix.ckg.ui.userinfo.contactinfo.file.utils;

import java.text.DecimalFormat;

/**
 * 文字工具
 */
public class TextUtil {

    /**
     * null 或长度为0
     */
    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    /**
     * 文件大小转成 B、KB、MB、GB，保留两位小数，如 1536 -> 1.50KB
     */
    public static String getSizeSting(long size) {
        DecimalFormat df = new DecimalFormat("0.00");
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return df.format(size / 1024d) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            return df.format(size / (1024d * 1024)) + "MB";
        } else {
            return df.format(size / (1024d * 1024 * 1024)) + "GB";
        }
    }
}

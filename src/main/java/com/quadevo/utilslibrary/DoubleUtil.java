/*
 * Formats prices as two-decimal strings and compares decimal strings for payment checks.
 * Arithmetic is done in float, double or BigDecimal, and every formatting method passes its result
 * through one shared "0.00" pattern. Empty or negative input returns the literal error string
 * "数字错误" rather than throwing, but text that can't be parsed still throws NumberFormatException.
 */
package com.quadevo.utilslibrary;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * 将price四舍五入保留后两位
 */

public class DoubleUtil {

    /**
     * Keeps exactly two decimals and at least one integer digit. DecimalFormat rounds with its
     * default half-even mode, so getPriceForString("2.125") gives "2.12" and "2.135" gives "2.14".
     */
    private static DecimalFormat format = new DecimalFormat("0.00");

    /**
     * 乘法
     */
    public static String getPriceForMultiply(float price, int number) {
        if (price < 0) {
            return "数字错误";
        }
        // The product is computed in float before BigDecimal sees it, so large totals keep only
        // about seven significant digits.
        BigDecimal bigDecimal = new BigDecimal(price * number);
        return format.format(bigDecimal);
    }

    public static String getPriceForMultiply(String price, long number) {
        if (TextUtils.isEmpty(price)) {
            price = "0.00";
        }
        // valueOf(double) uses the double's shortest decimal form, so "2.5" × 3 is exactly 7.5 and
        // formats as "7.50". An empty price counts as zero.
        BigDecimal bigDecimal = BigDecimal.valueOf(Double.parseDouble(price)).multiply(BigDecimal.valueOf(number));
        return format.format(bigDecimal);
    }

    /**
     * 相减
     */
    public static String getPriceFloat(float price, float total) {
        if (price < 0) {
            return "数字错误";
        }
        BigDecimal bigDecimal = new BigDecimal(total - price);
        return format.format(bigDecimal);
    }

    public static String getPriceFloat(float price) {
        if (price < 0) {
            return "数字错误";
        }
        BigDecimal bigDecimal = new BigDecimal(price);
        return format.format(bigDecimal);
    }

    public static String getPriceForString(String price) {
        if (TextUtils.isEmpty(price)) {
            return "数字错误";
        }
        BigDecimal bigDecimal = new BigDecimal(price);
        return format.format(bigDecimal);
    }

    /**
     * 加法或减法（减去price的绝对值）
     */
    public static String getPriceString(String price, String total, boolean isAdd) {
        if (TextUtils.isEmpty(total)) {
            return "数字错误";
        }
        if (TextUtils.isEmpty(price)) {
            price = "0.00";
        }

        if (isAdd) {
            BigDecimal bigDecimal = new BigDecimal(Float.parseFloat(total) + Float.parseFloat(price));
            return format.format(bigDecimal);
        } else {
            // Always subtracts the magnitude of price: total "10" with price "-3" gives 10 − 3 =
            // 7, which formats as "7.00".
            BigDecimal bigDecimal = new BigDecimal(Float.parseFloat(total) - Math.abs(Float.parseFloat(price)));
            return format.format(bigDecimal);
        }
    }

    /**
     * 乘法或除法
     */
    public static String getPriceString(String price, int number, boolean isMultiply) {
        if (TextUtils.isEmpty(price)) {
            return "数字错误";
        }
        // A zero or negative count returns "0.00" early, which also keeps the division branch from
        // dividing by zero.
        if (number <= 0) {
            return "0.00";
        }

        if (isMultiply) {
            BigDecimal bigDecimal = BigDecimal.valueOf(Double.parseDouble(price)).multiply(BigDecimal.valueOf(number));
            return format.format(bigDecimal);
        } else {
            // Division is in float: "10" / 3 = 3.3333333, which formats as "3.33".
            float v = Float.parseFloat(price) / number;
            BigDecimal bigDecimal = new BigDecimal(v);
            return format.format(bigDecimal);
        }
    }

    public static float getFloat(String total, String input) {
        return Float.parseFloat(total) - Float.parseFloat(input);
    }

    /**
     * 价格 不小于 交易金额
     */
    public static boolean compare(String transferPrice, String price) {
        if (TextUtils.isEmpty(transferPrice) || TextUtils.isEmpty(price)) {
            return false;
        }
        float result = Float.parseFloat(price) - Float.parseFloat(transferPrice);
        return result >= 0;
    }

    public static boolean compareMax(String transferPrice, String price) {
        if (TextUtils.isEmpty(transferPrice) || TextUtils.isEmpty(price)) {
            return false;
        }
        float result = Float.parseFloat(price) - Float.parseFloat(transferPrice);
        return result > 0;
    }

    /**
     * total 不小于 num 分
     *
     * @param num   单位分
     */
    public static boolean compare(String total, int num) {
        if (TextUtils.isEmpty(total)) {
            return false;
        }
        // num is in cents: "1.00" with 100 gives 1.00 − 1.00 = 0, so the result is true.
        float result = Float.parseFloat(total) - (num * 0.01f);
        return result >= 0;
    }

    /**
     * total 除以 num 后大于 200
     */
    public static boolean compareMax(String total, int num) {
        if (TextUtils.isEmpty(total)) {
            return false;
        }
        // With num 0, a positive total gives Infinity and returns true, while "0" gives NaN and
        // returns false.
        float result = Float.parseFloat(total) / num;
        return result > 200;
    }

}

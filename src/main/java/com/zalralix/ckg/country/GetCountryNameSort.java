/*
 * Reduces a pinyin sort key to the single uppercase letter used for grouping, with "#" for
 * anything that does not start with a letter.
 */
package com.zalralix.ckg.country;

import java.util.Locale;

/**
 * 排序用的首字母
 */
public class GetCountryNameSort {

    /**
     * 拼音的首字母(大写)，不是字母的为 "#"；空串返回 null
     */
    public String getSortLetterBySortKey(String sortKey) {
        if (sortKey == null || "".equals(sortKey.trim())) {
            return null;
        }
        // The key is trimmed first, so " zhongguo" gives "Z", while "1abc" gives "1" and then "#".
        String letter = sortKey.trim().substring(0, 1).toUpperCase(Locale.CHINESE);
        // Only a single letter A–Z passes. Letters outside ASCII also fall through to "#".
        if (letter.matches("[A-Z]")) {
            return letter;
        }
        return "#";
    }
}

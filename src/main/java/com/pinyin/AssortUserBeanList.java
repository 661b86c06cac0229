/*
 * Groups name strings into a HashList keyed by their index letter, which getFirstChar computes.
 * Callers add names through getHashList() and empty all groups with clear().
 */
package com.pinyin;

import net.sourceforge.pinyin4j.PinyinHelper;

/**
 * 按首字母给名字分组：A-Z 为一组，其他开头的归到 "#"
 */
public class AssortUserBeanList {

    private final HashList<String, String> hashList = new HashList<>(new HashList.KeySort<String, String>() {
        @Override
        public String getKey(String value) {
            return getFirstChar(value);
        }
    });

    /**
     * 名字的分组字母：英文取首字母大写，汉字取拼音首字母大写，其他为 "#"
     */
    public String getFirstChar(String value) {
        if (value == null || value.length() == 0) {
            return "#";
        }
        char firstChar = value.charAt(0);
        String first;
        // For a Chinese character pinyin4j returns its readings and the first letter of the first
        // reading is used, e.g. a first reading "zhang1" gives "Z"; for other characters the array
        // is null and the character itself is used.
        String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(firstChar);
        if (pinyins == null || pinyins.length == 0) {
            first = String.valueOf(firstChar);
        } else {
            first = String.valueOf(pinyins[0].charAt(0));
        }
        first = first.toUpperCase();
        // Whatever is not a single ASCII capital after upper-casing, such as a digit, symbol or
        // accented letter, is grouped under "#".
        if (!first.matches("[A-Z]")) {
            first = "#";
        }
        return first;
    }

    public HashList<String, String> getHashList() {
        return hashList;
    }

    public void clear() {
        hashList.clear();
    }
}

/*
 * Orders letter strings with "&" first, "#" last and the rest by String.compareTo; equal strings
 * compare as 0.
 */
package com.pinyin;

import java.util.Comparator;

/**
 * 按首字母排序：A-Z 依次排列，"&" 排最前，"#" 排最后
 */
public class PinyinStrComparator implements Comparator<String> {

    @Override
    public int compare(String s1, String s2) {
        if (s1.equals(s2)) {
            return 0;
        }
        if (s1.equals("&") || s2.equals("#")) {
            return -1;
        } else if (s1.equals("#") || s2.equals("&")) {
            return 1;
        } else {
            return s1.compareTo(s2);
        }
    }
}

/*
 * Orders SharedFileUserBean by getSortLetters: "&" sorts first, "#" sorts last, and all other
 * letters by String.compareTo; equal letters compare as 0.
 */
package com.pinyin;

import com.quadevo.common.bean.file.SharedFileUserBean;

import java.util.Comparator;

/**
 * 按首字母排序：A-Z 依次排列，"&" 排最前，"#" 排最后
 */
public class PinyinSharedFileUserComparator implements Comparator<SharedFileUserBean> {

    @Override
    public int compare(SharedFileUserBean o1, SharedFileUserBean o2) {
        String s1 = o1.getSortLetters();
        String s2 = o2.getSortLetters();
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

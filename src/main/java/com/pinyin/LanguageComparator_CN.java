/*
 * Compares two strings one character position at a time and stops at the first pair that decides
 * the order. Equal characters are skipped. Two characters that both have pinyin readings are
 * ordered by their first reading strings. Any other differing pair is ordered by char value.
 */
package com.pinyin;

import net.sourceforge.pinyin4j.PinyinHelper;

import java.util.Comparator;

/**
 * 按拼音比较中文(逐字比较，汉字取第一个读音)
 */
public class LanguageComparator_CN implements Comparator<String> {

    @Override
    public int compare(String ostr1, String ostr2) {
        for (int i = 0; i < ostr1.length() && i < ostr2.length(); i++) {
            int codePoint1 = ostr1.charAt(i);
            int codePoint2 = ostr2.charAt(i);
            if (Character.isSupplementaryCodePoint(codePoint1) || Character.isSupplementaryCodePoint(codePoint2)) {
                i++;
            }
            if (codePoint1 != codePoint2) {
                if (Character.isSupplementaryCodePoint(codePoint1) || Character.isSupplementaryCodePoint(codePoint2)) {
                    return codePoint1 - codePoint2;
                }
                String pinyin1 = pinyin((char) codePoint1);
                String pinyin2 = pinyin((char) codePoint2);
                // If two different characters share the same first reading, for example two
                // homophones, this position does not decide and the loop moves on to the next
                // character.
                if (pinyin1 != null && pinyin2 != null) {
                    if (!pinyin1.equals(pinyin2)) {
                        return pinyin1.compareTo(pinyin2);
                    }
                } else {
                    return codePoint1 - codePoint2;
                }
            }
        }
        // Reached when one string is a prefix of the other or every compared position tied; e.g.
        // "ab" against "abc" gives -1, so the shorter string sorts first.
        return ostr1.length() - ostr2.length();
    }

    /**
     * 汉字的第一个拼音，不是汉字时为 null
     */
    private String pinyin(char c) {
        String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(c);
        if (pinyins == null || pinyins.length == 0) {
            return null;
        }
        return pinyins[0];
    }
}

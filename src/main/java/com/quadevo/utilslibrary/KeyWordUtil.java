/*
 * Highlights every case-insensitive occurrence of a keyword in a text with foreground color spans.
 * Both entry points copy their input into a new SpannableString and then share setKeyColor.
 */
package com.quadevo.utilslibrary;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 搜索结果里的关键字变色
 */
public class KeyWordUtil {

    /**
     * 文字中的关键字(不分大小写)标为 color
     */
    public static SpannableString matcherSearchTitle(int color, String text, String keyword) {
        // Null text becomes an empty string, so the result is never null.
        SpannableString s = new SpannableString(text == null ? "" : text);
        setKeyColor(color, s, keyword);
        return s;
    }

    /**
     * 在已有的 SpannableString(如带表情图片的消息)上标出关键字，返回新的 SpannableString，原对象不变
     *
     * @param text 与 spannableString 文字相同的原文(表情只是图片 span，文字不变)
     */
    public static SpannableString matcherSearchKey(int color, SpannableString spannableString, String keyword, String text) {
        // The copy constructor keeps the existing spans, such as emoji images, in the new string.
        SpannableString s = new SpannableString(spannableString);
        setKeyColor(color, s, keyword);
        return s;
    }

    private static void setKeyColor(int color, SpannableString s, String keyword) {
        if (keyword == null || keyword.length() == 0) {
            return;
        }
        // quote makes regex characters in the keyword match literally, e.g. "a.b" does not match
        // "axb".
        Pattern p = Pattern.compile(Pattern.quote(keyword), Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(s);
        // Matches do not overlap: "aa" in "aaa" colors only characters 0 and 1.
        while (m.find()) {
            s.setSpan(new ForegroundColorSpan(color), m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}

/*
 * Turns a string into pinyin for alphabetical sorting, using pinyin4j with one output format built
 * in the constructor. A shared instance is created eagerly and returned by getInstance, but the
 * constructor is public, so callers may also build their own. getSelling walks the input one char
 * at a time. It replaces each Chinese character with its first reading and copies every other
 * character unchanged.
 */
package com.zalralix.ckg.country;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音，用于按字母排序
 */
public class CharacterParserUtil {

    /**
     * Created when the class loads, so getInstance never returns null and needs no locking.
     */
    private static CharacterParserUtil characterParser = new CharacterParserUtil();

    /**
     * Configured once in the constructor and then only read by getSelling for every character.
     */
    private HanyuPinyinOutputFormat format;

    public static CharacterParserUtil getInstance() {
        return characterParser;
    }

    public CharacterParserUtil() {
        // Lowercase, no tone digits and ü written as "v", so a character read lǜ comes out as
        // "lv".
        format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    /**
     * 整句转拼音：汉字换成拼音(多音字取第一个读音)，其他字符原样保留，如 "中国China" -> "zhongguoChina"
     */
    public String getSelling(String chs) {
        // Null gives an empty string instead of throwing, so callers can sort rows whose name is
        // missing.
        if (chs == null) {
            return "";
        }
        StringBuilder buffer = new StringBuilder();
        for (char c : chs.toCharArray()) {
            String[] pinyins = null;
            try {
                // pinyin4j returns null for characters it has no reading for, such as Latin
                // letters, digits and spaces. Those chars take the else branch.
                pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                // On a format error the trace is printed, pinyins stays null, and the character is
                // kept as is.
                e.printStackTrace();
            }
            if (pinyins != null && pinyins.length > 0) {
                // Only the first reading is used, so a character with several readings always maps
                // to the same key.
                buffer.append(pinyins[0]);
            } else {
                buffer.append(c);
            }
        }
        return buffer.toString();
    }
}

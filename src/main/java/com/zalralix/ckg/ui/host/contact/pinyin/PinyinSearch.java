/*
 * In-memory contact search. init loads friends and "guess you want" entries from the local
 * database and works out for each entry the pinyin of every character, the initials string and the
 * full pinyin. A search checks each entry either for plain text containment in any of several
 * fields, or for a pinyin match on the remark and then the display name. For pinyin hits, the
 * matched characters are stored as a colored SpannableString in spName. Results reuse the stored
 * bean objects, with header and footer rows added in partial mode. All public calls except
 * getInstance are synchronized, so a search never runs during init or clear.
 */
package com.zalralix.ckg.ui.host.contact.pinyin;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.quadevo.common.bean.MsgSearchBean;
import com.quadevo.common.sqlite.SQLiteDBService;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 联系人拼音搜索
 * init 时把本地好友和猜你想搜的数据读到内存，并算好每个名字的全拼和首字母，
 * 搜索时按 名字/备注/姓名/标签/手机号 包含关键字，或 全拼/首字母 匹配，拼音匹配时把命中的字变色
 */
public class PinyinSearch {

    /**
     * The field is volatile so the double-checked lock in getInstance sees a fully built instance.
     */
    private static volatile PinyinSearch mInstance;

    /**
     * In partial mode the list holds at most a header, three matches and a footer.
     */
    private static final int SHOW_COUNT = 3;//带头尾时最多显示的条数

    private int keyColor;
    private List<MsgSearchBean> userList = new ArrayList<>();
    private List<MsgSearchBean> guessWantList = new ArrayList<>();
    /**
     * Set up as lowercase with no tone marks and ü written as 'v'. For example, 绿 becomes "lv".
     */
    private HanyuPinyinOutputFormat format;

    private PinyinSearch() {
        format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    public static PinyinSearch getInstance() {
        if (mInstance == null) {
            synchronized (PinyinSearch.class) {
                if (mInstance == null) {
                    mInstance = new PinyinSearch();
                }
            }
        }
        return mInstance;
    }

    /**
     * 读取好友和猜你想搜的数据 color 为拼音匹配时关键字的颜色
     */
    public synchronized void init(int color) {
        keyColor = color;
        Map<String, List<MsgSearchBean>> map = new HashMap<>();
        SQLiteDBService.getInstance().getAllPinyinSearch(map);
        // Missing keys in the map give empty lists, so later searches never see null.
        userList = map.get("user") != null ? map.get("user") : new ArrayList<MsgSearchBean>();
        guessWantList = map.get("guessWant") != null ? map.get("guessWant") : new ArrayList<MsgSearchBean>();
        // Pinyin is computed once here, not on every search.
        for (MsgSearchBean bean : userList) {
            initPinyin(bean);
        }
        for (MsgSearchBean bean : guessWantList) {
            initPinyin(bean);
        }
    }

    public synchronized void clear() {
        // The lists are replaced, not emptied, so any list already handed to the caller is left
        // alone.
        userList = new ArrayList<>();
        guessWantList = new ArrayList<>();
    }

    public ArrayList<MsgSearchBean> searchUser(String key) {
        return searchUser(key, false);
    }

    /**
     * 搜索好友
     *
     * @param isPart true 带头布局 最多三条 超过加查看更多; false 返回全部匹配
     */
    public synchronized ArrayList<MsgSearchBean> searchUser(String key, boolean isPart) {
        return search(userList, key, isPart, 0);
    }

    /**
     * 搜索猜你想搜
     */
    public synchronized ArrayList<MsgSearchBean> searchGuessWant(String key, boolean isPart) {
        // searchType is copied into the header and footer rows, so a list can tell which section
        // they belong to.
        return search(guessWantList, key, isPart, 5);
    }

    private ArrayList<MsgSearchBean> search(List<MsgSearchBean> source, String key, boolean isPart, int searchType) {
        ArrayList<MsgSearchBean> list = new ArrayList<>();
        // An empty or null key returns an empty list without touching any bean.
        if (TextUtils.isEmpty(key) || source == null) {
            return list;
        }
        String lowKey = key.toLowerCase();
        for (MsgSearchBean bean : source) {
            // Plain text matching uses the key as typed, and only pinyin matching uses the
            // lowercased key.
            if (!match(bean, key, lowKey)) {
                continue;
            }
            // The header is added just before the first match, so a search with no hits stays
            // empty.
            if (isPart && list.isEmpty()) {
                MsgSearchBean head = new MsgSearchBean();
                head.setUid("0");
                head.setBean_type(1);
                head.search_type = searchType;
                list.add(head);
            }
            // Beans are shared between searches, so the end flag left by an earlier search is
            // cleared here.
            bean.is_end = false;
            list.add(bean);
            // With the header, size 4 means the third match was just added, so the footer is
            // appended and the loop stops, even if no fourth match exists.
            if (isPart && list.size() == SHOW_COUNT + 1) {
                MsgSearchBean foot = new MsgSearchBean();
                foot.id = "0";
                foot.setBean_type(2);
                foot.search_type = searchType;
                list.add(foot);
                break;
            }
        }
        // 不足三条时最后一条显示分割线
        if (isPart && list.size() > 1 && list.size() < SHOW_COUNT + 2) {
            list.get(list.size() - 1).is_end = true;
        }
        return list;
    }

    /**
     * 文字包含关键字时不设置 spName 由列表高亮; 拼音匹配时设置高亮后的 spName
     */
    private boolean match(MsgSearchBean bean, String key, String lowKey) {
        // The field is cleared first so a highlight from an earlier search does not stick to a
        // plain text match.
        bean.spName = null;
        if (contains(bean.mark, key) || contains(bean.name, key) || contains(bean.user_name, key)
                || contains(bean.user_label, key) || contains(bean.phone, key)) {
            return true;
        }
        // The remark's pinyin is tried before the display name, so when both match, the remark is
        // highlighted.
        SpannableString sp = matchPinyin(bean.mark, bean.markMatch, bean.markPinYinList, lowKey);
        if (sp == null) {
            sp = matchPinyin(getShowName(bean), bean.nameMatch, bean.namePinYinList, lowKey);
        }
        if (sp != null) {
            bean.spName = sp;
            return true;
        }
        return false;
    }

    private boolean contains(String text, String key) {
        return !TextUtils.isEmpty(text) && text.contains(key);
    }

    /**
     * 先比较首字母 再比较全拼(须从某个字的拼音开头匹配)
     */
    private SpannableString matchPinyin(String text, String first, List<String> pinyins, String lowKey) {
        // Exactly one pinyin entry per character is required, so indexes in the initials and
        // syllables map straight to character positions.
        if (TextUtils.isEmpty(text) || pinyins == null || pinyins.size() != text.length()) {
            return null;
        }
        // first is never null here, because getFirst returns null only when pinyins is null. For
        // example, 张三丰 has initials "zsf", and the key "sf" highlights characters 1 to 3.
        int index = first.indexOf(lowKey);
        if (index >= 0) {
            return highLight(text, index, index + lowKey.length());
        }
        for (int start = 0; start < pinyins.size(); start++) {
            StringBuilder all = new StringBuilder();
            // Syllables are joined from each start character. A prefix that stops matching the key
            // ends this start early.
            for (int end = start; end < pinyins.size(); end++) {
                all.append(pinyins.get(end));
                if (all.length() >= lowKey.length()) {
                    // The last syllable may be cut short. For example, with the key "sanf", start
                    // 1 builds "san", then "sanfeng", which starts with the key, so 三丰 is
                    // highlighted. Start 0 fails at once because "zhang" does not start with
                    // "sanf".
                    if (all.toString().startsWith(lowKey)) {
                        return highLight(text, start, end + 1);
                    }
                    break;
                } else if (!lowKey.startsWith(all.toString())) {
                    break;
                }
            }
        }
        return null;
    }

    private SpannableString highLight(String text, int start, int end) {
        SpannableString sp = new SpannableString(text);
        // Uses the color given to init, which is 0 until init runs.
        sp.setSpan(new ForegroundColorSpan(keyColor), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sp;
    }

    /**
     * 没有默认备注(name)时列表显示用户名称 拼音也按用户名称算
     */
    private String getShowName(MsgSearchBean bean) {
        // Used both when computing pinyin and when matching, so the highlight indexes refer to the
        // same string that is displayed.
        return !TextUtils.isEmpty(bean.name) ? bean.name : bean.user_name;
    }

    private void initPinyin(MsgSearchBean bean) {
        bean.namePinYinList = getPinyinList(getShowName(bean));
        bean.nameMatch = getFirst(bean.namePinYinList);
        // The joined full pinyin strings are stored on the bean beside the per-character lists.
        bean.nameAllMatch = getAll(bean.namePinYinList);
        bean.markPinYinList = getPinyinList(bean.mark);
        bean.markMatch = getFirst(bean.markPinYinList);
        bean.markALlMatch = getAll(bean.markPinYinList);
    }

    /**
     * 每个字一个拼音 非汉字转小写原样保留
     */
    private List<String> getPinyinList(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        List<String> list = new ArrayList<>();
        // Each char gets exactly one entry, which the length check in matchPinyin relies on.
        for (char c : text.toCharArray()) {
            String pinyin = null;
            try {
                String[] array = PinyinHelper.toHanyuPinyinStringArray(c, format);
                if (array != null && array.length > 0) {
                    // For characters with several readings, only the first reading returned is
                    // used.
                    pinyin = array[0];
                }
            } catch (Exception e) {
                pinyin = null;
            }
            // Characters with no pinyin reading, or whose conversion threw, fall back to
            // themselves in lowercase. For example, "Li明" gives ["l", "i", "ming"].
            list.add(pinyin != null ? pinyin : String.valueOf(Character.toLowerCase(c)));
        }
        return list;
    }

    private String getFirst(List<String> pinyins) {
        if (pinyins == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (String s : pinyins) {
            // A space stands in for an empty entry, so the initials string keeps one character per
            // text character.
            sb.append(s.length() > 0 ? s.charAt(0) : ' ');
        }
        return sb.toString();
    }

    private String getAll(List<String> pinyins) {
        if (pinyins == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (String s : pinyins) {
            sb.append(s);
        }
        return sb.toString();
    }
}

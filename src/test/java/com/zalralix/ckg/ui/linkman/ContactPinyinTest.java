/*
 * Tests of the pinyin used by the contact list's letter groups and by
 * SQLiteDBService.getContactSearch. setUp logs in, stores five contacts in the local database
 * (only one with a remark) and initialises PinyinSearch before any search. users() returns only
 * the "user" section of a search, which holds a header row of type 1, contact rows of type 0, and
 * at most a "more" row of type 2. The grouping test builds ContactsAdapter directly and reads each
 * group's letter from its first child.
 */
package com.zalralix.ckg.ui.linkman;

import com.quadevo.common.bean.MsgSearchBean;
import com.quadevo.common.sqlite.SQLiteDBService;
import com.quadevo.xmpp.xmpp.bean.UserBean;
import com.zalralix.ckg.testing.TestBackend;
import com.zalralix.ckg.ui.host.contact.pinyin.PinyinSearch;
import com.zalralix.ckg.ui.linkman.adapter.ContactsAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The contact list's letter groups and the global search of contacts by name, remark, initials and full pinyin.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactPinyinTest {

    /**
     * The name is copied into userName, name and defaultMark; mark is the remark, which the search
     * also matches.
     */
    private static UserBean user(String id, String name, String mark) {
        UserBean u = new UserBean();
        u.userId = id;
        u.userName = name;
        u.name = name;
        u.defaultMark = name;
        u.mark = mark;
        u.isContact = "1";
        u.status = 1;
        return u;
    }

    @Before
    public void setUp() {
        TestBackend.logIn("10001");
        // as contact/allMember's list is stored (ContactsFragment.getAllMember)
        SQLiteDBService.getInstance().insertList(Arrays.asList(user("20001", "张三", null), user("20002", "李四", "老李"),
                user("20003", "张小三", null), user("20004", "周三", null), user("20005", "王五", null)));
        PinyinSearch.getInstance().init(0xff0000ff);
    }

    /**
     * Gives null when no contact matched, because the map then has no "user" key.
     */
    private static List<MsgSearchBean> users(String key) {
        Map<String, List<MsgSearchBean>> found = new HashMap<>();
        SQLiteDBService.getInstance().getContactSearch(key, found);
        return found.get("user");
    }

    /**
     * Keeps contact rows only, dropping header (1) and "more" (2) rows.
     */
    private static List<String> ids(List<MsgSearchBean> rows) {
        List<String> ids = new ArrayList<>();
        for (MsgSearchBean b : rows) {
            if (b.getBean_type() == 0) ids.add(b.id);
        }
        return ids;
    }

    @Test
    public void initialsAndFullPinyinFindTheContactAndMarkTheMatchedCharacters() {
        // "zs" are the initials of zhang san and zhou san; zhang xiao san's initials "zxs" do not
        // start with it.
        List<MsgSearchBean> rows = users("zs");
        assertEquals(1, rows.get(0).getBean_type());            // section header
        assertEquals(Arrays.asList("20001", "20004"), ids(rows));
        MsgSearchBean zhangSan = rows.get(1);
        assertNotNull(zhangSan.spName);
        // One highlight span covers the first two characters, the ones the initials matched.
        assertEquals(1, zhangSan.spName.getSpans(0, 2, Object.class).length);
        // The section's last row is marked as its end.
        assertTrue(rows.get(rows.size() - 1).is_end);

        // A full-pinyin prefix, which only zhang xiao san begins with.
        assertEquals(Arrays.asList("20003"), ids(users("zhangxiao")));
        // Matched through the remark 老李, not through the name.
        assertEquals(Arrays.asList("20002"), ids(users("laoli")));  // by the remark
        assertNull("no contact for an unknown key", users("xyz"));
    }

    @Test
    public void aLiteralHitIsLeftToTheListToHighlightAndTheSectionStopsAtThreeWithAMoreRow() {
        // The literal character appears in three names: 20001, 20003 and 20004.
        List<MsgSearchBean> rows = users("三");
        assertEquals(Arrays.asList("20001", "20003", "20004"), ids(rows));
        // A literal hit gets no span from the search; the list highlights it.
        assertNull(rows.get(1).spName);
        // Header, three contacts and the "more" row make 5.
        assertEquals(5, rows.size());
        assertEquals(2, rows.get(4).getBean_type());             // 查看更多
    }

    @Test
    public void contactsAreGroupedByTheFirstLetterOfTheirPinyin() {
        // One name per group: 张三 gives Z, 李四 L, Tom T, 王五 W, and "123", which starts with no
        // letter, gives "#".
        List<UserBean> list = new ArrayList<>(Arrays.asList(user("20001", "张三", null), user("20002", "李四", null),
                user("20006", "Tom", null), user("20007", "123", null), user("20005", "王五", null)));
        ContactsAdapter adapter = new ContactsAdapter(RuntimeEnvironment.getApplication(), list);
        List<String> letters = new ArrayList<>();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            // Each group's letter is taken from the pinyin of its first child.
            letters.add(adapter.getAssort().getFirstChar((String) adapter.getChild(g, 0)));
        }
        assertEquals(5, letters.size());
        assertTrue(letters.contains("#"));                       // "123"
        letters.remove("#");
        // Apart from "#", whose place is not checked, the groups come in alphabetical order.
        assertEquals(Arrays.asList("L", "T", "W", "Z"), letters);
    }
}

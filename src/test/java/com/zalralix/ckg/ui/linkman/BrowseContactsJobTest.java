/*
 * Robolectric tests of ActLinkman's contact list, which is filled from a stubbed contact/allMember
 * when the activity is set up. The loaded users are stored in the local database, read back here
 * through SQLiteDBService, and listed in an expandable list whose children are keys into the
 * adapter's userMap. The list always includes the logged-in user's own entry. The second test
 * checks that two users whose name and id join into the same text both stay in the map.
 */
package com.zalralix.ckg.ui.linkman;

import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.quadevo.common.sqlite.SQLiteDBService;
import com.quadevo.xmpp.xmpp.bean.UserBean;
import com.zalralix.ckg.R;
import com.zalralix.ckg.testing.TestBackend;
import com.zalralix.ckg.ui.linkman.adapter.ContactsAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Browse contacts — ActLinkman's ContactsFragment loads contact/allMember, stores the contacts in tb_user and
 * lists them (with the user's own entry) under their letters; the footer counts them.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowseContactsJobTest {

    private TestBackend backend;

    @Before
    public void setUp() throws Exception {
        TestBackend.logIn("10001");
        backend = TestBackend.start();
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
    }

    @Test
    public void loadsStoresAndListsTheContacts() {
        backend.on("contact/allMember", "{\"result\":1,\"data\":{\"userList\":["
                + "{\"userId\":\"20001\",\"userName\":\"张三\",\"isContact\":\"1\",\"status\":1},"
                + "{\"userId\":\"20002\",\"userName\":\"李四\",\"isContact\":\"1\",\"status\":1}]}}");
        ActLinkman activity = Robolectric.buildActivity(ActLinkman.class).setup().get();

        // The list is loaded once at setup.
        assertEquals(1, backend.requests("contact/allMember").size());
        // Read back from the local database, proving that the answer was stored and not only
        // shown.
        UserBean stored = SQLiteDBService.getInstance().getUserBeanByUseruId("20002");
        assertNotNull("contact saved to tb_user", stored);
        assertEquals("李四", stored.userName);

        ExpandableListView list = activity.findViewById(R.id.elist);
        ContactsAdapter adapter = (ContactsAdapter) list.getExpandableListAdapter();
        List<String> ids = new ArrayList<>();
        // Every group is a letter and every child a key into userMap, so this walk collects all
        // listed user ids.
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                ids.add(adapter.userMap.get(adapter.getChild(g, c)).userId);
            }
        }
        assertTrue(ids.toString(), ids.contains("10001") && ids.contains("20001") && ids.contains("20002"));
        // Two loaded contacts plus the user's own entry (10001) give 3, matching the footer text.
        assertEquals(3, ids.size());
        assertEquals("3个联系人", ((TextView) activity.findViewById(R.id.tv_contacts_count)).getText().toString());
        // The first child's flat position must be no later than the last visible one, so the list
        // does not open scrolled past its top.
        assertTrue("the first contact lies on the screen", list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0)) <= list.getLastVisiblePosition());
    }

    @Test
    public void aContactWhoseNameAndIdRunTogetherLikeAnothersIsStillListed() {
        // Name plus id give the same text for both users: "张三1"+"20001" and "张三"+"120001" both
        // read "张三120001".
        backend.on("contact/allMember", "{\"result\":1,\"data\":{\"userList\":["
                + "{\"userId\":\"20001\",\"userName\":\"张三1\",\"isContact\":\"1\",\"status\":1},"
                + "{\"userId\":\"120001\",\"userName\":\"张三\",\"isContact\":\"1\",\"status\":1}]}}");
        ActLinkman activity = Robolectric.buildActivity(ActLinkman.class).setup().get();

        ContactsAdapter adapter = (ContactsAdapter) ((ExpandableListView) activity.findViewById(R.id.elist)).getExpandableListAdapter();
        assertEquals(3, adapter.userMap.size()); // 张三1, 张三 and the user's own entry
    }
}

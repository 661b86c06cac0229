/*
 * Opens BlackListActivity against canned getBlacklist answers and checks either the grouped
 * ExpandableListView or the empty page. The third test shows that a BLACK_LIST broadcast makes the
 * open screen fetch again and switch from the empty page to the list.
 */
package com.zalralix.ckg.ui.userinfo.contactinfo.blacklist;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.zalralix.ckg.R;
import com.quadevo.base.global.ConstantReceiver;
import com.zalralix.ckg.testing.TestBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * My blacklist (cowork/im/app/chatSetting/getBlacklist) shown grouped by initial, or the empty page.
 */
@RunWith(RobolectricTestRunner.class)
public class BlackListJobTest {

    /**
     * Full path used both to answer and to count requests.
     */
    private static final String BLACKLIST = "cowork/im/app/chatSetting/getBlacklist";
    private TestBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
        TestBackend.logIn("10001");
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
    }

    @Test
    public void theBlockedUsersAreListed() {
        // One Chinese and one Latin name, so the grouping by initial has to place both.
        backend.on(BLACKLIST, "{\"result\":1,\"data\":[{\"userId\":\"10002\",\"userName\":\"李四\"},{\"userId\":\"10003\",\"userName\":\"Amy\"}]}");

        Activity black = Robolectric.buildActivity(BlackListActivity.class).setup().get();

        // Setting up the screen fetches the list exactly once.
        assertEquals(1, backend.requests(BLACKLIST).size());
        ExpandableListAdapter adapter = ((ExpandableListView) black.findViewById(R.id.elist)).getExpandableListAdapter();
        int users = 0;
        StringBuilder names = new StringBuilder();
        // Counts children over every group, so the result does not depend on how many groups the
        // names fall into.
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                users++;
                // Each child's string form is appended, so the names must appear in it.
                names.append(adapter.getChild(g, c));
            }
        }
        assertEquals(2, users);
        assertTrue(names.toString(), names.indexOf("李四") >= 0 && names.indexOf("Amy") >= 0);
    }

    @Test
    public void anEmptyBlacklistShowsTheEmptyPage() {
        backend.on(BLACKLIST, "{\"result\":1,\"data\":[]}");

        Activity black = Robolectric.buildActivity(BlackListActivity.class).setup().get();

        assertEquals(View.VISIBLE, black.findViewById(R.id.rl_empty).getVisibility());
        // The empty page and the list are shown one at a time.
        assertEquals(View.GONE, black.findViewById(R.id.rl_black).getVisibility());
    }

    @Test
    public void usersBlockedAfterAnEmptyFirstLoadAreShownOnReload() {
        backend.on(BLACKLIST, "{\"result\":1,\"data\":[]}");
        Activity black = Robolectric.buildActivity(BlackListActivity.class).setup().get();

        backend.on(BLACKLIST, "{\"result\":1,\"data\":[{\"userId\":\"10002\",\"userName\":\"李四\"}]}");
        // The broadcast triggers a reload; idling the main looper delivers it and handles the
        // answer.
        black.sendBroadcast(new Intent(ConstantReceiver.BLACK_LIST));
        ShadowLooper.idleMainLooper();

        // Two fetches: the first load and the reload.
        assertEquals(2, backend.requests(BLACKLIST).size());
        assertEquals(View.GONE, black.findViewById(R.id.rl_empty).getVisibility());
        assertEquals(View.VISIBLE, black.findViewById(R.id.rl_black).getVisibility());
    }
}

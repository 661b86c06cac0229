/*
 * Tests for the group member screen. Each test stubs group/member itself, since the two need
 * different member lists, and then openMemberList builds the activity for group g1 with creator
 * 10001. The first test checks the request, the title count and the members summed over all
 * expandable groups. It then long-presses a member through the list's listener to reach the
 * creator's menu. The second test types into the search field twice and restubs the search path
 * between entries, to check that an empty reply empties and hides the result list.
 */
package com.zalralix.ckg.ui.grouprelated;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.quadevo.base.views.SecondTitleBarViewTv;
import com.zalralix.ckg.R;
import com.zalralix.ckg.testing.TestBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A group's members — ActGroupMemberList (as BaseJumpPage.startGroupMemberList opens it) loads group/member for
 * the group, shows the count in its title and lists every member.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupMembersJobTest {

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

    private static ActGroupMemberList openMemberList() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActGroupMemberList.class);
        intent.putExtra("group_id", "g1");
        // The creator id equals the id logged in by setUp, which makes the viewer the creator; the
        // long-press menu test relies on this.
        intent.putExtra("creator_id", "10001");
        return Robolectric.buildActivity(ActGroupMemberList.class, intent).setup().get();
    }

    @Test
    public void listsTheGroupsMembers() {
        // userCount 3 must become the title 群成员列表(3), and the first of the three members is the
        // viewer himself.
        backend.on("group/member", "{\"result\":1,\"data\":{\"userCount\":3,\"memberList\":["
                + "{\"uid\":\"10001\",\"name\":\"tester\",\"defaultMark\":\"tester\",\"memberType\":\"102\"},"
                + "{\"uid\":\"20001\",\"name\":\"张三\",\"defaultMark\":\"张三\",\"memberType\":\"102\"},"
                + "{\"uid\":\"20002\",\"name\":\"李四\",\"defaultMark\":\"李四\",\"memberType\":\"102\"}]}}");
        ActGroupMemberList activity = openMemberList();

        // The group id g1 from the intent must appear in the body of the first group/member
        // request.
        String body = backend.requests("group/member").get(0).getBody().readUtf8();
        assertTrue(body, body.contains("g1"));
        SecondTitleBarViewTv title = activity.findViewById(R.id.rl_titlebar);
        assertEquals("群成员列表(3)", title.getCenterTitle().getText().toString());
        ExpandableListView list = activity.findViewById(R.id.elist);
        int members = 0;
        // The test doesn't fix how members are split across the expandable groups, so it sums the
        // children of every group rather than reading a single one.
        for (int g = 0; g < list.getExpandableListAdapter().getGroupCount(); g++) {
            members += list.getExpandableListAdapter().getChildrenCount(g);
        }
        assertEquals(3, members);

        // the creator's long press on another member (the first row is his own) offers 设置名称 and 踢出群聊
        int last = list.getExpandableListAdapter().getGroupCount() - 1;
        // getPackedPositionForChild(last, 0) names the first child of the last group, and
        // getFlatListPosition turns it into the position an item long-click reports. The listener
        // is called directly, with a null view and id 0.
        list.getOnItemLongClickListener().onItemLongClick(list, null,
                list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(last, 0)), 0);
        Dialog menu = ShadowDialog.getLatestDialog();
        assertEquals("设置名称", ((TextView) menu.findViewById(R.id.tv_setname)).getText().toString());
        assertEquals("踢出群聊", ((TextView) menu.findViewById(R.id.tv_kick)).getText().toString());
    }

    @Test
    public void aSearchWithoutHitsClearsTheEarlierHits() {
        backend.on("group/member", "{\"result\":1,\"data\":{\"userCount\":2,\"memberList\":["
                + "{\"uid\":\"10001\",\"name\":\"tester\",\"defaultMark\":\"tester\",\"memberType\":\"102\"},"
                + "{\"uid\":\"20001\",\"name\":\"张三\",\"defaultMark\":\"张三\",\"memberType\":\"102\"}]}}");
        ActGroupMemberList activity = openMemberList();
        EditText search = activity.findViewById(R.id.ed_search);
        ListView hits = activity.findViewById(R.id.listView);

        // Each search reply is stubbed before the text change, because setText alone must trigger
        // the search; no key or button press follows before the results are read.
        backend.on("group/searchGroupMember", "{\"result\":1,\"data\":["
                + "{\"uid\":\"20001\",\"name\":\"张三\",\"mark\":\"张三\",\"memberType\":\"102\"}]}");
        search.setText("张");
        // The single hit from the first reply appears in the separate listView, not in the
        // expandable list.
        assertEquals(1, hits.getAdapter().getCount());
        // The stub is replaced with an empty array, so the next search returns no members.
        backend.on("group/searchGroupMember", "{\"result\":1,\"data\":[]}");
        search.setText("王");
        // The earlier hit must be removed rather than left in place, and the list must be hidden
        // (GONE) when the result is empty.
        assertEquals(0, hits.getAdapter().getCount());
        assertEquals(View.GONE, hits.getVisibility());
    }
}

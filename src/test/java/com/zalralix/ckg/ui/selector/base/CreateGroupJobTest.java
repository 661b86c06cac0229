/*
 * Exercises BaseSelectUserActivity, BaseSelectedManager and BaseSelectPhoneActivity under
 * Robolectric. The tests cover picking contacts to create a group, the picker's toggle and limit
 * rules, single mode, and how phone contacts with no name are listed and searched.
 * BaseSelectedManager is a singleton shared by every test, so both setUp and tearDown clear it.
 * setUp also logs in as 10001 and saves ten contacts. open builds the picker from its form_type
 * and is_create_group extras. tap finds a contact's row through the adapter and clicks its flat
 * position.
 */
package com.zalralix.ckg.ui.selector.base;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.quadevo.common.bean.account.PhoneLinkmanBean;
import com.quadevo.common.sqlite.SQLiteDBService;
import com.quadevo.xmpp.xmpp.bean.UserBean;
import com.zalralix.ckg.R;
import com.zalralix.ckg.testing.TestBackend;
import com.zalralix.ckg.ui.message.ChatActivity;
import com.zalralix.ckg.ui.selector.base.adapter.BaseExpandAdapter;
import com.zalralix.ckg.ui.selector.base.watcher.BaseSelectedManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 发起群聊 — pick contacts in BaseSelectUserActivity, confirm, createNormalGroup, the new group chat opens;
 * and the picker's rules: a second tap removes a pick, a pick over the limit is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateGroupJobTest {

    private TestBackend backend;

    @Before
    public void setUp() throws Exception {
        TestBackend.logIn("10001");
        backend = TestBackend.start();
        BaseSelectedManager.getInstance().clear();
        // i runs from 1 to 10, so ids go from 20000 to 20009 while names go from 好友1 to 好友10; for
        // example, i = 1 gives 20000 and 好友1.
        for (int i = 1; i <= 10; i++) {
            UserBean u = new UserBean();
            u.userId = "2000" + (i - 1);
            u.userName = "好友" + i;
            u.defaultMark = "好友" + i;
            u.isContact = "1";
            u.status = 1;
            // The tests below expect each saved row to show up in the picker's list.
            SQLiteDBService.getInstance().saveUserBean(u);
        }
    }

    @After
    public void tearDown() throws Exception {
        BaseSelectedManager.getInstance().clear();
        backend.stop();
    }

    /**
     * formType -1 with create true is the path that sends createNormalGroup on confirm; formType 2
     * with create false is used by the rule tests.
     */
    private BaseSelectUserActivity open(int formType, boolean create) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseSelectUserActivity.class);
        intent.putExtra("is_create_group", create);
        intent.putExtra("form_type", formType);
        return Robolectric.buildActivity(BaseSelectUserActivity.class, intent).setup().get();
    }

    /** Taps the contact row of userId in the letter-grouped list. */
    private static void tap(BaseSelectUserActivity activity, String userId) {
        ExpandableListView list = activity.findViewById(R.id.elist);
        BaseExpandAdapter adapter = (BaseExpandAdapter) list.getExpandableListAdapter();
        // The list is grouped by letter, so every group and child is walked; the adapter's userMap
        // turns a child into its user to compare ids.
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                if (adapter.userMap.get(adapter.getChild(g, c)).getUserId().equals(userId)) {
                    // performItemClick takes a flat position, so the group and child indexes are
                    // packed and converted, which counts the header rows that come before the
                    // child.
                    int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c));
                    list.performItemClick(null, flat, 0);
                    return;
                }
            }
        }
        // Reaching here means no row matched, which fails the test with the missing id.
        throw new AssertionError("no row for " + userId);
    }

    @Test
    public void createsTheGroupWithThePickedContactsAndOpensItsChat() throws Exception {
        // The reply names the new group g77, which must reach the chat intent.
        backend.on("group/createNormalGroup", "{\"result\":1,\"data\":{\"gid\":\"g77\",\"groupId\":\"g77\",\"groupName\":\"新群\"}}");
        BaseSelectUserActivity activity = open(-1, true);

        tap(activity, "20000");
        tap(activity, "20001");
        activity.findViewById(R.id.tv_confirm).performClick();

        RecordedRequest request = backend.requests("group/createNormalGroup").get(0);
        String body = request.getBody().readUtf8();
        // The member list sent is the logged-in 10001 followed by the picks in tap order,
        // separated by commas.
        assertTrue(body, body.contains("10001,20000,20001"));
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(1, chat.getIntExtra("CHAT_TYPE", 0));
        assertEquals("g77", chat.getStringExtra("gid"));
        // After starting the chat, the picker is finishing.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void confirmWithoutPicksSendsNothing() {
        BaseSelectUserActivity activity = open(-1, true);
        activity.findViewById(R.id.tv_confirm).performClick();
        // With nothing picked, confirm sends no request and the picker stays open.
        assertTrue(backend.requests("group/createNormalGroup").isEmpty());
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void aSecondTapRemovesThePickAndTheTenthPickOverTheLimitIsRefused() {
        BaseSelectUserActivity activity = open(2, false);

        tap(activity, "20000");
        // A second tap on the same contact removes it, which leaves no picks.
        tap(activity, "20000");
        assertEquals(0, BaseSelectedManager.getInstance().getSelectNoMembers().size());

        // Ten distinct taps, 20000 to 20009, go in; the count must stop at
        // BaseSelectedManager.maxCount, and the refused pick shows a hint dialog.
        for (int i = 0; i < 10; i++) {
            tap(activity, "2000" + i);
        }
        assertEquals(BaseSelectedManager.maxCount, BaseSelectedManager.getInstance().getSelectNoMembers().size());
        Dialog hint = ShadowDialog.getLatestDialog();
        assertNotNull("the 最多选择 hint", hint);
        assertTrue(hint.isShowing());
    }

    @Test
    public void aContactWhoseNameAndIdRunTogetherLikeAnothersIsStillListed() {
        UserBean u = new UserBean();
        u.userId = "120000"; // "好友" + "120000" reads like 好友1's "好友1" + "20000"
        u.userName = "好友";
        u.defaultMark = "好友";
        u.isContact = "1";
        u.status = 1;
        // The contact is saved before open, so the picker lists it alongside the ten from setUp.
        SQLiteDBService.getInstance().saveUserBean(u);
        BaseSelectUserActivity activity = open(2, false);

        tap(activity, "120000");
        tap(activity, "20000");
        // Both are kept as separate picks, so the count is 2.
        assertEquals(2, BaseSelectedManager.getInstance().getSelectNoMembers().size());
    }

    @Test
    public void inSingleModeANewPickReplacesTheOldOneAndMemberIdsStayDistinct() {
        BaseSelectedManager manager = BaseSelectedManager.getInstance();
        com.quadevo.common.bean.select.BaseSelectBean a = new com.quadevo.common.bean.select.BaseSelectBean();
        a.userId = "20000";
        a.memberType = 1;
        com.quadevo.common.bean.select.BaseSelectBean b = new com.quadevo.common.bean.select.BaseSelectBean();
        b.userId = "20001";
        b.memberType = 1;
        // isMulti false puts the manager in single mode; addOrRemove returns true for each of
        // these adds.
        manager.isMulti = false;
        assertTrue(manager.addOrRemove(a));
        assertTrue(manager.addOrRemove(b));
        // The second add replaced the first, so only 20001 remains.
        assertEquals(1, manager.getSelectNoMembers().size());
        assertEquals("20001", manager.getSelectNoMembers().get(0).getUserId());

        // Adding the same member id twice keeps one entry.
        manager.addMemberId("20000");
        manager.addMemberId("20000");
        assertEquals(1, manager.getMemberIds().size());
        // clear also sets isMulti back to true, so the single mode set here does not reach other
        // tests.
        manager.clear();
        assertTrue(manager.isMulti);
    }

    @Test
    public void thePhoneContactsShowAnInactiveContactThatHasNoName() {
        PhoneLinkmanBean contact = new PhoneLinkmanBean();
        contact.userId = "30000";
        contact.phone = "13900000000";
        contact.status = 0; // 未激活, and neither mark nor default mark
        // The contact goes into the phone contact list that BaseSelectPhoneActivity reads.
        SQLiteDBService.getInstance().insertPhoneList(Collections.singletonList(contact));
        BaseSelectUserActivity picker = open(-1, true);

        // rl_phone_contacts starts BaseSelectPhoneActivity, which is built here from the intent
        // the picker started.
        picker.findViewById(R.id.rl_phone_contacts).performClick();
        BaseSelectPhoneActivity phone = Robolectric.buildActivity(BaseSelectPhoneActivity.class,
                shadowOf(picker).getNextStartedActivity()).setup().get();
        // Idling lets the phone list load before its rows are counted.
        shadowOf(Looper.getMainLooper()).idle();

        ExpandableListView list = phone.findViewById(R.id.elist);
        assertEquals(2, list.getChildCount()); // the letter header and the contact's row
    }

    @Test
    public void searchingThePhoneContactsSkipsAContactThatHasNoName() {
        PhoneLinkmanBean contact = new PhoneLinkmanBean();
        contact.userId = "30000";
        contact.phone = "13900000000";
        contact.status = 0; // neither mark nor default mark
        SQLiteDBService.getInstance().insertPhoneList(Collections.singletonList(contact));
        BaseSelectUserActivity picker = open(-1, true);
        picker.findViewById(R.id.rl_phone_contacts).performClick();
        BaseSelectPhoneActivity phone = Robolectric.buildActivity(BaseSelectPhoneActivity.class,
                shadowOf(picker).getNextStartedActivity()).setup().get();

        ((EditText) phone.findViewById(R.id.clear_ed_search)).setText("张");

        assertEquals(View.VISIBLE, phone.findViewById(R.id.rl_no_data).getVisibility());
    }
}

/*
 * Drives ActCommunityList against canned post-list replies, logged in as user 10001 and listing
 * the posts of user 10002. The first test binds a single view holder first to a discussion post
 * and then to an event post, to show that the second bind undoes what the first one set. It also
 * checks that the list keeps its height while the load-more footer shows. The second test opens a
 * row's more menu, removes the author as a contact and checks that the menu's label flips.
 */
package com.zalralix.ckg.ui.community;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.quadevo.base.views.recyclerView.LoadMoreRecyclerViewFooter;
import com.zalralix.ckg.R;
import com.zalralix.ckg.testing.Screens;
import com.zalralix.ckg.testing.TestBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * A contact's circles (ActCommunityList from his profile) list his posts from social/app/post/list; an event
 * ("activity") post shows its event frame with title and address under the label 活动(category), not the
 * picture grid a discussion post bound to the same recycled row left.
 */
@RunWith(RobolectricTestRunner.class)
public class CommunityListJobTest {

    private TestBackend backend;

    /**
     * Before each test the user 10001 is logged in and a new backend is started; each test then
     * sets its own canned replies with on.
     */
    @Before
    public void setUp() throws Exception {
        TestBackend.logIn("10001");
        backend = TestBackend.start();
    }

    @After
    public void tearDown() throws Exception {
        // Pairs with setUp, so each test works against a backend of its own.
        backend.stop();
    }

    @Test
    public void anEventPostShowsItsEventFrameInARecycledRow() {
        // Two posts: p1 is a discussion with one media URL, which fills the picture grid. p2 is an
        // event with cat_name 讲座, which the row must show as 活动(讲座) together with its title and
        // address.
        backend.on("social/app/post/list", "{\"result\":1,\"data\":{\"count\":2,\"last_id\":\"p2\",\"list\":["
                + "{\"id\":\"p1\",\"type\":\"discuss\",\"user_id\":\"10002\",\"content\":\"周末爬山\",\"media\":\"http://127.0.0.1/a.jpg\"},"
                + "{\"id\":\"p2\",\"type\":\"activity\",\"user_id\":\"10002\",\"cat_name\":\"讲座\",\"title\":\"创业沙龙\",\"address\":\"三楼会议室\"}]}}");
        // The extras give the author whose posts are listed (Pass_Id_Key 10002) and the listing
        // kind. The check for two items right after setup() relies on the list reply already being
        // bound by then.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActCommunityList.class);
        intent.putExtra("item_type", "all");
        intent.putExtra("User_Name_Key", "张三");
        intent.putExtra("from_type", 1);
        intent.putExtra("Pass_Id_Key", "10002");
        ActCommunityList activity = Robolectric.buildActivity(ActCommunityList.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        RecyclerView.Adapter adapter = list.getAdapter();
        assertEquals(2, adapter.getItemCount());

        // One holder is created for row 0's view type and bound again for row 1, imitating how a
        // RecyclerView reuses a row.
        RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(0));
        adapter.bindViewHolder(row, 0);
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.layout_nine_grid).getVisibility());
        for (int words : new int[]{R.id.tv_type, R.id.tv_forward_title, R.id.tv_forward_content,
                R.id.tv_event_title, R.id.tv_event_start_time, R.id.tv_event_address}) {
            assertFalse(Screens.shownIn(row.itemView, words)); // a plain post shows no forward or event words
        }
        // Rebinding the same holder to p2: the grid that p1 made visible must be hidden again, and
        // the event frame and type label shown.
        adapter.bindViewHolder(row, 1);

        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.fl_event).getVisibility());
        assertEquals(View.GONE, row.itemView.findViewById(R.id.layout_nine_grid).getVisibility());
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.rl_type).getVisibility());
        // The label is 活动 followed by the post's cat_name in parentheses.
        assertEquals("活动(讲座)", ((TextView) row.itemView.findViewById(R.id.tv_type)).getText().toString());
        assertEquals("创业沙龙", ((TextView) row.itemView.findViewById(R.id.tv_event_title)).getText().toString());
        assertEquals("三楼会议室", ((TextView) row.itemView.findViewById(R.id.tv_event_address)).getText().toString());

        // After the footer is shown and the looper drained, the recycler must still have a height
        // above zero.
        LoadMoreRecyclerViewFooter.showLoadMoreView(activity.findViewById(R.id.footerView));
        ShadowLooper.idleMainLooper();
        assertTrue("the posts keep the list while more load", list.getHeight() > 0);
    }

    @Test
    public void removingTheAuthorAsContactLetsTheMenuOfferAddingAgain() {
        // is_contact 1 marks the author as already a contact, so the menu first offers 删除联系人.
        backend.on("social/app/post/list", "{\"result\":1,\"data\":{\"count\":1,\"last_id\":\"p1\",\"list\":["
                + "{\"id\":\"p1\",\"type\":\"discuss\",\"user_id\":\"10002\",\"content\":\"周末爬山\",\"is_contact\":1}]}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActCommunityList.class);
        intent.putExtra("item_type", "all");
        intent.putExtra("from_type", 1);
        intent.putExtra("Pass_Id_Key", "10002");
        ActCommunityList activity = Robolectric.buildActivity(ActCommunityList.class, intent).setup().get();
        // Draining the looper lets the RecyclerView lay out its rows; without that,
        // findViewHolderForAdapterPosition returns null.
        ShadowLooper.idleMainLooper(); // laid out
        RecyclerView.ViewHolder row = ((RecyclerView) activity.findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(0);

        row.itemView.findViewById(R.id.iv_more).performClick();
        // contact is taken from this first dialog and read again after the second tap, so the last
        // check expects the menu to reuse this dialog and relabel it.
        TextView contact = ShadowDialog.getLatestDialog().findViewById(R.id.tv_attention);
        assertEquals("删除联系人", contact.getText().toString());
        contact.performClick();
        // A single request to contact/delMember shows that the removal was sent.
        assertEquals(1, backend.requests("contact/delMember").size());

        row.itemView.findViewById(R.id.iv_more).performClick();
        assertEquals("加为联系人", contact.getText().toString());
    }
}

/*
 * Robolectric test for the paged service list, run against one TestBackend stub that answers every
 * page with the same two services. The test renders rows through the unwrapped adapter. It then
 * triggers the next page through the list's own pull-up listener, reached by reflection, and
 * checks the second request and the appended rows. Finally it clicks a service. The listener
 * helper reads a non-public field by name, so it depends on that library field keeping the name
 * mOnRefreshListener2.
 */
package com.zalralix.ckg.ui.community.paas;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalralix.ckg.R;
import com.zalralix.ckg.testing.TestBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * 会员服务 — the services of social/app/recommend/service are listed with their member count, a second page is
 * appended, and a tapped service opens its member list with its name and id.
 */
@RunWith(RobolectricTestRunner.class)
public class MemberServiceJobTest {

    private TestBackend backend;

    @Before
    public void setUp() throws Exception {
        TestBackend.logIn("10001");
        backend = TestBackend.start();
        // Service 7's count "12" is shown as is, while the empty count of service 8 must show as
        // 暂无会员数.
        backend.on("social/app/recommend/service", "{\"result\":1,\"data\":{\"count\":2,\"list\":["
                + "{\"id\":\"7\",\"name\":\"法律咨询\",\"thumb\":\"\",\"count\":\"12\"},"
                + "{\"id\":\"8\",\"name\":\"工商注册\",\"thumb\":\"\",\"count\":\"\"}]}}");
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
    }

    /** The user's pull-up: the list's own OnRefreshListener2 is called as a finger release calls it. */
    @SuppressWarnings("unchecked")
    private static PullToRefreshBase.OnRefreshListener2<ListView> listener(PullToRefreshListView view) throws Exception {
        // getDeclaredField ignores inherited fields, so the lookup has to be made on
        // PullToRefreshBase, the declaring class. Looking it up on PullToRefreshListView would
        // throw NoSuchFieldException.
        Field field = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        // setAccessible lets the test read the field whatever its access modifier. The cast below
        // is unchecked, hence the suppression on the method.
        field.setAccessible(true);
        return (PullToRefreshBase.OnRefreshListener2<ListView>) field.get(view);
    }

    @Test
    public void servicesAreListedPagedAndOpenTheirMembers() throws Exception {
        FindRecommendServiceListActivity activity = Robolectric.buildActivity(FindRecommendServiceListActivity.class).setup().get();
        PullToRefreshListView services = activity.findViewById(R.id.lv_service);

        ListView list = services.getRefreshableView();
        ListAdapter adapter = ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        assertEquals(2, adapter.getCount());
        View first = adapter.getView(0, null, list);
        assertEquals("法律咨询", ((TextView) first.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("12", ((TextView) first.findViewById(R.id.tv_member_num)).getText().toString());
        View second = adapter.getView(1, null, list);
        assertEquals("暂无会员数", ((TextView) second.findViewById(R.id.tv_member_num)).getText().toString());

        // Calling onPullUpToRefresh directly runs the same next-page load a released pull-up runs,
        // without simulating any touch events.
        listener(services).onPullUpToRefresh(services);
        // get(1) is the second recorded request, and its page parameter must have advanced from 1
        // to 2.
        assertEquals("2", backend.requests("social/app/recommend/service").get(1).getRequestUrl().queryParameter("page"));
        // The stub returns the same two services for page 2, and the adapter appends them rather
        // than replacing the list, giving 2 + 2 = 4 rows.
        assertEquals(4, adapter.getCount());

        // Flat position 2 maps to adapter index 1, service 8 工商注册, so one row precedes the data.
        // The service's name and id travel as the extras "name" and "id".
        list.performItemClick(null, 2, 2);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(FindRecommendServiceListDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("工商注册", detail.getStringExtra("name"));
        assertEquals("8", detail.getStringExtra("id"));
    }
}

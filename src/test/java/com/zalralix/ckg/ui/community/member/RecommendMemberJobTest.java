/*
 * Tests for the recommended-member list and the member search, run on Robolectric against
 * TestBackend stubs registered before each activity is built. The stubbed list holds one
 * non-contact with a service and one contact with an empty service, so a single load covers both
 * row states. The first test reads the recorded request's query string and renders each row
 * through the unwrapped adapter. It then clicks the contact's button and renders that row again to
 * see its label change. The second test stubs the search path, submits a query with the Enter key,
 * and checks the user id carried by the intent its first result row starts.
 */
package com.zalralix.ckg.ui.community.member;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalralix.ckg.R;
import com.zalralix.ckg.testing.TestBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import okhttp3.HttpUrl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 推荐会员 — the first page of social/app/recommend/user is listed with each member's service and contact state;
 * the button of a member already in the contacts deletes him (cowork/im/app/contact/delMember) and turns back to "add".
 */
@RunWith(RobolectricTestRunner.class)
public class RecommendMemberJobTest {

    private TestBackend backend;

    @Before
    public void setUp() throws Exception {
        TestBackend.logIn("10001");
        backend = TestBackend.start();
        // is_contact "0" and "1" select the button labels 添加联系人 and 删除联系人, and the empty service
        // of 20002 must show as 暂无服务; the assertions below check all three.
        backend.on("social/app/recommend/user", "{\"result\":1,\"data\":{\"count\":2,\"list\":["
                + "{\"id\":\"20001\",\"name\":\"李四\",\"service\":\"平面设计\",\"is_contact\":\"0\"},"
                + "{\"id\":\"20002\",\"name\":\"王五\",\"service\":\"\",\"is_contact\":\"1\"}]}}");
        // Registered up front so the delete click within the test gets a successful reply (result
        // 1).
        backend.on("contact/delMember", "{\"result\":1,\"data\":\"\"}");
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
    }

    @Test
    public void recommendedMembersAreListedAndAContactCanBeDeleted() {
        FindRecommendMemberActivity activity = Robolectric.buildActivity(FindRecommendMemberActivity.class).setup().get();
        PullToRefreshListView members = activity.findViewById(R.id.lv_find_recommend_member);

        assertEquals(1, backend.requests("social/app/recommend/user").size());
        // Unlike the company list, this request sends its paging as URL query parameters, page and
        // limit, not in a JSON body.
        HttpUrl url = backend.requests("social/app/recommend/user").get(0).getRequestUrl();
        assertEquals("1", url.queryParameter("page"));
        assertEquals("10", url.queryParameter("limit"));

        ListView list = members.getRefreshableView();
        ListAdapter adapter = ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        assertEquals(2, adapter.getCount());
        View first = adapter.getView(0, null, list);
        assertEquals("李四", ((TextView) first.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("平面设计", ((TextView) first.findViewById(R.id.tv_recommend_reason)).getText().toString());
        assertEquals("添加联系人", ((TextView) first.findViewById(R.id.tv_recommend)).getText().toString());
        View second = adapter.getView(1, null, list);
        assertEquals("暂无服务", ((TextView) second.findViewById(R.id.tv_recommend_reason)).getText().toString());
        assertEquals("删除联系人", ((TextView) second.findViewById(R.id.tv_recommend)).getText().toString());

        // Clicking the button in the row for 20002 must send exactly one delMember request whose
        // body names memberId 20002.
        second.findViewById(R.id.tv_recommend).performClick();
        assertEquals(1, backend.requests("contact/delMember").size());
        String body = backend.requests("contact/delMember").get(0).getBody().readUtf8();
        assertTrue(body, body.contains("\"memberId\":\"20002\""));
        // Index 1 is rendered again after the click. The new label shows that the adapter's data
        // for that member changed to non-contact, so it flips back to 添加联系人.
        View again = adapter.getView(1, null, list);
        assertEquals("添加联系人", ((TextView) again.findViewById(R.id.tv_recommend)).getText().toString());
    }

    @Test
    public void aSearchSendsOneRequestAndItsFirstRowOpensThatMember() {
        backend.on("social/app/search/user", "{\"result\":1,\"data\":{\"count\":1,\"list\":["
                + "{\"id\":\"20001\",\"name\":\"李四\",\"service\":\"平面设计\",\"is_contact\":\"0\"}]}}");
        SearchRecommendMember activity = Robolectric.buildActivity(SearchRecommendMember.class).setup().get();
        EditText search = activity.findViewById(R.id.clear_ed_search);
        search.setText("李四");
        // Both the down and the up Enter events are sent, as a key press would send them. The next
        // assertion requires the pair to produce exactly one search request, not one per event.
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertEquals(1, backend.requests("social/app/search/user").size());

        PullToRefreshListView members = activity.findViewById(R.id.lv_search_company);
        // The test takes flat position 1 as the first result row, so one row sits ahead of the
        // results at position 0.
        members.getRefreshableView().performItemClick(null, 1, 1);
        Intent person = shadowOf(activity).getNextStartedActivity();
        assertEquals("20001", person.getStringExtra("user_id"));
    }
}

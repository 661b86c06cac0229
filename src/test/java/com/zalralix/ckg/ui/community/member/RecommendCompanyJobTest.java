/*
 * Robolectric tests that drive the recommended-company screen against a local TestBackend, which
 * answers stubbed paths with canned JSON and records each request. setUp logs a user in, starts
 * the backend and registers the company reply, so the activity's first load during setup() already
 * sees it. tearDown stops the backend after each test. The first test checks the paging fields of
 * the recorded request body, one rendered row, and the intent a row click starts. The second test
 * opens the company info screen directly and checks its menu dialog.
 */
package com.zalralix.ckg.ui.community.member;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalralix.ckg.R;
import com.zalralix.ckg.testing.TestBackend;
import com.zalralix.ckg.ui.company.CompanyInfoActivity;
import com.zalralix.ckg.ui.company.FindRecommendCompanyActivity;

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
import static org.robolectric.Shadows.shadowOf;

/**
 * 推荐企业 — the first page of cowork/org/app/company/recommendCompany is listed, and a tapped company opens its
 * CompanyInfoActivity (the list's two header rows come before the first company).
 */
@RunWith(RobolectricTestRunner.class)
public class RecommendCompanyJobTest {

    private TestBackend backend;

    @Before
    public void setUp() throws Exception {
        TestBackend.logIn("10001");
        backend = TestBackend.start();
        // Two companies are stubbed, so the wrapped adapter must count exactly 2 and index 1 is c2
        // 海岸设计.
        backend.on("company/recommendCompany", "{\"result\":1,\"data\":{\"list\":["
                + "{\"id\":\"c1\",\"name\":\"星河科技\"},{\"id\":\"c2\",\"name\":\"海岸设计\"}]}}");
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
    }

    @Test
    public void recommendedCompaniesAreListedAndOpenTheirInfo() throws Exception {
        FindRecommendCompanyActivity activity = Robolectric.buildActivity(FindRecommendCompanyActivity.class).setup().get();

        // setup() runs the activity through create, start and resume, and exactly one request to
        // the stub path must come from that. It carries the first page (currentPage 1, pageSize
        // 10) in its JSON body.
        assertEquals(1, backend.requests("company/recommendCompany").size());
        String body = backend.requests("company/recommendCompany").get(0).getBody().readUtf8();
        assertTrue(body, body.contains("\"currentPage\":1"));
        assertTrue(body, body.contains("\"pageSize\":10"));

        PullToRefreshListView companies = activity.findViewById(R.id.lv_find_recommend_company);
        ListView list = companies.getRefreshableView();
        // The ListView wraps the activity's adapter in a HeaderViewListAdapter because header rows
        // were added. Unwrapping it gives counts and indices over the companies alone.
        ListAdapter adapter = ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        assertEquals(2, adapter.getCount());
        // With a null convertView, getView inflates a fresh row, so the name checked comes
        // straight from stub index 1.
        View second = adapter.getView(1, null, list);
        assertEquals("海岸设计", ((TextView) second.findViewById(R.id.tv_company_name)).getText().toString());

        // The flat click position counts the two header rows. Position 3 minus 2 headers is
        // adapter index 1, the second company c2.
        list.performItemClick(null, 3, 3);
        Intent info = shadowOf(activity).getNextStartedActivity();
        assertEquals(CompanyInfoActivity.class.getName(), info.getComponent().getClassName());
        // The id travels under the extra key "company_id", the same key the second test uses to
        // open the info screen directly.
        assertEquals("c2", info.getStringExtra("company_id"));
    }

    @Test
    public void aLoggedInUserReachesTheCompanyMenuToCollectIt() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CompanyInfoActivity.class).putExtra("company_id", "c2");
        CompanyInfoActivity info = Robolectric.buildActivity(CompanyInfoActivity.class, intent).setup().get();
        View menu = info.findViewById(R.id.iv_right);
        assertEquals(View.VISIBLE, menu.getVisibility());
        menu.performClick();
        // Clicking the right-hand icon shows a dialog. getLatestDialog returns the most recently
        // shown one, whose tv_delete_mine row must be visible and read 收藏 for this logged-in user.
        TextView collect = ShadowDialog.getLatestDialog().findViewById(R.id.tv_delete_mine);
        assertEquals(View.VISIBLE, collect.getVisibility());
        assertEquals("收藏", collect.getText().toString());
    }
}

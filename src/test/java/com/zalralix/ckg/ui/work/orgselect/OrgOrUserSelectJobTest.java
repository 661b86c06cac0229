/*
 * Robolectric tests that open OrgOrUserSelectAct with intent extras, drive its department list and
 * search box, and then check the requests the test backend recorded and the rows the adapters
 * hold. Each test gets a logged-in user and a fresh backend in setUp, with the organisation-info
 * path already stubbed. tearDown stops that backend again. Each test sets up any other replies it
 * needs before it opens the screen.
 */
package com.zalralix.ckg.ui.work.orgselect;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.quadevo.common.bean.select.OrgDepartmentOrUserBean;
import com.quadevo.common.sqlite.DraftAndCacheDao;
import com.zalralix.ckg.R;
import com.zalralix.ckg.testing.TestBackend;
import com.zalralix.ckg.ui.selector.base.watcher.BaseSelectedManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.assertEquals;

/**
 * 通知对象 (OrgOrUserSelectAct, from_type 1): the first page lists the company from organize/getOrganizeInfo (and
 * the 离职人员 row when asked for), the recent picks cached under "dir_id_model" before it; typing searches the
 * organisation.
 */
@RunWith(RobolectricTestRunner.class)
public class OrgOrUserSelectJobTest {

    /**
     * The organisation-info path is shared by the stub in setUp and by the request count in the
     * first test.
     */
    private static final String INFO = "app/organize/getOrganizeInfo";

    private TestBackend backend;

    @Before
    public void setUp() throws Exception {
        // The login comes before the backend starts and before any screen opens, so every activity
        // built here runs as user 10001.
        TestBackend.logIn("10001");
        backend = TestBackend.start();
        // The stub names company 测试企业 with id 100. This matches the dir_id extra that open passes,
        // and the first test expects exactly this name as the only row.
        backend.on(INFO, "{\"result\":1,\"data\":{\"id\":\"100\",\"name\":\"测试企业\",\"level\":\"0\",\"topDirId\":\"100\"}}");
    }

    @After
    public void tearDown() throws Exception {
        // Each test starts its own backend in setUp, so stopping it here keeps one test's recorded
        // requests out of the next test's counts.
        backend.stop();
    }

    /**
     * setup() takes the activity through create, start and resume, so the first page has already
     * been requested when this returns.
     */
    private OrgOrUserSelectAct open(int isShowDepartUser) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrgOrUserSelectAct.class);
        intent.putExtra("dir_id", "100");
        intent.putExtra("model", "notice");
        intent.putExtra("from_type", 1);
        intent.putExtra("isShowDepartUser", isShowDepartUser);
        return Robolectric.buildActivity(OrgOrUserSelectAct.class, intent).setup().get();
    }

    @Test
    public void theCompanyIsListedWhenTheRecentPicksCannotBeLoaded() {
        // The cache key "100_notice" is the dir_id and model extras from open joined by "_".
        // Seeding it with one user id gives the screen a recent pick to look up.
        DraftAndCacheDao.getInstance().UpdateCacheObject("100_notice", new ArrayList<>(Collections.singletonList("30001")));
        // The member lookup for that pick answers with result 0, which is the failure this test is
        // about.
        backend.on("organizeMember/getOrgExistMembers", "{\"result\":0,\"message\":\"查询失败\"}");
        OrgOrUserSelectAct activity = open(0);

        assertEquals(1, backend.requests(INFO).size());
        ListAdapter rows = ((ListView) activity.findViewById(R.id.lv_department)).getAdapter();
        // Only the company row is left: one row, named from the getOrganizeInfo stub.
        assertEquals(1, rows.getCount());
        assertEquals("测试企业", ((OrgDepartmentOrUserBean) rows.getItem(0)).name);
    }

    @Test
    public void afterTheResignedListTheHomeTabBringsBackTheOrganisationSearch() {
        // isShowDepartUser 1 asks for the 离职人员 row as well, which the click below reaches at
        // position 1.
        OrgOrUserSelectAct activity = open(1);
        ListView list = activity.findViewById(R.id.lv_department);
        // getView with a null convertView builds a fresh row, and clicking its ll_content opens
        // the resigned list, which makes one getDepartMember request.
        list.getAdapter().getView(1, null, list).findViewById(R.id.ll_content).performClick();
        assertEquals(1, backend.requests("organize/getDepartMember").size());

        activity.findViewById(R.id.tv_org_home).performClick();
        ((EditText) activity.findViewById(R.id.search_ed)).setText("研");

        // After going home and typing "研", exactly one search goes out, and getDepartMember stays
        // at one request, so the resigned list is not reloaded.
        assertEquals(1, backend.requests("organizeMember/searchUserAndDir").size());
        assertEquals(1, backend.requests("organize/getDepartMember").size());
    }

    @Test
    public void anExcludedUserInARecycledSearchRowIsNotChosenAndShowsItsOwnPath() {
        // The id is added to the shared manager before the screen opens, so the screen sees 30002
        // as excluded from the start.
        BaseSelectedManager.getInstance().addMemberId("30002");
        // 30001 carries a pathArr of 研发部 and 30002 carries none, so a row showing 30002 has no
        // path of its own.
        backend.on("organizeMember/searchUserAndDir", "{\"result\":1,\"data\":{\"userList\":["
                + "{\"userId\":\"30001\",\"name\":\"研一\",\"pathArr\":[{\"name\":\"研发部\"}]},{\"userId\":\"30002\",\"name\":\"研二\"}]}}");
        // Unlike open, this intent sets neither from_type nor isShowDepartUser.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrgOrUserSelectAct.class).putExtra("dir_id", "100").putExtra("model", "notice");
        OrgOrUserSelectAct activity = Robolectric.buildActivity(OrgOrUserSelectAct.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.search_ed)).setText("研");
        ListView list = activity.findViewById(R.id.lv_search);
        // The view built for position 1 is passed back as convertView for position 2. Position 2
        // must therefore reset whatever position 1 set, such as the tv_department path.
        View row = list.getAdapter().getView(1, null, list);
        row = list.getAdapter().getView(2, row, list);
        row.findViewById(R.id.ll_chose_all).performClick();
        // The manager is reached through getInstance and outlives this test, so the added id is
        // cleared here.
        BaseSelectedManager.getInstance().clearList();

        assertEquals(View.GONE, row.findViewById(R.id.tv_department).getVisibility());
        assertEquals(0, SelectedManagerOrgs.getInstance().getSelectNoMembers().size());
    }
}

/*
 * Builds OrganizationSearchActivity for enterprise 100 and types into its search field, which
 * sends organizeMember/searchUserAndDir with the dir id and the keyword. The reply fills a single
 * ListView adapter of NormalMemberBean rows: a department header, the departments, a member
 * header, then the members. Clicking a department row sets result code 214, puts the department's
 * id in the dir_id extra and finishes. A reply with no dirList yields only the member header and
 * the member.
 */
package com.zalralix.ckg.ui.organization.search;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.quadevo.common.bean.organization.NormalMemberBean;
import com.zalralix.ckg.R;
import com.zalralix.ckg.testing.TestBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Search the organisation (OrganizationSearchActivity as NewOrgMemberActivity opens it): typing sends
 * organizeMember/searchUserAndDir for the enterprise; departments (with their path, innermost first) and members are
 * listed under their headers; picking a department returns its dir id to the tree (result 214).
 */
@RunWith(RobolectricTestRunner.class)
public class OrgSearchJobTest {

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
    public void findsDepartmentsAndMembersAndAPickedDepartmentGoesBackToTheTree() {
        backend.on("organizeMember/searchUserAndDir", "{\"result\":1,\"data\":{"
                + "\"dirList\":[{\"id\":\"300\",\"name\":\"研发部\",\"pathArr\":[{\"id\":\"100\",\"name\":\"测试企业\"},{\"id\":\"300\",\"name\":\"研发部\"}]}],"
                + "\"userList\":[{\"userId\":\"30001\",\"userName\":\"研究员\"}]}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrganizationSearchActivity.class);
        intent.putExtra("dir_id", "100");
        intent.putExtra("role", 0);
        OrganizationSearchActivity activity = Robolectric.buildActivity(OrganizationSearchActivity.class, intent).setup().get();

        ((EditText) activity.findViewById(R.id.clear_ed_search)).setText("研");
        String body = backend.requests("organizeMember/searchUserAndDir").get(0).getBody().readUtf8();
        // Setting the text alone triggers the request; no search button is pressed.
        assertTrue(body, body.contains("100") && body.contains("研"));

        ListView list = activity.findViewById(R.id.lv_search);
        ListAdapter rows = list.getAdapter();
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < rows.getCount(); i++) {
            NormalMemberBean row = (NormalMemberBean) rows.getItem(i);
            // Rows with type 2 are members and are recorded by userId, while headers and
            // departments are recorded by name.
            shown.add(row.type == 2 ? row.userId : row.name);
        }
        assertEquals(Arrays.asList("部门", "研发部", "成员", "30001"), shown);
        // dirPath joins the pathArr names innermost first with a hyphen: 研发部, then 测试企业.
        assertEquals("研发部-测试企业", ((NormalMemberBean) rows.getItem(1)).dirPath);

        // Position 1 is the department row, just below its header.
        list.performItemClick(null, 1, 0);
        assertEquals(214, shadowOf(activity).getResultCode());
        assertEquals("300", shadowOf(activity).getResultIntent().getStringExtra("dir_id"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aReplyWithOnlyMembersListsThem() {
        // This reply has no dirList key at all, rather than an empty list.
        backend.on("organizeMember/searchUserAndDir", "{\"result\":1,\"data\":{\"userList\":[{\"userId\":\"30001\",\"userName\":\"研究员\"}]}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrganizationSearchActivity.class);
        intent.putExtra("dir_id", "100");
        intent.putExtra("role", 0);
        OrganizationSearchActivity activity = Robolectric.buildActivity(OrganizationSearchActivity.class, intent).setup().get();

        ((EditText) activity.findViewById(R.id.clear_ed_search)).setText("研");

        ListAdapter rows = ((ListView) activity.findViewById(R.id.lv_search)).getAdapter();
        // Two rows are expected: the member header and the single member, with no department
        // header.
        assertEquals(2, rows.getCount());
        assertEquals("30001", ((NormalMemberBean) rows.getItem(1)).userId);
    }
}

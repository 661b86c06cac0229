/*
 * Walks the whole conversion across two screens using stubbed replies. OrganizationListActivity,
 * started with TYPE 3 and the group's id and name, lists the user's enterprises. Tapping the
 * single row starts CreateOrgGroupActivity, whose right title button shows a dialog filled from
 * group/checkGroupConvert. Confirming that dialog posts group/groupConvert. The group id and name
 * given to the list screen must reach the final request together with the picked enterprise's
 * dirId, so all three have to travel in the intent to the second screen.
 */
package com.zalralix.ckg.ui.organization.list;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.zalralix.ckg.R;
import com.zalralix.ckg.testing.TestBackend;
import com.zalralix.ckg.ui.organization.list.viewholder.OrgViewHolder;
import com.zalralix.ckg.ui.selector.base.CreateOrgGroupActivity;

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
 * Organisation group: a chat group is turned into an enterprise group — GroupDetailActivity opens the
 * organisation list with TYPE 3, the picked enterprise opens CreateOrgGroupActivity, group/checkGroupConvert lists
 * who and which departments move in, and confirming sends group/groupConvert and closes.
 */
@RunWith(RobolectricTestRunner.class)
public class ConvertToOrgGroupJobTest {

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
    public void convertsTheGroupIntoThePickedEnterprisesGroup() {
        // One enterprise with dirId 100; that value must come back as topDirId in the convert
        // request.
        backend.on("organize/getNewUserOrgs", "{\"result\":1,\"data\":[{\"id\":1,\"name\":\"测试企业\",\"dirId\":\"100\",\"isVerify\":2,\"isRight\":1}]}");
        backend.on("group/checkGroupConvert", "{\"result\":1,\"data\":{"
                + "\"groupMemberList\":[{\"uid\":\"20001\",\"name\":\"张三\"},{\"uid\":\"20002\",\"name\":\"李四\"}],"
                + "\"groupDeptList\":[{\"deptName\":\"研发部\"}]}}");
        backend.on("group/groupConvert", "{\"result\":1,\"data\":true}");

        Intent list = new Intent(RuntimeEnvironment.getApplication(), OrganizationListActivity.class);
        list.putExtra("TYPE", 3);
        list.putExtra("groupId", "g5");
        list.putExtra("groupName", "项目群");
        OrganizationListActivity orgs = Robolectric.buildActivity(OrganizationListActivity.class, list).setup().get();
        RecyclerView recycler = orgs.findViewById(R.id.org_recycler);
        RecyclerView.Adapter adapter = recycler.getAdapter();
        assertEquals(1, adapter.getItemCount());
        // The row is created and bound by hand at position 0, so its click listener exists without
        // depending on layout.
        OrgViewHolder row = (OrgViewHolder) adapter.createViewHolder(recycler, adapter.getItemViewType(0));
        adapter.bindViewHolder(row, 0);
        row.rl_org.performClick();

        Intent create = shadowOf(orgs).getNextStartedActivity();
        assertEquals(CreateOrgGroupActivity.class.getName(), create.getComponent().getClassName());
        CreateOrgGroupActivity activity = Robolectric.buildActivity(CreateOrgGroupActivity.class, create).setup().get();
        activity.findViewById(R.id.tv_right).performClick();

        Dialog check = ShadowDialog.getLatestDialog();
        // Member names from the check reply are joined with 、 in reply order: 张三 and then 李四.
        assertEquals("张三、李四", ((TextView) check.findViewById(R.id.tv_move_user)).getText().toString());
        assertEquals("研发部", ((TextView) check.findViewById(R.id.tv_move_org)).getText().toString());
        check.findViewById(R.id.tv_check).performClick();

        String body = backend.requests("group/groupConvert").get(0).getBody().readUtf8();
        assertTrue(body, body.contains("\"gid\":\"g5\"") && body.contains("\"topDirId\":\"100\"") && body.contains("\"name\":\"项目群\""));
        // Confirming must also close the second screen once the convert request is sent.
        assertTrue(activity.isFinishing());
    }
}

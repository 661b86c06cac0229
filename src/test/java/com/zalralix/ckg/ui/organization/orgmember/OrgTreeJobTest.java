/*
 * Opens NewOrgMemberActivity for directory 200 with a stubbed organize/getDirMember reply and
 * inspects the list held by its OrgMemberDepartmentFragment. One adapter of NormalMemberBean holds
 * header rows and data rows in this order: a sub-department header, the sub-departments, a member
 * header, then the members. The creator (memberType 3) is shown ahead of the admin (2) even though
 * the reply lists the admin first, and the plain member (1) comes last. A second test adds a
 * department through the menu dialogs, first triggering the empty-name toast, and expects the tree
 * to be fetched again.
 */
package com.zalralix.ckg.ui.organization.orgmember;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.quadevo.common.bean.organization.NormalMemberBean;
import com.zalralix.ckg.R;
import com.zalralix.ckg.testing.Screens;
import com.zalralix.ckg.testing.TestBackend;
import com.zalralix.ckg.ui.organization.orgmember.fragment.OrgMemberDepartmentFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Browse the organisation tree — NewOrgMemberActivity loads organize/getDirMember for the directory and lists
 * its sub-departments, then its members with the creator first and the admins before the other members.
 */
@RunWith(RobolectricTestRunner.class)
public class OrgTreeJobTest {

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

    /**
     * Builds one member JSON object; in this data memberType 1 is a plain member, 2 an admin and 3
     * the creator.
     */
    private static String member(String id, String name, String type) {
        return "{\"userId\":\"" + id + "\",\"userName\":\"" + name + "\",\"memberType\":\"" + type + "\"}";
    }

    /**
     * The stub is registered before the activity is built, because the directory loads during
     * setup.
     */
    private NewOrgMemberActivity openResearchDepartment() {
        backend.on("organize/getDirMember", "{\"result\":1,\"data\":{"
                + "\"dirInfo\":{\"dirId\":\"200\",\"name\":\"研发部\",\"role\":\"0\",\"memberCount\":3,\"groupId\":\"0\","
                + "\"pathArr\":[{\"id\":\"100\",\"name\":\"测试企业\"},{\"id\":\"200\",\"name\":\"研发部\"}]},"
                + "\"adminList\":[" + member("30001", "管理员甲", "2") + "," + member("30002", "创建者乙", "3") + "],"
                + "\"normalMemberList\":[" + member("30003", "成员丙", "1") + "],"
                + "\"dirList\":[{\"dirId\":\"300\",\"name\":\"测试组\",\"level\":\"3\"}]}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewOrgMemberActivity.class);
        intent.putExtra("isLoadData", true);
        intent.putExtra("dir_id", "200");
        return Robolectric.buildActivity(NewOrgMemberActivity.class, intent).setup().get();
    }

    @Test
    public void listsSubDepartmentsThenMembersWithTheCreatorFirst() {
        NewOrgMemberActivity activity = openResearchDepartment();

        String body = backend.requests("organize/getDirMember").get(0).getBody().readUtf8();
        assertTrue(body, body.contains("\"dirId\":\"200\""));

        // The fragment is found by type among all attached fragments; if several matched, the last
        // one would be used.
        OrgMemberDepartmentFragment members = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof OrgMemberDepartmentFragment) members = (OrgMemberDepartmentFragment) f;
        }
        ListView list = members.getView().findViewById(R.id.lv_department);
        ListAdapter rows = list.getAdapter();
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < rows.getCount(); i++) {
            NormalMemberBean row = (NormalMemberBean) rows.getItem(i);
            // Header and department rows carry no userId, so they are recorded by name, while
            // member rows are recorded by userId.
            shown.add(row.userId != null ? row.userId : row.name);
        }
        assertEquals(Arrays.asList("下级部门", "测试组", "部门成员", "30002", "30001", "30003"), shown);
    }

    @Test
    public void addsADepartmentNamedInTheDialogAndReloads() {
        NewOrgMemberActivity activity = openResearchDepartment();
        activity.findViewById(R.id.iv_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_add_department).performClick();
        Dialog name = ShadowDialog.getLatestDialog();
        // Confirming with the name still empty must show the empty-name toast; the first addDir
        // request checked below is the named one.
        name.findViewById(R.id.tv_right).performClick();
        assertEquals("部门名称不能为空", Screens.toastText());
        ((EditText) name.findViewById(R.id.clear_ed_set_name)).setText("测试二组");
        name.findViewById(R.id.tv_right).performClick();

        String body = backend.requests("organize/addDir").get(0).getBody().readUtf8();
        assertTrue(body, body.contains("\"name\":\"测试二组\"") && body.contains("\"parentId\":\"200\""));
        // Two fetches are expected: the initial load and the reload after the department is added.
        assertEquals(2, backend.requests("organize/getDirMember").size());
    }
}

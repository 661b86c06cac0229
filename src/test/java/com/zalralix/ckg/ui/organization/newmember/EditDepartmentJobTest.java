/*
 * Tests DepartmentSettingActivity in two ways. First it is built directly from an OrganizationBean
 * in the organization_detail extra. Second it is reached from NewOrgMemberActivity's menu after
 * organize/getDirMember has loaded. The first test checks what the screen shows from the bean, and
 * that 完成 posts organize/editDir with the dirId, the edited name and the director ids, sets
 * RESULT_OK and finishes. The second checks that saving an untouched name sends the name loaded in
 * the tree. setUp stubs organize/editDir for both tests.
 */
package com.zalralix.ckg.ui.organization.newmember;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quadevo.common.bean.organization.DirInfoBean;
import com.quadevo.common.bean.organization.NormalMemberBean;
import com.quadevo.common.bean.organization.OrganizationBean;
import com.quadevo.common.bean.organization.PathArrBean;
import com.zalralix.ckg.R;
import com.zalralix.ckg.testing.TestBackend;
import com.zalralix.ckg.ui.organization.orgmember.NewOrgMemberActivity;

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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Department settings — DepartmentSettingActivity (opened by NewOrgMemberActivity with the loaded directory)
 * shows the department, its parent and its directors, and 完成 sends organize/editDir with the new name and the
 * directors' ids, then returns RESULT_OK.
 */
@RunWith(RobolectricTestRunner.class)
public class EditDepartmentJobTest {

    private TestBackend backend;

    @Before
    public void setUp() throws Exception {
        TestBackend.logIn("10001");
        backend = TestBackend.start();
        backend.on("organize/editDir", "{\"result\":1,\"data\":\"ok\"}");
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
    }

    /**
     * Builds a member bean. director is 1 for a director and 0 otherwise, and that value decides
     * whether the member is listed among the directors.
     */
    private static NormalMemberBean member(String id, String name, int director) {
        NormalMemberBean m = new NormalMemberBean();
        m.userId = id;
        m.userName = name;
        m.isDirector = director;
        return m;
    }

    @Test
    public void renamesTheDepartmentKeepingItsDirectors() {
        OrganizationBean org = new OrganizationBean();
        org.dirInfo = new DirInfoBean();
        org.dirInfo.dirId = "200";
        org.dirInfo.name = "研发部";
        org.dirInfo.parentId = "100";
        // pathArr runs from the enterprise (100) down to this department (200). The parent name
        // shown, 测试企业, belongs to entry 100, which also matches parentId.
        org.dirInfo.pathArr = new ArrayList<>(Arrays.asList(new PathArrBean("100", "测试企业"), new PathArrBean("200", "研发部")));
        // Directors come from both lists. 30001 in adminList and 30003 in normalMemberList have
        // isDirector 1, while 30002 has 0 and is left out. That gives 管理员甲、成员丙 on screen and
        // toUids 30001,30003.
        org.adminList = new ArrayList<>(Arrays.asList(member("30001", "管理员甲", 1)));
        org.normalMemberList = new ArrayList<>(Arrays.asList(member("30002", "成员乙", 0), member("30003", "成员丙", 1)));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DepartmentSettingActivity.class);
        intent.putExtra("organization_detail", org);
        DepartmentSettingActivity activity = Robolectric.buildActivity(DepartmentSettingActivity.class, intent).setup().get();

        EditText name = activity.findViewById(R.id.et_circle_name);
        assertEquals("研发部", name.getText().toString());
        assertEquals("测试企业", ((TextView) activity.findViewById(R.id.tv_org_name)).getText().toString());
        assertEquals("管理员甲、成员丙", ((TextView) activity.findViewById(R.id.tv_manager_name)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_delete_org).getVisibility());
        assertEquals("部门设置", ((TextView) activity.findViewById(R.id.tv_depart_setting)).getText().toString());

        name.setText("研发中心");
        activity.findViewById(R.id.tv_complete).performClick();

        String body = backend.requests("organize/editDir").get(0).getBody().readUtf8();
        // toUids is one comma-joined string: the admin director first, then the member director,
        // in list order.
        assertTrue(body, body.contains("\"dirId\":\"200\"") && body.contains("\"name\":\"研发中心\"")
                && body.contains("\"toUids\":\"30001,30003\""));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void savingWithoutRetypingSendsThePlainName() {
        // The stub directory has no members, so this path only exercises the name carried from the
        // tree into the settings screen.
        backend.on("organize/getDirMember", "{\"result\":1,\"data\":{\"dirInfo\":{\"dirId\":\"200\",\"name\":\"研发部\","
                + "\"role\":\"0\",\"memberCount\":3,\"pathArr\":[{\"id\":\"100\",\"name\":\"测试企业\"},{\"id\":\"200\",\"name\":\"研发部\"}]},"
                + "\"adminList\":[],\"normalMemberList\":[],\"dirList\":[]}}");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), NewOrgMemberActivity.class).putExtra("dir_id", "200");
        NewOrgMemberActivity tree = Robolectric.buildActivity(NewOrgMemberActivity.class, open).setup().get();
        // The right icon opens a menu dialog, and that dialog's tv_email item starts
        // DepartmentSettingActivity.
        tree.findViewById(R.id.iv_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_email).performClick();
        Intent settings = shadowOf(tree).getNextStartedActivity();
        Robolectric.buildActivity(DepartmentSettingActivity.class, settings).setup().get().findViewById(R.id.tv_complete).performClick();

        String body = backend.requests("organize/editDir").get(0).getBody().readUtf8();
        // The name must be 研发部 exactly as it arrived in dirInfo.
        assertTrue(body, body.contains("\"name\":\"研发部\""));
    }
}

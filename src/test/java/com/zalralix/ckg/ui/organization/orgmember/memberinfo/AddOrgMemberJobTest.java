/*
 * Builds OrgAddOrEditMbActivity in add mode (type 0) for department 200 of enterprise 100 and
 * fills its form fields directly. Saving with the right title button posts
 * organizeMember/addPhoneUser and closes the screen. The next button posts without closing, so a
 * second member goes into the same department. A name over 20 characters is cut with a toast, and
 * a short phone number blocks the request. The SelectedOrgManager singleton is cleared before and
 * after each test so that no earlier selection is carried into the next test.
 */
package com.zalralix.ckg.ui.organization.orgmember.memberinfo;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zalralix.ckg.R;
import com.zalralix.ckg.testing.TestBackend;
import com.zalralix.ckg.ui.organization.SelectorOrg.SelectedOrgManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Add a member to a department (OrgAddOrEditMbActivity in add mode, as NewOrgMemberActivity opens it):
 * organizeMember/addPhoneUser with the form's values; the name is capped at 20 characters and a bad phone is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class AddOrgMemberJobTest {

    private TestBackend backend;
    private OrgAddOrEditMbActivity activity;

    @Before
    public void setUp() throws Exception {
        TestBackend.logIn("10001");
        backend = TestBackend.start();
        backend.on("organizeMember/addPhoneUser", "{\"result\":1,\"data\":\"ok\"}");
        SelectedOrgManager.getInstance().clear();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrgAddOrEditMbActivity.class);
        intent.putExtra("type", 0);
        intent.putExtra("top_dir_id", "100");
        intent.putExtra("name", "研发部");
        intent.putExtra("dir_id", "200");
        activity = Robolectric.buildActivity(OrgAddOrEditMbActivity.class, intent).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        SelectedOrgManager.getInstance().clear();
        backend.stop();
    }

    /**
     * Reads the latest toast by joining the text of every TextView in its view tree.
     */
    private static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        StringBuilder sb = new StringBuilder();
        collect(toast.getView(), sb);
        return sb.toString();
    }

    /**
     * Walks depth-first: it appends a TextView's text, then recurses into a ViewGroup's children
     * in index order.
     */
    private static void collect(View v, StringBuilder sb) {
        if (v instanceof TextView) sb.append(((TextView) v).getText());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), sb);
        }
    }

    private void fill(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void savesTheNewMemberIntoTheDepartmentAndCloses() {
        fill(R.id.org_et_name, "王小明");
        fill(R.id.org_et_phone, "13912345678");
        fill(R.id.org_et_position, "工程师");
        activity.findViewById(R.id.tv_right).performClick();

        String body = backend.requests("organizeMember/addPhoneUser").get(0).getBody().readUtf8();
        // dirIds carries the intent's dir_id, 200.
        assertTrue(body, body.contains("\"name\":\"王小明\"") && body.contains("\"phone\":\"13912345678\"") && body.contains("\"dirIds\":\"200\""));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theNameIsCutAtTwentyCharactersAndABadPhoneSendsNothing() {
        // 22 characters are typed, and the field keeps the first 20. The toast appears at once,
        // before any save.
        fill(R.id.org_et_name, "一二三四五六七八九十一二三四五六七八九十多余");
        assertEquals(20, ((EditText) activity.findViewById(R.id.org_et_name)).getText().length());
        assertEquals("姓名应为2-20个字", toastText());

        fill(R.id.org_et_phone, "12345");
        // The five-digit phone fails the check, so no addPhoneUser request is made.
        activity.findViewById(R.id.tv_right).performClick();
        assertEquals("请填写正确的手机号码", toastText());
        assertTrue(backend.requests("organizeMember/addPhoneUser").isEmpty());
    }

    @Test
    public void theNextMemberAddedAfterNextGoesIntoTheSameDepartment() {
        fill(R.id.org_et_name, "王小明");
        fill(R.id.org_et_phone, "13912345678");
        // btn_next saves without closing; the second save must still send dirIds 200.
        activity.findViewById(R.id.btn_next).performClick();
        fill(R.id.org_et_name, "李小红");
        fill(R.id.org_et_phone, "13912345679");
        activity.findViewById(R.id.btn_next).performClick();

        assertEquals(2, backend.requests("organizeMember/addPhoneUser").size());
        String body = backend.requests("organizeMember/addPhoneUser").get(1).getBody().readUtf8();
        assertTrue(body, body.contains("\"name\":\"李小红\"") && body.contains("\"dirIds\":\"200\""));
    }
}

/*
 * Drives the requirement composer ActFindSendRequirement and its category picker
 * FindRequirementsFilterActivity. Canned replies cover publishing and a category list of two
 * entries, ids 3 and 4. The test simulates picking a category: it takes the intent the composer
 * started and answers it with a SortBean result in place of the picker. In both screens the title
 * bar's right-hand button submits.
 */
package com.zalralix.ckg.ui.community.demand;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quadevo.common.bean.events.SortBean;
import com.zalralix.ckg.R;
import com.zalralix.ckg.testing.TestBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import okhttp3.HttpUrl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.zalralix.ckg.testing.Screens.toastText;

/**
 * 发布需求 — a requirement needs a category (picked in FindRequirementsFilterActivity) and 10 or more characters;
 * it goes to social/app/post/publish as type 2 with the category's id.
 */
@RunWith(RobolectricTestRunner.class)
public class RequirementJobTest {

    private TestBackend backend;

    @Before
    public void setUp() throws Exception {
        TestBackend.logIn("10001");
        backend = TestBackend.start();
        backend.on("social/app/post/publish", "{\"result\":1,\"data\":\"\"}");
        // These two categories fill the picker's list, and the filter test relies on there being
        // exactly two, id 3 at position 0 and id 4 at position 1.
        backend.on("social/app/post/cats", "{\"result\":1,\"data\":["
                + "{\"id\":\"3\",\"name\":\"技术服务\"},{\"id\":\"4\",\"name\":\"财税服务\"}]}");
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
    }

    private static void publish(ActFindSendRequirement activity) {
        activity.findViewById(R.id.rl_titlebar).findViewById(R.id.tv_right).performClick();
    }


    @Test
    public void aRequirementWithItsChosenCategoryIsPublished() {
        ActFindSendRequirement activity = Robolectric.buildActivity(ActFindSendRequirement.class).setup().get();
        // The photo row must be hidden when writing a requirement.
        assertEquals(View.GONE, activity.findViewById(R.id.rl_photo).getVisibility());
        activity.findViewById(R.id.ll_sort).performClick();
        // The tap on the category row must start the filter with TYPE 1; that intent is then
        // answered directly with RESULT_OK.
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(FindRequirementsFilterActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals(1, pick.getIntExtra("TYPE", 0));

        SortBean sort = new SortBean();
        sort.id = "3";
        sort.name = "技术服务";
        // The DEMANDSORTBEAN extra carries the chosen category: its name must show on screen and
        // its id 3 is sent later as cat.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("DEMANDSORTBEAN", sort));
        assertEquals("技术服务", ((TextView) activity.findViewById(R.id.tv_select_name)).getText().toString());

        ((EditText) activity.findViewById(R.id.ed_write_msg)).setText("需要一位安卓开发工程师帮忙");
        publish(activity);

        assertEquals(1, backend.requests("social/app/post/publish").size());
        HttpUrl url = backend.requests("social/app/post/publish").get(0).getRequestUrl();
        assertEquals("需要一位安卓开发工程师帮忙", url.queryParameter("content"));
        // Requirements go out as type 2 and carry the category id in cat.
        assertEquals("2", url.queryParameter("type"));
        assertEquals("3", url.queryParameter("cat"));
        assertEquals("10001", url.queryParameter("uid"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutCategoryOrWithFewerThanTenCharactersNothingIsSent() {
        ActFindSendRequirement activity = Robolectric.buildActivity(ActFindSendRequirement.class).setup().get();
        ((EditText) activity.findViewById(R.id.ed_write_msg)).setText("需要一位安卓开发工程师帮忙");
        // 13 characters but no category: the category check refuses first.
        publish(activity);
        assertEquals("请先选择分类", toastText());

        activity.findViewById(R.id.ll_sort).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        SortBean sort = new SortBean();
        sort.id = "3";
        sort.name = "技术服务";
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("DEMANDSORTBEAN", sort));
        ((EditText) activity.findViewById(R.id.ed_write_msg)).setText("帮忙找人");
        // With a category chosen, 帮忙找人 has only 4 characters, under the minimum of 10, so the
        // length toast appears.
        publish(activity);
        assertEquals("请先输入10-1024个字符", toastText());

        assertEquals(0, backend.requests("social/app/post/publish").size());
        // Neither refusal sends a request or closes the screen.
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void theFilterReturnsTheTickedCategoriesAndRefusesNone() {
        FindRequirementsFilterActivity activity = Robolectric.buildActivity(FindRequirementsFilterActivity.class).setup().get();
        View confirm = activity.findViewById(R.id.rl_titlebar).findViewById(R.id.tv_right);
        // Confirming with nothing ticked is refused and the picker stays open.
        confirm.performClick();
        assertEquals("请选择你需要的分类", toastText());
        assertTrue(!activity.isFinishing());

        ListView list = activity.findViewById(R.id.listView);
        assertEquals(2, list.getAdapter().getCount());
        // Ticks position 1 and then taps position 0 twice; the second tap unticks it, so the
        // returned infoId list holds only id 4.
        list.performItemClick(null, 1, 1);
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 0, 0);
        confirm.performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        ArrayList<String> ids = shadowOf(activity).getResultIntent().getStringArrayListExtra("infoId");
        assertEquals(1, ids.size());
        assertEquals("4", ids.get(0));
    }
}

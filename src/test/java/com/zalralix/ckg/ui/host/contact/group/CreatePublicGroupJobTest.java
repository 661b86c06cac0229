/*
 * Tests for creating a public group and for the lists around it. setUp fills every field except
 * the intro. It clicks the sort picker and the poster picker, answers each through receiveResult
 * as if the picker had returned, and types a name, so each test only sets the intro and submits.
 * The toastText and collect helpers gather all the text in a view tree, and collect is reused on a
 * list header. One test watches MyGroupListActivity refresh after a group is created, and another
 * drives the public group list and its search header.
 */
package com.zalralix.ckg.ui.host.contact.group;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalralix.ckg.R;
import com.zalralix.ckg.testing.TestBackend;
import com.zalralix.ckg.ui.community.interest.group.FindOpenGroupListActivity;
import com.zalralix.ckg.ui.community.interest.group.SearchGroup;
import com.zalralix.ckg.ui.host.find.select_image.CreGropUploadPosterActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Create a public (interest) group — type from the sort picker, logo from the poster picker, name and an intro
 * of at least 10 characters; group/createPublicGroup, then the screen closes. The public-group list (group/publicList)
 * has the search as its header and opens a group's profile.
 */
@RunWith(RobolectricTestRunner.class)
public class CreatePublicGroupJobTest {

    private TestBackend backend;
    /**
     * Built anew in setUp for each test, with type, logo and name already entered; each test only
     * sets the intro and submits.
     */
    private FindOpenGroupCreateActivity activity;

    @Before
    public void setUp() throws Exception {
        TestBackend.logIn("10001");
        backend = TestBackend.start();
        // The create call succeeds with data g9, the same id the later group-list stub returns.
        backend.on("group/createPublicGroup", "{\"result\":1,\"data\":\"g9\"}");
        activity = Robolectric.buildActivity(FindOpenGroupCreateActivity.class).setup().get();

        // The click starts the sort picker. Its intent is answered with RESULT_OK carrying
        // cat_name 兴趣 and cat_id 3, and cat_id must reach the request body as catId.
        activity.findViewById(R.id.et_circle_classify).performClick();
        Intent sort = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(sort, Activity.RESULT_OK, new Intent().putExtra("cat_name", "兴趣").putExtra("cat_id", "3"));

        activity.findViewById(R.id.iv_circle).performClick();
        Intent poster = shadowOf(activity).getNextStartedActivity();
        assertEquals(CreGropUploadPosterActivity.class.getName(), poster.getComponent().getClassName());
        // The poster picker is answered with result code 113 rather than RESULT_OK, with the image
        // URL in extra bmp. The request body must later contain logo.png taken from it.
        shadowOf(activity).receiveResult(poster, 113, new Intent().putExtra("bmp", "http://img.example/logo.png"));

        ((EditText) activity.findViewById(R.id.et_circle_name)).setText("跑步爱好者");
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
    }

    /**
     * Reads the toast through its view, so a toast with a custom layout is read too. The texts of
     * all TextViews in the view are joined into one string.
     */
    private static String toastText() {
        StringBuilder sb = new StringBuilder();
        collect(ShadowToast.getLatestToast().getView(), sb);
        return sb.toString();
    }

    /**
     * Children are visited in index order, depth-first, so nested TextViews append in layout
     * order. A tree with no TextView yields an empty string.
     */
    private static void collect(View v, StringBuilder sb) {
        if (v instanceof TextView) sb.append(((TextView) v).getText());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), sb);
        }
    }

    @Test
    public void createsTheGroupAndCloses() {
        ((EditText) activity.findViewById(R.id.et_circle_brief)).setText("每周六早上一起去公园跑步");
        // tv_right submits the form. With the 12-character intro the length check passes and one
        // createPublicGroup request is sent.
        activity.findViewById(R.id.tv_right).performClick();

        String body = backend.requests("group/createPublicGroup").get(0).getBody().readUtf8();
        assertTrue(body, body.contains("\"name\":\"跑步爱好者\"") && body.contains("\"catId\":\"3\"") && body.contains("logo.png"));
        // Idling the main looper for 600 ms runs work posted with a delay, and the screen is
        // expected to be finishing only after that work has run.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theCreatedGroupShowsInMyGroupList() {
        // The reply starts with an empty data object, so the list must show zero groups before the
        // creation.
        backend.on("cowork/im/app/group/list", "{\"result\":1,\"data\":{}}");
        MyGroupListActivity groups = Robolectric.buildActivity(MyGroupListActivity.class).setup().get();
        ExpandableListView list = groups.findViewById(R.id.elist);
        assertEquals(0, list.getExpandableListAdapter().getGroupCount());
        // The stub is replaced before the creation, so any reload of the list after it gets the
        // one normal group g9.
        backend.on("cowork/im/app/group/list", "{\"result\":1,\"data\":{\"normal\":[{\"id\":\"g9\",\"name\":\"跑步爱好者\"}]}}");

        ((EditText) activity.findViewById(R.id.et_circle_brief)).setText("每周六早上一起去公园跑步");
        // The create request goes out here, and the 600 ms idle below lets delayed work run before
        // the already-open list is checked.
        activity.findViewById(R.id.tv_right).performClick();
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);

        // The same list, opened before the creation, must now hold one group with one child, so
        // creating caused MyGroupListActivity to reload without being rebuilt.
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
        assertEquals(1, list.getExpandableListAdapter().getChildrenCount(0));
    }

    @Test
    public void theGroupListsHeaderOpensTheSearch() {
        backend.on("group/publicList", "{\"result\":1,\"data\":{\"list\":[{\"id\":\"g5\",\"name\":\"跑步\"},{\"id\":\"g6\",\"name\":\"读书\"}]}}");
        FindOpenGroupListActivity groups = Robolectric.buildActivity(FindOpenGroupListActivity.class).setup().get();
        ListView list = ((PullToRefreshListView) groups.findViewById(R.id.lv_find_recommend_circle)).getRefreshableView();

        // Position 1 is read from the wrapping adapter, not the unwrapped one, so it is the search
        // header. collect must yield exactly 搜索 from it.
        View header = list.getAdapter().getView(1, null, list);
        StringBuilder word = new StringBuilder();
        collect(header, word);
        assertEquals("搜索", word.toString());
        // Clicking the header must start SearchGroup.
        header.performClick();
        assertEquals(SearchGroup.class.getName(), shadowOf(groups).getNextStartedActivity().getComponent().getClassName());
        // Flat position 2 comes after the header at 1 and is the first group g5. Its id is sent as
        // extra Selected_Circle_Id.
        list.performItemClick(null, 2, 2);
        assertEquals("g5", shadowOf(groups).getNextStartedActivity().getStringExtra("Selected_Circle_Id"));
    }

    @Test
    public void anIntroShorterThanTenCharactersIsRefused() {
        ((EditText) activity.findViewById(R.id.et_circle_brief)).setText("跑步");   // 4 by its GBK length
        // The intro is below the 10-character minimum, so submitting stops at the check. The toast
        // must show the exact refusal, and no create request may be recorded.
        activity.findViewById(R.id.tv_right).performClick();

        assertEquals("公开群简介不得少于10个字符", toastText());
        assertTrue(backend.requests("group/createPublicGroup").isEmpty());
    }
}

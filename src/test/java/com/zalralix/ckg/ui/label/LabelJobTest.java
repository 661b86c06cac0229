/*
 * Robolectric tests of LabelManageActivity, which fetches its labels from a stubbed
 * userLabel/getLabelList when it is set up. Typing in the search box swaps the full list lv_label
 * for a results list, or for the no-data view when nothing matches. Clearing the box brings the
 * full list back. A result row opens LabelInfoActivity with that label's id and name.
 */
package com.zalralix.ckg.ui.label;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quadevo.base.views.ClearEditText;
import com.zalralix.ckg.R;
import com.zalralix.ckg.testing.TestBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 标签 — the label list comes from userLabel/getLabelList, the search box filters it, a row opens the label's
 * members (LabelInfoActivity) for that very label.
 */
@RunWith(RobolectricTestRunner.class)
public class LabelJobTest {

    private TestBackend backend;

    @Before
    public void setUp() throws Exception {
        TestBackend.logIn("10001");
        backend = TestBackend.start();
        // Three labels. Only the second contains "家", and its userCount of 0 shows that the count
        // does not decide whether a label is found.
        backend.on("userLabel/getLabelList", "{\"result\":1,\"data\":["
                + "{\"id\":\"5\",\"userCount\":2,\"name\":\"同事\"},"
                + "{\"id\":\"6\",\"userCount\":0,\"name\":\"家人\"},"
                + "{\"id\":\"7\",\"userCount\":1,\"name\":\"同学\"}]}");
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
    }

    @Test
    public void listsTheLabelsAndASearchHitOpensThatLabel() {
        LabelManageActivity activity = Robolectric.buildActivity(LabelManageActivity.class).setup().get();
        assertEquals(1, backend.requests("userLabel/getLabelList").size());

        ListView labels = activity.findViewById(R.id.lv_label);
        assertEquals(3, labels.getAdapter().getCount());
        View row = labels.getAdapter().getView(0, null, labels);
        // A row shows the name followed by userCount in brackets, e.g. count 2 gives "同事(2)".
        assertEquals("同事(2)", ((TextView) row.findViewById(R.id.tv_label_name)).getText().toString());

        ((ClearEditText) activity.findViewById(R.id.clear_ed_search)).setText("家");
        ListView results = activity.findViewById(R.id.listView);
        // A non-empty query shows the results list and hides the full one.
        assertEquals(View.VISIBLE, results.getVisibility());
        assertEquals(View.GONE, labels.getVisibility());
        assertEquals(1, results.getAdapter().getCount());

        // No view is passed, so the opened label can only follow from the clicked position, 0 in
        // the filtered results.
        results.performItemClick(null, 0, 0);
        Intent info = shadowOf(activity).getNextStartedActivity();
        assertEquals(LabelInfoActivity.class.getName(), info.getComponent().getClassName());
        // The id and name must be the filtered hit's ("6"), not those of the label at position 0
        // of the full list ("5").
        assertEquals("6", info.getStringExtra("id"));
        assertEquals("家人", info.getStringExtra("name"));
    }

    @Test
    public void aSearchWithoutHitShowsNoDataAndClearingItBringsTheListBack() {
        LabelManageActivity activity = Robolectric.buildActivity(LabelManageActivity.class).setup().get();
        ClearEditText search = activity.findViewById(R.id.clear_ed_search);
        // None of the three labels contains this text.
        search.setText("朋友");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_no_data).getVisibility());
        assertFalse(activity.findViewById(R.id.listView).getVisibility() == View.VISIBLE);

        // An empty query restores the full list and hides the no-data view.
        search.setText("");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lv_label).getVisibility());
        assertTrue(activity.findViewById(R.id.rl_no_data).getVisibility() != View.VISIBLE);
    }
}

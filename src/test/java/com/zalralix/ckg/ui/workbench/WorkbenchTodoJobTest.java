package com.zalralix.ckg.ui.workbench;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quadevo.base.BaseAppLication;
import com.zalralix.ckg.R;
import com.zalralix.ckg.testing.TestBackend;
import com.zalralix.ckg.ui.html.AccountManageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * 工作台待办 — the company's to-dos come from workbenches/companyTaskInfo; an H5 app's to-do opens the H5
 * container on its task page (type 3, the app id and the organization); one the app has no Android version of
 * only says "请在其它端打开".
 */
@RunWith(RobolectricTestRunner.class)
public class WorkbenchTodoJobTest {

    private TestBackend backend;
    private ActivityController<ToDoActivity> controller;
    private ToDoActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        // The field is static because it is reached through the class, so a value left by an
        // earlier test in the same JVM would otherwise still be there.
        BaseAppLication.toast = null;
        TestBackend.logIn("10001");
        backend = TestBackend.start();
        backend.on("workbenches/companyTaskInfo", "{\"result\":1,\"data\":{\"todoCount\":2,\"copyCount\":0,\"todoList\":["
                + "{\"appId\":12,\"appKey\":\"approval\",\"appName\":\"审批\",\"taskTitle\":\"请假申请\",\"isAndroid\":1,"
                + "\"taskOpenType\":\"h5\",\"taskOpenUrl\":\"/approval.html#/detail/9\"},"
                + "{\"appId\":13,\"appKey\":\"crm\",\"appName\":\"客户\",\"taskTitle\":\"跟进\",\"isAndroid\":0,\"taskOpenType\":\"h5\"}]}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ToDoActivity.class);
        intent.putExtra("orgId", "o1");
        intent.putExtra("type", "to_do");
        // setup() takes the activity through create, start and resume, so the first
        // companyTaskInfo request has already been answered when a test body runs.
        controller = Robolectric.buildActivity(ToDoActivity.class, intent).setup();
        activity = controller.get();
        list = activity.findViewById(R.id.rc_to_do_list);
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
    }

    /**
     * Creates and binds a holder for the position straight through the adapter instead of looking
     * for a laid-out child. It then checks the row's label before clicking, so a wrong row layout
     * fails here and not at the later assertions.
     */
    private void click(int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        assertEquals("查看详情", ((TextView) ((ViewGroup) holder.itemView.findViewById(R.id.ll_rc_to_do_copy_list_item_main)).getChildAt(0)).getText().toString());
        holder.itemView.findViewById(R.id.ll_rc_to_do_copy_list_item_main).performClick();
    }

    @Test
    public void anH5ToDoOpensItsTaskPage() {
        // Exactly one request: the load from setup(), with no second load yet.
        assertEquals(1, backend.requests("workbenches/companyTaskInfo").size());
        assertEquals(2, list.getAdapter().getItemCount());

        click(0);
        // Returns and consumes the next Intent the activity started, or null when none was
        // started.
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(AccountManageActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("/approval.html#/detail/9", page.getStringExtra("h5_location_path"));
        assertEquals(3, page.getIntExtra("h5_type", 0));
        // The row's numeric appId 12 travels as the String "12". dir_id carries the orgId "o1"
        // that setUp put on the launching Intent.
        assertEquals("12", page.getStringExtra("h5_app_id"));
        assertEquals("o1", page.getStringExtra("dir_id"));
    }

    @Test
    public void aToDoWithoutAndroidVersionOnlyTellsTheUser() {
        click(1);
        // A row with isAndroid 0 starts nothing, so the toast is the only effect to check.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Reads the message TextView inside the latest toast's view, which needs the toast to have
        // been built with a view that holds R.id.message.
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.message);
        assertEquals("请在其它端打开", toast.getText().toString());
    }

    @Test
    public void onReturnTheListShowsWhatTheServerHasNow() {
        View noData = activity.findViewById(R.id.rl_no_data);
        backend.on("workbenches/companyTaskInfo", "{\"result\":1,\"data\":{\"todoCount\":0,\"copyCount\":0}}");
        // The pause and resume stand for leaving the screen and coming back, and the assertions
        // show that the resume reloads from the server.
        controller.pause().resume();
        assertEquals(View.VISIBLE, noData.getVisibility());
        assertEquals(View.GONE, list.getVisibility());

        // One row with neither taskOpenType nor taskOpenUrl. The list must come back and the empty
        // view must hide again.
        backend.on("workbenches/companyTaskInfo", "{\"result\":1,\"data\":{\"todoCount\":1,\"copyCount\":0,\"todoList\":["
                + "{\"appId\":12,\"appKey\":\"approval\",\"appName\":\"审批\",\"taskTitle\":\"报销\",\"isAndroid\":1}]}}");
        controller.pause().resume();
        assertEquals(View.GONE, noData.getVisibility());
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(1, list.getAdapter().getItemCount());
    }
}

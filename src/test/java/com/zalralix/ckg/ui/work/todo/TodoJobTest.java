/*
 * Robolectric tests for the to-do screens. They cover creating a to-do in NewCreateTodoActivity
 * and, in NewToDoActivity's list, completing, deleting and turning a to-do into a task. setUp logs
 * in, starts a backend and stubs addTextBacklog, and each list test stubs getBacklogList with
 * replies built by page and row. Helpers open the screens, build list rows through the adapter,
 * drive the long-press menu dialog and read toast text only after the main looper has run.
 */
package com.zalralix.ckg.ui.work.todo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quadevo.base.BaseAppLication;
import com.quadevo.base.global.ConstantReceiver;
import com.quadevo.common.bean.ToDoDetailBean;
import com.zalralix.ckg.R;
import com.zalralix.ckg.testing.TestBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 待办 — a new to-do sends its trimmed text to backlog/addTextBacklog and closes with RESULT_OK; an empty one
 * is refused with "待办内容不能为空" and sends nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class TodoJobTest {

    private TestBackend backend;

    @Before
    public void setUp() throws Exception {
        // the app keeps one toast for good; a fresh one per test shows this test's text
        BaseAppLication.toast = null;
        TestBackend.logIn("10001");
        backend = TestBackend.start();
        // The create tests count and read requests to this path. The list tests add their own
        // stubs on top of it.
        backend.on("backlog/addTextBacklog", "{\"result\":1,\"data\":{}}");
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
    }

    private NewCreateTodoActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewCreateTodoActivity.class);
        // The type extra is 0 for the create screen in every test here.
        intent.putExtra("type", 0);
        return Robolectric.buildActivity(NewCreateTodoActivity.class, intent).setup().get();
    }

    private static String toastText() {
        // Posted work runs first, so a toast shown through the looper is the latest one before it
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        Toast toast = ShadowToast.getLatestToast();
        // The text is read from the R.id.message TextView in the toast's own view.
        return ((TextView) toast.getView().findViewById(R.id.message)).getText().toString();
    }

    @Test
    public void aNewToDoIsSentTrimmedAndTheScreenClosesWithOk() throws Exception {
        NewCreateTodoActivity activity = open();
        ((EditText) activity.findViewById(R.id.et_create_todo)).setText("  写周报 ");
        activity.findViewById(R.id.btn_create_todo).performClick();

        assertEquals(1, backend.requests("backlog/addTextBacklog").size());
        // The first recorded body is read as UTF-8. "  写周报 " must arrive trimmed as "写周报" under
        // "content".
        String body = backend.requests("backlog/addTextBacklog").get(0).getBody().readUtf8();
        assertTrue(body, body.contains("\"content\":\"写周报\""));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void anEmptyToDoIsRefusedWithoutARequest() {
        NewCreateTodoActivity activity = open();
        ((EditText) activity.findViewById(R.id.et_create_todo)).setText("   ");
        activity.findViewById(R.id.btn_create_todo).performClick();

        assertEquals("待办内容不能为空", toastText());
        assertEquals(0, backend.requests("backlog/addTextBacklog").size());
        assertFalse(activity.isFinishing());
    }

    private static String page(int total, String... rows) {
        // For example, page(2, row("a1","写周报"), row("b1","开会")) gives
        // {"result":1,"data":{"total":2,"list":[{a1…},{b1…}]}}, with the rows joined by commas.
        return "{\"result\":1,\"data\":{\"total\":" + total + ",\"list\":[" + String.join(",", rows) + "]}}";
    }

    private static String row(String id, String content) {
        // Every row built here has the same state and type, so the tests differ only in id and
        // content.
        return "{\"id\":\"" + id + "\",\"content\":\"" + content + "\",\"state\":0,\"type\":1}";
    }

    private NewToDoActivity openList() {
        return Robolectric.buildActivity(NewToDoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NewToDoActivity.class)).setup().get();
    }

    private static View rowView(NewToDoActivity activity, int position) {
        ListView rows = activity.findViewById(R.id.slv_todo_list);
        // A null convertView makes each call build and bind a new row for that position.
        return rows.getAdapter().getView(position, null, rows);
    }

    /** Long-presses the row, then picks the menu item at {@code item}: 0 添加为任务, 1 删除. */
    private static void pickFromMenu(NewToDoActivity activity, int position, int item) {
        // The long press opens a dialog, and the click at index item on its listView chooses that
        // menu entry.
        rowView(activity, position).findViewById(R.id.rl_todo_content).performLongClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView)).performItemClick(null, item, 0);
    }

    private static List<String> contents(NewToDoActivity activity) {
        ListView rows = activity.findViewById(R.id.slv_todo_list);
        List<String> contents = new ArrayList<>();
        // The contents are read in adapter order, so tests can compare the visible order directly.
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            contents.add(((ToDoDetailBean) rows.getAdapter().getItem(i)).content);
        }
        return contents;
    }

    @Test
    public void aCompletedToDoLeavesTheListThoughTheListReloadedMeanwhile() {
        backend.on("backlog/getBacklogList", page(2, row("a1", "写周报"), row("b1", "开会")));
        backend.on("backlog/completeBacklog", "{\"result\":1,\"data\":{}}");
        NewToDoActivity activity = openList();
        // Checking row 0 completes a1 (写周报) through the stubbed completeBacklog.
        rowView(activity, 0).findViewById(R.id.rl_todo_check).performClick();

        // a to-do added within the second the completed row stays reloads the list
        backend.on("backlog/getBacklogList", page(3, row("n1", "新待办"), row("a1", "写周报"), row("b1", "开会")));
        // The ADD_TODO broadcast reloads the list with the three-row page, and idleFor runs
        // whatever is due within a second. 写周报 must still be gone, while the new 新待办 appears.
        activity.sendBroadcast(new Intent(ConstantReceiver.ADD_TODO));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(Arrays.asList("新待办", "开会"), contents(activity));
    }

    @Test
    public void deletingTheLastToDoShowsTheEmptyPlaceholder() {
        backend.on("backlog/getBacklogList", page(1, row("a1", "写周报")));
        backend.on("backlog/delBacklog", "{\"result\":1,\"data\":{}}");
        NewToDoActivity activity = openList();
        // Item 1 is 删除 on row 0, which is the only to-do here.
        pickFromMenu(activity, 0, 1);

        assertEquals(1, backend.requests("backlog/delBacklog").size());
        assertEquals(0, contents(activity).size());
        // With no rows left, the rl_no_data placeholder has to become visible.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_no_data).getVisibility());
    }

    @Test
    public void aToDoAddedAsATaskKeepsItsWholeTextAsTheTitle() {
        // The space and the "&" in the content test how the title is carried in the path.
        backend.on("backlog/getBacklogList", page(1, row("a1", "周报 & 总结")));
        NewToDoActivity activity = openList();
        pickFromMenu(activity, 0, 0);

        String path = shadowOf(activity).getNextStartedActivity().getStringExtra("h5_location_path");
        // Only the query after the first '?' is kept and parsed against a dummy base so that Uri
        // decodes it. An unencoded "&" would cut the title short at "周报 ".
        assertEquals("周报 & 总结", Uri.parse("http://h/?" + path.substring(path.indexOf('?') + 1)).getQueryParameter("title"));
    }
}

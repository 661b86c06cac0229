package com.zalralix.ckg.ui.work.todo;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quadevo.base.BaseAppLication;
import com.zalralix.ckg.R;
import com.zalralix.ckg.testing.TestBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J63: 待办 — a new to-do sends its trimmed text to backlog/addTextBacklog and closes with RESULT_OK; an empty one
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
        backend.on("backlog/addTextBacklog", "{\"result\":1,\"data\":{}}");
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
    }

    private NewCreateTodoActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewCreateTodoActivity.class);
        intent.putExtra("type", 0);
        return Robolectric.buildActivity(NewCreateTodoActivity.class, intent).setup().get();
    }

    private static String toastText() {
        shadowOf(Looper.getMainLooper()).idle();
        Toast toast = ShadowToast.getLatestToast();
        return ((TextView) toast.getView().findViewById(R.id.message)).getText().toString();
    }

    @Test
    public void aNewToDoIsSentTrimmedAndTheScreenClosesWithOk() throws Exception {
        NewCreateTodoActivity activity = open();
        ((EditText) activity.findViewById(R.id.et_create_todo)).setText("  写周报 ");
        activity.findViewById(R.id.btn_create_todo).performClick();

        assertEquals(1, backend.requests("backlog/addTextBacklog").size());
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
}

package com.zalralix.ckg.ui.work.memo;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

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

import java.net.URLDecoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J64: 备忘 — a new memo goes to memo/app/memo/add with its text and no reminder and the screen closes with
 * RESULT_OK; a memo without text is refused. The repeat rule: the weekdays picked in ManyRemindActivity become a
 * bit mask (周一 = 1 … 周日 = 64) that parseRepeat turns back into the days, 0 meaning every day.
 */
@RunWith(RobolectricTestRunner.class)
public class MemoJobTest {

    private TestBackend backend;

    @Before
    public void setUp() throws Exception {
        // the app keeps one toast for good; a fresh one per test shows this test's text
        BaseAppLication.toast = null;
        TestBackend.logIn("10001");
        backend = TestBackend.start();
        backend.on("memo/app/memo/add", "{\"result\":1,\"data\":{\"mem_id\":57,\"reminder_time\":0,\"remind_type\":0}}");
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
    }

    private AddRemindMemoActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddRemindMemoActivity.class);
        intent.putExtra("type", "add");
        intent.putExtra("isTrue", true);
        return Robolectric.buildActivity(AddRemindMemoActivity.class, intent).setup().get();
    }

    @Test
    public void aNewMemoIsSentWithItsTextAndTheScreenClosesWithOk() throws Exception {
        AddRemindMemoActivity activity = open();
        assertEquals(android.view.View.GONE, activity.findViewById(R.id.ll_voice).getVisibility());
        ((EditText) activity.findViewById(R.id.et_content)).setText(" 买牛奶 ");
        activity.findViewById(R.id.tv_right).performClick();

        assertEquals(1, backend.requests("memo/app/memo/add").size());
        String path = URLDecoder.decode(backend.requests("memo/app/memo/add").get(0).getPath(), "UTF-8");
        assertTrue(path, path.contains("content=买牛奶&") || path.endsWith("content=买牛奶"));
        assertTrue(path, path.contains("remind_type=0"));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void aMemoWithoutTextIsRefused() {
        AddRemindMemoActivity activity = open();
        activity.findViewById(R.id.tv_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.message);
        assertEquals("请先输入文本内容", toast.getText().toString());
        assertEquals(0, backend.requests("memo/app/memo/add").size());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void pickedWeekdaysBecomeAMaskThatReadsBackAsTheSameDays() {
        int mask = new ManyRemindActivity().splitWeek("周一、周三、周五");
        assertEquals(21, mask);
        assertEquals("周一,周三,周五", AddRemindMemoActivity.parseRepeat(mask, 0));
        assertEquals("1,3,5", AddRemindMemoActivity.parseRepeat(mask, 1));
        assertEquals("周六,周日", AddRemindMemoActivity.parseRepeat(new ManyRemindActivity().splitWeek("周六、周日"), 0));
        assertEquals("1,2,3,4,5,6,7", AddRemindMemoActivity.parseRepeat(0, 1));
    }
}

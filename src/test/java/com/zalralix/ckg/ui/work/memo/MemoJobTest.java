/*
 * Drives the memo screens under Robolectric against TestBackend: AddRemindMemoActivity for new and
 * edited memos, LabelActivity for labels, RemindMemoActivityNew for filtering and
 * ManyRemindActivity for the weekday mask. setUp logs in and answers memo/app/memo/add with memo
 * 57 and no reminder. Tests that need other paths register them before building their screen.
 * Requests are checked by their URL-decoded path, since the memo fields travel as query
 * parameters. Popups and dialogs are reached through Robolectric's latest-popup and latest-dialog
 * records, and the voice and repeat tests read the shown voice length and the scheduled alarms.
 */
package com.zalralix.ckg.ui.work.memo;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.EditText;
import android.widget.TextView;

import com.quadevo.base.BaseAppLication;
import com.quadevo.common.bean.home.RemindMemoBean;
import com.zalralix.ckg.R;
import com.zalralix.ckg.testing.TestBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 备忘 — a new memo goes to memo/app/memo/add with its text and no reminder and the screen closes with
 * RESULT_OK; a memo without text is refused. The repeat rule: the weekdays picked in ManyRemindActivity become a
 * bit mask (周一 = 1 … 周日 = 64) that parseRepeat turns back into the days, 0 meaning every day; an edited repeating
 * memo saved without reopening the repeat editor keeps its days' alarms. 语音: holding
 * 按住说话 records behind a microphone whose level follows the loudness; releasing shows the play bar with the length
 * in seconds, and the uploaded recording goes with the memo as voices. 标签: deleting the chosen label returns 无标签.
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

    /**
     * Opens the editor with type add, the mode in which confirming sends memo/app/memo/add.
     */
    private AddRemindMemoActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddRemindMemoActivity.class);
        intent.putExtra("type", "add");
        intent.putExtra("isTrue", true);
        return Robolectric.buildActivity(AddRemindMemoActivity.class, intent).setup().get();
    }

    @Test
    public void aNewMemoIsSentWithItsTextAndTheScreenClosesWithOk() throws Exception {
        AddRemindMemoActivity activity = open();
        // The voice bar stays hidden until a recording exists; the text is then typed with spaces
        // around it, which the sent content must not keep.
        assertEquals(android.view.View.GONE, activity.findViewById(R.id.ll_voice).getVisibility());
        ((EditText) activity.findViewById(R.id.et_content)).setText(" 买牛奶 ");
        activity.findViewById(R.id.tv_right).performClick();

        assertEquals(1, backend.requests("memo/app/memo/add").size());
        // Decoding the path lets the Chinese text and the brackets be matched as typed.
        String path = URLDecoder.decode(backend.requests("memo/app/memo/add").get(0).getPath(), "UTF-8");
        // content must be followed by & or end the path, so a value with anything trailing would
        // not pass.
        assertTrue(path, path.contains("content=买牛奶&") || path.endsWith("content=买牛奶"));
        assertTrue(path, path.contains("remind_type=0"));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void tappingFinishTwiceSendsTheMemoOnce() {
        AddRemindMemoActivity activity = open();
        ((EditText) activity.findViewById(R.id.et_content)).setText("买牛奶");
        activity.findViewById(R.id.tv_right).performClick();
        // A second tap before the first request is answered must not send the memo again.
        activity.findViewById(R.id.tv_right).performClick();

        assertEquals(1, backend.requests("memo/app/memo/add").size());
    }

    @Test
    public void deletingTheChosenLabelReturnsNoLabel() {
        String work = "{\"id\":\"5\",\"label_name\":\"工作\",\"label_index\":\"1\"}";
        String home = "{\"id\":\"6\",\"label_name\":\"生活\",\"label_index\":\"2\"}";
        // addLabel's path starts with memo/app/memo/add
        backend.on("memo/app/memo/add", "{\"result\":1}");
        backend.on("memo/app/memo/labelList", "{\"result\":1,\"data\":[" + work + "]}");
        backend.on("memo/app/memo/delLabel", "{\"result\":1}");
        // The screen opens with 工作 as the chosen label.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LabelActivity.class).putExtra("label_name", "工作");
        LabelActivity activity = Robolectric.buildActivity(LabelActivity.class, intent).setup().get();
        // a new label 生活 reloads the list, where 工作 stays chosen
        backend.on("memo/app/memo/labelList", "{\"result\":1,\"data\":[" + work + "," + home + "]}");
        activity.findViewById(R.id.tv_add_label).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.ed_set_name)).setText("生活");
        add.findViewById(R.id.tv_right).performClick();
        // After the add, the list holds two rows: 工作 and 生活.
        ListView labels = activity.findViewById(R.id.lv_label);
        // the no-label choice is the screen's own row, not one of the list's
        assertEquals(2, labels.getAdapter().getCount());

        // Registered before the delete, so any reload after it sees only 生活.
        backend.on("memo/app/memo/labelList", "{\"result\":1,\"data\":[" + home + "]}");
        // Runs pending main-thread work before the list's first child is read.
        shadowOf(Looper.getMainLooper()).idle();
        ArrayList<View> delete = new ArrayList<>();
        // The first row is 工作; its 删除 view is found by its text.
        labels.getChildAt(0).findViewsWithText(delete, "删除", View.FIND_VIEWS_WITH_TEXT);
        delete.get(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        // tv_right closes the screen and returns the chosen label.
        activity.findViewById(R.id.tv_right).performClick();

        Intent result = shadowOf(activity).getResultIntent();
        // With the chosen label deleted, the result is the no-label choice: index -1 and id 0.
        assertEquals("-1", result.getStringExtra("label_index"));
        assertEquals("0", result.getStringExtra("label_id"));
    }

    @Test
    public void aLabelPickedAfterTheLabelsReloadFiltersByTheLabelTapped() throws Exception {
        String work = "{\"id\":\"5\",\"label_name\":\"工作\",\"label_index\":\"1\"}";
        backend.on("memo/app/memo/labelList", "{\"result\":1,\"data\":[" + work + "]}");
        ActivityController<RemindMemoActivityNew> screen = Robolectric.buildActivity(RemindMemoActivityNew.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        screen.get().findViewById(R.id.iv_right).performClick();
        // The popup is opened once and dismissed; pausing and resuming with a two-label reply then
        // makes the next popup's list come from a reload.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
        backend.on("memo/app/memo/labelList", "{\"result\":1,\"data\":[" + work + ",{\"id\":\"6\",\"label_name\":\"生活\",\"label_index\":\"2\"}]}");
        screen.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();

        screen.get().findViewById(R.id.iv_right).performClick();
        ListView labels = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_select_label);
        // In the reloaded list, position 1 holds 工作.
        assertEquals("工作", ((MemoLabelBean) labels.getAdapter().getItem(1)).getLabel_name());
        labels.performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        // The last memo list request is the one the tap sent.
        String path = backend.requests("memo/app/memo/list").get(backend.requests("memo/app/memo/list").size() - 1).getPath();
        // label_id=5 is 工作's id, the label that was tapped.
        assertTrue(path, path.contains("label_id=5"));
    }

    @Test
    public void aMemoWithoutTextIsRefused() {
        AddRemindMemoActivity activity = open();
        activity.findViewById(R.id.tv_right).performClick();
        // The toast is posted, so the looper is run before the toast is read.
        shadowOf(Looper.getMainLooper()).idle();

        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.message);
        assertEquals("请先输入文本内容", toast.getText().toString());
        assertEquals(0, backend.requests("memo/app/memo/add").size());
        // The screen stays open after the refusal.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aHeldSpeakButtonRecordsAVoiceThatIsSentWithTheMemo() throws Exception {
        // Both permissions are granted up front, so recording starts without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        backend.on("file/aliOss/fileCheck", "{\"result\":1,\"data\":{\"fileExists\":\"1\",\"url\":\"http://files/v1\",\"storageId\":\"v1\"}}");
        AddRemindMemoActivity activity = open();
        activity.findViewById(R.id.tv_voice).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View speak = activity.findViewById(R.id.btn_speck);
        // The speak button is laid out and shows an image, so the touches below go to a visible
        // view.
        assertTrue(speak.getHeight() > 0 && ((ImageView) speak).getDrawable() != null);

        long t = SystemClock.uptimeMillis();
        speak.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // the popup's microphone shows the loudness as its level (3000 at silence)
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(3000, ((ImageView) popup.findViewById(R.id.iv_recording_icon)).getDrawable().getLevel());
        // the length is taken from the wall clock
        Thread.sleep(2100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        t = SystemClock.uptimeMillis();
        speak.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_voice).getVisibility());
        // 2100 ms is shown as 2 whole seconds.
        assertEquals("2", ((TextView) activity.findViewById(R.id.tv_voice_length)).getText().toString());
        ((EditText) activity.findViewById(R.id.et_content)).setText("录音");
        activity.findViewById(R.id.tv_right).performClick();
        String path = URLDecoder.decode(backend.requests("memo/app/memo/add").get(0).getPath(), "UTF-8");
        // voices carries a JSON array holding the stored url and the length.
        assertTrue(path, path.contains("voices=[{") && path.contains("http://files/v1") && path.contains("2"));
    }

    @Test
    public void pickedWeekdaysBecomeAMaskThatReadsBackAsTheSameDays() {
        int mask = new ManyRemindActivity().splitWeek("周一、周三、周五");
        // 周一 (1) + 周三 (4) + 周五 (16) = 21.
        assertEquals(21, mask);
        // Mode 0 returns day names joined by commas; mode 1 returns day numbers, with 1 for 周一.
        assertEquals("周一,周三,周五", AddRemindMemoActivity.parseRepeat(mask, 0));
        assertEquals("1,3,5", AddRemindMemoActivity.parseRepeat(mask, 1));
        // 周六 (32) + 周日 (64) = 96, which reads back as the two weekend names.
        assertEquals("周六,周日", AddRemindMemoActivity.parseRepeat(new ManyRemindActivity().splitWeek("周六、周日"), 0));
        // A mask of 0 means every day, so mode 1 lists all seven days.
        assertEquals("1,2,3,4,5,6,7", AddRemindMemoActivity.parseRepeat(0, 1));
    }

    @Test
    public void savingARepeatingMemoWithoutReopeningItsRepeatKeepsItsDays() {
        backend.on("memo/app/memo/edit", "{\"result\":1,\"data\":{\"mem_id\":\"57\",\"reminder_time\":0,\"remind_type\":2,"
                + "\"repeat_date\":\"周一、周三\",\"repeat_time\":\"08:30\",\"content\":\"晨会\"}}");
        RemindMemoBean memo = new RemindMemoBean();
        memo.mem_id = "57";
        // remind_type 2 with repeat_date 周一、周三 is a weekly repeat on those two days at 08:30.
        memo.remind_type = 2;
        memo.repeat_date = "周一、周三";
        memo.repeat_time = "08:30";
        memo.content = "晨会";
        memo.label_id = 0;
        memo.label_name = "无标签";
        memo.label_index = 0;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddRemindMemoActivity.class)
                .putExtra("type", "update").putExtra("remindMemoBean", memo);
        AddRemindMemoActivity activity = Robolectric.buildActivity(AddRemindMemoActivity.class, intent).setup().get();
        // Saving at once, without opening the repeat editor, is the case under test.
        activity.findViewById(R.id.tv_right).performClick();

        assertEquals(1, backend.requests("memo/app/memo/edit").size());
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        List<Integer> days = new ArrayList<>();
        Calendar at = Calendar.getInstance();
        // Each scheduled alarm's trigger time is converted to its day of the week.
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            at.setTimeInMillis(alarm.getTriggerAtMs());
            days.add(at.get(Calendar.DAY_OF_WEEK));
        }
        // Sorting makes the check independent of the order in which the alarms were set.
        Collections.sort(days);
        assertEquals(Arrays.asList(Calendar.MONDAY, Calendar.WEDNESDAY), days);
    }
}

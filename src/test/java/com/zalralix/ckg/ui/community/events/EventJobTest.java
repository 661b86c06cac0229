/*
 * Covers the event editor CreaterActActivity in edit and create modes, the detail page's sign-up
 * and cancel paths, deleting one's own comment from the detail page, and the sign-up form
 * JoinActivity. openForEdit builds the editor from a full set of extras. choose taps a field that
 * starts another screen and answers it in that screen's place. detail builds an event reply in
 * which each test varies the sign-up count, the capacity and the user's own sign-up. Outgoing
 * requests are checked by the query parameters on the URLs the backend recorded.
 */
package com.zalralix.ckg.ui.community.events;

import android.content.Intent;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.zalralix.ckg.R;
import com.zalralix.ckg.ui.common.JoinActivity;
import com.zalralix.ckg.testing.TestBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import okhttp3.HttpUrl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.zalralix.ckg.testing.Screens.toastText;

/**
 * 活动 — editing an event (opened with the extras EventDetailActivity.editEvent gives) sends the changed event to
 * social/app/activity/edit under its act_id and returns result 1; a bad phone number or an end before the start is
 * refused before any request.
 */
@RunWith(RobolectricTestRunner.class)
public class EventJobTest {

    /**
     * START is a start time in milliseconds and HOUR is 3600 × 1000 ms, so START + 2 × HOUR puts
     * the end two hours after the start.
     */
    private static final long START = 1767254400000L;
    private static final long HOUR = 3600000L;

    private TestBackend backend;

    @Before
    public void setUp() throws Exception {
        TestBackend.logIn("10001");
        backend = TestBackend.start();
        backend.on("social/app/activity/edit", "{\"result\":1,\"data\":\"\"}");
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
    }

    /**
     * The extras an edit opens with. The test expects id 88 to be sent back as act_id, and cat_id,
     * title, mobile and address to be sent unchanged.
     */
    private static CreaterActActivity openForEdit() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreaterActActivity.class);
        intent.putExtra("cover", "http://127.0.0.1/cover.jpg");
        intent.putExtra("id", "88");
        intent.putExtra("cat_id", "5");
        intent.putExtra("title", "周末读书会");
        intent.putExtra("amount", "20");
        intent.putExtra("cat_name", "沙龙");
        intent.putExtra("link_man", "张三");
        intent.putExtra("mobile", "13800000000");
        intent.putExtra("start_time", String.valueOf(START));
        intent.putExtra("end_time", String.valueOf(START + 2 * HOUR));
        intent.putExtra("city_name", "深圳");
        intent.putExtra("city_id", "0");
        intent.putExtra("address", "科技园");
        intent.putExtra("brief", "一起读书");
        intent.putExtra("FROM_TYPE", 1);
        return Robolectric.buildActivity(CreaterActActivity.class, intent).setup().get();
    }

    private static void publish(CreaterActActivity activity) {
        activity.findViewById(R.id.rl_titlebar).findViewById(R.id.tv_right).performClick();
    }


    @Test
    public void anEditedEventIsSentUnderItsIdAndTheScreenReturnsOne() {
        CreaterActActivity activity = openForEdit();
        ((EditText) activity.findViewById(R.id.et_act_amount)).setText("30");
        // Only the amount changes, from 20 to 30; every other field must be sent as given in the
        // extras.
        publish(activity);

        assertEquals(1, backend.requests("social/app/activity/edit").size());
        HttpUrl url = backend.requests("social/app/activity/edit").get(0).getRequestUrl();
        assertEquals("88", url.queryParameter("act_id"));
        assertEquals("周末读书会", url.queryParameter("title"));
        assertEquals("30", url.queryParameter("amount"));
        assertEquals("5", url.queryParameter("cat_id"));
        assertEquals("13800000000", url.queryParameter("mobile"));
        assertEquals("科技园", url.queryParameter("address"));
        // After the edit the screen returns result code 1 and finishes.
        assertEquals(1, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aBadPhoneOrAnEndBeforeTheStartIsRefused() {
        CreaterActActivity activity = openForEdit();
        ((EditText) activity.findViewById(R.id.et_host_phone)).setText("12345");
        // A five-digit number fails the phone check, with the toast 号码格式错误.
        publish(activity);
        assertEquals("号码格式错误", toastText());

        ((EditText) activity.findViewById(R.id.et_host_phone)).setText("13800000000");
        EditText start = activity.findViewById(R.id.et_act_start_time);
        EditText end = activity.findViewById(R.id.et_act_end_time);
        // The phone is set back first so its check passes. Swapping the shown start and end texts
        // then puts the end two hours before the start.
        String startText = start.getText().toString();
        start.setText(end.getText().toString());
        end.setText(startText);
        publish(activity);
        assertEquals("开始时间必须小于结束时间", toastText());

        // Neither refusal reaches social/app/activity/edit or closes the screen.
        assertEquals(0, backend.requests("social/app/activity/edit").size());
        assertTrue(!activity.isFinishing());
    }

    /**
     * Taps a field that starts another screen, then answers the intent it started with the given
     * result code and data. Robolectric hands these to the editor's onActivityResult.
     */
    private static void choose(CreaterActActivity activity, int id, int resultCode, Intent result) {
        activity.findViewById(id).performClick();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), resultCode, result);
    }

    @Test
    public void anOpenEventIsPublished() {
        // A new event with no extras, filled in field by field.
        CreaterActActivity activity = Robolectric.buildActivity(CreaterActActivity.class).setup().get();
        choose(activity, R.id.iv_post, 120, new Intent().putExtra("poster_id", "http://127.0.0.1/cover.jpg"));
        choose(activity, R.id.et_act_classify, 104, new Intent().putExtra("sort", "沙龙").putExtra("sort_id", "5"));
        int[] fields = {R.id.et_act_theme, R.id.et_act_amount, R.id.et_host_name, R.id.et_host_phone,
                R.id.et_act_start_time, R.id.et_act_end_time, R.id.et_host_address, R.id.et_act_introduce};
        String[] texts = {"周末读书会", "20", "张三", "13800000000", "2099-01-01 10:00", "2099-01-01 12:00", "科技园", "一起读书"};
        for (int i = 0; i < fields.length; i++) ((EditText) activity.findViewById(fields[i])).setText(texts[i]);
        // The switch is worked by one ACTION_UP touch sent straight to its onTouchEvent, with zero
        // times, position and meta state.
        activity.findViewById(R.id.wiperSwitch).onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        choose(activity, R.id.et_host_city, 22, new Intent().putExtra("city_name", "深圳"));
        choose(activity, R.id.et_host_center, 102, new Intent().putExtra("countryName", "南山区").putExtra("department_id", "7"));
        publish(activity);

        // The city and district come from the chooser results, department_id 7 from the last one;
        // the toast shows the publish reply was handled.
        HttpUrl url = backend.requests("social/app/activity/publish").get(0).getRequestUrl();
        assertEquals("深圳", url.queryParameter("city_name"));
        assertEquals("科技园", url.queryParameter("address"));
        assertEquals("7", url.queryParameter("department_id"));
        assertEquals("发布成功", toastText());
    }

    /**
     * Builds an event detail reply. In the tests, applyCnt below amount leaves room, applyCnt
     * equal to amount is full, and hasApply 1 means the user has already signed up.
     */
    private static String detail(String applyCnt, String amount, String hasApply) {
        return "{\"result\":1,\"data\":{\"id\":\"88\",\"user_id\":\"20001\",\"title\":\"周末读书会\","
                + "\"start_time\":\"4102444800\",\"end_time\":\"4102452000\",\"amount\":\"" + amount + "\","
                + "\"apply_cnt\":\"" + applyCnt + "\",\"has_apply\":\"" + hasApply + "\",\"has_collect\":\"0\","
                + "\"reply_cnt\":\"0\",\"like_cnt\":\"0\",\"cat_name\":\"沙龙\",\"address\":\"科技园\"}}";
    }

    private static EventDetailActivity openDetail() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EventDetailActivity.class);
        intent.putExtra("act_id", "88");
        return Robolectric.buildActivity(EventDetailActivity.class, intent).setup().get();
    }

    @Test
    public void anOpenEventLeadsToSignUpAndAFullOneIsRefused() {
        backend.on("social/app/activity/detail", detail("3", "10", "0"));
        EventDetailActivity activity = openDetail();
        // With 3 of 10 places taken and no sign-up, the button reads 立刻报名 and the tap opens
        // JoinActivity for act 88 with type 1.
        assertEquals("立刻报名", ((TextView) activity.findViewById(R.id.btn_join_in)).getText().toString());
        activity.findViewById(R.id.layout_right).performClick();
        Intent join = shadowOf(activity).getNextStartedActivity();
        assertEquals(JoinActivity.class.getName(), join.getComponent().getClassName());
        assertEquals("88", join.getStringExtra("act_id"));
        assertEquals(1, join.getIntExtra("type", 0));

        // Registering the detail reply again changes what the next opened page gets; at 10 of 10
        // places the tap only toasts and starts nothing.
        backend.on("social/app/activity/detail", detail("10", "10", "0"));
        EventDetailActivity full = openDetail();
        full.findViewById(R.id.layout_right).performClick();
        assertEquals("活动报名人数已满!", toastText());
        assertEquals(null, shadowOf(full).getNextStartedActivity());
    }

    @Test
    public void aSignedUpUserCancelsEvenWhenTheEventIsFull() {
        // Signed up on a full event, the button offers 取消报名; the full count must not block
        // cancelling.
        backend.on("social/app/activity/detail", detail("10", "10", "1"));
        backend.on("social/app/activity/cancelApply", "{\"result\":1,\"data\":\"\"}");
        EventDetailActivity activity = openDetail();
        assertEquals("取消报名", ((TextView) activity.findViewById(R.id.btn_join_in)).getText().toString());

        activity.findViewById(R.id.layout_right).performClick();
        // The detail reply is swapped before confirming, so the page read after the cancel shows 9
        // of 10 and no sign-up, and the button goes back to 立刻报名.
        backend.on("social/app/activity/detail", detail("9", "10", "0"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();

        assertEquals(1, backend.requests("social/app/activity/cancelApply").size());
        assertEquals("88", backend.requests("social/app/activity/cancelApply").get(0).getRequestUrl().queryParameter("act_id"));
        assertEquals("立刻报名", ((TextView) activity.findViewById(R.id.btn_join_in)).getText().toString());
    }

    @Test
    public void ownCommentIsDeletedFromTheEventPage() {
        backend.on("social/app/activity/detail", detail("3", "10", "0"));
        // The only comment belongs to 10001, the logged-in user, which is what makes it deletable.
        backend.on("social/app/social/commentList", "{\"result\":1,\"data\":{\"list\":["
                + "{\"id\":\"c9\",\"user_id\":\"10001\",\"content\":\"不错\"}]}}");
        backend.on("social/app/social/delComment", "{\"result\":1,\"data\":\"\"}");
        EventDetailActivity activity = openDetail();
        // The comment list sits in the activity's first fragment, so it is found through that
        // fragment's view.
        android.support.v7.widget.RecyclerView comments = activity.getSupportFragmentManager().getFragments().get(0)
                .getView().findViewById(R.id.recyclerView);
        // Tapping the comment opens a dialog whose tv_report entry deletes it. The delete request
        // must carry comment_id c9 and type activity.
        comments.getChildAt(0).findViewById(R.id.ll_view).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_report).performClick();

        HttpUrl del = backend.requests("social/app/social/delComment").get(0).getRequestUrl();
        assertEquals("c9", del.queryParameter("comment_id"));
        assertEquals("activity", del.queryParameter("type"));
    }

    @Test
    public void signingUpSendsTheContactAndConfirmsWithTheSuccessDialog() {
        backend.on("social/app/activity/apply", "{\"result\":1,\"data\":\"\"}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JoinActivity.class);
        intent.putExtra("act_id", "88");
        intent.putExtra("type", 1);
        JoinActivity join = Robolectric.buildActivity(JoinActivity.class, intent).setup().get();
        ((EditText) join.findViewById(R.id.et_link_man)).setText("王五");
        ((EditText) join.findViewById(R.id.et_mobile)).setText("13800000000");
        // Submit is the tv_right button; the apply request must carry act 88 and the contact name
        // typed in.
        join.findViewById(R.id.tv_right).performClick();

        HttpUrl apply = backend.requests("social/app/activity/apply").get(0).getRequestUrl();
        assertEquals("88", apply.queryParameter("act_id"));
        assertEquals("王五", apply.queryParameter("link_man"));
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("您已经报名成功,", ((TextView) dialog.findViewById(R.id.tv_dialog_top)).getText().toString());
        assertEquals("确定", ((TextView) dialog.findViewById(R.id.tv_text)).getText().toString());
        // Confirming the success dialog ends the form with result code 101.
        dialog.findViewById(R.id.join_succeed).performClick();
        assertEquals(101, shadowOf(join).getResultCode());
        assertTrue(join.isFinishing());
    }
}

/*
 * Covers a contact's page and the two screens it opens, with a TestBackend stub for the profile of
 * contact 10002 that each test may override. Pages are built from the intent the previous page
 * started, so each flow follows the real navigation. FriendInfoActivity opens RemarkNameActivity
 * or OtherPersonInfoDataSettingActivity, and their saves are checked through recorded request
 * bodies, the finishing state and, for the extra details, the PERSON_INFO_SETTING broadcast.
 * Switches are driven by raw touch events through tap. Two tests build RemarkNameActivity straight
 * from an OTHER_PERSON extra to check its phone rows and its broadcast without the contact page.
 */
package com.zalralix.ckg.ui.user.info;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.quadevo.base.global.ConstantReceiver;
import com.quadevo.common.bean.account.OtherPersonInfoBean;
import com.zalralix.ckg.R;
import com.zalralix.ckg.testing.Screens;
import com.zalralix.ckg.testing.TestBackend;
import com.zalralix.ckg.ui.userinfo.contactinfo.remark.RemarkNameActivity;
import com.zalralix.ckg.ui.userinfo.contactinfo.updatecontact.OtherPersonInfoDataSettingActivity;
import com.zalralix.ckg.utils.CommonVar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A contact's page (FriendInfoActivity, reached from a contact or an avatar): the remark name and a remark phone
 * are saved (cowork/im/app/contact/setRemark) and the page shows them after it reloads, and the details saved with
 * them go out with the person (PERSON_INFO_SETTING); the contact is put on the
 * blacklist (chatSetting/setBlackList) and deleted (contact/delMember), which closes the page. Its settings screen
 * saves a follow change (contact/editContact) and a blacklist change made together.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactInfoJobTest {

    /**
     * Endpoint paths, used both to register stubbed replies and to read back the recorded
     * requests.
     */
    private static final String PROFILE = "cowork/im/app/contact/getOtherUserInfo";
    private static final String SET_REMARK = "cowork/im/app/contact/setRemark";
    private static final String BLACKLIST = "cowork/im/app/chatSetting/setBlackList";
    private static final String DELETE = "cowork/im/app/contact/delMember";
    private static final String EDIT = "cowork/im/app/contact/editContact";
    private TestBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
        TestBackend.logIn("10001");
        backend.on(PROFILE, profile("老李", ""));
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
    }

    /**
     * Builds the profile reply for contact 10002: a contact (isContact "1"), not blacklisted
     * (isBlackList 0) and followed (attentionDynamic "1"). The given remark and comma-joined
     * phones are pasted into the JSON text as they are, so they must hold no double quotes.
     */
    private static String profile(String remark, String phones) {
        return "{\"result\":1,\"data\":{\"id\":\"10002\",\"name\":\"李四\",\"status\":1,\"isContact\":\"1\",\"isBlackList\":0,"
                + "\"attentionDynamic\":\"1\",\"contactRemark\":\"" + remark + "\",\"contactPhones\":\"" + phones + "\",\"companyList\":[]}}";
    }

    /**
     * Uses the intent the app builds for opening a person, so the page receives 10002 the way it
     * does in use.
     */
    private static Activity openContact() {
        Intent open = CommonVar.getInstance().startGenPersonActivity(RuntimeEnvironment.getApplication(), "10002");
        return Robolectric.buildActivity(FriendInfoActivity.class, open).setup().get();
    }

    /**
     * tv_true_user is the view on the contact page that holds the remark name.
     */
    private static String shownRemark(Activity page) {
        return ((TextView) page.findViewById(R.id.tv_true_user)).getText().toString();
    }

    @Test
    public void theRemarkNameAndARemarkPhoneAreSavedAndShown() {
        backend.on(SET_REMARK, "{\"result\":1,\"data\":\"\"}");
        Activity page = openContact();
        // The remark from the setUp stub is shown once the page has loaded.
        assertEquals("老李", shownRemark(page));

        page.findViewById(R.id.rl_remark_and_tag).performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(RemarkNameActivity.class.getName(), next.getComponent().getClassName());
        Activity remark = Robolectric.buildActivity(RemarkNameActivity.class, next).setup().get();
        ((EditText) remark.findViewById(R.id.et_remark_name)).setText("李工");
        // Tapping the add row inserts an empty phone row as the first child of ll_remark_phone,
        // which is filled next.
        remark.findViewById(R.id.rl_remark_phone1).performClick();
        View newRow = ((ViewGroup) remark.findViewById(R.id.ll_remark_phone)).getChildAt(0);
        ((EditText) newRow.findViewById(R.id.ed_add_phone)).setText("13911112222");
        // Re-stubbed before saving, so the reload the page makes after the save returns the new
        // remark and phone.
        backend.on(PROFILE, profile("李工", "13911112222"));
        remark.findViewById(R.id.tv_right).performClick();
        ShadowLooper.idleMainLooper();

        String body = backend.requests(SET_REMARK).get(0).getBody().readUtf8();
        assertTrue(body, body.contains("\"name\":\"李工\"") && body.contains("\"phones\":\"13911112222\"") && body.contains("\"toUid\":\"10002\""));
        assertTrue(remark.isFinishing());
        // One profile request comes from opening the page and one from the reload after the save.
        assertEquals(2, backend.requests(PROFILE).size());
        assertEquals("李工", shownRemark(page));
    }

    @Test
    public void theContactIsBlockedThenDeleted() {
        backend.on(BLACKLIST, "{\"result\":1,\"data\":\"\"}").on(DELETE, "{\"result\":1,\"data\":\"\"}");
        Activity page = openContact();

        // Uses tap rather than performClick because the switch reacts to touch events. Turning it
        // on from isBlackList 0 sends state "1".
        tap(page.findViewById(R.id.wiper_add_to_blacklist));
        String block = backend.requests(BLACKLIST).get(0).getBody().readUtf8();
        assertTrue(block, block.contains("\"toUid\":\"10002\"") && block.contains("\"state\":\"1\""));

        // Delete asks for confirmation in a dialog, and the request goes out only after
        // btn_confirm.
        page.findViewById(R.id.tv_delete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btn_confirm).performClick();
        ShadowLooper.idleMainLooper();

        String delete = backend.requests(DELETE).get(0).getBody().readUtf8();
        assertTrue(delete, delete.contains("\"memberId\":\"10002\""));
        assertEquals("删除联系人成功", Screens.toastText());
        assertTrue(page.isFinishing());
    }

    @Test
    public void theFollowAndBlacklistSettingsAreBothSaved() {
        backend.on(EDIT, "{\"result\":1,\"data\":\"\"}").on(BLACKLIST, "{\"result\":1,\"data\":\"\"}");
        Activity page = openContact();
        page.findViewById(R.id.iv_right).performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(OtherPersonInfoDataSettingActivity.class.getName(), next.getComponent().getClassName());
        Activity settings = Robolectric.buildActivity(OtherPersonInfoDataSettingActivity.class, next).setup().get();

        // Each tap flips one switch from its stubbed state. Follow goes from "1" to off, giving
        // attention 0, and blacklist goes from 0 to on, giving state "1". Nothing is sent until
        // tv_right is pressed.
        tap(settings.findViewById(R.id.wiperSwitch));
        tap(settings.findViewById(R.id.wiper_add_to_blacklist));
        settings.findViewById(R.id.tv_right).performClick();
        ShadowLooper.idleMainLooper();

        String edit = backend.requests(EDIT).get(0).getBody().readUtf8();
        assertTrue(edit, edit.contains("\"memberId\":\"10002\"") && edit.contains("\"attention\":0"));
        // Exactly one blacklist request, sent separately from the editContact request that carries
        // the follow change.
        assertEquals(1, backend.requests(BLACKLIST).size());
        String block = backend.requests(BLACKLIST).get(0).getBody().readUtf8();
        assertTrue(block, block.contains("\"toUid\":\"10002\"") && block.contains("\"state\":\"1\""));
        assertTrue(settings.isFinishing());
    }

    @Test
    public void aRefusedDeleteKeepsTheContactPage() {
        // result 0 makes the delete fail, and the message from the reply is what the toast shows.
        backend.on(DELETE, "{\"result\":0,\"message\":\"删除失败\"}");
        Activity page = openContact();

        page.findViewById(R.id.tv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(1, backend.requests(DELETE).size());
        assertEquals("删除失败", Screens.toastText());
        // The page stays open after a refused delete.
        assertTrue(!page.isFinishing());
    }

    @Test
    public void aContactWithFiveRemarkPhonesGetsNoAddNumberRow() {
        OtherPersonInfoBean person = new OtherPersonInfoBean();
        person.id = "10002";
        person.name = "李四";
        person.isContact = "1";
        // Five comma-separated numbers, which become one row each.
        person.contactPhones = "13900000001,13900000002,13900000003,13900000004,13900000005";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RemarkNameActivity.class);
        intent.putExtra("OTHER_PERSON", person);

        Activity remark = Robolectric.buildActivity(RemarkNameActivity.class, intent).setup().get();

        assertEquals(5, ((ViewGroup) remark.findViewById(R.id.ll_remark_phone)).getChildCount());
        // With five rows the add row is hidden, so no sixth number can be added.
        assertEquals(View.GONE, remark.findViewById(R.id.rl_remark_phone1).getVisibility());
    }

    @Test
    public void theSavedDetailsGoOutWithThePerson() {
        backend.on(SET_REMARK, "{\"result\":1,\"data\":\"\"}");
        OtherPersonInfoBean person = new OtherPersonInfoBean();
        person.id = "10002";
        person.name = "李四";
        person.isContact = "1";
        // Empty phones, so the remark screen starts with no phone rows.
        person.contactPhones = "";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RemarkNameActivity.class);
        intent.putExtra("OTHER_PERSON", person);
        Activity remark = Robolectric.buildActivity(RemarkNameActivity.class, intent).setup().get();

        ((EditText) remark.findViewById(R.id.et_remark_more)).setText("大学同学");
        ((EditText) remark.findViewById(R.id.et_email)).setText("lisi@example.com");
        ((EditText) remark.findViewById(R.id.et_qq)).setText("12345678");
        remark.findViewById(R.id.tv_right).performClick();
        ShadowLooper.idleMainLooper();

        assertTrue(remark.isFinishing());
        OtherPersonInfoBean sent = null;
        // Scans every recorded broadcast and keeps the last PERSON_INFO_SETTING one. If none was
        // sent, sent stays null and the assertions below fail with a NullPointerException.
        for (Intent broadcast : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (ConstantReceiver.PERSON_INFO_SETTING.equals(broadcast.getAction())) {
                sent = (OtherPersonInfoBean) broadcast.getSerializableExtra("mPerson");
            }
        }
        assertEquals("大学同学", sent.getContactDetail());
        assertEquals("lisi@example.com", sent.getContactEmail());
        assertEquals("12345678", sent.getContactQq());
    }

    /**
     * Dispatches a down and an up event at (1, 1) with the same timestamp: a minimal touch that
     * views handling touch events treat as a tap.
     */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
    }
}

/*
 * Tests the red-packet and points-gift screens with Robolectric and canned replies. open builds
 * either screen for a person or a group. The tests type amounts and counts into its fields and
 * watch the totals, hints and the send button's clickable state react. Then they tap send, enter
 * six digits on the pay password dialog, and check the recorded create or send request and whether
 * the screen finished. setUp registers a group/count reply of 5 for the group screen's member
 * line. Each test adds the endpoint it sends to, and one test replaces that reply partway through
 * to send again.
 */
package com.zalralix.ckg.ui.message.redpacket;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.quadevo.base.views.SecondTitleBarViewImg;
import com.zalralix.ckg.R;
import com.zalralix.ckg.testing.TestBackend;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.zalralix.ckg.testing.Screens.toastText;

/**
 * 红包 — a group chat's 红包 opens EleRedEnvelopeActivity (FROM_TYPE 1, the group id): random mode, total and
 * count typed, 塞钱进红包 asks for the pay password, six digits send createGroupRedPacket, status 200 closes the page.
 * The amount and count rules: count 0 is refused, the per-packet average/amount must be 0.01–200, ordinary mode
 * multiplies the single amount by the count; the amount charged is the amount shown (0.53 stays 0.53). The points gift
 * (RedEnvelopeActivity) is sent after the password also with the remark cleared: it falls back to the field's hint.
 */
@RunWith(RobolectricTestRunner.class)
public class RedPacketJobTest {

    private TestBackend backend;

    @Before
    public void setUp() throws Exception {
        TestBackend.logIn("10001");
        backend = TestBackend.start();
        // The count 5 shows on the group screen as 本群共有5人.
        backend.on("group/count", "{\"result\":1,\"data\":\"5\"}");
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
    }


    /** Opens a gift screen for a person (FROM_TYPE 0) or a group (1) with the id. */
    private static <T extends Activity> T open(Class<T> screen, int fromType, String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        intent.putExtra("FROM_TYPE", fromType);
        intent.putExtra("ID", id);
        intent.putExtra("SUBJECT_ID", "0");
        intent.putExtra("SUBJECT_NAME", "默认主题");
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private EleRedEnvelopeActivity openForGroup() {
        return open(EleRedEnvelopeActivity.class, 1, "g1");
    }

    /** Six digits on the pay password dialog's keys. */
    private static void enterPassword() {
        // Taps the first six key positions one by one; the screen sends its request once the sixth
        // digit is in.
        GridView keys = ShadowDialog.getLatestDialog().findViewById(R.id.gv_keybord);
        for (int digit = 0; digit < 6; digit++) {
            keys.performItemClick(null, digit, digit);
        }
    }

    /**
     * Sets the total before the count; each setText runs the field's text watchers, so totals,
     * hints and the button state are current after each call.
     */
    private static void type(EleRedEnvelopeActivity activity, String total, String count) {
        ((EditText) activity.findViewById(R.id.et_red_envelope_total)).setText(total);
        ((EditText) activity.findViewById(R.id.et_red_envelope_number)).setText(count);
    }

    private static String text(EleRedEnvelopeActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void theTitleMenuListsTheRedPacketRecords() {
        EleRedEnvelopeActivity activity = openForGroup();

        ((SecondTitleBarViewImg) activity.findViewById(R.id.rl_titlebar)).getIvRight().performClick();

        // The title's right icon shows a popup window, and its first menu row is the records
        // entry.
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ListView list = menu.findViewById(R.id.lv_sub_menu);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("红包记录", ((TextView) row.findViewById(R.id.tv_item_name)).getText().toString());
    }

    @Test
    public void sendsARandomGroupRedPacketAfterThePayPassword() throws Exception {
        backend.on("redPacket/createGroupRedPacket", "{\"result\":1,\"data\":{\"status\":200}}");
        EleRedEnvelopeActivity activity = openForGroup();
        assertEquals("发红包", ((SecondTitleBarViewImg) activity.findViewById(R.id.rl_titlebar)).getCenterTitle().getText().toString());
        assertEquals("本群共有5人", text(activity, R.id.tv_group_user_number));

        // Random mode: 10 split over 3 packets averages about 3.33, inside 0.01–200, so the total
        // shows ¥10.00 and the button becomes clickable.
        type(activity, "10", "3");
        assertEquals("¥10.00", text(activity, R.id.tv_total_money));
        View send = activity.findViewById(R.id.btn_red_envelope);
        assertTrue(send.isClickable());
        // Checks that the button is laid out with a height and ends inside its parent, not just
        // that it exists.
        assertTrue("塞钱进红包 lies on the screen", send.getHeight() > 0 && send.getBottom() <= ((View) send.getParent()).getHeight());
        send.performClick();
        // The pay password dialog opens with its first digit box empty.
        assertEquals("忘记密码", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_forgetPwd)).getText().toString());
        assertEquals("", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_pass1)).getText().toString());
        enterPassword();

        JSONObject body = new JSONObject(backend.requests("redPacket/createGroupRedPacket").get(0).getBody().readUtf8());
        assertEquals("g1", body.getString("groupId"));
        // amount is sent as 10.0 from the typed total, with count 3 and redType 2 in the default
        // mode.
        assertEquals("10.0", body.getString("amount"));
        assertEquals("3", body.getString("redPacketCount"));
        assertEquals("2", body.getString("redType"));
        assertEquals("10001", body.getString("senderUserId"));
        assertFalse(body.getString("password").isEmpty());
        // Status 200 in the reply makes the screen finish.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void amountAndCountRules() {
        EleRedEnvelopeActivity activity = openForGroup();
        View send = activity.findViewById(R.id.btn_red_envelope);
        View hint = activity.findViewById(R.id.tv_single_error_hint);

        // A count of 0 is refused at once with a toast, and the button stays disabled.
        type(activity, "10", "0");
        assertEquals("红包个数不能为0", toastText());
        assertFalse(send.isClickable());

        // 500 over 2 packets averages 250, above 200, so the hint shows.
        type(activity, "500", "2");
        assertEquals(View.VISIBLE, hint.getVisibility());
        assertFalse(send.isClickable());

        // 0.02 over 3 packets averages about 0.0067, below 0.01, so the hint shows again.
        type(activity, "0.02", "3");
        assertEquals(View.VISIBLE, hint.getVisibility());
        assertFalse(send.isClickable());

        // 普通红包: the field holds one packet's amount, the total is amount × count
        activity.findViewById(R.id.tv_red_status_check).performClick();
        // Ordinary mode: 2.5 per packet times 4 packets shows ¥10.00 and enables the button.
        type(activity, "2.5", "4");
        assertEquals("¥10.00", text(activity, R.id.tv_total_money));
        assertTrue(send.isClickable());
        // A single amount of 201 is above 200 even with one packet.
        type(activity, "201", "1");
        assertFalse(send.isClickable());
        // None of the typed cases reached the password dialog, so no create request was made.
        assertTrue(backend.requests("redPacket/createGroupRedPacket").isEmpty());
    }

    @Test
    public void switchingToOrdinaryWithACountOfZeroKeepsTheScreen() {
        EleRedEnvelopeActivity activity = openForGroup();
        // Leaves a zero count in place before the mode switch.
        type(activity, "10", "0");

        activity.findViewById(R.id.tv_red_status_check).performClick();

        // After the switch the money title reads 单个金额, and the button stays disabled for the zero
        // count.
        assertEquals("单个金额", text(activity, R.id.tv_money_title));
        assertFalse(activity.findViewById(R.id.btn_red_envelope).isClickable());
    }

    @Test
    public void thePrivatePacketChargesTheAmountShown() throws Exception {
        backend.on("redPacket/createPersonRedPacket", "{\"result\":1,\"data\":{\"status\":200}}");
        // FROM_TYPE 0 with a user id opens the private packet; only the total is typed, with no
        // count.
        EleRedEnvelopeActivity activity = open(EleRedEnvelopeActivity.class, 0, "10002");

        ((EditText) activity.findViewById(R.id.et_red_envelope_total)).setText("0.53");
        assertEquals("¥0.53", text(activity, R.id.tv_total_money));
        activity.findViewById(R.id.btn_red_envelope).performClick();
        enterPassword();

        JSONObject body = new JSONObject(backend.requests("redPacket/createPersonRedPacket").get(0).getBody().readUtf8());
        assertEquals("10002", body.getString("receiveUserId"));
        // 0.53 is sent exactly as typed and shown, with no rounding.
        assertEquals("0.53", body.getString("amount"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aPointsGiftWithTheRemarkClearedIsSentAfterThePassword() {
        // One pay type, the wallet, and a balance of 100 are enough to choose a fund source.
        backend.on("redPacket/payType", "[{\"name\":\"余额\",\"fund_type\":\"wallet\"}]");
        backend.on("wallet/money", "\"100\"");
        RedEnvelopeActivity activity = open(RedEnvelopeActivity.class, 0, "10002");
        // Checks that the group keyboard resource lists 积分 right after 红包.
        assertTrue("a group chat's keyboard offers 积分 after 红包", String.join(",", activity.getResources().getStringArray(R.array.group_keybord_arr)).contains("红包,积分"));
        // Opens the fund choice dialog and picks its first entry, the wallet.
        activity.findViewById(R.id.rl_chose_integral).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView)).performItemClick(null, 0, 0);
        // Advances the main looper by 200 ms so delayed main-thread work from the choice finishes
        // before typing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        ((EditText) activity.findViewById(R.id.et_red_envelope_total)).setText("5");
        // The button text shows the total with two decimals: 5 becomes 5.00.
        assertEquals("塞钱进红包5.00元", ((TextView) activity.findViewById(R.id.btn_red_envelope)).getText().toString());
        ((EditText) activity.findViewById(R.id.et_remark)).setText("");
        // The remark is now empty, yet the send still goes through; the class comment says the
        // field's hint is used instead.
        activity.findViewById(R.id.btn_red_envelope).performClick();
        enterPassword();

        // Exactly one send request is made, and then the screen finishes.
        assertEquals(1, backend.requests("redPacket/send").size());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aPointsGiftRefusedByTheServerCanBeSentAgain() {
        backend.on("redPacket/payType", "[{\"name\":\"余额\",\"fund_type\":\"wallet\"}]");
        backend.on("wallet/money", "\"100\"");
        // The first reply refuses the send with result 0.
        backend.on("redPacket/send", "{\"result\":0,\"message\":\"发送失败\",\"data\":\"\"}");
        RedEnvelopeActivity activity = open(RedEnvelopeActivity.class, 0, "10002");
        activity.findViewById(R.id.rl_chose_integral).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView)).performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        ((EditText) activity.findViewById(R.id.et_red_envelope_total)).setText("5");
        activity.findViewById(R.id.btn_red_envelope).performClick();
        enterPassword();
        // After a refusal the screen stays open.
        assertFalse(activity.isFinishing());

        // Replacing the reply with a success lets the second attempt go through.
        backend.on("redPacket/send", "{\"result\":1,\"message\":\"\",\"data\":\"\"}");
        // The same button and password dialog work again after the refusal.
        activity.findViewById(R.id.btn_red_envelope).performClick();
        enterPassword();

        // Both attempts reached the server, and only the successful one closes the screen.
        assertEquals(2, backend.requests("redPacket/send").size());
        assertTrue(activity.isFinishing());
    }
}

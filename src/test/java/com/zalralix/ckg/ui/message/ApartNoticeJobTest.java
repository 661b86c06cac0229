/*
 * Checks how ChatActivity's list binds apartment, refund, mention and kitchen-order notices under
 * Robolectric. Each test stores messages built by notice, in the notice chat with the user or in a
 * group, and card then binds the first message and rebinds the same view to the target row. Each
 * card is therefore checked after its view held another notice. Assertions read field texts and
 * visibilities, and clicks are followed through the intent started on the application. setUp logs
 * in user 10001 and starts a TestBackend, which tearDown stops.
 */
package com.zalralix.ckg.ui.message;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.quadevo.common.sqlite.SQLiteDBService;
import com.quadevo.xmpp.xmpp.bean.Message;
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

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Apartment notices (apart_*) show as cards: in the notice chat (type 2) and in a group; a video-viewing
 * accept/reject notice fills the card a recycled row held; the group card's 查看详情 opens the order page.
 * A refund notice (fund_refund) in the notice chat shows its details in a row that showed a parcel text, and a
 * mention notice (mention) its own post in a row that showed a like. A kitchen order's user name opens a chat with
 * that user.
 */
@RunWith(RobolectricTestRunner.class)
public class ApartNoticeJobTest {

    /**
     * Shared order payload. The cards take their address, time, user name, product, remark and the
     * order or paid number from it, and the refund, mention and kitchen tests replace it.
     */
    private static final String ORDER = "{\"order_number\":\"O88\",\"paid_number\":\"P88\",\"product\":\"A栋301\","
            + "\"address\":\"江汉路1号\",\"time\":\"5月2日 10:00\",\"username\":\"王五\",\"phone\":\"13900000001\","
            + "\"remark\":\"无\",\"money\":\"500\"}";

    private TestBackend backend;

    @Before
    public void setUp() throws Exception {
        TestBackend.logIn("10001");
        backend = TestBackend.start();
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
    }

    /**
     * A received notice from sender 1001: a gid of "0" addresses it to user 10001, and any other
     * gid leaves the recipient "0" for a group. The sequence sets sequenceId and is added to the
     * current time, so a notice with sequence 2 sorts after the one with sequence 1.
     */
    private static Message notice(String id, long sequence, String extendType, String gid) {
        Message message = new Message("1001", gid.equals("0") ? "10001" : "0");
        message.message_id = id;
        message.gid = gid;
        message.themeId = "0";
        message.extend_type = extendType;
        message.json_data = ORDER;
        message.body = "[公寓通知]";
        message.is_SendMessage = 0;
        message.sequenceId = sequence;
        message.created = System.currentTimeMillis() + sequence;
        return message;
    }

    /** Opens the chat and binds row 0, then row {@code position} into the same (recycled) view. */
    private static View card(Intent intent, int position) {
        // Row 0 is bound with no view to reuse, then that view is passed back as the one to reuse
        // for the target row; with position 0 the same notice is bound twice. Positions are offset
        // by the header count so header rows are skipped.
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        ListView rows = chat.chatFragment.chartListView;
        View row = rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows);
        return rows.getAdapter().getView(rows.getHeaderViewsCount() + position, row, rows);
    }

    private static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    /**
     * Notice chat with a single peer: chat type 2, no group.
     */
    private static Intent noticeChat(String uid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
        intent.putExtra("to_uid", uid);
        intent.putExtra("gid", "0");
        intent.putExtra("CHAT_TYPE", 2);
        intent.putExtra("theme_id", "0");
        return intent;
    }

    /**
     * Group chat: chat type 1, addressed by gid with no peer.
     */
    private static Intent groupChat(String gid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
        intent.putExtra("gid", gid);
        intent.putExtra("CHAT_TYPE", 1);
        intent.putExtra("theme_id", "0");
        return intent;
    }

    @Test
    public void aVideoViewingNoticeFillsTheRecycledCard() {
        SQLiteDBService.getInstance().saveChatMessage(notice("a-1", 1, "apart_user_order_paid", "0"));
        SQLiteDBService.getInstance().saveChatMessage(notice("a-2", 2, "apart_user_video_accept", "0"));
        // The video-accept card is bound over the view that showed the paid-order notice.
        View card = card(noticeChat("1001"), 1);

        assertEquals("视频看房已接受", text(card, R.id.tv_plaza_titile));
        assertEquals("江汉路1号", text(card, R.id.tv_plaza_detail_1));
        assertEquals("5月2日 10:00", text(card, R.id.tv_plaza_detail_2));
        // The money row and the bottom link row must be hidden, whatever the earlier notice left
        // in them.
        assertEquals(View.GONE, card.findViewById(R.id.rl_plaza_memony_farther).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.ll_plaza_last).getVisibility());

        // Group notices are stored through the group message path. The group card lays out the
        // same payload differently, with the user name in detail 2 and the product in detail 5.
        SQLiteDBService.getInstance().saveGroupMessageByMsg(notice("g-1", 1, "apart_user_order_paid", "20001"));
        SQLiteDBService.getInstance().saveGroupMessageByMsg(notice("g-2", 2, "apart_user_video_reject", "20001"));
        View groupCard = card(groupChat("20001"), 1);

        assertEquals("视频看房已拒绝", text(groupCard, R.id.tv_plaza_titile));
        assertEquals("王五", text(groupCard, R.id.tv_plaza_detail_2));
        assertEquals("A栋301", text(groupCard, R.id.tv_plaza_detail_5));
        assertEquals(View.GONE, groupCard.findViewById(R.id.rl_plaza_memony_farther).getVisibility());
    }

    @Test
    public void aGroupNewOrderCardShowsItsRemarkOnARecycledRow() {
        SQLiteDBService.getInstance().saveGroupMessageByMsg(notice("r-1", 1, "apart_user_expect_paid", "20003"));
        SQLiteDBService.getInstance().saveGroupMessageByMsg(notice("r-2", 2, "apart_group_new_order", "20003"));

        View card = card(groupChat("20003"), 1);

        assertEquals("预定下单付款", text(card, R.id.tv_plaza_titile));
        // Detail 5 must be visible and carry the payload's remark after the view first held an
        // expect-paid card.
        assertEquals(View.VISIBLE, card.findViewById(R.id.rl_plaza_detail_5).getVisibility());
        assertEquals("无", text(card, R.id.tv_plaza_detail_5));
    }

    @Test
    public void aGroupOrderCardOpensTheOrderPage() {
        SQLiteDBService.getInstance().saveGroupMessageByMsg(notice("o-1", 1, "apart_user_order_paid", "20002"));
        SQLiteDBService.getInstance().saveGroupMessageByMsg(notice("o-2", 2, "apart_user_expect_paid", "20002"));
        // Position 0 rebinds the paid-order notice onto its own view.
        View card = card(groupChat("20002"), 0);
        assertEquals("查看详情", ((TextView) ((ViewGroup) card.findViewById(R.id.ll_plaza_last)).getChildAt(0)).getText().toString());

        card.findViewById(R.id.ll_plaza_last).performClick();

        // The page is started through the application, so the intent is read from its shadow.
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AccountManageActivity.class.getName(), page.getComponent().getClassName());
        // A paid-order notice links to its order_number, O88; the expect-paid notice at row 1
        // links to its paid_number, P88.
        assertEquals("/order.html#/order/detail/O88", page.getStringExtra("h5_location_path"));
        card = card(groupChat("20002"), 1);
        card.findViewById(R.id.ll_plaza_last).performClick();
        assertEquals("/order.html#/order/detail/P88",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("h5_location_path"));
    }

    @Test
    public void aRefundNoticeShowsItsDetailsInTheRecycledCard() {
        // A parcel text from sender 1002 fills the view first; the refund notice from the same
        // sender is then bound over it.
        Message parcel = notice("r-1", 1, "bcms", "0");
        parcel.from_uid = "1002";
        parcel.json_data = "{\"msg\":\"您有一个快递待领取\"}";
        Message refund = notice("r-2", 2, "fund_refund", "0");
        refund.from_uid = "1002";
        refund.json_data = "{\"fund_type\":\"wallet\",\"money\":\"20\",\"packet_id\":\"pk1\"}";
        SQLiteDBService.getInstance().saveChatMessage(parcel);
        SQLiteDBService.getInstance().saveChatMessage(refund);
        View card = card(noticeChat("1002"), 1);

        assertEquals("备用金红包过期退还通知", text(card, R.id.tv_plaza_titile));
        // The work section shows and the plain content text is hidden.
        assertEquals(View.VISIBLE, card.findViewById(R.id.ll_plaza_work).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.tv_item_content).getVisibility());
        // The amount is shown with the yuan sign before the payload's money, so "20" becomes
        // "¥20".
        assertEquals("¥20", text(card, R.id.tv_plaza_memony));
    }

    @Test
    public void aMentionNoticeShowsItsPostInTheRecycledRow() {
        // A like notice comes first and a mention from the same sender second, both about discuss
        // posts.
        Message like = notice("c-1", 1, "like", "0");
        like.from_uid = "1003";
        like.json_data = "{\"user_id\":\"10005\",\"user_name\":\"张三\",\"type\":\"discuss\",\"title\":\"周末爬山\"}";
        Message mention = notice("c-2", 2, "mention", "0");
        mention.from_uid = "1003";
        mention.json_data = "{\"user_id\":\"10006\",\"user_name\":\"李四\",\"type\":\"discuss\",\"title\":\"周五聚餐\"}";
        SQLiteDBService.getInstance().saveChatMessage(like);
        SQLiteDBService.getInstance().saveChatMessage(mention);
        View row = card(noticeChat("1003"), 1);

        // The mention row shows its own post title and user, not the like's: "李四" followed by
        // "@了你".
        assertEquals("@提醒", text(row, R.id.tv_title));
        assertEquals("周五聚餐", text(row, R.id.tv_emojicon_content));
        assertEquals("李四@了你", text(row, R.id.tv_commend_content));
    }

    @Test
    public void aKitchenOrdersUserNameOpensAChatWithThatUser() {
        // A kitchen order is bound alone at row 0, and its user name comes from the payload's
        // user_name.
        Message order = notice("k-1", 1, "order_kitchen", "0");
        order.from_uid = "1004";
        order.json_data = "{\"order_number\":\"K1\",\"user_id\":\"10007\",\"user_name\":\"赵六\"}";
        SQLiteDBService.getInstance().saveChatMessage(order);
        View card = card(noticeChat("1004"), 0);
        assertEquals("赵六", text(card, R.id.tv_plaza_detail_2));

        // Tapping the user name starts a ChatActivity whose peer is the payload's user_id, 10007.
        card.findViewById(R.id.tv_plaza_detail_2).performClick();

        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("10007", chat.getStringExtra("to_uid"));
    }
}

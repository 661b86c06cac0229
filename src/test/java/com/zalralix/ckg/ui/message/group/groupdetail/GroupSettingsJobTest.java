/*
 * Exercises the group settings screen with Robolectric against canned replies. Each test opens
 * GroupDetailActivity for g1, which loads group/infoV2 while it is set up, then taps views and
 * fills dialogs. It checks the recorded request bodies, toasts, broadcasts and started activities.
 * setUp logs in as 10001 and registers a successful setNickName reply; its default infoV2 reply
 * makes that user the creator. Tests that need another member list or a non-creator replace the
 * infoV2 reply before opening the screen, and the two remark tests share setRemark.
 */
package com.zalralix.ckg.ui.message.group.groupdetail;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.zalralix.ckg.R;
import com.zalralix.ckg.testing.TestBackend;
import com.zalralix.ckg.ui.selector.base.BaseSelectUserActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.zalralix.ckg.testing.Screens.toastText;
import static org.robolectric.Shadows.shadowOf;

/**
 * 群设置 — a group chat's top-right opens GroupDetailActivity (id, name): group/infoV2 fills the page;
 * 我在本群的昵称 sends group/setNickName with the new remark and shows it; a remark under 2 or over 20 characters
 * is refused with "群备注应为2-20个字" and nothing is sent; after members are picked from the add cell, the group is
 * loaded again. A member (not the creator) 退出 → group/quit (type 1), GROUP_NOTIFY.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupSettingsJobTest {

    /**
     * Created per test in setUp and stopped in tearDown; a reply registered later for the same
     * path replaces the earlier one, which the tests below use to change the group they see.
     */
    private TestBackend backend;

    @Before
    public void setUp() throws Exception {
        TestBackend.logIn("10001");
        backend = TestBackend.start();
        // Default reply: creator 10001 with isCreator 1, three members but empty member lists, and
        // an empty mark.
        backend.on("group/infoV2", "{\"result\":1,\"data\":{\"id\":\"g1\",\"name\":\"项目群\",\"defaultName\":\"项目群\","
                + "\"creator\":\"10001\",\"isCreator\":\"1\",\"memberCount\":3,\"type\":0,\"isTop\":\"0\",\"push\":1,"
                + "\"enableJoin\":\"1\",\"mark\":\"\",\"memberList\":[],\"listMemberBean\":[]}}");
        backend.on("group/setNickName", "{\"result\":1,\"data\":\"\"}");
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
    }


    /**
     * Passes the group id and name the screen reads; setup() runs the lifecycle, so the first
     * infoV2 request has been made when it returns.
     */
    private static GroupDetailActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupDetailActivity.class);
        intent.putExtra("name", "项目群");
        intent.putExtra("id", "g1");
        return Robolectric.buildActivity(GroupDetailActivity.class, intent).setup().get();
    }

    /** Opens the 群昵称 dialog, types the remark and confirms. */
    private static void setRemark(GroupDetailActivity activity, String remark) {
        // Tapping the current nickname opens the edit dialog, and getLatestDialog picks it because
        // it is the newest dialog shown.
        activity.findViewById(R.id.tv_group_nick).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.clear_ed_set_name)).setText(remark);
        // tv_right confirms; the length check runs on this tap, before any request is built.
        dialog.findViewById(R.id.tv_right).performClick();
    }

    @Test
    public void setsMyRemarkInTheGroup() throws Exception {
        GroupDetailActivity activity = open();
        // Exactly one infoV2 request after opening, so later counts of this endpoint measure
        // reloads.
        assertEquals(1, backend.requests("group/infoV2").size());

        setRemark(activity, "老王");

        JSONObject body = new JSONObject(backend.requests("group/setNickName").get(0).getBody().readUtf8());
        assertEquals("g1", body.getString("gid"));
        // toUid is the logged-in user, so the nickname being set is the caller's own in this
        // group.
        assertEquals("10001", body.getString("toUid"));
        assertEquals("老王", body.getString("nick"));
        assertEquals("设置成功", toastText());
        // The nickname view shows the new remark right after the success reply, with no reload of
        // the group.
        assertEquals("老王", ((TextView) activity.findViewById(R.id.tv_group_nick)).getText().toString());
    }

    @Test
    public void aRemarkOutsideTwoToTwentyCharactersIsRefused() {
        GroupDetailActivity activity = open();

        // One character, below the minimum of 2.
        setRemark(activity, "王");
        assertEquals("群备注应为2-20个字", toastText());
        // Ten characters twice plus one more makes 21 characters, one over the maximum of 20.
        setRemark(activity, "一二三四五六七八九十一二三四五六七八九十一");
        assertEquals("群备注应为2-20个字", toastText());
        // Neither refused remark sent a request, even though setNickName has a success reply
        // ready.
        assertTrue(backend.requests("group/setNickName").isEmpty());
    }

    @Test
    public void afterPickingMembersTheGroupIsLoadedAgain() {
        // This reply lists one member, the logged-in user, so the member grid holds his cell at
        // position 0 and the add cell at position 1.
        backend.on("group/infoV2", "{\"result\":1,\"data\":{\"id\":\"g1\",\"name\":\"项目群\",\"creator\":\"10001\","
                + "\"isCreator\":\"1\",\"memberCount\":1,\"type\":50,\"dirId\":\"0\",\"isTop\":\"0\",\"enableJoin\":\"1\","
                + "\"mark\":\"\",\"listMemberBean\":[{\"uid\":\"10001\",\"name\":\"tester\",\"memberType\":1}]}}");
        GroupDetailActivity activity = open();

        // the add cell follows the one member
        ((GridView) activity.findViewById(R.id.gv_person)).performItemClick(null, 1, 1);
        // The add cell starts the member picker; its class is checked before a result is fed back.
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(BaseSelectUserActivity.class.getName(), picker.getComponent().getClassName());
        // A RESULT_OK with no data is enough for the screen to ask for the group again, which
        // makes the second infoV2 request.
        shadowOf(activity).receiveResult(picker, android.app.Activity.RESULT_OK, null);

        assertEquals(2, backend.requests("group/infoV2").size());
    }

    @Test
    public void aMemberQuitsTheGroupAndItsChatIsClosed() throws Exception {
        // Creator 10002 and isCreator 0 make the logged-in user an ordinary member, so the bottom
        // action quits the group, and group/del is asserted untouched.
        backend.on("group/infoV2", "{\"result\":1,\"data\":{\"id\":\"g1\",\"name\":\"项目群\",\"defaultName\":\"项目群\","
                + "\"creator\":\"10002\",\"isCreator\":\"0\",\"memberCount\":3,\"type\":0,\"isTop\":\"0\",\"push\":1,"
                + "\"enableJoin\":\"1\",\"mark\":\"\",\"memberList\":[],\"listMemberBean\":[]}}");
        backend.on("group/quit", "{\"result\":1,\"data\":\"\"}");
        GroupDetailActivity activity = open();

        // btn_one_next is the bottom action; for a member it asks for confirmation before any
        // request.
        activity.findViewById(R.id.btn_one_next).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确定要退出此群,所有的聊天记录将被删除?",
                ((TextView) confirm.findViewById(R.id.tv_second_title)).getText().toString());
        assertEquals("取消", ((TextView) confirm.findViewById(R.id.tv_left)).getText().toString());
        assertEquals("确定", ((TextView) confirm.findViewById(R.id.tv_right)).getText().toString());
        confirm.findViewById(R.id.tv_right).performClick();

        JSONObject body = new JSONObject(backend.requests("group/quit").get(0).getBody().readUtf8());
        assertEquals("g1", body.getString("gid"));
        // type is sent as 1 for the quit, and no group/del request may appear.
        assertEquals("1", body.getString("type"));
        assertTrue(backend.requests("group/del").isEmpty());
        assertEquals("退出成功", toastText());
        // Only the newest broadcast is checked, so any earlier broadcasts from the screen do not
        // affect the result.
        java.util.List<Intent> broadcasts = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals(com.quadevo.base.global.ConstantReceiver.GROUP_NOTIFY, broadcasts.get(broadcasts.size() - 1).getAction());
        // RESULT_OK is set for the screen that started the settings page, after the quit succeeds.
        assertEquals(android.app.Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(activity).getResultCode());
    }

    @Test
    public void changingTheGroupAvatarWarnsThenOffersCameraAndAlbum() {
        // The limit reply 30 is the day count that appears in the warning text.
        backend.on("group/getGroupUpdateAvatarLimit", "{\"result\":1,\"data\":\"30\"}");
        GroupDetailActivity activity = open();
        activity.findViewById(R.id.iv_group_icon).performClick();
        Dialog warning = ShadowDialog.getLatestDialog();
        assertEquals("头像30天只能修改一次，需审核通过新头像才能生效",
                ((TextView) warning.findViewById(R.id.tv_edit_avatar_content)).getText().toString());
        assertEquals("取消", ((TextView) warning.findViewById(R.id.tv_edit_avatar_cancel)).getText().toString());
        TextView check = warning.findViewById(R.id.tv_edit_avatar_check);
        assertEquals("确定", check.getText().toString());
        // Confirming the warning opens the photo menu, which becomes the latest dialog.
        check.performClick();

        Dialog menu = ShadowDialog.getLatestDialog();
        assertEquals("拍照", ((TextView) menu.findViewById(R.id.btn_takephoto)).getText().toString());
        assertEquals("取消", ((TextView) menu.findViewById(R.id.btn_cancel)).getText().toString());
        TextView album = menu.findViewById(R.id.btn_album);
        assertEquals("从相册选择", album.getText().toString());
        // Choosing the album starts the multi-image selector rather than the camera.
        album.performClick();
        assertEquals(com.quadevo.base.views.multi_image_selector.MultiImageSelectorActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}

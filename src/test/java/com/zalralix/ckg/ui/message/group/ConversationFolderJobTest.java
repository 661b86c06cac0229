/*
 * Tests GroupManagerActivity in two modes. In pick mode the folder list from getMessageGroupList
 * is filtered: the 全部 folder (type 3) is hidden, and so is the default folder (type 2) for an
 * ungrouped chat. The test then checks that a picked folder plus 确定 sends editMessageGroupChat
 * with the chat id and the folder id, and that 确定 without a pick is refused. In normal mode 新建分组
 * opens a name dialog, then ChatSelectorActivity. The picked conversations are split into uid and
 * gid lists for addMessageGroupAndChat, and a NOTIFY_MESSAGE_GROUP broadcast follows.
 */
package com.zalralix.ckg.ui.message.group;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.zalralix.ckg.testing.Screens.toastText;

/**
 * 会话分组 — a conversation's 移动到分组 opens GroupManagerActivity in pick mode (type, id, groupId): the folders
 * from getMessageGroupList without 全部 (type 3) and, for an ungrouped chat, without the default folder (type 2);
 * a picked folder and 确定 send editMessageGroupChat and close the page. 确定 without a pick is refused.
 * 新建分组: a name (empty refused) → ChatSelectorActivity → picked conversations → addMessageGroupAndChat.
 */
@RunWith(RobolectricTestRunner.class)
public class ConversationFolderJobTest {

    private TestBackend backend;

    @Before
    public void setUp() throws Exception {
        TestBackend.logIn("10001");
        backend = TestBackend.start();
        // Of these four folders, only c (同事) and d (客户) should appear when moving an ungrouped
        // chat, because a is type 3 and b is type 2.
        backend.on("messageGroupChat/getMessageGroupList", "{\"result\":1,\"data\":["
                + "{\"id\":\"a\",\"type\":3,\"name\":\"全部\"},{\"id\":\"b\",\"type\":2,\"name\":\"默认分组\"},"
                + "{\"id\":\"c\",\"type\":0,\"name\":\"同事\"},{\"id\":\"d\",\"type\":0,\"name\":\"客户\"}]}");
        backend.on("messageGroupChat/editMessageGroupChat", "{\"result\":1,\"data\":true}");
    }

    @After
    public void tearDown() throws Exception {
        // The selection manager is a singleton, so picks made in ChatSelectorActivity are cleared
        // so they don't carry into later tests.
        com.zalralix.ckg.ui.selector.base.watcher.BaseSelectedManager.getInstance().clear();
        backend.stop();
    }


    /**
     * Type "1" and id 10002 identify the chat being moved. The empty groupId marks it as
     * ungrouped, which also hides the default folder.
     */
    private GroupManagerActivity openToMove() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupManagerActivity.class);
        intent.putExtra("type", "1");
        intent.putExtra("id", "10002");
        intent.putExtra("groupId", "");
        return Robolectric.buildActivity(GroupManagerActivity.class, intent).setup().get();
    }

    /**
     * Under Robolectric a RecyclerView gets no layout pass of its own. Measuring it and laying it
     * out at 1080 by 1920 binds view holders, so findViewHolderForAdapterPosition returns them.
     */
    private static RecyclerView rows(GroupManagerActivity activity) {
        RecyclerView list = activity.findViewById(R.id.rc_message_list);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    @Test
    public void movesTheConversationIntoThePickedFolder() throws Exception {
        GroupManagerActivity activity = openToMove();
        RecyclerView list = rows(activity);
        // Two rows means both filters worked: c and d remain out of the four folders returned.
        assertEquals(2, list.getAdapter().getItemCount());

        // Position 1 is 客户, whose id "d" is the groupId expected in the request.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // A second layout pass rebinds the rows after the selection change, before 确定 is tapped.
        rows(activity);
        activity.findViewById(R.id.tv_right).performClick();

        JSONObject body = new JSONObject(backend.requests("messageGroupChat/editMessageGroupChat").get(0).getBody().readUtf8());
        assertEquals("10002", body.getString("targetUid"));
        assertEquals("d", body.getString("groupId"));
        assertEquals("设置成功", toastText());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void confirmWithoutAPickedFolderIsRefused() {
        GroupManagerActivity activity = openToMove();
        activity.findViewById(R.id.tv_right).performClick();
        assertEquals("请先选择一个分组", toastText());
        assertTrue(backend.requests("messageGroupChat/editMessageGroupChat").isEmpty());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void createsAFolderWithThePickedConversations() throws Exception {
        // Two single chats and one group. Picking positions 0 and 1 should yield one uid (10002)
        // and one gid (g1), sorted by isSingle; 10003 stays out.
        backend.on("messageGroupChat/getMessageListSelect", "{\"result\":1,\"data\":["
                + "{\"isSingle\":true,\"targetUid\":\"10002\",\"name\":\"张三\"},"
                + "{\"isSingle\":false,\"targetGid\":\"g1\",\"name\":\"项目群\"},"
                + "{\"isSingle\":true,\"targetUid\":\"10003\",\"name\":\"李四\"}]}");
        backend.on("messageGroupChat/addMessageGroupAndChat", "{\"result\":1,\"data\":{\"id\":\"f9\",\"name\":\"同事\"}}");
        // Built without extras, so the manager opens in its normal mode with the 新建分组 button.
        GroupManagerActivity manager = Robolectric.buildActivity(GroupManagerActivity.class).setup().get();
        manager.findViewById(R.id.btn_add_group_chat).performClick();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals("对聊天进行分组", ((android.widget.TextView) dialog.findViewById(R.id.tv_balance)).getText().toString());
        assertEquals("取消", ((android.widget.TextView) dialog.findViewById(R.id.tv_hint)).getText().toString());
        assertEquals("下一步", ((android.widget.TextView) dialog.findViewById(R.id.tv_next)).getText().toString());
        // With the name still empty, 下一步 only shows a toast and starts nothing, so the same dialog
        // is reused for the second attempt.
        dialog.findViewById(R.id.tv_next).performClick();
        assertEquals("请输入分组名称", toastText());
        ((android.widget.EditText) dialog.findViewById(R.id.ed_create_chat_group)).setText("同事");
        dialog.findViewById(R.id.tv_next).performClick();
        Intent next = org.robolectric.Shadows.shadowOf(manager).getNextStartedActivity();
        assertEquals(ChatSelectorActivity.class.getName(), next.getComponent().getClassName());

        ChatSelectorActivity selector = Robolectric.buildActivity(ChatSelectorActivity.class, next).setup().get();
        android.widget.ListView rows = selector.findViewById(R.id.lv_message_list);
        assertEquals(3, rows.getAdapter().getCount());
        // performItemClick is called with a null view and with the position doubling as the item
        // id, which is enough to toggle the row's selection.
        rows.performItemClick(null, 0, 0);
        rows.performItemClick(null, 1, 1);
        selector.findViewById(R.id.btn_add_group_chat).performClick();

        JSONObject body = new JSONObject(backend.requests("messageGroupChat/addMessageGroupAndChat").get(0).getBody().readUtf8());
        assertEquals("同事", body.getString("name"));
        assertEquals("[\"10002\"]", body.getJSONArray("targetUidList").toString());
        assertEquals("[\"g1\"]", body.getJSONArray("targetGidList").toString());
        java.util.List<Intent> broadcasts = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Only the most recent broadcast is checked, so other broadcasts sent earlier in the flow
        // don't affect the assertion.
        assertEquals(com.quadevo.base.global.ConstantReceiver.NOTIFY_MESSAGE_GROUP, broadcasts.get(broadcasts.size() - 1).getAction());
        assertTrue(selector.isFinishing());
    }
}

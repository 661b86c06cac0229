/*
 * Tests the chat and group file screens under Robolectric against a TestBackend. Setup logs in
 * 10001 and registers a getChatFile list with file c1 uploaded by 10001 and file c2 by 10002. It
 * then opens ActGroupFile for the one-to-one chat with 10002, which makes one getChatFile request
 * as the screen starts. delete(position) opens a file's menu and clicks its 删除 (delete) entry on
 * whatever page of the menu's grid it sits. The last two tests build their own screens: a group
 * ChatActivity with one pinned file, and an ActGroupFile for group g1 holding one folder.
 */
package com.zalralix.ckg.ui.work.file;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.TextView;

import com.quadevo.base.BaseAppLication;
import com.quadevo.common.ui.PlatformItemAdapter;
import com.zalralix.ckg.R;
import com.zalralix.ckg.testing.TestBackend;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.chatfile.ActGroupFile;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * 聊天文件 — a one-to-one chat's files come from file/app/im/getChatFile; only the uploader may delete one:
 * deleting your own sends im/lotDeleteChatFile, deleting the other person's is refused with "非上传者，不能删除该文件".
 * A group chat's pinned file: its delete icon asks 取消 / 取消置顶, and 取消置顶 sends groupFile/untopFile.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatFileJobTest {

    private TestBackend backend;
    private ActGroupFile activity;

    @Before
    public void setUp() throws Exception {
        // The static toast is reset so that an earlier test's toast cannot be read here.
        BaseAppLication.toast = null;
        TestBackend.logIn("10001");
        backend = TestBackend.start();
        backend.on("file/app/im/getChatFile", "{\"result\":1,\"data\":{\"fileList\":["
                + "{\"fileId\":\"c1\",\"userId\":\"10001\",\"name\":\"mine.zip\",\"ext\":\"zip\",\"type\":\"other\",\"created\":1700000000000,\"size\":2048,\"userName\":\"张三\",\"storageId\":\"s1\"},"
                + "{\"fileId\":\"c2\",\"userId\":\"10002\",\"name\":\"theirs.zip\",\"ext\":\"zip\",\"type\":\"other\",\"created\":1700000000000,\"size\":2048,\"userName\":\"张三\",\"storageId\":\"s2\"}]}}");
        // The delete reply is a plain success; the tests check only whether the request was sent
        // and what it held.
        backend.on("im/lotDeleteChatFile", "{\"result\":1,\"data\":\"\"}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActGroupFile.class);
        // With to_uid 10002 the screen loads its list from getChatFile, as the first test asserts.
        intent.putExtra("to_uid", "10002");
        activity = Robolectric.buildActivity(ActGroupFile.class, intent).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
    }

    private void delete(int position) {
        // clickMore opens the file's menu as a dialog whose ViewPager holds pages of grids.
        activity.clickMore(position);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewPager pager = dialog.findViewById(R.id.vp_file_more);
        // Each page is instantiated through the pager's adapter, so entries on pages not yet shown
        // are searched too.
        for (int page = 0; page < pager.getAdapter().getCount(); page++) {
            GridView grid = ((android.view.View) pager.getAdapter().instantiateItem(pager, page)).findViewById(R.id.gv_keybord_view);
            PlatformItemAdapter items = (PlatformItemAdapter) grid.getAdapter();
            for (int i = 0; i < items.getCount(); i++) {
                if ("删除".equals(items.getItem(i).platformName)) {
                    // A fresh row view is built for the matching item, and its compat_button is
                    // clicked to perform the entry.
                    items.getView(i, null, grid).findViewById(R.id.compat_button).performClick();
                    return;
                }
            }
        }
        // Reached only when no page holds 删除, which fails the test.
        throw new AssertionError("no 删除 in the menu");
    }

    @Test
    public void theUploaderDeletesTheirFile() throws Exception {
        assertEquals("the edit bar 删除 / 存到云盘 / 分享 waits for 多选", android.view.View.GONE, activity.findViewById(R.id.ll_more).getVisibility());
        assertEquals(1, backend.requests("file/app/im/getChatFile").size());
        // Position 0 is c1, uploaded by the logged-in 10001, so the batch delete is sent and its
        // body holds c1.
        delete(0);
        assertEquals(1, backend.requests("im/lotDeleteChatFile").size());
        String body = backend.requests("im/lotDeleteChatFile").get(0).getBody().readUtf8();
        assertTrue(body, body.contains("c1"));
    }

    @Test
    public void theOtherPersonsFileCannotBeDeleted() {
        // Position 1 is c2 from 10002; choosing delete shows the refusal toast and sends no
        // request.
        delete(1);
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.message);
        assertEquals("非上传者，不能删除该文件", toast.getText().toString());
        assertEquals(0, backend.requests("im/lotDeleteChatFile").size());
    }

    @Test
    public void aFilesMenuShowsItsLastEntryAndCancelOnTheScreen() {
        activity.clickMore(0);
        org.robolectric.shadows.ShadowLooper.idleMainLooper(); // the dialog lays out its page
        Dialog dialog = ShadowDialog.getLatestDialog();
        GridView grid = ((ViewPager) dialog.findViewById(R.id.vp_file_more)).getChildAt(0).findViewById(R.id.gv_keybord_view);
        // The grid's last child must be 选择 (select).
        android.view.View select = grid.getChildAt(grid.getChildCount() - 1);
        assertEquals("选择", ((TextView) select.findViewById(R.id.compat_button)).getText().toString());
        int[] at = new int[2];
        select.getLocationInWindow(at);
        // Its bottom edge, its window y plus its height, must fall within the dialog's decor view,
        // and 取消 (cancel) must have a height above zero, so neither is cut off.
        assertTrue("选择 lies at " + at[1], select.getHeight() > 0 && at[1] + select.getHeight() <= dialog.getWindow().getDecorView().getHeight());
        assertTrue("取消 has room", dialog.findViewById(R.id.tv_shared_quit_cancel).getHeight() > 0);
    }

    @Test
    public void aPinnedGroupFileIsUnpinnedAfterConfirming() throws Exception {
        // The pinned list holds one entry with id t1 for file f1; unpinning must send t1, the
        // pinned entry's id, not the file id.
        backend.on("groupFile/getTopFiles", "{\"result\":1,\"data\":[{\"id\":\"t1\",\"fileName\":\"plan.docx\",\"fileId\":\"f1\"}]}");
        backend.on("groupFile/untopFile", "{\"result\":1,\"data\":true}");
        com.quadevo.xmpp.xmpp.bean.Group group = new com.quadevo.xmpp.xmpp.bean.Group();
        group.id = "g1";
        group.name = "项目群";
        // Group g1 is saved in the local database before ChatActivity is built for it.
        com.quadevo.common.sqlite.SQLiteDBService.getInstance().saveGroup(group);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), com.zalralix.ckg.ui.message.ChatActivity.class);
        intent.putExtra("gid", "g1");
        // CHAT_TYPE 1 together with gid g1 is the group chat case this test covers.
        intent.putExtra("CHAT_TYPE", 1);
        com.zalralix.ckg.ui.message.ChatActivity chat = Robolectric.buildActivity(com.zalralix.ckg.ui.message.ChatActivity.class, intent).setup().get();
        chat.getTopGroupFile(); // what picking a topic in the topic bar loads

        android.widget.ListView pinned = chat.findViewById(R.id.top_file_listView);
        // The first pinned row is built through the adapter, and clicking its delete icon opens
        // the confirm dialog.
        pinned.getAdapter().getView(0, null, pinned).findViewById(R.id.iv_top_file_delete).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("取消", ((TextView) dialog.findViewById(R.id.tv_delete_top_file_cancel)).getText().toString());
        TextView unpin = dialog.findViewById(R.id.tv_delete_top_file_check);
        assertEquals("取消置顶", unpin.getText().toString());
        unpin.performClick();

        // The untopFile body is parsed as JSON, and its id must be the pinned entry's t1.
        org.json.JSONObject body = new org.json.JSONObject(backend.requests("groupFile/untopFile").get(0).getBody().readUtf8());
        assertEquals("t1", body.getString("id"));
        // 操作成功 (operation succeeded) is the toast expected after the reply true.
        assertEquals("操作成功", com.zalralix.ckg.testing.Screens.toastText());
    }

    @Test
    public void aGroupFolderRowShowsHowManyFilesItHolds() {
        // fileCount arrives as the string "3"; the row must show it as 共3个文件 (3 files in all).
        backend.on("file/app/groupFile/getDirAndFile", "{\"result\":1,\"data\":{\"dirList\":[{\"dirId\":\"d1\",\"name\":\"资料\",\"fileCount\":\"3\"}]}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActGroupFile.class);
        intent.putExtra("gid", "g1");
        ActGroupFile group = Robolectric.buildActivity(ActGroupFile.class, intent).setup().get();

        android.widget.ListView rows = ((com.handmark.pulltorefresh.library.PullToRefreshListView) group.findViewById(R.id.lv_group_file_refresh)).getRefreshableView();
        // The inner ListView's adapter is asked directly for the row at position 1, which is where
        // the single folder must appear.
        android.view.View folder = rows.getAdapter().getView(1, null, rows);

        assertEquals("资料", ((TextView) folder.findViewById(R.id.tv_group_folder)).getText().toString());
        assertEquals("共3个文件", ((TextView) folder.findViewById(R.id.tv_folder_number)).getText().toString());
    }
}

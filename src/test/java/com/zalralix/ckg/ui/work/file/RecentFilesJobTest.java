/*
 * Exercises the recent-files screen, its search screen, the near-file sort manager and the chat
 * picker that sends files, all against TestBackend. setUp logs in and resets the shared sort type.
 * It also registers a three-file recent list whose modifyTime values (1000, 3000, 2000) are out of
 * order, so the order shown proves the sort. The names helper reads the file names the list
 * adapter holds. Menus are reached by opening a row's more dialog, building a pager page and
 * clicking the grid item whose name matches a string resource. One test writes to the user
 * database and removes its own row, since that database outlives the test.
 */
package com.zalralix.ckg.ui.work.file;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.quadevo.common.bean.FileGroupDataBean;
import com.quadevo.common.db.BaseDaoFactory;
import com.quadevo.common.sqlite.SQLiteDBService;
import com.quadevo.common.ui.PlatformItem;
import com.quadevo.utilslibrary.sort.SortFileManager;
import com.quadevo.utilslibrary.sort.SortNearFileManager;
import com.quadevo.xmpp.xmpp.bean.Message;
import com.zalralix.ckg.R;
import com.zalralix.ckg.testing.TestBackend;
import com.zalralix.ckg.ui.selector.base.BaseSelectActivity;
import com.zalralix.ckg.ui.wps.FilePreviewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 最近文件 — file/recent/getRecentFileList fills the list newest first (the near list's default sort, time
 * descending); an online-editable document opens in FilePreviewActivity by its file id and type. The sort rule:
 * picking the active field again flips the direction, picking another field starts ascending. Files checked after
 * 选择 can be sent together.
 */
@RunWith(RobolectricTestRunner.class)
public class RecentFilesJobTest {

    private TestBackend backend;

    @Before
    public void setUp() throws Exception {
        TestBackend.logIn("10001");
        // SortNearFileManager is one shared instance, and the sort test changes its field and
        // direction, so every test starts again from type 3 here.
        SortNearFileManager.getInstance().setCurrentSortType(3);
        backend = TestBackend.start();
        backend.on("file/recent/getRecentFileList", "{\"result\":1,\"data\":["
                + "{\"id\":\"1\",\"fileId\":\"r1\",\"fileName\":\"旧合同.docx\",\"ext\":\"docx\",\"fileType\":2,\"modifyTime\":1000},"
                + "{\"id\":\"2\",\"fileId\":\"r2\",\"fileName\":\"新方案.docx\",\"ext\":\"docx\",\"fileType\":2,\"modifyTime\":3000},"
                + "{\"id\":\"3\",\"fileId\":\"r3\",\"fileName\":\"照片.jpg\",\"ext\":\"jpg\",\"fileType\":0,\"modifyTime\":2000}]}");
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
    }

    /**
     * Collects each adapter item's name in order; every item is cast to FileGroupDataBean, so the
     * list may hold nothing else.
     */
    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((FileGroupDataBean) list.getAdapter().getItem(i)).name);
        }
        return names;
    }

    @Test
    public void theRecentFilesComeNewestFirstAndADocumentOpensInThePreview() {
        NewRecentlyFileActivity activity = Robolectric.buildActivity(NewRecentlyFileActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.listView);
        // Time descending: 新方案 at 3000, then 照片 at 2000, then 旧合同 at 1000.
        assertEquals("[新方案.docx, 照片.jpg, 旧合同.docx]", names(list).toString());

        // Position 0 is 新方案.docx, the newest; its fileType 2 marks a document that the preview
        // opens.
        list.performItemClick(null, 0, 0);
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(FilePreviewActivity.class.getName(), preview.getComponent().getClassName());
        // The preview receives the fileId r2, not the list id 2.
        assertEquals("r2", preview.getStringExtra("id"));
        assertEquals(2, preview.getIntExtra("type", 0));
        assertEquals("新方案.docx", preview.getStringExtra("fileName"));
    }

    /** Picking files to send, with room for one: a second file chosen from the search is refused. */
    @Test
    public void aFileChosenFromTheSearchPastTheLimitIsNotAdded() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewRecentlyFileActivity.class);
        // select_number 1 leaves room for a single file.
        intent.putExtra("type", 2);
        intent.putExtra("select_number", 1);
        NewRecentlyFileActivity activity = Robolectric.buildActivity(NewRecentlyFileActivity.class, intent).setup().get();
        for (String id : new String[]{"1", "2"}) {
            FileGroupDataBean chosen = new FileGroupDataBean();
            chosen.id = id;
            chosen.storageId = "s" + id;
            // Each result delivers a chosen file as if returned from the search, so the second one
            // arrives with the only slot already taken.
            activity.onActivityResult(102, RESULT_OK, new Intent().putExtra("select_bean", chosen));
        }

        // The count stays at one after two results.
        assertEquals("已选择1个文件", ((TextView) activity.findViewById(R.id.tv_select_file_size)).getText().toString());
    }

    /** Opened for one user's files (from_type 1): the reload the details screen asks for lists that user's stored files. */
    @Test
    public void oneUsersFilesReloadAfterTheDetailsScreen() {
        // The row goes straight into the logged-in user's database, and the screen is opened for
        // user 10002 so it should list that row.
        SQLiteDatabase db = BaseDaoFactory.getInstance().getUserDatabase(); // the stored file of user 10002
        db.execSQL("insert into tb_file_v2(fileId,name,ext,type,user_id,storageId,created) values(?,?,?,?,?,?,?)",
                new Object[]{"p1", "周报.docx", "docx", "doc", "10002", "s9", 5000});
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewRecentlyFileActivity.class);
        intent.putExtra("from_type", 1);
        intent.putExtra("user_id", "10002");
        NewRecentlyFileActivity activity = Robolectric.buildActivity(NewRecentlyFileActivity.class, intent).setup().get();
        // Delivers the details screen's result, request code 101 with type 1, which triggers the
        // reload.
        activity.onActivityResult(101, RESULT_OK, new Intent().putExtra("type", 1));
        // Names are read before the cleanup below, so the row is removed even if the assertion
        // then fails.
        String shown = names((ListView) activity.findViewById(R.id.listView)).toString();
        db.delete("tb_file_v2", "fileId=?", new String[]{"p1"}); // the user database outlives the test

        assertEquals("[周报.docx]", shown);
    }

    @Test
    public void choosingTheSortFieldAgainFlipsTheDirection() {
        SortNearFileManager sort = SortNearFileManager.getInstance();
        List<FileGroupDataBean> files = new ArrayList<>();
        for (String name : new String[]{"b.txt", "a.txt", "c.txt"}) {
            FileGroupDataBean bean = new FileGroupDataBean();
            bean.name = name;
            files.add(bean);
        }
        // Name is not the active field (the time sort is), so choosing it starts ascending: b, a,
        // c sorts to a, b, c.
        sort.sortFileChange(SortFileManager.sortTypeName);
        sort.sortFile(files, null);
        assertEquals("a.txt", files.get(0).name);
        assertEquals("↑按名称排序", sort.getCurrentSort(SortFileManager.sortTypeName));

        // Choosing name again flips to descending, so c.txt comes first.
        sort.sortFileChange(SortFileManager.sortTypeName);
        sort.sortFile(files, null);
        assertEquals("c.txt", files.get(0).name);
        assertEquals("↓按名称排序", sort.getCurrentSort(SortFileManager.sortTypeName));
        // The time field is no longer active, so its label shows no arrow.
        assertEquals("按时间排序", sort.getCurrentSort(SortFileManager.sortTypeTime));
    }

    @Test
    public void aFoundFilesMoreArrowOpensItsMenu() {
        NewRecentlyFileSearchActivity activity = Robolectric.buildActivity(NewRecentlyFileSearchActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.clear_ed_search)).setText("方案");
        ListView list = activity.findViewById(R.id.lv_search);
        // Position 0 holds an entry named 文档, so the first found file sits at position 1.
        assertEquals("文档", ((FileGroupDataBean) list.getAdapter().getItem(0)).name);

        View row = list.getAdapter().getView(1, null, list);
        // The row's more arrow opens the menu; idling the main looper runs the posted work that
        // shows it.
        row.findViewById(R.id.trans_iv_right).performClick();
        ShadowLooper.idleMainLooper();

        assertNotNull(ShadowDialog.getLatestDialog());
    }

    /** Deleting a found file from its menu, once confirmed, sends file/recent/delRecentFile with its id. */
    @Test
    public void aFoundFileDeletedFromItsMenuIsDeleted() {
        NewRecentlyFileSearchActivity activity = Robolectric.buildActivity(NewRecentlyFileSearchActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.clear_ed_search)).setText("方案");
        ListView list = activity.findViewById(R.id.lv_search);
        list.getAdapter().getView(1, null, list).findViewById(R.id.trans_iv_right).performClick();
        ShadowLooper.idleMainLooper();
        ViewPager pages = ShadowDialog.getLatestDialog().findViewById(R.id.vp_file_more);
        // Only the first pager page is searched for the delete item.
        GridView grid = ((View) pages.getAdapter().instantiateItem(pages, 0)).findViewById(R.id.gv_keybord_view);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // The item is matched by its platformName against the delete string, so its place in
            // the grid does not matter.
            if (activity.getString(R.string.delete).equals(((PlatformItem) grid.getAdapter().getItem(i)).platformName)) {
                grid.getAdapter().getView(i, null, grid).findViewById(R.id.compat_button).performClick();
            }
        }
        // In the confirmation dialog, tv_email is the view that confirms the delete.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_email).performClick();

        assertEquals(1, backend.requests("file/recent/delRecentFile").size());
        String body = backend.requests("file/recent/delRecentFile").get(0).getBody().readUtf8();
        // The id sent is the recent-list id 1, not the fileId.
        assertTrue(body, body.contains("\"ids\":[\"1\"]"));
    }

    /** Chooses 选择 in the first row's menu and checks two files: Send is enabled and passes both on. */
    @Test
    public void twoFilesCheckedInTheSelectionAreSent() {
        NewRecentlyFileActivity activity = Robolectric.buildActivity(NewRecentlyFileActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.listView);
        list.getAdapter().getView(0, null, list).findViewById(R.id.trans_iv_right).performClick();
        ShadowLooper.idleMainLooper();
        ViewPager pages = ShadowDialog.getLatestDialog().findViewById(R.id.vp_file_more);
        // 选择 is looked for on the pager's last page.
        GridView grid = ((View) pages.getAdapter().instantiateItem(pages, pages.getAdapter().getCount() - 1)).findViewById(R.id.gv_keybord_view);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (activity.getString(R.string.chose).equals(((PlatformItem) grid.getAdapter().getItem(i)).platformName)) {
                grid.getAdapter().getView(i, null, grid).findViewById(R.id.compat_button).performClick();
            }
        }
        // With selection on, item clicks check rows instead of opening them; rows 0 and 2 give two
        // files.
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 2, 2);

        View send = activity.findViewById(R.id.iv_send);
        // Send becomes enabled once files are checked.
        assertTrue(send.isEnabled());
        send.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BaseSelectActivity.class.getName(), next.getComponent().getClassName());
        // The picker opens with both checked files in its files extra.
        assertEquals(2, ((List<?>) next.getSerializableExtra("files")).size());
    }

    /** One recent document sent to two recent chats: the one reply carries it for both, and the picker closes. */
    @Test
    public void aRecentFileSentToTwoChatsClosesThePicker() throws Exception {
        // The single reply holds one entry per recipient, 10002 and 10003, for the same file.
        backend.on("saveChattingFileAndGetFileInfo", "{\"result\":1,\"data\":["
                + "{\"userId\":\"10002\",\"gid\":\"0\",\"fileType\":2,\"fileExt\":\"pdf\",\"url\":\"http://127.0.0.1/f?storageId=s2\",\"fileName\":\"新方案.pdf\",\"fileId\":\"r2\",\"fileStorageId\":\"s2\",\"size\":10},"
                + "{\"userId\":\"10003\",\"gid\":\"0\",\"fileType\":2,\"fileExt\":\"pdf\",\"url\":\"http://127.0.0.1/f?storageId=s2\",\"fileName\":\"新方案.pdf\",\"fileId\":\"r2\",\"fileStorageId\":\"s2\",\"size\":10}]}");
        // Saving a sent message to each peer makes both appear among the picker's recent chats.
        for (String peer : new String[]{"10002", "10003"}) { // each is a recent chat in the picker
            Message hello = new Message("10001", peer);
            hello.message_id = "h-" + peer;
            hello.gid = "0";
            hello.themeId = "0";
            hello.body = "你好";
            hello.is_SendMessage = 1;
            hello.send_status = 0;
            hello.created = System.currentTimeMillis();
            SQLiteDBService.getInstance().saveChatMessage(hello);
        }
        FileGroupDataBean file = new FileGroupDataBean();
        file.id = "2";
        file.fileId = "r2";
        file.name = "新方案.pdf";
        file.fileType = 2;
        ArrayList<FileGroupDataBean> files = new ArrayList<>();
        files.add(file);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseSelectActivity.class);
        intent.putExtra("form_type", 17);
        intent.putExtra("files", files);
        BaseSelectActivity picker = Robolectric.buildActivity(BaseSelectActivity.class, intent).setup().get();
        ListView chats = picker.findViewById(R.id.lv_select);
        // There are three entries; the test picks positions 1 and 2 for the two chats.
        assertEquals(3, chats.getCount());
        chats.performItemClick(null, 1, 1);
        chats.performItemClick(null, 2, 2);
        picker.findViewById(R.id.tv_confirm).performClick();
        // The picker's confirm shows a send dialog, and tv_send in that dialog sends.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_send).performClick();
        // Polls at most 500 times at 10 ms, about 5 s, idling the main looper each round so the
        // posted reply runs and the picker can finish.
        for (int i = 0; i < 500 && !picker.isFinishing(); i++) { // the reply comes on a pool thread, then posts back
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // Both chats are served by one request.
        assertEquals(1, backend.requests("saveChattingFileAndGetFileInfo").size());
        assertTrue(picker.isFinishing());
    }
}

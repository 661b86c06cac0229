/*
 * Drives the cloud-drive screen and its search screen under Robolectric, against a TestBackend
 * that records each request and answers by path with canned JSON. Each test logs in as 10001.
 * setUp starts the backend and tearDown stops it. Replies are registered before an activity is
 * built, because the screen loads its folder during setup. Tests click views and menu items, then
 * read the recorded request bodies or the bound rows. The helpers openNewFolderDialog and rename
 * walk the menus to the dialog under test.
 */
package com.zalralix.ckg.ui.work.file;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.quadevo.base.BaseAppLication;
import com.zalralix.ckg.R;
import com.zalralix.ckg.testing.TestBackend;
import com.zalralix.ckg.ui.message.utils.downloads.DownLoadManager;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.chatfile.ActCloudFileSearch;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.myfile.CloudFileActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import rx.schedulers.Schedulers;
import rx.schedulers.TestScheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 我的云文件 — "新建文件夹" in the cloud drive's add menu sends file/app/createDir with the name under the
 * folder shown (the root "0") and reloads it; an empty name is refused with "文件夹名称不能为空". Among the
 * folders, a file already downloaded is marked. A folder's menu 重命名 sends file/app/renameDir with the new name.
 * Its search (file/app/fileSearch) shows nothing once the box is cleared, even when the reply comes after.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudFolderJobTest {

    private TestBackend backend;
    private CloudFileActivity activity;

    @Before
    public void setUp() throws Exception {
        // The application holds a single static toast, so clearing it makes the next toast a new
        // one whose text this test can read, rather than one left over from an earlier test.
        BaseAppLication.toast = null;
        TestBackend.logIn("10001");
        backend = TestBackend.start();
        // An empty data object gives an empty root folder; tests that need rows register a fuller
        // reply and build a fresh activity.
        backend.on("file/app/getDirAndFile", "{\"result\":1,\"data\":{}}");
        backend.on("file/app/createDir", "{\"result\":1,\"data\":\"d9\"}");
        // setup() runs create, start and resume, so the first getDirAndFile load has already gone
        // out when setUp returns.
        activity = Robolectric.buildActivity(CloudFileActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
    }

    /**
     * Taps the title bar's right icon to open the add menu, then taps the item at position 3. Both
     * dialogs are read as ShadowDialog's latest dialog, so no other dialog may open in between.
     */
    private Dialog openNewFolderDialog() {
        activity.findViewById(R.id.iv_right).performClick();
        ListView menu = ShadowDialog.getLatestDialog().findViewById(R.id.listView);
        menu.performItemClick(null, 3, 3);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void aNewFolderIsCreatedUnderTheShownFolder() throws Exception {
        // Counting the loads made so far lets the last check prove that exactly one reload follows
        // the create, whatever setup did.
        int loads = backend.requests("file/app/getDirAndFile").size();
        Dialog dialog = openNewFolderDialog();
        ((EditText) dialog.findViewById(R.id.clear_ed_file_name)).setText("方案");
        dialog.findViewById(R.id.tv_confirm).performClick();

        assertEquals(1, backend.requests("file/app/createDir").size());
        String body = backend.requests("file/app/createDir").get(0).getBody().readUtf8();
        // parentId 0 is the root, which is the folder shown after setup.
        assertTrue(body, body.contains("\"name\":\"方案\"") && body.contains("\"parentId\":\"0\""));
        assertEquals(loads + 1, backend.requests("file/app/getDirAndFile").size());
    }

    @Test
    public void anEmptyFolderNameIsRefused() {
        Dialog dialog = openNewFolderDialog();
        // Confirming with the name box untouched is the empty-name case.
        dialog.findViewById(R.id.tv_confirm).performClick();

        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.message);
        assertEquals("文件夹名称不能为空", toast.getText().toString());
        // No createDir request shows that the refusal happens before anything is sent.
        assertEquals(0, backend.requests("file/app/createDir").size());
    }

    @Test
    public void aFolderIsRenamedFromItsMenu() throws Exception {
        backend.on("file/app/getDirAndFile", "{\"result\":1,\"data\":{\"dirList\":[{\"id\":\"d1\",\"name\":\"方案\"}]}}");
        backend.on("file/app/renameDir", "{\"result\":1,\"data\":\"\"}");
        // A second activity is built so that its first load sees the one-folder reply.
        activity = Robolectric.buildActivity(CloudFileActivity.class).setup().get();
        RecyclerView rows = activity.findViewById(R.id.rc_shared_file);
        // Creating and binding the holder directly gives a bound row at position 1 even if the
        // list has not laid that row out.
        RecyclerView.ViewHolder folder = rows.getAdapter().createViewHolder(rows, rows.getAdapter().getItemViewType(1));
        rows.getAdapter().bindViewHolder(folder, 1);
        folder.itemView.findViewById(R.id.trans_iv_right).performClick();
        // Runs the posted work that shows the row's more dialog before the dialog is read.
        ShadowLooper.idleMainLooper();
        // The first item on the menu's first page is expected to be 重命名, which the dialog title
        // check below confirms.
        ViewPager pages = ShadowDialog.getLatestDialog().findViewById(R.id.vp_file_more);
        ((GridView) pages.getChildAt(0).findViewById(R.id.gv_keybord_view)).getAdapter().getView(0, null, null)
                .findViewById(R.id.compat_button).performClick();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("重命名", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("取消", ((TextView) dialog.findViewById(R.id.tv_left)).getText().toString());
        TextView confirm = dialog.findViewById(R.id.tv_right);
        assertEquals("确定", confirm.getText().toString());
        EditText name = dialog.findViewById(R.id.ed_set_name);
        // The rename box starts out holding the folder's current name.
        assertEquals("方案", name.getText().toString());
        name.setText("方案二");
        confirm.performClick();

        String body = backend.requests("file/app/renameDir").get(0).getBody().readUtf8();
        // dirId d1 is the id from the folder reply, so the request names the folder that was
        // tapped.
        assertTrue(body, body.contains("\"name\":\"方案二\"") && body.contains("\"dirId\":\"d1\""));
    }

    @Test
    public void aDownloadedFileIsMarkedAmongTheFolders() throws Exception {
        // A file with the listed file's name is placed in the download directory so the list finds
        // it on disk; one byte of content is enough.
        File saved = new File(DownLoadManager.DOWNLOAD_DIR, "报告.txt");
        saved.getParentFile().mkdirs();
        Files.write(saved.toPath(), new byte[]{1});
        backend.on("file/app/getDirAndFile", "{\"result\":1,\"data\":{\"dirList\":[{\"fileId\":\"d1\",\"name\":\"方案\"}],"
                + "\"fileList\":[{\"fileId\":\"f1\",\"storageId\":\"s1\",\"name\":\"报告.txt\",\"size\":1,\"created\":1700000000}]}}");
        activity = Robolectric.buildActivity(CloudFileActivity.class).setup().get();

        RecyclerView rows = activity.findViewById(R.id.rc_shared_file);
        // Four adapter items for one folder and one file; the file's row is read at position 3.
        assertEquals(4, rows.getAdapter().getItemCount());
        // The list must have been laid out with real height, so the rows are drawn and not only
        // held by the adapter.
        assertTrue("the rows lie on the screen", rows.getChildCount() > 0 && rows.getChildAt(0).getBottom() > 0 && rows.getHeight() > 96);
        RecyclerView.ViewHolder file = rows.getAdapter().createViewHolder(rows, rows.getAdapter().getItemViewType(3));
        rows.getAdapter().bindViewHolder(file, 3);
        // The mark shows because a file of the same name exists in the download directory.
        assertEquals(View.VISIBLE, file.itemView.findViewById(R.id.iv_downloaded).getVisibility());
    }

    @Test
    public void aSearchStillPendingWhenTheBoxIsClearedLeavesTheListEmpty() {
        // The reply would list folder d1, so an empty list afterwards shows the late reply was
        // dropped, not that nothing was found.
        backend.on("cowork/file/app/fileSearch", "{\"result\":1,\"data\":{\"dirList\":[{\"id\":\"d1\",\"name\":\"方案\"}]}}");
        activity.findViewById(R.id.rl_search).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Tapping the search bar only records the intent under Robolectric, so the test builds
        // ActCloudFileSearch itself from that intent.
        assertEquals(ActCloudFileSearch.class.getName(), next.getComponent().getClassName());
        ActCloudFileSearch search = Robolectric.buildActivity(ActCloudFileSearch.class, next).setup().get();
        EditText box = search.findViewById(R.id.clear_ed_search);

        // the reply waits for the main thread, as on a device, until the test lets it through
        TestScheduler mainThread = new TestScheduler();
        // From here on, replies are delivered through mainThread and wait until triggerActions is
        // called.
        TestBackend.onMainThread(mainThread);
        try {
            // Typing one character sends a search whose reply is held; the box is then cleared
            // before that reply arrives.
            box.setText("方");
            box.setText("");
            mainThread.triggerActions();
        } finally {
            // The setting is static, so immediate delivery is restored even if a step throws;
            // otherwise later tests would have their replies held.
            TestBackend.onMainThread(Schedulers.immediate());
        }

        // Only one request: the cleared box sends no second search.
        assertEquals(1, backend.requests("cowork/file/app/fileSearch").size());
        assertEquals(0, ((ListView) search.findViewById(R.id.lv_search)).getAdapter().getCount());
    }

    /** Opens the row's menu and taps 重命名; returns the rename dialog. */
    private Dialog rename(RecyclerView rows, int position) {
        RecyclerView.ViewHolder row = rows.getAdapter().createViewHolder(rows, rows.getAdapter().getItemViewType(position));
        rows.getAdapter().bindViewHolder(row, position);
        row.itemView.findViewById(R.id.trans_iv_right).performClick();
        ShadowLooper.idleMainLooper();
        ViewPager pages = ShadowDialog.getLatestDialog().findViewById(R.id.vp_file_more);
        // Walks every page of the pager and every grid item, so 重命名 is found wherever the menu
        // places it; instantiateItem builds each page's view whether or not the pager has attached
        // it.
        for (int page = 0; page < pages.getAdapter().getCount(); page++) {
            GridView grid = ((View) pages.getAdapter().instantiateItem(pages, page)).findViewById(R.id.gv_keybord_view);
            for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                TextView item = grid.getAdapter().getView(i, null, grid).findViewById(R.id.compat_button);
                if ("重命名".equals(item.getText().toString())) {
                    item.performClick();
                    return ShadowDialog.getLatestDialog();
                }
            }
        }
        // The test fails when no menu item reads 重命名.
        throw new AssertionError("no 重命名 in the menu");
    }

    @Test
    public void aFolderRenamedAfterAFileIsTitledAsAFolder() {
        backend.on("file/app/getDirAndFile", "{\"result\":1,\"data\":{\"dirList\":[{\"id\":\"d1\",\"name\":\"方案\"}],"
                + "\"fileList\":[{\"id\":\"f1\",\"storageId\":\"s1\",\"name\":\"报告.txt\",\"ext\":\"txt\",\"size\":1,\"created\":1700000000}]}}");
        activity = Robolectric.buildActivity(CloudFileActivity.class).setup().get();
        RecyclerView rows = activity.findViewById(R.id.rc_shared_file);

        // The file row at 3 opens its rename dialog first, and tv_left cancels it before the
        // folder's menu is opened.
        Dialog file = rename(rows, 3);
        assertEquals("文件重命名", ((TextView) file.findViewById(R.id.tv_title)).getText().toString());
        file.findViewById(R.id.tv_left).performClick();

        Dialog folder = rename(rows, 1);
        // The folder's dialog keeps the plain 重命名 title, so the file's title is not carried over.
        assertEquals("重命名", ((TextView) folder.findViewById(R.id.tv_title)).getText().toString());
    }
}

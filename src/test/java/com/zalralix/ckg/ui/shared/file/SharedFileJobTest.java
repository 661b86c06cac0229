/*
 * Drives the shared-file root screen under Robolectric against a local test backend. setUp logs in
 * as user 10001, registers a root listing of four folders whose roles are 1, 1, 2 and 3, and
 * builds SharedFileActivity. The helpers find a row by its shown name, open a row's more button
 * and read the menu dialog's item names, collect every shown name, and sort through the sort
 * dialog's first entry. The tests check the extras a folder opens with, the menu for each role,
 * deleting and then sorting, sorting after a failed load, the result code on finish, and the
 * member screen after its list fails to load.
 */
package com.zalralix.ckg.ui.shared.file;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.quadevo.base.views.HorizontalListView;
import com.quadevo.common.ui.PlatformItemAdapter;
import com.zalralix.ckg.R;
import com.zalralix.ckg.testing.TestBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 共享文件 — the shared root (shareFile/getShareFolderAndFile, folder "0") lists its folders; a folder opens
 * SharedFileSecondActivity with its id, name and the user's role. The folder menu follows the role: a manager
 * (1) may manage and rename, and only the creator may also transfer and delete; an editor (2) may only rename;
 * a viewer (3) nothing; everyone but the top creator may quit. A deleted folder stays gone when the list is sorted,
 * sorting before a load does nothing, and closing tells the caller to reload (an unused picker returns nothing).
 * A member list that failed to load offers nothing to add to.
 */
@RunWith(RobolectricTestRunner.class)
public class SharedFileJobTest {

    /**
     * The backend is started fresh for every test, and tearDown stops it; each test registers its
     * replies before it builds the screen that calls them.
     */
    private TestBackend backend;
    private SharedFileActivity activity;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        // The logged-in id 10001 matches the creator of f1, the only folder below whose
        // isTopCreator is 1.
        TestBackend.logIn("10001");
        backend = TestBackend.start();
        // The four rows set up the menu cases: f1 is a manager folder created by the user, f2 is a
        // manager folder created by someone else, f3 has editor role 2 and f4 has viewer role 3.
        backend.on("shareFile/getShareFolderAndFile", "{\"result\":1,\"data\":{\"roleType\":1,\"folderList\":["
                + "{\"folderId\":\"f1\",\"folderName\":\"我的项目\",\"roleType\":1,\"creator\":\"10001\",\"isTopCreator\":1,\"type\":\"0\",\"createTime\":1},"
                + "{\"folderId\":\"f2\",\"folderName\":\"部门资料\",\"roleType\":1,\"creator\":\"10002\",\"isTopCreator\":0,\"type\":\"0\",\"createTime\":2},"
                + "{\"folderId\":\"f3\",\"folderName\":\"合同\",\"roleType\":2,\"creator\":\"10002\",\"isTopCreator\":0,\"type\":\"0\",\"createTime\":3},"
                + "{\"folderId\":\"f4\",\"folderName\":\"公告\",\"roleType\":3,\"creator\":\"10002\",\"isTopCreator\":0,\"type\":\"0\",\"createTime\":4}]}}");
        // The tests read rows straight after setUp, so the root listing has already been received
        // and shown by the time setup() returns.
        activity = Robolectric.buildActivity(SharedFileActivity.class).setup().get();
        list = activity.findViewById(R.id.lv_shared_file);
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
    }

    /**
     * Inflates each adapter row fresh and compares its tv_file_name text; a row without that view
     * is passed over, and a name that no row shows fails the test.
     */
    private int row(String folderName) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView name = list.getAdapter().getView(i, null, list).findViewById(R.id.tv_file_name);
            if (name != null && folderName.equals(name.getText().toString())) {
                return i;
            }
        }
        throw new AssertionError("no row " + folderName);
    }

    /**
     * Taps the row's trans_iv_right button, then reads platformName from each entry of the newest
     * dialog's hl_platform adapter, so the list keeps menu order; for 我的项目 this gives [权限管理, 重命名,
     * 转让, 删除].
     */
    private List<String> menuOf(String folderName) {
        list.getAdapter().getView(row(folderName), null, list).findViewById(R.id.trans_iv_right).performClick();
        AdapterView<?> items = ShadowDialog.getLatestDialog().findViewById(R.id.hl_platform);
        PlatformItemAdapter adapter = (PlatformItemAdapter) items.getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.add(adapter.getItem(i).platformName);
        }
        return names;
    }

    /**
     * Walks the rows the same way as row() but gathers every shown name; it is used after sorting
     * to see which folders remain.
     */
    private List<String> names() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView name = list.getAdapter().getView(i, null, list).findViewById(R.id.tv_file_name);
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    /**
     * Opens the sort dialog and taps its first list entry, which these tests treat as sorting by
     * name; it takes the screen as a parameter so that a screen whose load failed can be sorted
     * too.
     */
    private void sortByName(SharedFileActivity screen) {
        screen.findViewById(R.id.iv_file_sort).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView)).performItemClick(null, 0, 0);
    }

    @Test
    public void theRootListsTheFoldersAndAFolderOpensWithItsRole() {
        // Opening the screen sends exactly one root request.
        assertEquals(1, backend.requests("shareFile/getShareFolderAndFile").size());
        int position = row("合同");
        // The row's own view and its position are passed, so the activity's item-click listener
        // sees an ordinary tap.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SharedFileSecondActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("f3", next.getStringExtra("folderId"));
        assertEquals("合同", next.getStringExtra("folderName"));
        // The folder's own roleType (2 for f3) is passed on, not the root-level roleType of 1.
        assertEquals(2, next.getIntExtra("roleType", 0));
    }

    @Test
    public void theFolderMenuFollowsTheRole() {
        // f1 is managed and created by the user, so it offers transfer and delete but no quit; f2
        // is managed but was created by someone else, so quit takes the place of transfer and
        // delete.
        assertEquals("[权限管理, 重命名, 转让, 删除]", menuOf("我的项目").toString());
        assertEquals("[权限管理, 重命名, 退出]", menuOf("部门资料").toString());
        assertEquals("[重命名, 退出]", menuOf("合同").toString());
        assertEquals("[退出]", menuOf("公告").toString());
    }

    @Test
    public void aDeletedFolderStaysGoneWhenTheListIsSorted() throws Exception {
        // The reply is registered before the tap because confirming the delete sends
        // delFolderAndFile.
        backend.on("shareFile/delFolderAndFile", "{\"result\":1}");
        int delete = menuOf("我的项目").indexOf("删除");
        // the menu's list keeps its own item listener (HorizontalListView), which a tap calls
        HorizontalListView items = ShadowDialog.getLatestDialog().findViewById(R.id.hl_platform);
        // The listener sits in a private field, so it is read by reflection and called with the
        // delete index as both position and id.
        Field tapped = HorizontalListView.class.getDeclaredField("mOnItemClicked");
        tapped.setAccessible(true);
        ((AdapterView.OnItemClickListener) tapped.get(items)).onItemClick(items, null, delete, delete);
        // Deleting opens a confirmation dialog, and only its confirm button sends the request.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        assertEquals(1, backend.requests("shareFile/delFolderAndFile").size());

        // Sorting after the delete must not bring 我的项目 back: four folders minus the deleted one
        // leaves three rows.
        sortByName(activity);
        assertFalse(names().toString(), names().contains("我的项目"));
        assertEquals(3, names().size());
    }

    @Test
    public void sortingBeforeTheListHasLoadedLeavesTheScreenEmpty() {
        // This overrides the setUp reply with a failure (result 0) before a second screen is
        // built, so that screen never receives a folder list.
        backend.on("shareFile/getShareFolderAndFile", "{\"result\":0,\"error\":{\"msg\":\"加载失败\"}}");
        SharedFileActivity failed = Robolectric.buildActivity(SharedFileActivity.class).setup().get();
        sortByName(failed);
        // With no data, sorting must neither close the screen nor fill the list.
        assertFalse(failed.isFinishing());
        assertEquals(0, ((ListView) failed.findViewById(R.id.lv_shared_file)).getAdapter().getCount());
    }

    @Test
    public void closingTellsTheCallerToReloadButAnUnusedPickerReturnsNothing() {
        // A screen opened without extras sets RESULT_OK when it finishes.
        activity.finish();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

        // startType 2 opens the same screen as a picker; finishing it without a pick leaves
        // RESULT_CANCELED.
        Intent pick = new Intent(RuntimeEnvironment.getApplication(), SharedFileActivity.class).putExtra("startType", 2);
        SharedFileActivity picker = Robolectric.buildActivity(SharedFileActivity.class, pick).setup().get();
        picker.finish();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
    }

    @Test
    public void addingMembersBeforeTheMemberListHasLoadedKeepsTheScreen() {
        // The member list fails to load, so when add is tapped there are no members to pass on;
        // the screen must stay open and start nothing.
        backend.on("roleMember/getRoleMemberList", "{\"result\":0,\"error\":{\"msg\":\"加载失败\"}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SharedManagerUserActivity.class)
                .putExtra("form_type", 3).putExtra("folderId", "f1");
        SharedManagerUserActivity members = Robolectric.buildActivity(SharedManagerUserActivity.class, intent).setup().get();
        members.findViewById(R.id.tv_add_user).performClick();
        assertFalse(members.isFinishing());
        assertNull(shadowOf(members).getNextStartedActivity());
    }
}

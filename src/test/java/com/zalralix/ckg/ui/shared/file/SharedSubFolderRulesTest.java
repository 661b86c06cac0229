/*
 * Opens SharedFileSecondActivity for folder f3 with a chosen role, against a backend that lists
 * two zip files: one uploaded by the logged-in user 10001 and one by 10002. Each file's more menu
 * is then read to check the rename and delete rights. The menu helper binds every RecyclerView row
 * by hand, taps its more button and collects the item names from every page of the dialog's
 * ViewPager grid. A separate test taps a path-bar tab, fires the swipe listener directly and
 * checks that the last folder load asked for the tapped folder.
 */
package com.zalralix.ckg.ui.shared.file;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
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

import okhttp3.mockwebserver.RecordedRequest;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Rules inside a shared folder: with editor rights (role 2) everybody may rename a file, but only its uploader
 * may delete it; a manager (role 1) may delete any file. A folder tapped in the path bar is the one a pull refreshes.
 */
@RunWith(RobolectricTestRunner.class)
public class SharedSubFolderRulesTest {

    private TestBackend backend;

    @Before
    public void setUp() throws Exception {
        // User 10001 is the uploader of mine.zip in the listing below.
        TestBackend.logIn("10001");
        backend = TestBackend.start();
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
    }

    /**
     * Registers the file list before the screen is built, so its first load receives it; the role
     * is written at folder level and on each file, and is also passed as the roleType extra.
     */
    private RecyclerView open(int role) {
        backend.on("shareFile/getShareFolderAndFile", "{\"result\":1,\"data\":{\"folderName\":\"合同\",\"roleType\":" + role + ",\"fileList\":["
                + "{\"id\":\"1\",\"fileName\":\"mine.zip\",\"ext\":\"zip\",\"userId\":\"10001\",\"roleType\":" + role + ",\"createTime\":1},"
                + "{\"id\":\"2\",\"fileName\":\"theirs.zip\",\"ext\":\"zip\",\"userId\":\"10002\",\"roleType\":" + role + ",\"createTime\":2}]}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SharedFileSecondActivity.class);
        intent.putExtra("folderId", "f3");
        intent.putExtra("folderName", "合同");
        intent.putExtra("roleType", role);
        SharedFileSecondActivity activity = Robolectric.buildActivity(SharedFileSecondActivity.class, intent).setup().get();
        return activity.findViewById(R.id.rc_shared_file);
    }

    private List<String> menuOf(RecyclerView list, String fileName) {
        // Each position is created and bound through the adapter with its own view type, so no
        // layout pass is needed; a position whose view has no tv_file_name, or whose name differs,
        // is skipped.
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int position = 0; position < adapter.getItemCount(); position++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
            adapter.bindViewHolder(holder, position);
            TextView name = holder.itemView.findViewById(R.id.tv_file_name);
            if (name == null || !fileName.equals(name.getText().toString())) {
                continue;
            }
            holder.itemView.findViewById(R.id.trans_iv_right).performClick();
            // The menu is spread over the pages of a ViewPager, each holding a GridView, and
            // instantiateItem builds each page so that items on later pages are counted too.
            ViewPager pager = ShadowDialog.getLatestDialog().findViewById(R.id.vp_file_more);
            List<String> names = new ArrayList<>();
            for (int page = 0; page < pager.getAdapter().getCount(); page++) {
                GridView grid = ((View) pager.getAdapter().instantiateItem(pager, page)).findViewById(R.id.gv_keybord_view);
                PlatformItemAdapter items = (PlatformItemAdapter) grid.getAdapter();
                for (int i = 0; i < items.getCount(); i++) {
                    names.add(items.getItem(i).platformName);
                }
            }
            return names;
        }
        throw new AssertionError("no row " + fileName);
    }

    @Test
    public void anEditorMayDeleteOnlyWhatTheyUploaded() {
        // Role 2 is the editor role.
        RecyclerView list = open(2);
        List<String> mine = menuOf(list, "mine.zip");
        List<String> theirs = menuOf(list, "theirs.zip");
        // mine.zip, uploaded by 10001, offers both rename and delete.
        assertTrue(mine.toString(), mine.contains("删除") && mine.contains("重命名"));
        assertTrue(theirs.toString(), theirs.contains("重命名"));
        // theirs.zip, uploaded by 10002, offers rename but not delete.
        assertFalse(theirs.toString(), theirs.contains("删除"));
    }

    @Test
    public void aTappedPathTabIsTheFolderThatRefreshes() throws Exception {
        // The reply describes folder f5 (二期), whose path runs 合同 (f3) then 二期; every load,
        // including the one from the pull, gets this same reply.
        backend.on("shareFile/getShareFolderAndFile", "{\"result\":1,\"data\":{\"folderName\":\"二期\",\"roleType\":1,\"pathArr\":["
                + "{\"folderId\":\"f3\",\"folderName\":\"合同\"},{\"folderId\":\"f5\",\"folderName\":\"二期\"}]}}");
        // Only folderId is passed, so the name and role come from the load.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SharedFileSecondActivity.class).putExtra("folderId", "f5");
        SharedFileSecondActivity activity = Robolectric.buildActivity(SharedFileSecondActivity.class, intent).setup().get();
        // the path bar and the swipe keep their own listeners, which a tap and a pull call
        HorizontalListView tabs = activity.findViewById(com.zalralix.mylibrary.R.id.lv_organization_path);
        Field tapped = HorizontalListView.class.getDeclaredField("mOnItemClicked");
        tapped.setAccessible(true);
        ((AdapterView.OnItemClickListener) tapped.get(tabs)).onItemClick(tabs, null, 1, 1);
        // The refresh listener is also held privately, so it is read from SwipeRefreshLayout by
        // reflection and called the way a pull would call it.
        Field pulled = SwipeRefreshLayout.class.getDeclaredField("mListener");
        pulled.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) pulled.get(activity.findViewById(R.id.swipe_shared_file))).onRefresh();

        List<RecordedRequest> loads = backend.requests("shareFile/getShareFolderAndFile");
        // Only the last load counts: it must be for f3, the tapped folder, and not f5, the folder
        // the screen opened with.
        String body = loads.get(loads.size() - 1).getBody().readUtf8();
        assertTrue(body, body.contains("\"folderId\":\"f3\""));
    }

    @Test
    public void aManagerMayDeleteAnyFile() {
        // A manager (role 1) is offered delete even on a file someone else uploaded.
        List<String> theirs = menuOf(open(1), "theirs.zip");
        assertTrue(theirs.toString(), theirs.contains("删除"));
    }
}

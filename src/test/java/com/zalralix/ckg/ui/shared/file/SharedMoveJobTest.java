/*
 * Checks SharedRemoveActivity, the screen that picks where to move items, against a backend that
 * answers every getShareFolderList call with the same two folders. The test opens it to move
 * folder f9 and then reads the request bodies: the first must ask for root folder 0 and carry f9,
 * and a tap on the second folder must send a second request for f2. At the root the tv_check
 * confirm view must not be visible.
 */
package com.zalralix.ckg.ui.shared.file;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalralix.ckg.R;
import com.zalralix.ckg.testing.TestBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * 移动: the move-to screen loads the shared root by itself (shareFile/getShareFolderList, folder "0", passing
 * the folders being moved so they are left out) and opens a folder when it is tapped; at the root nothing can be
 * confirmed.
 */
@RunWith(RobolectricTestRunner.class)
public class SharedMoveJobTest {

    private TestBackend backend;

    @Before
    public void setUp() throws Exception {
        TestBackend.logIn("10001");
        backend = TestBackend.start();
        // Every call gets this same reply, so the request sent after the tap also receives these
        // two folders.
        backend.on("shareFile/getShareFolderList", "{\"result\":1,\"data\":{\"folderList\":["
                + "{\"folderId\":\"f1\",\"folderName\":\"项目\",\"type\":\"0\"},{\"folderId\":\"f2\",\"folderName\":\"合同\",\"type\":\"0\"}]}}");
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
    }

    @Test
    public void theRootLoadsByItselfAndATappedFolderOpens() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SharedRemoveActivity.class);
        // f9 is the folder being moved and must be sent along in the root request; fileIds is
        // empty, so no files move.
        intent.putExtra("folderIds", "f9");
        intent.putExtra("fileIds", "");
        intent.putExtra("intentType", 0);
        SharedRemoveActivity activity = Robolectric.buildActivity(SharedRemoveActivity.class, intent).setup().get();

        assertEquals(1, backend.requests("shareFile/getShareFolderList").size());
        // Each body is read as UTF-8 JSON text and matched by substring, so the order of its
        // fields does not matter.
        String body = backend.requests("shareFile/getShareFolderList").get(0).getBody().readUtf8();
        assertTrue(body, body.contains("\"folderId\":\"0\"") && body.contains("\"folderIds\":\"f9\""));
        // At the root no destination has been chosen, so the confirm control may be hidden or
        // gone; checking for not VISIBLE accepts either.
        assertTrue(activity.findViewById(R.id.tv_check).getVisibility() != View.VISIBLE);

        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.lv_group_move_file)).getRefreshableView();
        // position 0 is the pull-to-refresh header, 1 the "文件夹" title, 3 the second folder
        list.performItemClick(null, 3, 3);
        assertEquals(2, backend.requests("shareFile/getShareFolderList").size());
        body = backend.requests("shareFile/getShareFolderList").get(1).getBody().readUtf8();
        // The request asks for the id of the folder that was just opened, f2.
        assertTrue(body, body.contains("\"folderId\":\"f2\""));
    }
}

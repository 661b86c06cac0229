/*
 * Runs FileHistoryActivity against TestBackend with a two-version getHistoryList reply and a
 * successful updateFileVersion. open() launches it for file "55" with or without edit rights. The
 * tests press a version row's more icon and read the menu in the dialog that opens. With edit
 * rights, choosing "设为最新版" must post that version and fetch the history again. Without edit
 * rights, the menu of the older and of the current version must each hold one item.
 */
package com.zalralix.ckg.ui.wps;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * 历史版本 — the versions of an online file come from wps/getHistoryList; an older version offers
 * "设为最新版" to whoever may edit, which sends wps/updateFileVersion with that version and reloads the history.
 */
@RunWith(RobolectricTestRunner.class)
public class FileHistoryJobTest {

    private TestBackend backend;

    @Before
    public void setUp() throws Exception {
        TestBackend.logIn("10001");
        backend = TestBackend.start();
        // Row 0 is version "3" and row 1 is version "2", the older one. countMax 5 is what the
        // header text shows, and countNow 2 matches the row count.
        backend.on("wps/getHistoryList", "{\"result\":1,\"data\":{\"countMax\":5,\"countNow\":2,\"list\":["
                + "{\"version\":\"3\",\"fileName\":\"计划.docx\",\"fileStorageId\":\"s3\",\"url\":\"http://f/3\",\"creatorUserName\":\"张三\",\"modifyTime\":1700000000000},"
                + "{\"version\":\"2\",\"fileName\":\"计划.docx\",\"fileStorageId\":\"s2\",\"url\":\"http://f/2\",\"creatorUserName\":\"李四\",\"modifyTime\":1690000000000}]}}");
        backend.on("wps/updateFileVersion", "{\"result\":1,\"data\":{}}");
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
    }

    /**
     * The "id" extra "55" reappears as fileId in the update request. is_power decides which menu
     * items are offered.
     */
    private FileHistoryActivity open(boolean isPower) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FileHistoryActivity.class);
        intent.putExtra("id", "55");
        intent.putExtra("is_power", isPower);
        intent.putExtra("type", 2);
        return Robolectric.buildActivity(FileHistoryActivity.class, intent).setup().get();
    }

    /**
     * Inflates the menu row with a null convertView, so each call builds a fresh row from the
     * adapter.
     */
    private static String menuText(ListView menu, int position) {
        View row = menu.getAdapter().getView(position, null, menu);
        return ((TextView) row.findViewById(R.id.tv_menu_name)).getText().toString();
    }

    @Test
    public void anOlderVersionCanBeMadeTheLatest() throws Exception {
        FileHistoryActivity activity = open(true);
        assertEquals(1, backend.requests("wps/getHistoryList").size());
        ListView versions = activity.findViewById(R.id.list_view);
        assertEquals(2, versions.getAdapter().getCount());
        // The 5 in this text comes from countMax in the reply, not from the number of rows.
        assertEquals("保留最近5个历史版本", ((TextView) activity.findViewById(R.id.tv_history_number)).getText().toString());

        // Row 1 is version "2". Its more icon opens the dialog whose list is read next.
        versions.getAdapter().getView(1, null, versions).findViewById(R.id.iv_file_more).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView menu = dialog.findViewById(R.id.listView);
        assertEquals("设为最新版", menuText(menu, 0));
        // Clicks position 0 with a null view and id 0. This picks the first menu item, the one
        // just checked.
        menu.performItemClick(null, 0, 0);

        assertEquals(1, backend.requests("wps/updateFileVersion").size());
        String body = backend.requests("wps/updateFileVersion").get(0).getBody().readUtf8();
        // A plain substring check, so it needs the body's JSON to be written without spaces around
        // the colons.
        assertTrue(body, body.contains("\"version\":\"2\"") && body.contains("\"fileId\":\"55\""));
        // The second getHistoryList request is the reload that follows a successful update.
        assertEquals(2, backend.requests("wps/getHistoryList").size());
    }

    @Test
    public void withoutEditRightsAnOlderVersionOnlyOffersDownloadAndTheCurrentOneOnlyPreview() {
        FileHistoryActivity activity = open(false);
        ListView versions = activity.findViewById(R.id.list_view);
        versions.getAdapter().getView(1, null, versions).findViewById(R.id.iv_file_more).performClick();
        ListView menu = ShadowDialog.getLatestDialog().findViewById(R.id.listView);
        assertEquals(1, menu.getAdapter().getCount());
        assertEquals("下载", menuText(menu, 0));

        // The later assertions read the menu captured for row 1. They pass only if
        // showClickDialog(0) refills that same list for the current version.
        activity.showClickDialog(0);
        assertEquals(1, menu.getAdapter().getCount());
        assertEquals("预览", menuText(menu, 0));
    }
}

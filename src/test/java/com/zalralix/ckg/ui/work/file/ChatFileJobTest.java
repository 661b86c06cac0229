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
 * J55: 聊天文件 — a one-to-one chat's files come from file/app/im/getChatFile; only the uploader may delete one:
 * deleting your own sends im/lotDeleteChatFile, deleting the other person's is refused with "非上传者，不能删除该文件".
 */
@RunWith(RobolectricTestRunner.class)
public class ChatFileJobTest {

    private TestBackend backend;
    private ActGroupFile activity;

    @Before
    public void setUp() throws Exception {
        BaseAppLication.toast = null;
        TestBackend.logIn("10001");
        backend = TestBackend.start();
        backend.on("file/app/im/getChatFile", "{\"result\":1,\"data\":{\"fileList\":["
                + "{\"fileId\":\"c1\",\"userId\":\"10001\",\"name\":\"mine.zip\",\"ext\":\"zip\",\"type\":\"other\",\"created\":1700000000000,\"size\":2048,\"userName\":\"张三\",\"storageId\":\"s1\"},"
                + "{\"fileId\":\"c2\",\"userId\":\"10002\",\"name\":\"theirs.zip\",\"ext\":\"zip\",\"type\":\"other\",\"created\":1700000000000,\"size\":2048,\"userName\":\"张三\",\"storageId\":\"s2\"}]}}");
        backend.on("im/lotDeleteChatFile", "{\"result\":1,\"data\":\"\"}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActGroupFile.class);
        intent.putExtra("to_uid", "10002");
        activity = Robolectric.buildActivity(ActGroupFile.class, intent).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
    }

    private void delete(int position) {
        activity.clickMore(position);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewPager pager = dialog.findViewById(R.id.vp_file_more);
        for (int page = 0; page < pager.getAdapter().getCount(); page++) {
            GridView grid = ((android.view.View) pager.getAdapter().instantiateItem(pager, page)).findViewById(R.id.gv_keybord_view);
            PlatformItemAdapter items = (PlatformItemAdapter) grid.getAdapter();
            for (int i = 0; i < items.getCount(); i++) {
                if ("删除".equals(items.getItem(i).platformName)) {
                    items.getView(i, null, grid).findViewById(R.id.compat_button).performClick();
                    return;
                }
            }
        }
        throw new AssertionError("no 删除 in the menu");
    }

    @Test
    public void theUploaderDeletesTheirFile() throws Exception {
        assertEquals(1, backend.requests("file/app/im/getChatFile").size());
        delete(0);
        assertEquals(1, backend.requests("im/lotDeleteChatFile").size());
        String body = backend.requests("im/lotDeleteChatFile").get(0).getBody().readUtf8();
        assertTrue(body, body.contains("c1"));
    }

    @Test
    public void theOtherPersonsFileCannotBeDeleted() {
        delete(1);
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.message);
        assertEquals("非上传者，不能删除该文件", toast.getText().toString());
        assertEquals(0, backend.requests("im/lotDeleteChatFile").size());
    }
}

/*
 * Drives the font-size and cache-clearing screens under Robolectric against a TestBackend that
 * each test starts and logs in as uid 10001. It then checks the stored preference, the CommonVar
 * singleton, the started intent, dialog texts and files on disk. CommonVar keeps its font scale
 * for the whole process, so tearDown puts it back to 0; otherwise the 1.2 saved by one test would
 * carry into the next. The cache test has to keep turning the main looper, because the 清理完成 toast
 * does not appear in the same turn as the confirming click.
 */
package com.zalralix.ckg.ui.user.setting;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quadevo.base.http.HttpUrls;
import com.quadevo.common.db.BaseDaoFactory;
import com.quadevo.utilslibrary.PreferenceUtils;
import com.zalralix.ckg.R;
import com.zalralix.ckg.testing.TestBackend;
import com.zalralix.ckg.ui.MainActivity;
import com.zalralix.ckg.utils.CommonVar;
import com.zalralix.ckg.widget.view.FontSizeView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static com.zalralix.ckg.testing.Screens.toastText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Settings → 字体大小. The chosen step is saved as SP_FontScale (0.9 + 0.1 per step), taken over by
 * CommonVar, and the home restarts with it. Settings → 清除缓存 asks first, with 取消 / 确定, then empties the
 * caches with their subfolders; the databases in the files folder stay.
 */
@RunWith(RobolectricTestRunner.class)
public class FontSizeJobTest {

    /**
     * Fake server, created fresh in setUp and stopped in tearDown so no canned answers carry over
     * between tests.
     */
    private TestBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
        TestBackend.logIn("10001");
    }

    @After
    public void tearDown() throws Exception {
        // CommonVar is a process-wide singleton, so the scale set by the save would otherwise
        // still be 1.2 in the next test.
        CommonVar.getInstance().setFontSizeScale(0);
        backend.stop();
    }

    @Test
    public void theChosenSizeIsSavedAndTheHomeRestarts() {
        Activity fontSize = Robolectric.buildActivity(FontSizeActivity.class).setup().get();
        ((FontSizeView) fontSize.findViewById(R.id.fsv_font_size)).setDefaultPosition(3);
        // The slider was put on step 3 just above, which by 0.9 + 0.1 × 3 gives the 1.2 asserted
        // below; tv_right saves and opens the confirmation rather than saving at once.
        fontSize.findViewById(R.id.tv_right).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // the question with its two words, not a copy of the slider screen
        assertEquals("确定", ((TextView) confirm.findViewById(R.id.tv_dialog_check)).getText().toString());
        assertNull(confirm.findViewById(R.id.fsv_font_size));
        confirm.findViewById(R.id.tv_dialog_check).performClick();

        // Reads from LoginPref_v3 with default 0, so a save that never happened fails here; the
        // 0.001 tolerance absorbs float rounding of 0.9 + 0.3.
        assertEquals(1.2f, PreferenceUtils.getInstance(fontSize, "LoginPref_v3").getFloat("SP_FontScale", 0), 0.001f);
        assertEquals(1.2f, CommonVar.getInstance().getFontSizeScale(), 0.001f);
        // The restart shows up as the next activity this screen started.
        Intent home = shadowOf(fontSize).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
    }

    @Test
    public void clearingTheCacheAsksFirst() {
        Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The row's first child is its label.
        assertEquals("清除缓存", ((TextView) ((ViewGroup) settings.findViewById(R.id.rl_clear_cache)).getChildAt(0)).getText().toString());
        settings.findViewById(R.id.rl_clear_cache).performClick();
        // The dialog's message is located as the first child of the cancel button's parent.
        TextView cancel = ShadowDialog.getLatestDialog().findViewById(R.id.tv_left);
        assertEquals("确定清除缓存吗？", ((TextView) ((ViewGroup) cancel.getParent()).getChildAt(0)).getText().toString());
        assertEquals("取消", cancel.getText().toString());
        assertEquals("确定", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_right)).getText().toString());
    }

    @Test
    public void clearingTheCacheEmptiesItsSubfoldersAndKeepsTheDatabases() throws Exception {
        Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Placed in a subfolder of the cache dir so the check below proves clearing goes below the
        // top level.
        File cached = new File(settings.getCacheDir(), "web/page.tmp");
        cached.getParentFile().mkdirs();
        assertTrue(cached.createNewFile());
        // Path of the login database under the files dir; it must exist before clearing, otherwise
        // the later check that it survives would prove nothing.
        File login = new File(settings.getFilesDir(), HttpUrls.DB_NAME + BaseDaoFactory.DATABASE_PATH + "/login.db");
        assertTrue(login.exists());

        settings.findViewById(R.id.rl_clear_cache).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_right).performClick();
        // Polls up to 500 times with 10 ms sleeps, about five seconds, idling the main looper each
        // turn so the posted toast can show; it stops as soon as the text reads 清理完成.
        for (int i = 0; i < 500 && !"清理完成".equals(toastText()); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails here if the polling loop ran out before the toast appeared.
        assertEquals("清理完成", toastText());
        assertFalse(cached.exists());
        assertTrue(login.exists());
    }
}

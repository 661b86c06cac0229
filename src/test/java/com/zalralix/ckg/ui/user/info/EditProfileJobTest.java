/*
 * Drives BasicInfoActivity, the profile screen, against a stubbed getUserInfo for user 10001 and
 * follows each edit it offers. The user name goes through PersonInfoEditUserNameActivity, the sex
 * through a two-choice dialog, and the avatar through its notice dialog, the camera and the
 * storage request that comes before cropping. Results from started activities are delivered by
 * hand through Robolectric's shadows. Saves are checked in the recorded editBaseInfo bodies and in
 * the profile's text views, and toasts are read from the application's own toast field.
 */
package com.zalralix.ckg.ui.user.info;

import android.app.Activity;
import android.app.Dialog;
import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.quadevo.base.BaseAppLication;
import com.zalralix.ckg.R;
import com.zalralix.ckg.testing.TestBackend;
import com.zalralix.ckg.ui.userinfo.accountinfo.edit.PersonInfoEditUserNameActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Change my user name from the profile (BasicInfoActivity → PersonInfoEditUserNameActivity →
 * cowork/user/app/info/editBaseInfo).
 */
@RunWith(RobolectricTestRunner.class)
public class EditProfileJobTest {

    /**
     * Shared by the name and sex edits, which both post to this endpoint.
     */
    private static final String EDIT = "cowork/user/app/info/editBaseInfo";
    private TestBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
        TestBackend.logIn("10001");
        backend.on("cowork/user/app/info/getUserInfo", "{\"result\":1,\"data\":{\"id\":\"10001\",\"name\":\"张三\",\"phone\":\"13800138000\"}}");
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
    }

    private static Activity openEditor(Activity profile) {
        // The row's first child is its label, so this confirms that the row about to be tapped is
        // the user-name row.
        assertEquals("用户名", ((TextView) ((ViewGroup) profile.findViewById(R.id.rl_user_name)).getChildAt(0)).getText().toString());
        profile.findViewById(R.id.rl_user_name).performClick();
        // Peeks at the started intent without consuming it; its component must be the name editor.
        Intent open = shadowOf(profile).peekNextStartedActivityForResult().intent;
        assertEquals(PersonInfoEditUserNameActivity.class.getName(), open.getComponent().getClassName());
        return Robolectric.buildActivity(PersonInfoEditUserNameActivity.class, open).setup().get();
    }

    private static void confirm(Activity editor, String name) {
        ((EditText) editor.findViewById(R.id.et_person_name)).setText(name);
        editor.findViewById(R.id.tv_right).performClick();
    }

    @Test
    public void theNewNameIsSavedAndShown() {
        backend.on(EDIT, "{\"result\":1,\"data\":\"\"}");
        Activity profile = Robolectric.buildActivity(BasicInfoActivity.class).setup().get();
        Activity editor = openEditor(profile);

        confirm(editor, "张三丰");
        assertTrue(editor.isFinishing());
        // Hands the editor's result back to the profile as though the editor had returned, using
        // the editor's own intent to match the pending request.
        shadowOf(profile).receiveResult(editor.getIntent(), shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        ShadowLooper.idleMainLooper();

        String body = backend.requests(EDIT).get(0).getBody().readUtf8();
        assertTrue(body, body.contains("\"name\":\"张三丰\""));
        // The profile shows the new name once it has handled the result.
        assertEquals("张三丰", ((TextView) profile.findViewById(R.id.tv_user_name)).getText().toString());
    }

    @Test
    public void aNameMustHaveTwoToTwentyCharacters() {
        Activity editor = openEditor(Robolectric.buildActivity(BasicInfoActivity.class).setup().get());
        // An empty name gets its own message, distinct from the wrong-length one.
        confirm(editor, "");
        assertEquals("请输入用户名", toast());
        confirm(editor, "张");
        assertEquals("请输入正确的用户名", toast());
        // Twenty-one characters, one more than the twenty named in the test. Like the single
        // character, it gets the wrong-name message, and the editor stays open.
        confirm(editor, "一二三四五六七八九十一二三四五六七八九十一");
        assertEquals("请输入正确的用户名", toast());
        assertTrue(!editor.isFinishing());
    }

    @Test
    public void theAvatarAsksWithJustItsTextAndTwoButtons() {
        Activity profile = Robolectric.buildActivity(BasicInfoActivity.class).setup().get();

        profile.findViewById(R.id.rl_account).performClick();

        Dialog ask = ShadowDialog.getLatestDialog();
        String text = ((TextView) ask.findViewById(R.id.tv_edit_avatar_content)).getText().toString();
        assertTrue(text, text.endsWith("天只能修改一次，需审核通过新头像才能生效"));
        // The parent of the check button holds three children in all.
        assertEquals(3, ((ViewGroup) ask.findViewById(R.id.tv_edit_avatar_check).getParent()).getChildCount());
    }

    @Test
    public void theSexDialogOffersBothAndSavesTheChoice() {
        backend.on(EDIT, "{\"result\":1,\"data\":\"\"}");
        Activity profile = Robolectric.buildActivity(BasicInfoActivity.class).setup().get();

        profile.findViewById(R.id.rl_sex).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("男", ((TextView) dialog.findViewById(R.id.tv_man)).getText().toString());
        TextView woman = dialog.findViewById(R.id.tv_woman);
        assertEquals("女", woman.getText().toString());
        woman.performClick();
        ShadowLooper.idleMainLooper();

        String body = backend.requests(EDIT).get(0).getBody().readUtf8();
        // Choosing 女 sends gender "2" and closes the dialog.
        assertTrue(body, body.contains("\"gender\":\"2\""));
        assertEquals("女", ((TextView) profile.findViewById(R.id.tv_sex)).getText().toString());
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void aTakenPhotoAsksForStorageBeforeCropping() throws Exception {
        // Only the camera is granted, so the storage permission is still missing when cropping
        // starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // on a device the app's external files lie under the external storage that file_paths.xml names
        File external = RuntimeEnvironment.getApplication().getExternalFilesDir(null);
        ShadowEnvironment.setExternalStorageDirectory(external.getParentFile().getParentFile().getParentFile().getParentFile().toPath());
        Activity profile = Robolectric.buildActivity(BasicInfoActivity.class).setup().get();
        profile.findViewById(R.id.rl_account).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_edit_avatar_check).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_takephoto).performClick();
        // The camera intent carries the output Uri; its last path segment is used as the file name
        // inside the app's Pictures directory.
        Uri output = shadowOf(profile).getNextStartedActivityForResult().intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File photo = new File(profile.getExternalFilesDir(Environment.DIRECTORY_PICTURES), output.getLastPathSegment());
        // One byte is written so the photo file exists when the result comes back.
        Files.write(photo.toPath(), new byte[]{1});
        // Delivers RESULT_OK under request code 11 with no data, as a camera does after writing to
        // EXTRA_OUTPUT.
        shadowOf(profile).callOnActivityResult(11, Activity.RESULT_OK, null);

        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("授权提醒", ((TextView) ask.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("裁剪图片需要文件读写权限，是否授权？", ((TextView) ask.findViewById(R.id.tv_dialog_hint)).getText().toString());
        assertEquals("取消", ((TextView) ask.findViewById(R.id.btn_cancel)).getText().toString());
        ask.findViewById(R.id.btn_confirm).performClick();
        assertTrue(!ask.isShowing());
        // Confirming closes the hint, and a different dialog becomes the latest one.
        assertNotSame(ask, ShadowDialog.getLatestDialog());
    }

    @Test
    public void theBackArrowWorksWhenTheProfileDidNotLoad() {
        // A refused profile load leaves the screen without user data, and the back arrow must
        // still finish it.
        backend.on("cowork/user/app/info/getUserInfo", "{\"result\":0,\"message\":\"加载失败\"}");
        Activity profile = Robolectric.buildActivity(BasicInfoActivity.class).setup().get();

        profile.findViewById(R.id.iv_left).performClick();

        assertTrue(profile.isFinishing());
    }

    /**
     * Reads the text of the message view inside the application's shared toast.
     */
    private static String toast() {
        return ((TextView) BaseAppLication.toast.getView().findViewById(R.id.message)).getText().toString();
    }
}

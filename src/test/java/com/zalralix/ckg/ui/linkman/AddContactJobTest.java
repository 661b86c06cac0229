/*
 * Robolectric tests of adding a contact through ActRecommendUser against stubbed endpoints. A
 * search action sends the typed phone to contact/searchUser and lists the hit. The row's add
 * button sends contact/addMember and opens a remark dialog. searchAndAdd runs these steps for the
 * remark test. That test checks that an over-long remark is refused without a request, and that a
 * valid one is sent to contact/editContact before the chat opens.
 */
package com.zalralix.ckg.ui.linkman;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Add a contact — ActRecommendUser searches contact/searchUser for the typed phone, lists the hit, and 添加
 * sends contact/addMember for that user, then asks for a remark name (a remark of more than 20 characters is
 * refused; a valid one is sent with contact/editContact and the chat with the new contact opens).
 */
@RunWith(RobolectricTestRunner.class)
public class AddContactJobTest {

    private TestBackend backend;

    @Before
    public void setUp() throws Exception {
        TestBackend.logIn("10001");
        backend = TestBackend.start();
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
    }

    /**
     * Joins the text of every TextView in the tree, each followed by '|', so checks can use
     * contains() whatever the layout of a row or toast.
     */
    private static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    /**
     * Depth first: a view's own text comes before its children's, and views that are neither
     * TextView nor ViewGroup add nothing.
     */
    private static void collect(View v, StringBuilder sb) {
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append('|');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), sb);
        }
    }

    /**
     * Shared steps up to the remark dialog: stub a single-hit search and a successful add, search
     * by phone, then tap add on row 0.
     */
    private ActRecommendUser searchAndAdd() {
        backend.on("contact/searchUser", "{\"result\":1,\"data\":{\"count\":1,\"list\":["
                + "{\"userId\":\"20009\",\"userName\":\"赵九\",\"phone\":\"13912345678\",\"status\":1,\"isContact\":\"0\"}]}}");
        backend.on("contact/addMember", "{\"result\":1,\"data\":\"ok\"}");
        ActRecommendUser activity = Robolectric.buildActivity(ActRecommendUser.class).setup().get();
        EditText search = activity.findViewById(R.id.ed_search);
        search.setText("13912345678");
        // The search is started by the keyboard's search action, not by typing alone.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView list = activity.findViewById(R.id.lv_recommend_user);
        // tv_recommend is the row's add button; tapping it sends contact/addMember for that row's
        // user.
        list.getAdapter().getView(0, null, list).findViewById(R.id.tv_recommend).performClick();
        return activity;
    }

    @Test
    public void theRemarkAfterAddingIsCappedAtTwentyCharacters() {
        backend.on("contact/editContact", "{\"result\":1,\"data\":\"ok\"}");
        ActRecommendUser activity = searchAndAdd();
        // The latest dialog is the remark dialog opened after the add succeeded.
        Dialog remark = ShadowDialog.getLatestDialog();
        EditText name = remark.findViewById(R.id.clear_ed_set_name);

        // Twenty-one characters (ten, ten, then one more), one over the cap of 20.
        name.setText("一二三四五六七八九十一二三四五六七八九十一");
        remark.findViewById(R.id.tv_right).performClick();
        // The refusal toast states the allowed 2-20 range.
        assertTrue(texts(ShadowToast.getLatestToast().getView()).contains("2-20"));
        assertTrue(backend.requests("contact/editContact").isEmpty());
        // Refused input sends nothing and keeps the dialog open for another try.
        assertTrue(remark.isShowing());

        // Two characters, the lower end of the allowed range.
        name.setText("老赵");
        remark.findViewById(R.id.tv_right).performClick();
        String edit = backend.requests("contact/editContact").get(0).getBody().readUtf8();
        assertTrue(edit, edit.contains("老赵") && edit.contains("20009"));
        // After a valid remark the chat with the new contact opens.
        assertEquals("com.zalralix.ckg.ui.message.ChatActivity",
                org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void searchesByPhoneAndAddsTheFoundUser() {
        backend.on("contact/searchUser", "{\"result\":1,\"data\":{\"count\":1,\"list\":["
                + "{\"userId\":\"20009\",\"userName\":\"赵九\",\"phone\":\"13912345678\",\"status\":1,\"isContact\":\"0\"}]}}");
        backend.on("contact/addMember", "{\"result\":1,\"data\":\"ok\"}");
        ActRecommendUser activity = Robolectric.buildActivity(ActRecommendUser.class).setup().get();

        EditText search = activity.findViewById(R.id.ed_search);
        search.setText("13912345678");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        String query = backend.requests("contact/searchUser").get(0).getBody().readUtf8();
        // The typed phone goes out as the "key" field.
        assertTrue(query, query.contains("\"key\":\"13912345678\""));
        ListView list = activity.findViewById(R.id.lv_recommend_user);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertTrue(texts(row), texts(row).contains("赵九"));

        row.findViewById(R.id.tv_recommend).performClick();
        String add = backend.requests("contact/addMember").get(0).getBody().readUtf8();
        assertTrue(add, add.contains("20009"));
        // Adding is confirmed by a toast before the remark dialog appears.
        assertTrue(texts(ShadowToast.getLatestToast().getView()).contains("添加成功"));
        Dialog remark = ShadowDialog.getLatestDialog();
        assertTrue("the remark dialog follows", remark.isShowing());
    }
}

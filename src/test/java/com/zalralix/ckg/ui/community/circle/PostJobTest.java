/*
 * Exercises the post composer HomeSendActivity, the search screen, the post detail screen and the
 * friend picker against canned replies, logged in as 10001. Requests are checked by the query
 * parameters on the URLs the backend recorded, so the tests pin down what is sent as well as what
 * the screens show. The send helper taps the title bar's right-hand button, which submits the
 * composer.
 */
package com.zalralix.ckg.ui.community.circle;

import android.content.Intent;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quadevo.common.bean.friend.FriendGroupBean;
import com.quadevo.common.sqlite.SQLiteDBService;
import com.quadevo.xmpp.xmpp.bean.UserBean;
import com.zalralix.ckg.R;
import com.zalralix.ckg.testing.TestBackend;
import com.zalralix.ckg.ui.community.detail.CircleDetailActivity;
import com.zalralix.ckg.ui.community.search.HomeNewSearchActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;

import okhttp3.HttpUrl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.zalralix.ckg.testing.Screens.toastText;
import static org.robolectric.Shadows.shadowOf;

/**
 * 发动态 — a post's trimmed text goes to social/app/post/publish as type 1 with its visibility, and the screen
 * closes; an empty post is refused, and the text is cut at 1024 characters. A comment written under a post is sent to
 * social/app/social/comment, the field is emptied and the comments reload. Choosing who sees it: a friend group chosen
 * whole is read from the local friend table when that table holds friends, and its loading dialog closes.
 */
@RunWith(RobolectricTestRunner.class)
public class PostJobTest {

    private TestBackend backend;

    @Before
    public void setUp() throws Exception {
        TestBackend.logIn("10001");
        backend = TestBackend.start();
        // Every test here shares this publish reply; the tests that read a post add their own
        // reply for social/app/post/detail.
        backend.on("social/app/post/publish", "{\"result\":1,\"data\":\"\"}");
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
    }

    /**
     * Opens CircleDetailActivity for the post with the given discuss_id. Running it through
     * setup() means the tests can read the detail reply's content straight after, as
     * aPostWithEmptyListsOpensWithItsText does.
     */
    private static CircleDetailActivity openPost(String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CircleDetailActivity.class);
        intent.putExtra("discuss_id", id);
        return Robolectric.buildActivity(CircleDetailActivity.class, intent).setup().get();
    }

    private static void send(HomeSendActivity activity) {
        // Looked up inside the title bar, so the tv_right found is the bar's own button.
        activity.findViewById(R.id.rl_titlebar).findViewById(R.id.tv_right).performClick();
    }


    @Test
    public void aTextPostIsPublishedAndTheScreenCloses() {
        HomeSendActivity activity = Robolectric.buildActivity(HomeSendActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.ed_write_msg)).setText("  今天天气很好  ");
        send(activity);

        assertEquals(1, backend.requests("social/app/post/publish").size());
        HttpUrl url = backend.requests("social/app/post/publish").get(0).getRequestUrl();
        // The spaces around the text are trimmed before sending. scan_type 1 is what the composer
        // sends when no visibility has been chosen.
        assertEquals("今天天气很好", url.queryParameter("content"));
        assertEquals("1", url.queryParameter("type"));
        assertEquals("1", url.queryParameter("scan_type"));
        assertEquals("10001", url.queryParameter("uid"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anEmptyPostIsRefusedAndLongTextIsCutAt1024() {
        HomeSendActivity activity = Robolectric.buildActivity(HomeSendActivity.class).setup().get();
        EditText box = activity.findViewById(R.id.ed_write_msg);
        // Text made only of spaces counts as empty once trimmed: the toast appears and nothing is
        // published.
        box.setText("   ");
        send(activity);
        assertEquals("请先输入帖子内容", toastText());
        assertEquals(0, backend.requests("social/app/post/publish").size());

        // 1030 characters is 6 past the limit, so the field keeps the first 1024, warns with a
        // toast and its counter reads 1024/1024.
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 1030; i++) {
            text.append('字');
        }
        box.setText(text);
        assertEquals(1024, box.getText().length());
        assertEquals("你输入的字数已经超过了限制！", toastText());
        assertEquals("1024/1024", ((TextView) activity.findViewById(R.id.tv_words_length)).getText().toString());
    }

    @Test
    public void aTypedWordIsSearchedWithTheSearchKey() {
        HomeNewSearchActivity search = Robolectric.buildActivity(HomeNewSearchActivity.class).setup().get();
        EditText box = search.findViewById(R.id.clear_ed_search);
        // An empty box gives the keyword toast. With 读书 typed, that same key must reach both
        // social/app/search/assoc and social/app/topic/list.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请先输入关键字", toastText());

        box.setText("读书");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("读书", backend.requests("social/app/search/assoc").get(0).getRequestUrl().queryParameter("key"));
        assertEquals("读书", backend.requests("social/app/topic/list").get(0).getRequestUrl().queryParameter("key"));
    }

    @Test
    public void aCommentOnAPostIsSentAndTheCommentsReload() {
        backend.on("social/app/post/detail", "{\"id\":\"5\",\"user_id\":\"20001\",\"content\":\"周末一起爬山\","
                + "\"has_like\":\"0\",\"photos\":[],\"user_info\":{\"companyName\":\"\"}}");
        CircleDetailActivity activity = openPost("5");
        // Running the main looper lays the screen out, and the viewPager holding the comments must
        // then have a height above zero.
        shadowOf(Looper.getMainLooper()).idle(); // laid out
        assertTrue(activity.findViewById(R.id.viewPager).getHeight() > 0); // the comments have room
        // The number of comment-list requests before sending; exactly one more must follow the
        // comment, which is how the reload is detected.
        int listed = backend.requests("social/app/social/commentList").size();

        EditText field = activity.findViewById(R.id.ed_write_comment);
        assertTrue(field.requestFocus()); // a tap on the laid-out field gives it the focus,
        shadowOf(activity).setCurrentFocus(field); // which Robolectric's activity reports only when told
        field.setText("算我一个");
        activity.findViewById(R.id.btn_send).performClick();

        // The comment request must carry the typed text and the post's id as item_id, and the
        // input field must be empty afterwards.
        HttpUrl url = backend.requests("social/comment?").get(0).getRequestUrl();
        assertEquals("算我一个", url.queryParameter("content"));
        assertEquals("5", url.queryParameter("item_id"));
        assertEquals("", field.getText().toString());
        assertEquals(listed + 1, backend.requests("social/app/social/commentList").size());
    }

    @Test
    public void aPostWithEmptyListsOpensWithItsText() {
        // original_info and photos come as empty arrays; the screen must still open and show the
        // content in tv_user_msg.
        backend.on("social/app/post/detail", "{\"id\":\"6\",\"user_id\":\"20001\",\"content\":\"周末一起爬山\","
                + "\"original_info\":[],\"photos\":[],\"has_like\":\"0\",\"user_info\":{\"companyName\":\"\"}}");
        CircleDetailActivity activity = openPost("6");
        assertEquals("周末一起爬山", ((TextView) activity.findViewById(R.id.tv_user_msg)).getText().toString());
    }

    @Test
    public void aWholeFriendGroupWithNoLocalMembersClosesItsLoadingDialog() {
        // One friend is stored locally in group 1 while the picker is opened on group 2. The local
        // table therefore holds friends but none in the chosen group, and the loading dialog must
        // still close in that case.
        UserBean friend = new UserBean();
        friend.userId = "20001";
        friend.userName = "张三";
        friend.isContact = "1";
        friend.groupId = 1;
        SQLiteDBService.getInstance().insertList(Collections.singletonList(friend));
        FriendGroupBean group = new FriendGroupBean();
        group.id = "2";
        group.name = "同事";
        // position 0 points at the only group in groupArray, 同事 with id 2.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyFriendListActivity.class)
                .putExtra("groupArray", new ArrayList<>(Collections.singletonList(group)))
                .putExtra("position", 0).putExtra("select_id", "G").putExtra("type", "part_friend");
        MyFriendListActivity activity = Robolectric.buildActivity(MyFriendListActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // The dialog must be closed, the list empty and the title bar's counter must read 已选(0).
        assertFalse("the loading dialog stays", ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, ((ListView) activity.findViewById(R.id.listView)).getAdapter().getCount());
        assertEquals("已选(0)", activity.rl_titlebar.getTvRight().getText().toString());
    }
}

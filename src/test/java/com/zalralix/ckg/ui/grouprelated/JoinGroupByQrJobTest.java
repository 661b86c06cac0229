/*
 * Tests for joining a group from its QR page. open stubs group/infoV2 with a five-member group
 * whose isMember flag the caller picks, then builds the activity for group g8. With isMember 0 the
 * button must lie on screen, send group/join, show a success toast, start the chat and finish.
 * With 1 the button goes to the chat and no join request is sent.
 */
package com.zalralix.ckg.ui.grouprelated;

import android.content.Intent;
import android.widget.Button;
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

import static com.zalralix.ckg.testing.Screens.toastText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Join a group from its QR code — ActGroupZingCodeJoin (BaseJumpPage.startGroupZingCodeJoin) shows the group from
 * group/infoV2; for a non-member the button reads 加入, and it sends group/join and opens the group chat.
 */
@RunWith(RobolectricTestRunner.class)
public class JoinGroupByQrJobTest {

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

    private ActGroupZingCodeJoin open(int isMember) {
        // The flag is concatenated into the JSON as a bare number, so open(0) and open(1) differ
        // only there. memberCount 5 must produce the label 成员(5).
        backend.on("group/infoV2", "{\"result\":1,\"data\":{\"id\":\"g8\",\"name\":\"跑团\",\"introduce\":\"周末跑步\","
                + "\"memberCount\":5,\"isMember\":" + isMember + ",\"isDirMember\":0,\"memberList\":[{\"uid\":\"10002\",\"name\":\"张三\"},"
                + "{\"uid\":\"10003\",\"name\":\"李四\"},{\"uid\":\"10004\",\"name\":\"王五\"},{\"uid\":\"10005\",\"name\":\"赵六\"},{\"uid\":\"10006\",\"name\":\"钱七\"}]}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActGroupZingCodeJoin.class);
        intent.putExtra("id", "g8");
        intent.putExtra("type", "");
        return Robolectric.buildActivity(ActGroupZingCodeJoin.class, intent).setup().get();
    }

    @Test
    public void aNonMemberJoinsAndLandsInTheGroupChat() {
        backend.on("group/join", "{\"result\":1,\"data\":\"ok\"}");
        ActGroupZingCodeJoin activity = open(0);
        assertEquals("成员(5)", ((TextView) activity.findViewById(R.id.tv_member)).getText().toString());
        Button join = activity.findViewById(R.id.btn_one_next);
        assertEquals("加入", join.getText().toString());
        int[] at = new int[2];
        // getLocationInWindow fills at[1] with the button's top. The check needs a non-zero height
        // and a bottom (top plus height) inside the decor view, so the five members above can't
        // push the button off screen.
        join.getLocationInWindow(at);
        assertTrue("加入 lies on the screen under the five members, at " + at[1], join.getHeight() > 0 && at[1] + join.getHeight() <= activity.getWindow().getDecorView().getHeight());

        // The click must send a body carrying g8, and Screens.toastText then reads the latest
        // toast's text.
        join.performClick();
        String body = backend.requests("group/join").get(0).getBody().readUtf8();
        assertTrue(body, body.contains("g8"));
        assertEquals("加入成功", toastText());
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals("g8", chat.getStringExtra("gid"));
        // isFinishing must be true, meaning the join page closed itself after starting the chat.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aMemberIsTakenStraightToTheChatWithoutJoiningAgain() {
        ActGroupZingCodeJoin activity = open(1);
        Button enter = activity.findViewById(R.id.btn_one_next);
        assertEquals("进入群聊", enter.getText().toString());
        enter.performClick();
        // An empty request list shows the member path skipped group/join entirely, while the
        // started intent still carries gid g8.
        assertTrue(backend.requests("group/join").isEmpty());
        assertEquals("g8", shadowOf(activity).getNextStartedActivity().getStringExtra("gid"));
    }
}

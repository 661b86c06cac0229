/*
 * Opens ActPersonalChatSet for peer 10002 and taps the pin, mute and blacklist switches in turn,
 * checking for each the request body sent to TestBackend and the switch drawable afterwards, as
 * well as the broadcast that follows the pin. Each body is read from the first request on its
 * path, which works because each switch is tapped once. A second screen built from the same intent
 * then fetches the settings again and must show all three switches on.
 */
package com.zalralix.ckg.ui.message.single;

import android.content.Intent;
import android.widget.ImageView;

import com.zalralix.ckg.R;
import com.zalralix.ckg.testing.TestBackend;
import com.quadevo.base.global.ConstantReceiver;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * 聊天设置 — a one-to-one chat's top-right opens ActPersonalChatSet for the peer; the switches are drawn from
 * getChatSettingV2, and each tap sends the flipped value (setTop, setPush, setBlackList); a confirmed pin is
 * broadcast on CHAT_TOP_UI for the conversation list. Opened again, it shows the settings the backend kept.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatSettingsJobTest {

    /**
     * A new backend per test, started after login and stopped in tearDown.
     */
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
     * Index 0 is enough because each setting path receives exactly one request in this test.
     */
    private static JSONObject body(TestBackend backend, String path) throws Exception {
        return new JSONObject(backend.requests(path).get(0).getBody().readUtf8());
    }

    /**
     * Resolves the resource id the switch's drawable was created from, which tells switch_on from
     * switch_off.
     */
    private static int drawn(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void eachSwitchSendsItsNewValueForThePeer() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActPersonalChatSet.class);
        intent.putExtra("user_id", "10002");
        intent.putExtra("name", "张三");
        ActPersonalChatSet activity = Robolectric.buildActivity(ActPersonalChatSet.class, intent).setup().get();
        // Creating the screen makes exactly one settings request.
        assertEquals(1, backend.requests("chatSetting/getChatSettingV2").size());
        ImageView top = activity.findViewById(R.id.iv_chat_set_top_onself);
        ImageView mute = activity.findViewById(R.id.iv_message_not_disturb_onself);
        assertEquals(R.drawable.switch_off, drawn(top));
        assertEquals(R.drawable.switch_off, drawn(mute));

        top.performClick();
        JSONObject pin = body(backend, "chatSetting/setTop");
        assertEquals("10002", pin.getString("toUid"));
        // The pin switch was off, so the tap sends state 1.
        assertEquals(1, pin.getInt("state"));
        assertEquals(R.drawable.switch_on, drawn(top));
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The last broadcast sent by the application is the pin notice for the conversation list.
        Intent topUi = broadcasts.get(broadcasts.size() - 1);
        assertEquals(ConstantReceiver.CHAT_TOP_UI, topUi.getAction());
        assertEquals(1, topUi.getIntExtra("is_top", 0));

        mute.performClick();
        // Turning 不打扰 on sends setPush with state 0: the request carries whether to push, which is
        // the inverse of the switch.
        assertEquals(0, body(backend, "chatSetting/setPush").getInt("state"));
        assertEquals(R.drawable.switch_on, drawn(mute));

        activity.findViewById(R.id.iv_black_list).performClick();
        JSONObject black = body(backend, "chatSetting/setBlackList");
        assertEquals("10002", black.getString("toUid"));
        // The blacklist switch was off, so the tap sends state 1 for the peer.
        assertEquals(1, black.getInt("state"));

        // opened again, the screen shows what the backend kept
        activity.finish();
        ActPersonalChatSet again = Robolectric.buildActivity(ActPersonalChatSet.class, intent).setup().get();
        // The second screen makes a second settings request, bringing the count to 2, and its
        // switches reflect what the three taps sent.
        assertEquals(2, backend.requests("chatSetting/getChatSettingV2").size());
        assertEquals(R.drawable.switch_on, drawn(again.findViewById(R.id.iv_chat_set_top_onself)));
        assertEquals(R.drawable.switch_on, drawn(again.findViewById(R.id.iv_message_not_disturb_onself)));
        assertEquals(R.drawable.switch_on, drawn(again.findViewById(R.id.iv_black_list)));
    }
}

/*
 * Tests SearchNewServiceActivity under Robolectric. It covers the keyword request and result list,
 * the refusal of an empty keyword, the search history stored in PreferenceUtils under
 * service_search, and the screen's behaviour when the hot list fails or a tab is switched early.
 * setUp logs in, empties the history, and stubs serve/getHotList and application/searchServe.
 * search types into the search box and fires the IME search action, the same path as a keyboard
 * search key. history reads back the stored string, whose entries are joined by "[]".
 */
package com.zalralix.ckg.ui.services;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quadevo.utilslibrary.PreferenceUtils;
import com.zalralix.ckg.R;
import com.zalralix.ckg.testing.TestBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * 找服务 — the service search sends the keyword to cowork/mgt/app/application/searchServe, shows the services
 * it answers, and keeps the search history newest first, each keyword once, at most ten.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchServiceJobTest {

    private TestBackend backend;

    @Before
    public void setUp() throws Exception {
        TestBackend.logIn("10001");
        // PreferenceUtils is a process-wide singleton, so the history of an earlier test is cleared here
        PreferenceUtils.getInstance(RuntimeEnvironment.getApplication()).put("service_search", "");
        backend = TestBackend.start();
        backend.on("serve/getHotList", "{\"result\":1,\"data\":{}}");
        // The search answers with two services, so every search here lists two results.
        backend.on("application/searchServe", "{\"result\":1,\"data\":["
                + "{\"id\":\"1\",\"name\":\"打印服务\",\"redirectType\":\"url\",\"redirectUrl\":\"http://127.0.0.1/p\"},"
                + "{\"id\":\"2\",\"name\":\"打印复印\",\"redirectType\":\"url\",\"redirectUrl\":\"http://127.0.0.1/c\"}]}");
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
    }

    private static void search(SearchNewServiceActivity activity, String text) {
        EditText box = activity.findViewById(R.id.clear_ed_search);
        box.setText(text);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private static String history() {
        return PreferenceUtils.getInstance(RuntimeEnvironment.getApplication()).getString("service_search", "");
    }

    @Test
    public void aKeywordIsSearchedItsServicesShownAndKeptInTheHistory() throws Exception {
        ActivityController<SearchNewServiceActivity> controller = Robolectric.buildActivity(SearchNewServiceActivity.class).setup();
        // The surrounding spaces are trimmed, so the body carries keyWord 打印.
        search(controller.get(), " 打印 ");

        assertEquals(1, backend.requests("application/searchServe").size());
        String body = backend.requests("application/searchServe").get(0).getBody().readUtf8();
        assertTrue(body, body.contains("\"keyWord\":\"打印\""));
        RecyclerView services = controller.get().findViewById(R.id.rc_search_service);
        assertEquals(2, services.getAdapter().getItemCount());
        // With results shown, tv2 is GONE.
        assertEquals(android.view.View.GONE, controller.get().findViewById(R.id.tv2).getVisibility());

        // The history is checked only after pause().stop(), the point at which these tests expect
        // it to be saved.
        controller.pause().stop();
        assertEquals("打印", history());
    }

    @Test
    public void anEmptyKeywordIsRefusedWithoutARequest() {
        SearchNewServiceActivity activity = Robolectric.buildActivity(SearchNewServiceActivity.class).setup().get();
        // A keyword of only spaces is treated as empty, so no request is sent and a toast is shown
        // instead.
        search(activity, "   ");

        assertEquals(0, backend.requests("application/searchServe").size());
        Toast toast = ShadowToast.getLatestToast();
        assertEquals("请输入关键字", ((TextView) toast.getView().findViewById(R.id.message)).getText().toString());
    }

    @Test
    public void aRepeatedKeywordMovesToTheFrontAndTheOldestFallsOffAfterTen() {
        // Ten keywords are stored newest first, so k0 is the newest and k9 the oldest.
        PreferenceUtils.getInstance(RuntimeEnvironment.getApplication())
                .put("service_search", "k0[]k1[]k2[]k3[]k4[]k5[]k6[]k7[]k8[]k9");
        ActivityController<SearchNewServiceActivity> controller = Robolectric.buildActivity(SearchNewServiceActivity.class).setup();
        // k5 moves to the front: k5, k0 to k4, then k6 to k9. new then goes in front of k5, and k9
        // drops off to keep ten entries.
        search(controller.get(), "k5");
        search(controller.get(), "new");

        controller.pause().stop();
        assertEquals("new[]k5[]k0[]k1[]k2[]k3[]k4[]k6[]k7[]k8", history());
    }

    @Test
    public void theHistoryIsShownWhenTheHotListCannotBeLoaded() {
        PreferenceUtils.getInstance(RuntimeEnvironment.getApplication()).put("service_search", "打印[]复印");
        // The hot list now fails, but the stored history of two entries must still be shown.
        backend.on("serve/getHotList", "<html>502 Bad Gateway</html>"); // a proxy's error page, not the app's reply
        SearchNewServiceActivity activity = Robolectric.buildActivity(SearchNewServiceActivity.class).setup().get();

        ViewGroup history = activity.findViewById(R.id.tg_service_search_history);
        // There is one child view per history entry from "打印[]复印".
        assertEquals(2, history.getChildCount());
    }

    @Test
    public void switchingTabsBeforeAKeywordIsTypedSearchesNothing() {
        SearchNewServiceActivity activity = Robolectric.buildActivity(SearchNewServiceActivity.class).setup().get();

        ((ViewGroup) activity.findViewById(R.id.id_stickynavlayout_indicator)).getChildAt(1).performClick();

        assertEquals(0, backend.requests("serve/searchCompany").size());
        assertEquals(android.view.View.VISIBLE, activity.findViewById(R.id.item_search_service_start_view).getVisibility());
    }
}

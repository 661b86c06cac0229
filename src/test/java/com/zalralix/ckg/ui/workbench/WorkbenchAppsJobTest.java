/*
 * Robolectric tests of MainActivity's 工作 and 服务 tabs against a backend started for each test. tab
 * builds MainActivity, clicks a tab and returns its fragment, and it stores the controller in
 * screen, which tearDown pauses, stops and destroys. Every test must therefore call tab before it
 * ends. zip builds a zip in memory and uploads it to the backend. openApp walks from a service
 * category through SortServiceActivity to AccountManageActivity and returns the URL its web view
 * loads. bind makes RecyclerView rows without a layout pass.
 */
package com.zalralix.ckg.ui.workbench;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.quadevo.utilslibrary.FileUtils;
import com.quadevo.utilslibrary.PreferenceUtils;
import com.zalralix.ckg.R;
import com.zalralix.ckg.testing.TestBackend;
import com.zalralix.ckg.testing.TestChat;
import com.zalralix.ckg.ui.MainActivity;
import com.zalralix.ckg.ui.html.AccountManageActivity;
import com.zalralix.ckg.ui.services.ServiceFragment;
import com.zalralix.ckg.ui.services.SortServiceActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 工作台应用 — Main → 工作 loads the apps, to-do and CC counts of the organisation its title shows; an H5 app
 * that comes as a zip (a service's downloadUrl) is downloaded into its own resource folder once per version,
 * unzipped and opened from there, while other H5 pages load from the backend.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkbenchAppsJobTest {

    private TestBackend backend;
    /**
     * Set only by tab and used by tests to read started intents or to pause and resume the main
     * screen.
     */
    private ActivityController<MainActivity> screen;

    @Before
    public void setUp() throws Exception {
        TestBackend.logIn("10001");
        backend = TestBackend.start();
    }

    @After
    public void tearDown() throws Exception {
        // The controller is taken down in lifecycle order before the backend stops, so nothing
        // still running in the screen can reach a stopped backend.
        screen.pause().stop().destroy();
        backend.stop();
    }

    private <T extends Fragment> T tab(int id, Class<T> type) {
        screen = Robolectric.buildActivity(MainActivity.class).setup();
        screen.get().findViewById(id).performClick();
        // Idling runs the work posted by the click, so the tab's fragment is already in the
        // fragment manager when the loop below looks for it.
        ShadowLooper.idleMainLooper();
        // The first fragment of the asked type is returned, or null if the tab never added one.
        for (Fragment fragment : screen.get().getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    @Test
    public void theShownOrganisationsAppsLoadWithoutPickingItAgain() {
        backend.on("workbenches/companyList", "{\"result\":1,\"data\":{\"count\":0,\"defaultOrg\":\"o2\",\"list\":["
                + "{\"orgId\":\"o1\",\"companyId\":\"c1\",\"bureauName\":\"一部\",\"isDefault\":\"0\"},"
                + "{\"orgId\":\"o2\",\"companyId\":\"c1\",\"bureauName\":\"二部\",\"isDefault\":\"1\",\"todoCount\":3}]}}");
        backend.on("workbenches/appList", "{\"result\":1,\"data\":[{\"type\":\"办公\",\"menu\":[{\"workMenuName\":\"审批\"}]},{\"type\":\"人事\",\"menu\":[{\"workMenuName\":\"考勤\"}]}]}");
        View work = tab(R.id.home_work, WorkFragmentNew.class).getView();

        // One app-list request for each company-list request shows that the apps load for the
        // shown organisation without a second pick.
        assertEquals(backend.requests("workbenches/companyList").size(), backend.requests("workbenches/appList").size());
        // The apps are asked for with organizeId o2, the default, and not o1, the first.
        assertTrue(backend.requests("workbenches/appList").get(0).getBody().readUtf8().contains("\"organizeId\":\"o2\""));
        assertEquals("3", ((TextView) work.findViewById(R.id.tv_to_do_count)).getText().toString());
        assertEquals(View.GONE, work.findViewById(R.id.rl_no_data).getVisibility());
        assertFalse("暂无应用 is not shown under the apps", work.findViewById(R.id.tv_tip_msg).isShown());
        // This needs real layout. The first app row's bottom, offset by the tops of swipe_layout
        // and work_listview, must lie within the fragment's height, and the to-do rows must have
        // height.
        assertTrue("the to-do rows and the first app lie on the Work tab", ((android.view.ViewGroup) work.findViewById(R.id.work_listview)).getChildAt(0).getHeight() > 0 && work.findViewById(R.id.ll_to_do_list_show).getHeight() > 0 && work.findViewById(R.id.swipe_layout).getTop() + work.findViewById(R.id.work_listview).getTop() + ((android.view.ViewGroup) work.findViewById(R.id.work_listview)).getChildAt(0).getBottom() <= work.getHeight());
        // With two app types, 办公 and 人事, position 1 being the last visible tab means the second
        // tab is on screen.
        assertEquals("the second workbench tab starts on the screen", 1, ((LinearLayoutManager) ((RecyclerView) work.findViewById(R.id.rc_work_tab)).getLayoutManager()).findLastVisibleItemPosition());
    }

    @Test
    public void theDefaultOrganisationsCompanyIsSavedWithIt() {
        // Here o1 and o2 belong to different companies, c1 and c2, so the saved company shows
        // which entry it was taken from.
        backend.on("workbenches/companyList", "{\"result\":1,\"data\":{\"count\":0,\"defaultOrg\":\"o2\",\"list\":["
                + "{\"orgId\":\"o1\",\"companyId\":\"c1\",\"bureauName\":\"一部\",\"isDefault\":\"0\"},"
                + "{\"orgId\":\"o2\",\"companyId\":\"c2\",\"bureauName\":\"二部\",\"isDefault\":\"1\"}]}}");
        tab(R.id.home_work, WorkFragmentNew.class);

        PreferenceUtils preferences = PreferenceUtils.getInstance(RuntimeEnvironment.getApplication());
        assertEquals("o2", preferences.getString("org_id", ""));
        // c2 is saved with o2 although c1 comes first in the list.
        assertEquals("c2", preferences.getString("company_id", ""));
    }

    /**
     * A single organisation, o1, which is also the default, for tests that only need the apps to
     * load.
     */
    private static final String ONE_ORG = "{\"result\":1,\"data\":{\"count\":0,\"defaultOrg\":\"o1\",\"list\":["
            + "{\"orgId\":\"o1\",\"companyId\":\"c1\",\"bureauName\":\"一部\",\"isDefault\":\"1\"}]}}";

    @Test
    public void aRefreshThatFindsNoAppsSaysSo() {
        backend.on("workbenches/companyList", ONE_ORG);
        backend.on("workbenches/appList", "{\"result\":1,\"data\":[{\"type\":\"办公\",\"menu\":[{\"workMenuName\":\"审批\"}]}]}");
        View work = tab(R.id.home_work, WorkFragmentNew.class).getView();
        assertEquals(View.GONE, work.findViewById(R.id.rl_no_data).getVisibility());

        backend.on("workbenches/appList", "{\"result\":1,\"data\":[]}");
        // Pausing and resuming makes the fragment load its apps again. The empty data array must
        // now show rl_no_data.
        screen.pause().resume();
        assertEquals(View.VISIBLE, work.findViewById(R.id.rl_no_data).getVisibility());
    }

    @Test
    public void otherAppsFoundOnReturnReplaceTheEmptyPlaceholder() {
        backend.on("workbenches/companyList", ONE_ORG);
        backend.on("workbenches/otherAppList", "{\"result\":1,\"data\":{\"type\":\"其他应用\",\"menu\":[]}}");
        // Clicking the other-apps entry starts OtherAppActivity, and its intent is read back below
        // and built into a controller.
        tab(R.id.home_work, WorkFragmentNew.class).getView().findViewById(R.id.ll_other_app_list_show).performClick();
        ActivityController<OtherAppActivity> other = Robolectric.buildActivity(OtherAppActivity.class,
                shadowOf(screen.get()).getNextStartedActivity()).setup();
        // The empty menu gives the placeholder first, which the resume below has to replace.
        assertEquals(View.VISIBLE, other.get().findViewById(R.id.rl_no_data).getVisibility());

        backend.on("workbenches/otherAppList", "{\"result\":1,\"data\":{\"type\":\"其他应用\",\"menu\":[{\"workMenuName\":\"打卡\"}]}}");
        // Resuming reloads the list, now with one app, so the placeholder hides and the list
        // shows.
        other.pause().resume();
        assertEquals(View.GONE, other.get().findViewById(R.id.rl_no_data).getVisibility());
        assertEquals(View.VISIBLE, other.get().findViewById(R.id.other_app_listview).getVisibility());
    }

    @Test
    public void aThirdPartyLinkOpensInTheBrowserAsItIs() {
        backend.on("workbenches/companyList", ONE_ORG);
        // This menu entry's url must reach the started intent's data exactly as it is given here.
        backend.on("workbenches/appList", "{\"result\":1,\"data\":[{\"type\":\"办公\",\"menu\":[{\"workMenuName\":\"报表\","
                + "\"workMenuUrl\":\"http://metabase.example/dashboard\",\"urlType\":\"3\",\"chooseBrowser\":1}]}]}");
        // getChildAt(0) is the first laid-out row, the 办公 group, whose grid holds the 报表 entry.
        View row = ((ViewGroup) tab(R.id.home_work, WorkFragmentNew.class).getView().findViewById(R.id.work_listview)).getChildAt(0);
        GridView grid = row.findViewById(R.id.gv_net_oa);
        grid.getAdapter().getView(0, null, grid).performClick();

        assertEquals("http://metabase.example/dashboard", shadowOf(screen.get()).getNextStartedActivity().getDataString());
    }

    /** A zip holding index.html with {@code page}, put on the backend as an upload; its url there. */
    private String zip(String page) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // try-with-resources closes the ZipOutputStream, which finishes the archive before
        // toByteArray reads it.
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("index.html"));
            zip.write(page.getBytes(StandardCharsets.UTF_8));
        }
        RequestBody form = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("file", "app.zip",
                RequestBody.create(MediaType.parse("application/zip"), bytes.toByteArray())).build();
        // The form is posted to the root of the backend at the port from the ckg.port property,
        // and data.webPathUrl in the reply is the download url used in the service list.
        String reply = new OkHttpClient().newCall(new Request.Builder()
                .url("http://127.0.0.1:" + System.getProperty("ckg.port") + "/").post(form).build()).execute().body().string();
        return JsonParser.parseString(reply).getAsJsonObject().getAsJsonObject("data").get("webPathUrl").getAsString();
    }

    /** On the 服务 tab shown: its service category, then the app card {@code card}; the H5 page's url once loaded. */
    private String openApp(View services, int card) {
        // Category 0's first grid item opens SortServiceActivity, whose intent is taken from the
        // main screen below.
        GridView grid = bind(services.findViewById(R.id.recycler_view), 0).findViewById(R.id.gridView);
        grid.getAdapter().getView(0, null, grid).performClick();
        Activity sort = Robolectric.buildActivity(SortServiceActivity.class, shadowOf(screen.get()).getNextStartedActivity()).setup().get();
        // card picks the service in the list: 0 is the zip app and 1 is the 官网 url page.
        bind(sort.findViewById(R.id.rc_service_detail), card).performClick();
        Intent page = shadowOf(sort).getNextStartedActivity();
        WebView web = Robolectric.buildActivity(AccountManageActivity.class, page).setup().get().findViewById(R.id.webview);
        // The loop waits until the web view reports a loaded URL, because the page may only be
        // loaded after the app has been fetched and unzipped.
        TestChat.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        return shadowOf(web).getLastLoadedUrl();
    }

    private static View bind(RecyclerView list, int position) {
        // The holder is created and bound straight from the adapter, so any position can be read
        // without the list laying out its children.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(position));
        list.getAdapter().bindViewHolder(holder, position);
        return holder.itemView;
    }

    @Test
    public void aZipAppIsFetchedOncePerVersionIntoItsFolderAndOpensFromThere() throws Exception {
        // The two %s slots are the version and the downloadUrl, filled in before each serve list
        // is stubbed.
        String zipApp = "{\"name\":\"客户\",\"key\":\"crm\",\"redirectType\":\"h5\",\"redirectUrl\":\"index.html#/list\","
                + "\"version\":\"%s\",\"downloadUrl\":\"%s\"}";
        // The %s slot takes the zip app. The second service opens /site.html from the backend.
        String list = "{\"result\":1,\"data\":[%s,{\"name\":\"官网\",\"redirectType\":\"url\",\"redirectUrl\":\"/site.html\"}]}";
        backend.on("getSiteService", "{\"result\":1,\"data\":[{\"id\":\"s1\",\"name\":\"办公\",\"haveServe\":true}]}");
        backend.on("getServeList", String.format(list, String.format(zipApp, "1", zip("v1"))));
        View services = tab(R.id.home_service, ServiceFragment.class).getView();
        // The expected local URL is the app's resource folder for key "crm" with redirectUrl
        // added. For example, the folder followed by /index.html#/list.
        File folder = new File(FileUtils.getResRootPath(RuntimeEnvironment.getApplication(), "crm"));
        String local = "file://" + folder + "/index.html#/list";

        assertEquals(local, openApp(services, 0));
        assertEquals(local, openApp(services, 0));
        // Opening version 1 twice downloads it once, so the "files/" request count stays at 1.
        assertEquals(1, backend.requests("files/").size());
        assertTrue(openApp(services, 1).endsWith("/h5/site.html"));

        // Version 2 with a new zip must be fetched again, giving a second download. It then opens
        // from the same folder, whose index.html now holds "v2".
        backend.on("getServeList", String.format(list, String.format(zipApp, "2", zip("v2"))));
        assertEquals(local, openApp(services, 0));
        assertEquals(2, backend.requests("files/").size());
        assertEquals("v2", new String(Files.readAllBytes(new File(folder, "index.html").toPath()), StandardCharsets.UTF_8));
    }
}

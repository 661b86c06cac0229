package com.zalralix.ckg.ui.workbench;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.zalralix.ckg.R;
import com.zalralix.ckg.testing.TestBackend;
import com.zalralix.ckg.ui.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * J62: 工作台应用 — Main → 工作 loads the apps, to-do and CC counts of the organisation its title shows.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkbenchAppsJobTest {

    private TestBackend backend;
    private ActivityController<MainActivity> screen;

    @Before
    public void setUp() throws Exception {
        TestBackend.logIn("10001");
        backend = TestBackend.start();
    }

    @After
    public void tearDown() throws Exception {
        screen.pause().stop().destroy();
        backend.stop();
    }

    private <T extends Fragment> T tab(int id, Class<T> type) {
        screen = Robolectric.buildActivity(MainActivity.class).setup();
        screen.get().findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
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
        backend.on("workbenches/appList", "{\"result\":1,\"data\":[{\"type\":\"办公\",\"menu\":[{\"workMenuName\":\"审批\"}]}]}");
        View work = tab(R.id.home_work, WorkFragmentNew.class).getView();

        assertEquals(backend.requests("workbenches/companyList").size(), backend.requests("workbenches/appList").size());
        assertTrue(backend.requests("workbenches/appList").get(0).getBody().readUtf8().contains("\"organizeId\":\"o2\""));
        assertEquals("3", ((TextView) work.findViewById(R.id.tv_to_do_count)).getText().toString());
        assertEquals(View.GONE, work.findViewById(R.id.rl_no_data).getVisibility());
    }
}

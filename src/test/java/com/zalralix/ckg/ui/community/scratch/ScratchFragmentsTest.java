package com.zalralix.ckg.ui.community.scratch;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.zalralix.ckg.testing.TestBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScratchFragmentsTest {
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

    private void host(Fragment f) {
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test public void service() { host(new com.zalralix.ckg.ui.services.ServiceFragment()); }
    @Test public void newCircle() { host(new com.zalralix.ckg.ui.community.NewCircleFragment()); }
    @Test public void community() { host(new com.zalralix.ckg.ui.community.CommunityFragment()); }
    @Test public void more() { host(new com.zalralix.ckg.ui.community.MoreFragment()); }
    @Test public void circle() { host(new com.zalralix.ckg.ui.community.CircleFragment()); }
}

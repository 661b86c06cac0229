/*
 * Runs a parameterised sweep over activities. The activity names are read from the main manifest
 * when the parameters are collected, and each becomes one case that builds that activity through
 * Robolectric's full lifecycle. Names listed in NATIVE_ENGINE are left out. Before each case the
 * user is logged in and the media and Wi-Fi shadows are given data. SweepExtras then adds the
 * extras for that screen to its intent.
 */
package com.zalralix.ckg;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

import com.zalralix.ckg.testing.TestBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.robolectric.Shadows.shadowOf;

/**
 * Every activity of the manifest opens, for a logged-in user, with the intent extras its callers give it.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class ActivitySweepTest {

    /**
     * The name pattern {0} labels each case with the activity class name.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static Collection<Object[]> activities() throws IOException {
        // The path is relative to the working directory, so the tests must run from the module
        // directory that holds src/main.
        String manifest = new String(Files.readAllBytes(Paths.get("src/main/AndroidManifest.xml")), StandardCharsets.UTF_8);
        // Only tags where android:name directly follows <activity in double quotes are picked up.
        // The name group allows word characters, dots and $.
        Matcher m = Pattern.compile("<activity android:name=\"([\\w.$]+)\"").matcher(manifest);
        List<Object[]> names = new ArrayList<>();
        while (m.find()) {
            if (NATIVE_ENGINE.contains(m.group(1))) {
                continue;
            }
            // Each name is wrapped in a one-element array, the form the runner passes to the
            // constructor.
            names.add(new Object[]{m.group(1)});
        }
        return names;
    }

    /** Screens that create Agora's RtcEngine at once: its native library loads on a device, in no host JVM. */
    private static final List<String> NATIVE_ENGINE = Arrays.asList(
            "com.zalralix.ckg.ui.videocall.ManualServiceVideoActivity",
            "com.zalralix.ckg.ui.videocall.VideoLiveActivity");

    private final String name;

    public ActivitySweepTest(String name) {
        this.name = name;
    }

    @Before
    public void logIn() {
        TestBackend.logIn("10001");
        // what a device has: media for the app's sounds, a Wi-Fi scan list
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE))
                .setScanResults(new ArrayList<>());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void opens() throws Exception {
        // Class.forName throws if a manifest name has no class on the test classpath, which fails
        // that case.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(name);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        // Adds to the intent the extras recorded for this activity name.
        SweepExtras.put(name, intent);
        // setup runs create, start, postCreate, resume and visible in turn. An exception in any of
        // them fails the case.
        Robolectric.buildActivity(type, intent).setup();
    }
}

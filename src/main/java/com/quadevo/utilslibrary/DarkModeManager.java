/*
 * Holds the app's light or dark appearance by mapping the mode from getMode onto AppCompat's
 * default night mode and writing the matching night bits into a context's resource configuration.
 * init applies this to the Application once and registers lifecycle callbacks that keep weak
 * references to live activities and, on each resume, walk the window's view tree to switch off
 * WebView force-dark. The tracked list is shared between the callbacks and recreateActivities and
 * is guarded by synchronizing on the list. apply(Activity) sends three named splash-screen
 * activities straight to a fixed light configuration, and wrap returns a context with the resolved
 * night bits for callers that build their own base context.
 */
package com.quadevo.utilslibrary;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public final class DarkModeManager {

    /**
     * Values produced by getMode and translated by apply, resolveNightMode and getStatusText.
     */
    public static final int MODE_FOLLOW_SYSTEM = 0;
    public static final int MODE_DARK = 1;
    public static final int MODE_LIGHT = 2;

    private static final String PREFS_NAME = "fyj_appearance";
    private static final String KEY_DARK_MODE = "dark_mode";
    private static final boolean DARK_MODE_AVAILABLE = false;
    /**
     * Weak references let tracking hold activities without keeping destroyed ones in memory;
     * cleared entries are pruned in onActivityDestroyed and recreateActivities.
     */
    private static final List<WeakReference<Activity>>
            ACTIVITIES = new ArrayList<>();

    /**
     * Makes repeated init calls re-apply the configuration but register the lifecycle callbacks
     * only once; it is read and written without a lock.
     */
    private static boolean initialized;

    private DarkModeManager() {
    }

    public static void init(final Application application) {
        // Runs before the guard, so every init call re-applies the mode to the application even
        // after the first registration.
        apply(application);
        if (initialized) {
            return;
        }
        initialized = true;
        application.registerActivityLifecycleCallbacks(
                new Application.ActivityLifecycleCallbacks() {
                    @Override
                    public void onActivityCreated(Activity activity,
                                                  Bundle savedInstanceState) {
                        synchronized (ACTIVITIES) {
                            ACTIVITIES.add(new WeakReference<>(activity));
                        }
                    }

                    @Override
                    public void onActivityStarted(Activity activity) {
                    }

                    @Override
                    public void onActivityResumed(Activity activity) {
                        if (activity.getWindow() != null) {
                            // Each resume rescans the whole decor view, so WebViews added while
                            // the activity was in the background are reached as well.
                            applyToViewTree(activity.getWindow().getDecorView());
                        }
                    }

                    @Override
                    public void onActivityPaused(Activity activity) {
                    }

                    @Override
                    public void onActivityStopped(Activity activity) {
                    }

                    @Override
                    public void onActivitySaveInstanceState(Activity activity,
                                                            Bundle outState) {
                    }

                    @Override
                    public void onActivityDestroyed(Activity activity) {
                        synchronized (ACTIVITIES) {
                            // Walks backwards so that remove(i) shifts only entries already
                            // visited; the same pass drops references whose activity has been
                            // collected.
                            for (int i = ACTIVITIES.size() - 1; i >= 0; i--) {
                                Activity item = ACTIVITIES.get(i).get();
                                if (item == null || item == activity) {
                                    ACTIVITIES.remove(i);
                                }
                            }
                        }
                    }
                }
        );
    }

    public static int getMode(Context context) {
        // Returns MODE_LIGHT for every context, so apply sets MODE_NIGHT_NO and resolveNightMode
        // yields UI_MODE_NIGHT_NO.
        return MODE_LIGHT;
    }

    public static void setMode(final Context context, final int mode) {
    }

    public static String getStatusText(Context context) {
        // With getMode as shown, the MODE_LIGHT label is returned; any unknown value shares it
        // through default.
        switch (getMode(context)) {
            case MODE_FOLLOW_SYSTEM:
                return "跟随系统";
            case MODE_DARK:
                return "已开启";
            case MODE_LIGHT:
            default:
                return "已关闭";
        }
    }

    public static boolean isDarkMode(Context context) {
        // Reads the night bits of this context's current configuration, so it reflects overrides
        // written by applyConfiguration or wrap, not the system-wide setting.
        return (context.getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES;
    }

    public static Context wrap(Context context) {
        int nightMode = resolveNightMode(context);
        Configuration configuration = context.getResources().getConfiguration();
        // Returns the context unchanged when its night bits already match or below API 17, where
        // createConfigurationContext is not available.
        if ((configuration.uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == nightMode || Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return context;
        }
        Configuration wrapped = new Configuration(configuration);
        // Clears the night bits and sets the resolved ones while keeping the type bits, e.g.
        // uiMode 0x21 (normal, night yes) with UI_MODE_NIGHT_NO 0x10 gives (0x21 & ~0x30) | 0x10 =
        // 0x11.
        wrapped.uiMode = (wrapped.uiMode & ~Configuration.UI_MODE_NIGHT_MASK)
                | nightMode;
        return context.createConfigurationContext(wrapped);
    }

    public static int getSystemBarSurfaceColor(Context context) {
        // Looks up a color named title_bg_color in the app's own package at run time;
        // getIdentifier returns 0 when there is none, which falls through to a dark gray (30, 30,
        // 30) or white chosen by isDarkMode.
        int colorId = context.getResources().getIdentifier(
                "title_bg_color", "color", context.getPackageName());
        if (colorId != 0) {
            return context.getResources().getColor(colorId);
        }
        return isDarkMode(context) ? Color.rgb(30, 30, 30) : Color.WHITE;
    }

    public static void apply(Activity activity) {
        // These activities get the light bits written directly and skip the AppCompat default
        // night mode that apply(Context) would also set.
        if (usesFixedLightAppearance(activity)) {
            applyConfiguration(activity, Configuration.UI_MODE_NIGHT_NO);
            return;
        }
        apply((Context) activity);
    }

    public static void applyToViewTree(View view) {
        // setForceDark exists from API 29 (Q), hence the version check; the walk is depth-first
        // into every ViewGroup, so nested WebViews are reached too.
        if (view instanceof WebView && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ((WebView) view).getSettings().setForceDark(WebSettings.FORCE_DARK_OFF);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                applyToViewTree(group.getChildAt(i));
            }
        }
    }

    public static void apply(Context context) {
        int mode = getMode(context);
        // MODE_DARK maps to night yes, MODE_FOLLOW_SYSTEM to follow system, and anything else,
        // including MODE_LIGHT, to night no.
        AppCompatDelegate.setDefaultNightMode(
                mode == MODE_DARK
                        ? AppCompatDelegate.MODE_NIGHT_YES
                        : mode == MODE_FOLLOW_SYSTEM
                        ? AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
                        : AppCompatDelegate.MODE_NIGHT_NO);
        // The AppCompat default only affects delegates that apply it; writing the bits into this
        // context's resources makes them change right away as well.
        applyConfiguration(context, resolveNightMode(context));
    }

    private static int resolveNightMode(Context context) {
        int mode = getMode(context);
        if (mode == MODE_DARK) {
            return Configuration.UI_MODE_NIGHT_YES;
        }
        if (mode == MODE_LIGHT) {
            return Configuration.UI_MODE_NIGHT_NO;
        }
        // For follow-system, the bits come from Resources.getSystem(), which gives the system
        // configuration rather than this app's possibly overridden one.
        return Resources.getSystem().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK;
    }

    private static void applyConfiguration(Context context, int nightMode) {
        Resources resources = context.getResources();
        // Works on a copy and calls updateConfiguration only when the night bits differ, so a
        // matching configuration is left untouched.
        Configuration configuration = new Configuration(resources.getConfiguration());
        if ((configuration.uiMode & Configuration.UI_MODE_NIGHT_MASK)
                != nightMode) {
            configuration.uiMode = (configuration.uiMode
                    & ~Configuration.UI_MODE_NIGHT_MASK) | nightMode;
            resources.updateConfiguration(configuration,
                    resources.getDisplayMetrics());
        }
    }

    private static boolean usesFixedLightAppearance(Activity activity) {
        // Compares exact class names, so subclasses or other activities in the same package do not
        // match.
        String name = activity.getClass().getName();
        return name.equals("com.zalralix.ckg.ui.splash.SplashActivity")
                || name.equals("com.zalralix.ckg.ui.splash"
                + ".LeafletsActivity")
                || name.equals("com.zalralix.ckg.ui.splash"
                + ".ChoiceReLoActivity");
    }

    private static SharedPreferences preferences(Context context) {
        // The application context is preferred so the preferences are not reached through an
        // activity; the given context is the fallback when none is returned.
        Context applicationContext = context.getApplicationContext();
        if (applicationContext == null) {
            applicationContext = context;
        }
        return applicationContext
                .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static void recreateActivities() {
        // Copies the live activities under the lock and recreates them after releasing it;
        // recreation runs the lifecycle callbacks that add to and remove from ACTIVITIES, which
        // would otherwise change the list during this loop. Finishing activities are left out.
        List<Activity> snapshot = new ArrayList<>();
        synchronized (ACTIVITIES) {
            for (int i = ACTIVITIES.size() - 1; i >= 0; i--) {
                Activity activity = ACTIVITIES.get(i).get();
                if (activity == null) {
                    ACTIVITIES.remove(i);
                } else if (!activity.isFinishing()) {
                    snapshot.add(activity);
                }
            }
        }
        for (Activity activity : snapshot) {
            // The configuration is applied before recreate so the new instance is built with the
            // updated night bits.
            apply(activity);
            activity.recreate();
        }
    }
}

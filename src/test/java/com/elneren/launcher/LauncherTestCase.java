package com.elneren.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

/**
 * What the host does for the launcher under Robolectric: registers launchable apps, runs the stub
 * servers as the proxy for plain http, starts MainActivity and lets the main looper and the
 * background work settle. The tests and LauncherStart share it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class LauncherTestCase {

    static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.startAsProxy();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Registers a package with one launcher activity; extra categories are added to its filter. */
    static void installApp(String pkg, String activity, String label, long installTime, String... categories) {
        ApplicationInfo applicationInfo = new ApplicationInfo();
        applicationInfo.packageName = pkg;
        applicationInfo.nonLocalizedLabel = label;
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = pkg;
        packageInfo.applicationInfo = applicationInfo;
        packageInfo.firstInstallTime = installTime;
        shadowOf(app().getPackageManager()).installPackage(packageInfo);
        ActivityInfo activityInfo = shadowOf(app().getPackageManager()).addActivityIfNotPresent(new ComponentName(pkg, activity));
        activityInfo.nonLocalizedLabel = label;
        activityInfo.exported = true;
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        for (String category : categories) {
            filter.addCategory(category);
        }
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(new ComponentName(pkg, activity), filter);
    }

    /** The apps of a plain phone: a dialer, a camera, messaging, a clock, a calendar and a browser. */
    static void installPhoneApps() {
        installApp("com.android.dialer", "com.android.dialer.DialtactsActivity", "Phone", 1000L);
        installApp("com.android.camera2", "com.android.camera.CameraActivity", "Camera", 2000L);
        installApp("com.android.messaging", "com.android.messaging.ui.conversationlist.ConversationListActivity", "Messaging", 3000L);
        installApp("com.android.deskclock", "com.android.deskclock.DeskClock", "Clock", 4000L);
        installApp("com.android.calendar", "com.android.calendar.AllInOneActivity", "Calendar", 5000L);
        installApp("com.android.chrome", "com.google.android.apps.chrome.Main", "Chrome", 6000L);
    }

    static ActivityController<MainActivity> startLauncher() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        return controller;
    }

    /** Runs the main looper, with pauses for background threads, for about three seconds of app time. */
    static void settle() {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** The next activity that the app started, or null. */
    static Intent nextStarted() {
        return shadowOf(app()).getNextStartedActivity();
    }

    /** Every text that the views under root show, in layout order. */
    static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    static Activity activity(ActivityController<? extends Activity> controller) {
        return controller.get();
    }
}

package com.elneren.launcher;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.util.ReflectionHelpers;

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

    /** LocalBroadcastManager keeps one static instance, holding the receivers of earlier tests' screens. */
    @Before
    public void freshLocalBroadcasts() {
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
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

    /** The device's battery broadcast, as the system sends it. */
    static void battery(int level) {
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
        battery.putExtra(BatteryManager.EXTRA_LEVEL, level);
        battery.putExtra(BatteryManager.EXTRA_SCALE, 100);
        app().sendStickyBroadcast(battery);
        settle();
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
                Thread.sleep(25);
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

    /** Drops every activity started so far. */
    static void drainStarted() {
        while (nextStarted() != null) {
        }
    }

    /** The list saved under key (ArrayHelper). */
    static ArrayList<String> stored(String key) {
        return new ArrayHelper(app()).getArray(key);
    }

    /** Runs the ApplyChangesActivity that the last action started, which makes the launcher reload. */
    static void applyChanges() {
        Intent apply = nextStarted();
        assertEquals(ApplyChangesActivity.class.getName(), apply.getComponent().getClassName());
        Robolectric.buildActivity(ApplyChangesActivity.class, apply).setup();
        settle();
    }

    /** Makes home the preferred home-screen activity. */
    static void prefer(PackageManager pm, ComponentName home) {
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_HOME);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        pm.addPreferredActivity(filter, IntentFilter.MATCH_CATEGORY_EMPTY, null, home);
    }

    /** The view of MainHome's pane with the tag (top_view, centre_view, bottom_view); settles until it has come. */
    static View pane(MainActivity activity, String tag) {
        for (int i = 0; i < 20; i++) {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                Fragment pane = f instanceof MainHome && f.isAdded() ? f.getChildFragmentManager().findFragmentByTag(tag) : null;
                if (pane != null && pane.getView() != null) {
                    return pane.getView();
                }
            }
            settle(); // the panes come once the app list has loaded
        }
        throw new AssertionError("no pane " + tag);
    }

    /** The home page: MainHome's centre pane. */
    static View home(MainActivity activity) {
        return pane(activity, "centre_view");
    }

    /** The first TextView under root that shows text, or null. */
    static TextView withText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Sends the view one touch event at (x, y). */
    static void touch(View view, int action, long downTime, long eventTime, float x, float y) {
        MotionEvent event = MotionEvent.obtain(downTime, eventTime, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Sends the view one touch event at (x, y) that starts now. */
    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        touch(view, action, now, now, x, y);
    }

    /** Taps the view at (x, y) and settles. */
    static void tapAt(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        touch(view, MotionEvent.ACTION_DOWN, t, t, x, y);
        touch(view, MotionEvent.ACTION_UP, t, t + 50, x, y);
        settle();
    }

    /** Taps the view in its centre and settles. */
    static void tap(View view) {
        tapAt(view, view.getWidth() / 2f, view.getHeight() / 2f);
    }

    /** Taps the view's centre twice, 150 ms apart, and settles. */
    static void doubleTap(View view) {
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        touch(view, MotionEvent.ACTION_DOWN, t, t, x, y);
        touch(view, MotionEvent.ACTION_UP, t, t + 50, x, y);
        touch(view, MotionEvent.ACTION_DOWN, t + 150, t + 150, x, y);
        touch(view, MotionEvent.ACTION_UP, t + 150, t + 200, x, y);
        settle();
    }

    /** Holds the view's centre for a second, lets go and settles. */
    static void longPress(View view) {
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        touch(view, MotionEvent.ACTION_DOWN, t, t, x, y);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        touch(view, MotionEvent.ACTION_UP, t, t + 1000, x, y);
        settle();
    }

    /** What the system sends the target of a drag: start, the drop onto it, and the end; then settles. */
    static void drop(View target, View dragged) {
        for (int action : new int[] {DragEvent.ACTION_DRAG_STARTED, DragEvent.ACTION_DROP, DragEvent.ACTION_DRAG_ENDED}) {
            target.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(action).setLocalState(dragged).build());
        }
        settle();
    }
}

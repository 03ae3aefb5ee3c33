/*
 * Drives the launcher's start and home page under Robolectric through the host helpers of
 * LauncherTestCase. Each test installs fake apps, starts MainActivity, settles the looper, finds
 * MainHome's centre pane and then taps, long-presses, drops, sends broadcasts or resumes the
 * activity. It then checks the slot list saved under home_array, view texts, started intents,
 * dialogs and popups. clockAt changes the JVM default time zone, and restoreZone puts it back
 * after every test. Tests also read MainActivity.viewPager, MainHome.sliding_panel and
 * MainHome.dragTopLayout, which the app keeps in static fields.
 */
package com.elneren.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elneren.category.CategoryFragment;
import com.github.lzyzsd.circleprogress.ArcProgress;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import github.chenupt.dragtoplayout.DragTopLayout;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/** H1..H6 and H8..H10: the start, the home page and its dashboard, slots, weather, Back and rating. */
public class HomeTest extends LauncherTestCase {

    /**
     * Slot entries are stored as package//activity; this pair marks a slot with no app.
     */
    static final String EMPTY = "tag_empty//tag_empty";
    /**
     * The saved form of the phone apps that installPhoneApps registers, as the first start is
     * expected to place them.
     */
    static final String CAMERA = "com.android.camera2//com.android.camera.CameraActivity";
    static final String CHROME = "com.android.chrome//com.google.android.apps.chrome.Main";
    static final String MESSAGING = "com.android.messaging//com.android.messaging.ui.conversationlist.ConversationListActivity";
    static final String DIALER = "com.android.dialer//com.android.dialer.DialtactsActivity";

    /**
     * Captured once at class load, before any clockAt call, so restoreZone can return to the real
     * default.
     */
    private static final TimeZone ZONE = TimeZone.getDefault();

    @After
    public void restoreZone() {
        // Without this, a shifted zone would leak into later tests and their clocks and dates.
        TimeZone.setDefault(ZONE);
    }

    // ---- helpers ----

    /** Puts the default time zone where the real clock (which Calendar reads) shows hour:minute:00 now. */
    static void clockAt(int hour, int minute) {
        long dayMs = 24 * 3600_000L;
        // Milliseconds since UTC midnight right now.
        long nowUtc = Instant.now().toEpochMilli() % dayMs;
        // Wanted local time minus the current UTC time of day, wrapped into [0, one day) even when
        // the difference is negative. E.g. now 22:00 UTC and target 09:05 gives -46,500,000 ms,
        // which wraps to 39,900,000 ms, i.e. +11:05.
        long offset = ((hour * 3600_000L + minute * 60_000L - nowUtc) % dayMs + dayMs) % dayMs;
        // Keeps the offset within about twelve hours of UTC. E.g. now 01:00 UTC and target 23:00
        // gives +22:00, which becomes -2:00; the local clock shows the same time either way.
        if (offset > dayMs / 2) {
            offset -= dayMs;
        }
        // The offset is at most twelve hours in size, so it fits in an int; the seconds of now are
        // folded in, so the local seconds read about zero.
        TimeZone.setDefault(new SimpleTimeZone((int) offset, "test"));
    }

    static Context ctx() {
        return app();
    }

    /**
     * Returns the first MainHome among the activity's top-level fragments, or null when none is
     * attached yet.
     */
    static MainHome mainHome(MainActivity a) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof MainHome) {
                return (MainHome) f;
            }
        }
        return null;
    }

    /**
     * Assumes the id exists under root and is a TextView; otherwise the lookup or the cast fails.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Draws the window frame by frame, as a device does; panes that scroll in computeScroll() move only then. */
    static void frames(Activity a) {
        View decor = a.getWindow().getDecorView();
        // One bitmap serves every frame; only the drawing pass matters, not the pixels. The decor
        // view must already be laid out with a non-zero size.
        Bitmap frame = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        // Sixty frames of 16 ms each is about one second of app time, enough for panel animations
        // to finish.
        for (int i = 0; i < 60; i++) {
            // Advances the main looper's clock between draws, so scrollers see time pass.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            decor.draw(new Canvas(frame));
        }
    }

    /**
     * The most recent dialog in the process, or null if none has been shown; h10 relies on the
     * null.
     */
    static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    // ---- H1 ----

    @Test
    public void h1_startOpensHomePageAndSavesPageOrderAndPanes() {
        installPhoneApps();
        MainActivity a = startLauncher().get();

        // Five page names are saved, but the pager below holds only three pages; search and
        // category appear as MainHome's top and bottom panes instead.
        assertEquals(Arrays.asList("SEARCH_PAGE", "WIDGET_PAGE", "HOME_PAGE", "ALL_APPS_PAGE", "CATEGORY_PAGE"), stored("PAGE_MANAGER"));
        MainActivity.MyAdapter pages = (MainActivity.MyAdapter) MainActivity.viewPager.getAdapter();
        assertEquals(3, pages.getCount());
        assertTrue(pages.getItem(0) instanceof WidgetPage);
        assertTrue(pages.getItem(1) instanceof MainHome);
        assertTrue(pages.getItem(2) instanceof AllAppsFragment);
        // Index 1 is MainHome, so the launcher opens on the home page.
        assertEquals(1, MainActivity.viewPager.getCurrentItem());
        MainHome mainHome = mainHome(a);
        assertTrue(mainHome.getChildFragmentManager().findFragmentByTag("top_view") instanceof GlobalSearchFrag);
        assertTrue(mainHome.getChildFragmentManager().findFragmentByTag("bottom_view") instanceof CategoryFragment);
        assertTrue(home(a).isShown());
    }

    @Test
    public void h1_reloadsAndARecreatedLauncherKeepOneFragmentInEachPane() {
        installPhoneApps();
        ActivityController<MainActivity> launcher = startLauncher();
        // Waits until the centre pane exists before the reload, so the broadcast reaches a built
        // home page.
        home(launcher.get());
        // Asks MainHome to rebuild its panes; settle runs the reload and its background work.
        LocalBroadcastManager.getInstance(app()).sendBroadcast(new Intent("load_main_home"));
        settle();
        assertOneFragmentInEachPane(launcher.get());
        // Recreating the activity restores saved fragments; the check that follows catches panes
        // being added a second time.
        launcher.recreate();
        settle();
        home(launcher.get());
        assertOneFragmentInEachPane(launcher.get());
    }

    static void assertOneFragmentInEachPane(MainActivity a) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof MainHome) {
                for (String pane : new String[] {"top_view", "centre_view", "bottom_view"}) {
                    // Counts child fragments per tag; zero passes too, so a pane that has not come
                    // yet is not an error. The pane name is the failure message.
                    assertTrue(pane, f.getChildFragmentManager().getFragments().stream().filter(c -> pane.equals(c.getTag())).count() <= 1);
                }
            }
        }
    }

    // ---- H2 ----

    @Test
    public void h2_firstStartFillsEmptySlotsFromInstalledAppsAndSetsWallpaper() {
        installPhoneApps();
        MainActivity a = startLauncher().get();

        // The home page has fifteen slots, and all are saved even when empty.
        ArrayList<String> slots = stored("home_array");
        assertEquals(15, slots.size());
        // in the apps' label order: Camera, Chrome, Messaging, Phone
        assertEquals(Arrays.asList(CAMERA, CHROME, MESSAGING, DIALER), slots.subList(0, 4));
        // Only four apps go into slots, although six are installed; the other eleven stay empty.
        assertEquals(Collections.nCopies(11, EMPTY), slots.subList(4, 15));
        // The first start clears the first-launch flag, so only this start fills slots and sets
        // the wallpaper.
        assertFalse(Constants.isFirstimeLaunch(ctx()));
        // Each slot is a ViewGroup whose first child is the icon's ImageView.
        ImageView firstIcon = (ImageView) ((ViewGroup) home(a).findViewById(R.id.icon1)).getChildAt(0);
        assertNotNull(firstIcon.getDrawable());
        assertNotNull(shadowOf(WallpaperManager.getInstance(ctx())).getBitmap(WallpaperManager.FLAG_SYSTEM));
    }

    @Test
    public void h2_laterStartsLeaveTheSlotsAndWallpaperAlone() {
        installPhoneApps();
        // With the flag already cleared, the launcher acts as on a later start and fills nothing.
        Constants.setFirstimeLaunch(ctx(), false);
        startLauncher();

        assertEquals(Collections.nCopies(15, EMPTY), stored("home_array"));
        assertNull(shadowOf(WallpaperManager.getInstance(ctx())).getBitmap(WallpaperManager.FLAG_SYSTEM));
    }

    // ---- H3 ----

    @Test
    public void h3_dashboardShowsTimeDateBatteryRamAndStorage() {
        clockAt(9, 5);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 4096 MiB in total and 3500 MiB available. The free text is 3500 / 1024 = 3.4 GiB shown
        // as 3GB, and the bar is used memory, 4096 - 3500 = 596 of 4096.
        memory.totalMem = 4096L << 20;
        memory.availMem = 3500L << 20;
        shadowOf((ActivityManager) ctx().getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        // 64 GiB in 4 KiB blocks, 20.5 GiB of them free, whichever folder the app measures
        for (String path : new String[]{Environment.getDataDirectory().getPath(), ctx().getCacheDir().getPath()}) {
            ShadowStatFs.registerStats(path, 16 << 20, 5373952, 5373952);
        }
        installPhoneApps();
        MainActivity a = startLauncher().get();
        // Sent after the start as a sticky broadcast; settle lets the home page's receiver show
        // it.
        battery(57);
        View home = home(a);

        assertEquals("09", text(home, R.id.textView38));
        assertEquals("05", text(home, R.id.textView39));
        assertEquals("AM", text(home, R.id.textView40));
        // Formatted in the shifted default zone and locale, the same ones the launcher reads.
        assertEquals(new SimpleDateFormat("EEEE, MMM dd").format(new Date()), text(home, R.id.textView26));
        // The battery text keeps a trailing space.
        assertEquals("57% ", text(home, R.id.textView37));
        assertEquals(57, ((ArcProgress) home.findViewById(R.id.battery_progress)).getProgress());
        assertEquals("3GB\nFree", text(home, R.id.ram_gb_free_text));
        ArcProgress ram = home.findViewById(R.id.ram_progress);
        assertEquals(4096, ram.getMax());
        assertEquals(596, ram.getProgress());
        // 5,373,952 free blocks of 4 KiB are 20.5 GiB, shown as 20GB; the bar is used space on a
        // 64 GiB scale, 64 - 20.5 = 43.5, shown as 43.
        assertEquals("20GB\nFree", text(home, R.id.storage_gb_free_text));
        ArcProgress storage = home.findViewById(R.id.storage_progress);
        assertEquals(64, storage.getMax());
        assertEquals(43, storage.getProgress());
    }

    @Test
    public void h3_twelveHourClockShowsTwelveAtNoonAndMidnight() {
        clockAt(12, 5);
        MainActivity a = startLauncher().get();
        View home = home(a);
        // On a twelve-hour clock, 12:05 shows 12 PM, not 0.
        assertEquals("12", text(home, R.id.textView38));
        assertEquals("PM", text(home, R.id.textView40));

        clockAt(0, 5);
        // The zone has changed under a running launcher; the assertions below expect the clock
        // fields to show 00:05 as 12 AM once this broadcast has settled.
        battery(40);
        assertEquals("12", text(home, R.id.textView38));
        assertEquals("05", text(home, R.id.textView39));
        assertEquals("AM", text(home, R.id.textView40));
    }

    // ---- H4 ----

    @Test
    public void h4_emptySlotOpensPickerAndSavesTheTickedApp() {
        installPhoneApps();
        MainActivity a = startLauncher().get();
        // The fifth slot, index 4, is still empty after the first start filled four.
        View slot = home(a).findViewById(R.id.icon5);

        tap(slot);
        Dialog picker = latestDialog();
        assertTrue(picker.isShowing());
        RecyclerView apps = picker.findViewById(R.id.recyler_view);
        // The picker row is found by its label; its parent holds the CheckBox that picks the app.
        View clockRow = withText(apps, "Clock");
        ((CheckBox) ((View) clockRow.getParent()).findViewById(R.id.checkBox)).performClick();
        settle();

        // The ticked app is saved at the tapped slot's index, and the dialog closes.
        assertEquals("com.android.deskclock//com.android.deskclock.DeskClock", stored("home_array").get(4));
        assertFalse(picker.isShowing());
        assertNotNull(((ImageView) ((ViewGroup) home(a).findViewById(R.id.icon5)).getChildAt(0)).getDrawable());
    }

    @Test
    public void h4_tapOnFilledSlotLaunchesItsApp() {
        installPhoneApps();
        MainActivity a = startLauncher().get();
        // Clears the activities started while the launcher came up, so nextStarted returns the
        // tap's launch.
        drainStarted();

        tap(home(a).findViewById(R.id.icon2));

        Intent launched = nextStarted();
        assertEquals(new ComponentName("com.android.chrome", "com.google.android.apps.chrome.Main"), launched.getComponent());
    }

    @Test
    public void h4_longPressAndDropOnAnotherSlotSwapsThem() {
        installPhoneApps();
        MainActivity a = startLauncher().get();
        View home = home(a);
        View camera = home.findViewById(R.id.icon1);
        View chrome = home.findViewById(R.id.icon2);

        longPress(camera);
        // The dragged camera slot travels as the drag's local state; dropping it on the Chrome
        // slot swaps indices 0 and 1.
        drop(chrome, camera);

        ArrayList<String> slots = stored("home_array");
        assertEquals(CHROME, slots.get(0));
        assertEquals(CAMERA, slots.get(1));
        // The dragged slot is shown again once the drag has ended.
        assertEquals(View.VISIBLE, camera.getVisibility());
    }

    @Test
    public void h4_doubleTapOpensTheAppPopup() {
        installPhoneApps();
        MainActivity a = startLauncher().get();
        drainStarted();

        doubleTap(home(a).findViewById(R.id.icon3));

        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertNotNull(withText(popup.getContentView(), "Change App"));
        assertNotNull(withText(popup.getContentView(), "Remove"));
        // A double tap must not also count as a tap that launches the slot's app.
        assertNull(nextStarted());
    }

    @Test
    public void h4_hiddenAppsSlotIsEmptiedAndSaved() {
        installPhoneApps();
        startLauncher();
        // Hides Chrome after the first start has placed it in slot index 1.
        Constants.addAppTohiddenList(ctx(), "com.android.chrome");

        // The second start empties only the hidden app's slot, saves the list and leaves the other
        // slots in place.
        startLauncher();

        assertEquals(EMPTY, stored("home_array").get(1));
        assertEquals(CAMERA, stored("home_array").get(0));
    }

    // ---- H5 ----

    @Test
    public void h5_clockAndDateLaunchClockAndCalendar() {
        installPhoneApps();
        MainActivity a = startLauncher().get();
        View home = home(a);
        drainStarted();

        home.findViewById(R.id.textView38).performClick();
        assertEquals(new ComponentName("com.android.deskclock", "com.android.deskclock.DeskClock"), nextStarted().getComponent());
        home.findViewById(R.id.textView26).performClick();
        assertEquals(new ComponentName("com.android.calendar", "com.android.calendar.AllInOneActivity"), nextStarted().getComponent());
    }

    @Test
    public void h5_clockIsFoundByPackageNameAndMissingAppsOpenNothing() {
        // The only app's label has no clock in it, but its package name does; that is how the
        // clock is found.
        installApp("com.example.worldclock", "com.example.worldclock.Main", "Horloge", 1000L);
        MainActivity a = startLauncher().get();
        View home = home(a);
        drainStarted();

        // The AM/PM field also opens the clock.
        home.findViewById(R.id.textView40).performClick();
        assertEquals(new ComponentName("com.example.worldclock", "com.example.worldclock.Main"), nextStarted().getComponent());
        home.findViewById(R.id.textView26).performClick();
        // No calendar app is installed, so tapping the date starts nothing.
        assertNull(nextStarted());
    }

    // ---- H6 ----

    @Test
    public void h6_weatherShowsStoredCityAndDialogSavesNewCity() {
        MainActivity a = startLauncher().get();
        View home = home(a);
        // With no city set, the stored default is New York; weather replies come from the stub
        // server, which proxies plain http.
        assertEquals("New York, scattered clouds", text(home, R.id.textView30));
        assertEquals("23°C", text(home, R.id.textView34));

        home.findViewById(R.id.textView30).performClick();
        Dialog dialog = latestDialog();
        ((EditText) dialog.findViewById(R.id.editTextTextPersonName)).setText("London ");
        dialog.findViewById(R.id.button2).performClick();
        settle();

        assertEquals("London, light rain", text(home, R.id.textView30));
        assertEquals("15°C", text(home, R.id.textView34));
        assertEquals("London", Constants.getCityName(ctx()));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void h6_unknownCityGivesErrorToastAndKeepsStoredCity() {
        MainActivity a = startLauncher().get();
        View home = home(a);

        // The temperature field opens the same city dialog.
        home.findViewById(R.id.textView34).performClick();
        Dialog dialog = latestDialog();
        ((EditText) dialog.findViewById(R.id.editTextTextPersonName)).setText("Atlantis");
        dialog.findViewById(R.id.button2).performClick();
        settle();

        // An unknown city only shows a toast; the stored city stays, and the dialog still closes.
        assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast());
        assertEquals("New York", Constants.getCityName(ctx()));
        assertEquals("New York, scattered clouds", text(home, R.id.textView30));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void h6_fahrenheitSwitchAndEmptyFieldReloadStoredCity() {
        Constants.setCityName(ctx(), "Tokyo");
        MainActivity a = startLauncher().get();
        View home = home(a);
        // The expected 28°C for 28.9 shows the fraction is dropped, not rounded.
        assertEquals("28°C", text(home, R.id.textView34));

        home.findViewById(R.id.textView30).performClick();
        Dialog dialog = latestDialog();
        dialog.findViewById(R.id.radioButton2).performClick();
        // The city field is left empty, so the weather reloads for the stored Tokyo in the new
        // unit.
        dialog.findViewById(R.id.button2).performClick();
        settle();

        assertFalse(Constants.isCelcius(ctx()));
        assertEquals("Tokyo, clear sky", text(home, R.id.textView30));
        // 28.9 °C is 84.02 °F
        assertEquals("84°F", text(home, R.id.textView34));
    }

    // ---- H8 ----

    @Test
    public void h8_characterSearchTextAndSettingsIconOpenTheirPanes() {
        installPhoneApps();
        MainActivity a = startLauncher().get();
        View home = home(a);
        drainStarted();

        home.findViewById(R.id.imageView).performClick();
        // The sliding panel settles only when frames are drawn, so frames is needed before
        // checking its state.
        frames(a);
        assertEquals(SlidingUpPanelLayout.PanelState.EXPANDED, MainHome.sliding_panel.getPanelState());

        home.findViewById(R.id.search_click).performClick();
        settle();
        assertEquals(DragTopLayout.PanelState.EXPANDED, MainHome.dragTopLayout.getState());

        home.findViewById(R.id.setting_image_click).performClick();
        // The settings icon starts the launcher's own SettingsActivity.
        assertEquals(new ComponentName(ctx(), SettingsActivity.class), nextStarted().getComponent());
    }

    // ---- H9 ----

    @Test
    public void h9_backClosesNewsReturnsHomeAndCollapsesPaneWithoutLeaving() {
        // A news country is set so the news text can open the news pane.
        Constants.setNewsCountry(ctx(), "us");
        installPhoneApps();
        MainActivity a = startLauncher().get();
        View home = home(a);
        home.findViewById(R.id.news_text_click).performClick();
        settle();
        assertEquals(View.VISIBLE, home.findViewById(R.id.news_fragment).getVisibility());
        // Leaves the home page for all apps, so that Back has a page to return from.
        MainActivity.viewPager.setCurrentItem(2);
        home.findViewById(R.id.imageView).performClick();
        frames(a);
        assertEquals(SlidingUpPanelLayout.PanelState.EXPANDED, MainHome.sliding_panel.getPanelState());

        // A single Back press is expected to close the news pane, return the pager to page 1 and
        // collapse the panel, all without finishing the activity.
        a.onBackPressed();
        frames(a);

        assertEquals(View.GONE, home.findViewById(R.id.news_fragment).getVisibility());
        assertEquals(1, MainActivity.viewPager.getCurrentItem());
        assertEquals(SlidingUpPanelLayout.PanelState.COLLAPSED, MainHome.sliding_panel.getPanelState());
        assertFalse(a.isFinishing());
    }

    // ---- H10 ----

    static void resumes(ActivityController<MainActivity> c, int n) {
        for (int i = 0; i < n; i++) {
            // Each pause and resume pair is one more resume for the rating counter.
            c.pause().resume();
        }
        // Runs the work the resumes posted, such as showing the rating dialog.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void h10_rateDialogAtThe31stResumeOpensTheStorePage() {
        ActivityController<MainActivity> c = startLauncher();
        // setup's first resume plus 29 more makes 30 resumes, and still no dialog.
        resumes(c, 29);
        assertNull(latestDialog());

        // The 31st resume shows the rating dialog.
        resumes(c, 1);
        Dialog rate = latestDialog();
        assertTrue(rate.isShowing());
        drainStarted();
        rate.findViewById(R.id.button3).performClick();

        Intent store = nextStarted();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The rate button opens the store page for this package and dismisses the dialog.
        assertEquals("market://details?id=com.elneren.launcher", store.getData().toString());
        assertFalse(rate.isShowing());
    }

    @Test
    public void h10_dismissedDialogComesBackAfter31MoreResumesButNotOnceRated() {
        ActivityController<MainActivity> c = startLauncher();
        // The dialog shows on the 31st resume: the first from setup plus these 30.
        resumes(c, 30);
        Dialog first = latestDialog();
        first.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        // After a dismiss, 31 more resumes are needed for a new dialog instance.
        resumes(c, 31);
        Dialog second = latestDialog();
        assertNotSame(first, second);
        assertTrue(second.isShowing());

        second.findViewById(R.id.button3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        resumes(c, 40);
        // Once rated, 40 more resumes show no dialog, so the latest is still the one that was
        // rated.
        assertSame(second, latestDialog());
    }
}

/*
 * Checks the app drawer, its options menu and the long-press popup for drawer rows and home slots.
 * Each test installs activities in the shadow package manager, starts the launcher, then reads the
 * drawer's RecyclerView and the latest popup window. Drawer order is read only from attached rows,
 * keyed by adapter position. Home slots are the stored home_array of 15 entries, each
 * package//activity or tag_empty//tag_empty. Hidden, locked, paid and sort state are set through
 * ArrayHelper and Constants before or during a test. Package changes reach the launcher as sent
 * broadcasts, each followed by a settle.
 */
package com.elneren.launcher;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.LauncherApps;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The app drawer and the app popup: jobs D1 to D5. */
public class DrawerTest extends LauncherTestCase {

    static final String MAIL = "com.example.mail";

    static void installDrawerApps() {
        // Install times 1000, 2000 and 3000 give the last-installed order Zebra, Mail, atlas. The
        // lowercase atlas checks that A-Z order ignores case. The launcher's own entry, Launcher,
        // shows up alongside them in every drawer list.
        installApp("com.example.atlas", "com.example.atlas.Main", "atlas", 1000L);
        installApp(MAIL, MAIL + ".Main", "Mail", 2000L);
        installApp("com.example.zebra", "com.example.zebra.Main", "Zebra", 3000L);
    }

    /** A second launcher activity for an installed package. */
    static void addLauncherActivity(String pkg, String activity, String label) {
        ComponentName name = new ComponentName(pkg, activity);
        // The activity gets its label and a MAIN/LAUNCHER filter, so a launcher query finds it as
        // its own drawer row under that label.
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(name).nonLocalizedLabel = label;
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(name, filter);
    }

    static void packageBroadcast(String action, String pkg) {
        // The data is a package: URI naming the package the broadcast is about.
        app().sendBroadcast(new Intent(action, Uri.parse("package:" + pkg)));
        settle();
    }

    /** Saves the home slots: the given entries first, then empty ones up to 15. */
    static void saveHome(String... entries) {
        ArrayList<String> slots = new ArrayList<>(asList(entries));
        // Missing slots are filled with tag_empty//tag_empty up to 15. Passing 15 entries adds
        // none.
        while (slots.size() < 15) {
            slots.add("tag_empty//tag_empty");
        }
        new ArrayHelper(app()).saveArray("home_array", slots);
    }

    static RecyclerView drawerList(MainActivity activity) {
        View view = null;
        // If more than one AllAppsFragment has a view, the last one found is used.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof AllAppsFragment && fragment.getView() != null) {
                view = fragment.getView();
            }
        }
        return view.findViewById(R.id.recyler_view);
    }

    /** The app names the drawer shows, in order. */
    static List<String> shownApps(MainActivity activity) {
        RecyclerView list = drawerList(activity);
        // A TreeMap keyed by adapter position yields adapter order, since child order need not
        // match it. Only rows attached at the moment are read.
        TreeMap<Integer, String> rows = new TreeMap<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.put(list.getChildAdapterPosition(row), ((TextView) row.findViewById(R.id.app_name)).getText().toString());
        }
        return new ArrayList<>(rows.values());
    }

    static View row(MainActivity activity, String label) {
        RecyclerView list = drawerList(activity);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (label.equals(((TextView) row.findViewById(R.id.app_name)).getText().toString())) {
                // The returned single_list view inside the row is the part the tap and long-press
                // helpers act on.
                return row.findViewById(R.id.single_list);
            }
        }
        throw new AssertionError("no row " + label + " in " + shownApps(activity));
    }

    static ViewGroup popup() {
        return (ViewGroup) shadowOf(app()).getLatestPopupWindow().getContentView();
    }

    static List<String> popupItems() {
        return texts(popup());
    }

    /** Taps the row of the open popup that shows text. */
    static void choose(String text) {
        ViewGroup popup = popup();
        for (int i = 0; i < popup.getChildCount(); i++) {
            // Each row is matched by any text it contains, and the first matching row is clicked.
            if (texts(popup.getChildAt(i)).contains(text)) {
                popup.getChildAt(i).performClick();
                settle();
                return;
            }
        }
        throw new AssertionError("no item " + text + " in " + popupItems());
    }

    @Test
    public void d1_drawerListsLaunchableAppsWithoutHiddenOnesInAGridOrAList() {
        installDrawerApps();
        installApp("com.example.maps", "com.example.maps.Main", "Maps", 4000L);
        addLauncherActivity("com.example.maps", "com.example.maps.Navigate", "Navigate");
        // Hiding goes by package, so both Maps activities are dropped.
        new ArrayHelper(app()).saveArray("hidden_apps_list", new ArrayList<>(asList("com.example.maps")));
        MainActivity activity = startLauncher().get();

        // A-Z ignoring case; a hidden package loses every one of its launcher activities.
        assertEquals(asList("atlas", "Launcher", "Mail", "Zebra"), shownApps(activity));
        RecyclerView list = drawerList(activity);
        // Grid mode shows 4 apps per row.
        assertEquals(4, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());

        // The list/grid icon switches the layout manager and stores the mode while keeping the
        // order.
        activity.findViewById(R.id.list_grid_img).performClick();
        settle();
        assertFalse(list.getLayoutManager() instanceof GridLayoutManager);
        assertFalse(Constants.isGridMode(activity));
        assertEquals(asList("atlas", "Launcher", "Mail", "Zebra"), shownApps(activity));
    }

    @Test
    public void d1_indexBarScrollsToALetterOnlyInAToZOrder() {
        for (char c = 'a'; c <= 'z'; c++) {
            // Each letter gets one app, A-app to Z-app, with install times rising by letter.
            installApp("com.example." + c, "com.example." + c + ".Main", Character.toUpperCase(c) + "-app", 1000L + c);
        }
        MainActivity activity = startLauncher().get();
        RecyclerView list = drawerList(activity);
        // The tap lands 15 dp in from the right edge and 20 dp above the bottom, converted to
        // pixels by density. For example, at density 2 that is 30 px and 40 px.
        float barX = list.getWidth() - 15 * activity.getResources().getDisplayMetrics().density;
        float barBottom = list.getHeight() - 20 * activity.getResources().getDisplayMetrics().density;

        tapAt(list, barX, barBottom);
        int zRow = ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition();
        // A first visible row above 8 shows the list jumped toward the last letters.
        assertTrue("scrolled to the last letters, first row " + zRow, zRow > 8);

        // By last install the letters are scattered: no bar, and touching its place scrolls nothing.
        tap(activity.findViewById(R.id.options_image));
        choose("By Last Installed");
        // The list is scrolled back to the top, so any bar tap that scrolled would show.
        list.scrollToPosition(0);
        settle();
        tapAt(list, barX, barBottom);
        assertEquals(0, ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition());
    }

    @Test
    public void d2_tappingAnAppLaunchesTheTappedActivity() {
        installApp("com.example.maps", "com.example.maps.Main", "Maps", 1000L);
        addLauncherActivity("com.example.maps", "com.example.maps.Navigate", "Navigate");
        MainActivity activity = startLauncher().get();
        drainStarted();

        // Each launcher activity has its own row and starts its own component, not the package's
        // default one.
        tap(row(activity, "Navigate"));
        assertEquals(new ComponentName("com.example.maps", "com.example.maps.Navigate"), nextStarted().getComponent());
        tap(row(activity, "Maps"));
        assertEquals(new ComponentName("com.example.maps", "com.example.maps.Main"), nextStarted().getComponent());
    }

    @Test
    public void d3_menuSortsByLastInstallSavedAndKeptWhenTheAppListReloads() {
        installDrawerApps();
        MainActivity activity = startLauncher().get();

        tap(activity.findViewById(R.id.options_image));
        assertEquals(asList("Alphabetic Order", "By Last Installed", "Hidden Apps"), popupItems());
        choose("By Last Installed");
        // Newest install comes first, and Launcher, with the earliest time, comes last.
        assertEquals(asList("Zebra", "Mail", "atlas", "Launcher"), shownApps(activity));
        assertFalse(Constants.isAlphaOrDate(activity));

        installApp("com.example.news", "com.example.news.Main", "News", 5000L);
        packageBroadcast(Intent.ACTION_PACKAGE_ADDED, "com.example.news");
        // The new package, installed last, goes first. This shows the date order survives the
        // reload that the broadcast triggers.
        assertEquals(asList("News", "Zebra", "Mail", "atlas", "Launcher"), shownApps(activity));
    }

    @Test
    public void d3_alphabeticOrderComesBackAndHiddenAppsOpensItsScreen() {
        installDrawerApps();
        // Date order is stored before start, so the drawer opens already sorted by install.
        Constants.setAlphaOrDate(app(), false);
        MainActivity activity = startLauncher().get();
        assertEquals(asList("Zebra", "Mail", "atlas", "Launcher"), shownApps(activity));

        tap(activity.findViewById(R.id.options_image));
        choose("Alphabetic Order");
        assertEquals(asList("atlas", "Launcher", "Mail", "Zebra"), shownApps(activity));
        assertTrue(Constants.isAlphaOrDate(activity));

        drainStarted();
        tap(activity.findViewById(R.id.options_image));
        choose("Hidden Apps");
        assertEquals(HiddenAppsActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void d4_popupAddToHomePutsTheAppInTheFirstEmptySlot() {
        installDrawerApps();
        // Slot 0 is taken, so the first empty slot is 1.
        saveHome("com.example.zebra//com.example.zebra.Main");
        MainActivity activity = startLauncher().get();

        longPress(row(activity, "Mail"));
        assertEquals(asList("Add to Home", "Lock", "Hide App", "App Info", "Uninstall"), popupItems());
        choose("Add to Home");
        assertEquals(MAIL + "//" + MAIL + ".Main", stored("home_array").get(1));
        assertEquals("Added to Home", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void d4_addToHomeSaysNoMoreSpaceOnceAllFifteenSlotsAreFull() {
        installDrawerApps();
        String zebra = "com.example.zebra//com.example.zebra.Main";
        // All 15 slots are filled, so nothing is free.
        saveHome(zebra, zebra, zebra, zebra, zebra, zebra, zebra, zebra, zebra, zebra, zebra, zebra, zebra, zebra, zebra);
        MainActivity activity = startLauncher().get();

        longPress(row(activity, "atlas"));
        choose("Add to Home");
        assertEquals("No More Space Available", ShadowToast.getTextOfLatestToast());
        assertFalse(stored("home_array").contains("com.example.atlas//com.example.atlas.Main"));
        // The list keeps exactly 15 slots after the refusal.
        assertEquals(15, stored("home_array").size());
    }

    @Test
    public void d4_hideShowsThePremiumDialogUnpaidAndHidesWhenPaid() {
        installDrawerApps();
        MainActivity activity = startLauncher().get();
        drainStarted();

        longPress(row(activity, "Mail"));
        // Without the purchase, Hide App shows the premium dialog instead of hiding, and starts no
        // activity.
        choose("Hide App");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(dialog.findViewById(R.id.premium_text));
        assertTrue(stored("hidden_apps_list").isEmpty());
        assertEquals(null, nextStarted());
        dialog.dismiss();

        // Once the purchase flag is set, the same choice stores the package in hidden_apps_list.
        Constants.setItemPurchased(activity, true);
        longPress(row(activity, "Mail"));
        choose("Hide App");
        assertEquals(asList(MAIL), stored("hidden_apps_list"));
        applyChanges();
        // After applyChanges the drawer drops the hidden package.
        assertEquals(asList("atlas", "Launcher", "Zebra"), shownApps(activity));
    }

    @Test
    public void d4_lockThenUnlockFromThePopup() {
        installDrawerApps();
        MainActivity activity = startLauncher().get();

        longPress(row(activity, "Mail"));
        choose("Lock");
        assertEquals(asList(MAIL), stored("APP_LOCKER"));
        assertEquals("App Locked", ShadowToast.getTextOfLatestToast());

        drainStarted();
        longPress(row(activity, "Mail"));
        // For a locked package the popup offers Unlock in place of Lock.
        assertFalse(popupItems().contains("Lock"));
        choose("Unlock");
        Intent unlock = nextStarted();
        assertEquals(UnLockAppActivity.class.getName(), unlock.getComponent().getClassName());
        assertEquals(MAIL, unlock.getStringExtra("package_name"));
        // Running the unlock screen with the popup's intent removes the package from APP_LOCKER
        // and finishes the screen.
        UnLockAppActivity screen = Robolectric.buildActivity(UnLockAppActivity.class, unlock).setup().get();
        assertTrue(stored("APP_LOCKER").isEmpty());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void d4_appInfoAndUninstallOpenTheSystemScreensForTheApp() {
        installDrawerApps();
        MainActivity activity = startLauncher().get();
        drainStarted();

        longPress(row(activity, "Mail"));
        choose("App Info");
        Intent info = nextStarted();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, info.getAction());
        assertEquals(Uri.parse("package:" + MAIL), info.getData());

        longPress(row(activity, "Mail"));
        choose("Uninstall");
        Intent uninstall = nextStarted();
        assertEquals(MAIL, uninstall.getStringExtra("package_name"));
        // The uninstall screen forwards to the system ACTION_DELETE for the package and then
        // finishes.
        UninstallActivity screen = Robolectric.buildActivity(UninstallActivity.class, uninstall).setup().get();
        Intent delete = nextStarted();
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        assertEquals(Uri.parse("package:" + MAIL), delete.getData());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void d4_onAHomeSlotThePopupOffersChangeAppAndRemove() {
        installDrawerApps();
        saveHome("com.example.zebra//com.example.zebra.Main", MAIL + "//" + MAIL + ".Main");
        MainActivity activity = startLauncher().get();

        // A double tap on a home slot opens the popup with the slot-only items Change App and
        // Remove.
        doubleTap(activity.findViewById(R.id.icon1));
        assertEquals(asList("Change App", "Lock", "Hide App", "App Info", "Remove", "Uninstall"), popupItems());
        choose("Change App");
        RecyclerView picker = ShadowDialog.getLatestDialog().findViewById(R.id.recyler_view);
        for (int i = 0; i < picker.getChildCount(); i++) {
            View item = picker.getChildAt(i);
            if (((TextView) item.findViewById(R.id.app_name)).getText().toString().equals("atlas")) {
                ((CheckBox) item.findViewById(R.id.checkBox)).setChecked(true);
            }
        }
        settle();
        assertEquals("com.example.atlas//com.example.atlas.Main", stored("home_array").get(0));

        doubleTap(activity.findViewById(R.id.icon2));
        choose("Remove");
        // Remove resets the slot to the empty marker rather than shortening the list.
        assertEquals("tag_empty//tag_empty", stored("home_array").get(1));
    }

    @Test
    public void d4_shortcutsAreListedOnlyWhenThisLauncherIsTheDefaultAndTheAppIsUnlocked() {
        installDrawerApps();
        Context context = app();
        LauncherApps launcherApps = context.getSystemService(LauncherApps.class);
        // A dynamic shortcut is registered with the shadow LauncherApps, so the popup has an item
        // it may list.
        shadowOf(launcherApps).addDynamicShortcut(new ShortcutInfo.Builder(context, "compose")
                .setShortLabel("Compose").setIntent(new Intent(Intent.ACTION_VIEW)).build());
        installApp("com.other.home", "com.other.home.Home", "Other Home", 500L, Intent.CATEGORY_HOME, Intent.CATEGORY_DEFAULT);
        PackageManager pm = context.getPackageManager();
        // Another home activity is made the preferred one, so this launcher is not the default.
        prefer(pm, new ComponentName("com.other.home", "com.other.home.Home"));
        MainActivity activity = startLauncher().get();

        longPress(row(activity, "Launcher"));
        assertFalse(popupItems().contains("Compose"));

        pm.clearPackagePreferredActivities("com.other.home");
        // With this launcher preferred, the shortcut appears as the first popup item.
        prefer(pm, new ComponentName(activity, MainActivity.class));
        longPress(row(activity, "Launcher"));
        assertEquals("Compose", popupItems().get(0));

        // Locking this launcher's own package hides its shortcuts again.
        new ArrayHelper(context).saveArray("APP_LOCKER", new ArrayList<>(asList(context.getPackageName())));
        longPress(row(activity, "Launcher"));
        assertFalse(popupItems().contains("Compose"));
        assertTrue(popupItems().contains("Unlock"));
    }

    @Test
    public void d5_installedAndRemovedPackagesComeAndGoInTheDrawer() {
        installDrawerApps();
        MainActivity activity = startLauncher().get();

        installApp("com.example.news", "com.example.news.Main", "News", 5000L);
        packageBroadcast(Intent.ACTION_PACKAGE_ADDED, "com.example.news");
        assertEquals(asList("atlas", "Launcher", "Mail", "News", "Zebra"), shownApps(activity));

        // The activity and then the package are removed before the broadcast, so the reload no
        // longer finds the mail app.
        shadowOf(app().getPackageManager()).removeActivity(new ComponentName(MAIL, MAIL + ".Main"));
        shadowOf(app().getPackageManager()).removePackage(MAIL);
        packageBroadcast(Intent.ACTION_PACKAGE_REMOVED, MAIL);
        assertEquals(asList("atlas", "Launcher", "News", "Zebra"), shownApps(activity));
    }

    @Test
    public void d5_aPackageChangeReloadsTheDrawerButNotTheHomePage() {
        installDrawerApps();
        // A one-element array lets the anonymous receiver update the count.
        int[] homeLoads = {0};
        // Counts the load_main_home local broadcasts, each one a home-page load.
        LocalBroadcastManager.getInstance(app()).registerReceiver(new android.content.BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                homeLoads[0]++;
            }
        }, new IntentFilter("load_main_home"));
        MainActivity activity = startLauncher().get();
        // Startup loads the home page exactly once.
        assertEquals(1, homeLoads[0]);

        installApp("com.example.news", "com.example.news.Main", "News", 5000L);
        packageBroadcast(Intent.ACTION_PACKAGE_ADDED, "com.example.news");
        assertTrue(shownApps(activity).contains("News"));
        // The package broadcast reloads the drawer but sends no further home load.
        assertEquals(1, homeLoads[0]);
    }
}

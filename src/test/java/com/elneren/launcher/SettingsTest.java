/*
 * Tests the settings list and the screens it starts. openSettings clicks the launcher's settings
 * icon and builds SettingsActivity from the started intent. row and tap scroll a list row into
 * view, click it and return the next started intent. openCustomize and tab reach CustomizeClass
 * and its pages, which are fragments tagged "f" plus index. Results are checked through Constants,
 * the "mypref" preferences, ArrayHelper lists, and the launcher after applyChanges.
 * CountingInterstitialAd replaces InterstitialAd.load only in the test that names it.
 */
package com.elneren.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ToxicBakery.viewpager.transforms.CubeInTransformer;
import com.elneren.settings.BillingActivity;
import com.elneren.settings.ChooseAnimation;
import com.elneren.settings.customize.CustomizeClass;
import com.elneren.settings.customize.FontFragment;
import com.elneren.settings.customize.FontList;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

/** T1 to T11: the settings screen and the screens it opens. */
public class SettingsTest extends LauncherTestCase {

    @Before
    public void setUp() {
        installPhoneApps();
        network(true);
    }

    @Test
    public void t1_settingsListsItsEntriesAndEachOpensItsScreen() {
        SettingsActivity settings = openSettings(startLauncher());
        List<String> names = new ArrayList<>();
        // Each of the 16 rows is scrolled into view before it is read, since off-screen rows have
        // no view holder.
        for (int i = 0; i < 16; i++) {
            names.add(((TextView) row(settings, i).findViewById(R.id.setting_name)).getText().toString());
        }
        assertEquals(Arrays.asList("Themes", "Wallpaper", "Live Wallpaper", "Icon Pack", "Fonts",
                "Home Page Animation", "Page Manager", "Hidden Apps", "Locked Apps", "Premium", "Set Default Launcher",
                "App Search", "Recent Apps", "Contact Search", "Recent Contacts", "Search Suggestions"), names);

        // Rows 0 to 9 start a screen. Rows 0 to 4 all open CustomizeClass and differ only in
        // SettingsActivity.whichPage, which is set to the row index.
        Class<?>[] screens = {CustomizeClass.class, CustomizeClass.class, CustomizeClass.class, CustomizeClass.class,
                CustomizeClass.class, ChooseAnimation.class, PageManagerActivity.class, HiddenAppsActivity.class,
                LockedAppsActivity.class, BillingActivity.class};
        for (int i = 0; i < screens.length; i++) {
            assertEquals(screens[i].getName(), tap(settings, i).getComponent().getClassName());
            if (i < 5) {
                assertEquals(i, SettingsActivity.whichPage);
            }
        }
    }

    @Test
    public void t2_chosenAnimationIsTickedSavedAndAppliedAlsoAfterRestart() {
        ActivityController<MainActivity> launcher = startLauncher();
        Intent intent = tap(openSettings(launcher), 5);
        ChooseAnimation animations = Robolectric.buildActivity(ChooseAnimation.class, intent).setup().get();
        // Row 3 of the animation list is CubeInTransformer.
        View cube = row(animations, 3);
        assertEquals("CubeInTransformer", ((TextView) cube.findViewById(R.id.setting_name)).getText().toString());

        cube.performClick();
        settle();
        // The choice is saved under "homesliding" in "mypref".
        assertEquals("CubeInTransformer", app().getSharedPreferences("mypref", 0).getString("homesliding", ""));
        // The tick is the arrow_image drawable: set on the chosen row and null on the others.
        assertTrue(((ImageView) row(animations, 3).findViewById(R.id.arrow_image)).getDrawable() != null);
        assertNull(((ImageView) row(animations, 0).findViewById(R.id.arrow_image)).getDrawable());
        // MainActivity.viewPager is static, and its transformer is read by reflection.
        assertTrue(transformer(MainActivity.viewPager) instanceof CubeInTransformer);

        launcher.pause().stop().destroy();
        startLauncher();
        // A new launcher reads "homesliding" and applies the same transformer.
        assertTrue(transformer(MainActivity.viewPager) instanceof CubeInTransformer);
    }

    @Test
    public void t3_pageManagerSwapIsSavedAndTheLauncherFollowsAfterBack() {
        ActivityController<MainActivity> launcher = startLauncher();
        SettingsActivity settings = openSettings(launcher);

        // Back with the order unchanged applies nothing.
        Intent intent = tap(settings, 6);
        // Back from the page manager with the order unchanged.
        Robolectric.buildActivity(PageManagerActivity.class, intent).setup().get().onBackPressed();
        shadowOf(settings).receiveResult(intent, Activity.RESULT_CANCELED, null);
        // With no change, no launcher restart is started.
        assertNull(nextStarted());

        intent = tap(settings, 6);
        PageManagerActivity manager = Robolectric.buildActivity(PageManagerActivity.class, intent).setup().get();
        settle();
        // left_lay holds the widgets page and right_lay the all-apps page.
        ViewGroup widgets = manager.findViewById(R.id.left_lay);
        ViewGroup allApps = manager.findViewById(R.id.right_lay);
        assertEquals(Arrays.asList("WIDGETS"), texts(widgets));
        widgets.performLongClick();
        // Dropping one page box on the other swaps them. The saved order then has ALL_APPS_PAGE
        // and WIDGET_PAGE trading places around HOME_PAGE, and the two boxes trade labels.
        drop(allApps, widgets);
        assertEquals(Arrays.asList("SEARCH_PAGE", "ALL_APPS_PAGE", "HOME_PAGE", "WIDGET_PAGE", "CATEGORY_PAGE"),
                stored("PAGE_MANAGER"));
        assertEquals(Arrays.asList("ALL APPS"), texts(widgets));
        assertEquals(Arrays.asList("WIDGETS"), texts(allApps));

        manager.onBackPressed();
        shadowOf(settings).receiveResult(intent, Activity.RESULT_CANCELED, null);
        applyChanges();
        ViewPager pager = launcher.get().findViewById(R.id.view_pager);
        MainActivity.MyAdapter pages = (MainActivity.MyAdapter) pager.getAdapter();
        // The pager's items 0 to 2 follow the saved entries after SEARCH_PAGE: all apps, home,
        // widgets.
        assertTrue(pages.getItem(0) instanceof AllAppsFragment);
        assertTrue(pages.getItem(1) instanceof MainHome);
        assertTrue(pages.getItem(2) instanceof WidgetPage);
    }

    @Test
    public void t4_shippedThemePickSavesItAndRedrawsTheLauncherWithItsImages() {
        ActivityController<MainActivity> launcher = startLauncher();
        // Settings row 0 opens Customize on page 0, the themes page.
        View themes = tab(openCustomize(openSettings(launcher), 0), 0);
        assertEquals(Arrays.asList("Default", "Night"), texts(themes));

        withText(themes, "Night").performClick();
        assertEquals("Night", Constants.getThemeName(app()));
        applyChanges();
        ImageView settings = launcher.get().findViewById(R.id.imageViewSetting);
        Bitmap icon = ((BitmapDrawable) settings.getDrawable()).getBitmap();
        // The launcher loads the chosen theme's images from a folder named after the theme.
        assertTrue(shadowOf(icon).getCreatedFromPath().endsWith("/Night/settings_icon.png"));
    }

    @Test
    public void t5_shippedWallpaperPickSetsItAndLiveWallpaperOpensTheChooser() {
        CustomizeClass customize = openCustomize(openSettings(startLauncher()), 1);
        View walls = tab(customize, 1);
        assertEquals(Arrays.asList("Default", "Night"), texts(walls));

        ((View) withText(walls, "Night").getParent()).performClick();
        // The system wallpaper is set at once from the theme folder's wallpaper.jpg.
        Bitmap set = shadowOf(WallpaperManager.getInstance(app())).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertTrue(shadowOf(set).getCreatedFromPath().endsWith("/Night/wallpaper.jpg"));

        ((TabLayout) customize.findViewById(R.id.tab_layout)).getTabAt(2).select();
        // The tab's page fragment is only looked up after the selection has settled.
        settle();
        View live = withText(tab(customize, 2), "Live Wallpaper");
        live.performClick();
        assertEquals(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER, nextStarted().getAction());

        // No chooser on the device: a toast instead of a crash.
        shadowOf(app()).checkActivities(true);
        live.performClick();
        // The chooser start fails under checkActivities, and the screen shows a toast instead.
        assertEquals(app().getString(R.string.something_went_wrong), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void t6_iconPackListsPacksAndNeedsPremiumToApplyOne() {
        installApp("com.example.iconpack", "com.example.iconpack.Main", "Neon Icons", 1L);
        // An activity filtering "org.adw.launcher.THEMES" is what makes the package appear as an
        // icon pack.
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(
                new ComponentName("com.example.iconpack", "com.example.iconpack.Main"), new IntentFilter("org.adw.launcher.THEMES"));
        View packs = tab(openCustomize(openSettings(startLauncher()), 3), 3);
        assertEquals(Arrays.asList("System Default", "Neon Icons"), texts(packs));
        View pack = (View) withText(packs, "Neon Icons").getParent();

        pack.performClick();
        settle();
        Dialog premium = ShadowDialog.getLatestDialog();
        assertTrue(premium.isShowing() && premium.findViewById(R.id.premium_text) != null);
        // Unpaid, the tap shows the premium dialog. The icon pack stays the launcher's own
        // package, and nothing is started.
        assertEquals("com.elneren.launcher", Constants.getIconPackStr(app()));
        assertNull(nextStarted());

        Constants.setItemPurchased(app(), true);
        pack.performClick();
        settle();
        assertEquals("com.example.iconpack", Constants.getIconPackStr(app()));
        // Once purchased, the same tap saves the pack and starts ApplyChangesActivity.
        assertEquals(ApplyChangesActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void t7_fontListComesFromTheServerAndATapDownloadsAndAppliesOneOnAFreshInstall() throws IOException {
        ActivityController<MainActivity> launcher = startLauncher();
        // The font folder does not exist yet, as on a fresh install.
        assertFalse(new File(app().getCacheDir(), Constants.APP_SD_FOLDER).exists());
        // The list is compared with the .ttf files on disk that the server serves, read relative
        // to the working directory.
        File[] served = new File("stubs/stubserver/data/fonts").listFiles((dir, name) -> name.endsWith(".ttf"));
        RecyclerView fonts = tab(openCustomize(openSettings(launcher), 4), 4).findViewById(R.id.recyler_view);
        assertEquals(served.length, fonts.getAdapter().getItemCount());

        fonts.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.font_thumbnail).performClick();
        settle();
        assertEquals("Apply Font", ShadowToast.getTextOfLatestToast());
        byte[] got = Files.readAllBytes(new File(app().getCacheDir(), Constants.MY_FONT).toPath());
        boolean fromServer = false;
        for (File font : served) {
            // The downloaded file must match one served font byte for byte.
            fromServer |= Arrays.equals(Files.readAllBytes(font.toPath()), got);
        }
        assertTrue(fromServer);
        applyChanges();
        // WidgetPage's widgetText shows that the new font reached the launcher after applyChanges.
        TextView widgetsTitle = find(launcher.get().getSupportFragmentManager(), WidgetPage.class).widgetText;
        assertNotEquals(Typeface.DEFAULT, widgetsTitle.getTypeface());
    }

    @Test
    public void t7_aFailedDownloadAppliesNoFontAndALeftScreenStillAppliesTheDownloadedOne() {
        CustomizeClass customize = openCustomize(openSettings(startLauncher()), 4);
        FontFragment fontFragment = find(customize.getSupportFragmentManager(), FontFragment.class);
        RecyclerView fonts = fontFragment.getView().findViewById(R.id.recyler_view);
        List<FontList> listed = ReflectionHelpers.getField(fontFragment, "fontLists");
        // Pointing the first font at a missing file makes its download fail.
        listed.get(0).setFont_url("http://fontserver.example/alpha/al/a1/missing.ttf");
        drainStarted();
        fonts.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.font_thumbnail).performClick();
        settle();
        assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast());
        // A failed download applies nothing.
        assertNull(nextStarted());

        // The user leaves the Fonts tab while the download runs.
        fonts.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.font_thumbnail).performClick();
        // The font fragment is removed while the row 1 download runs. The download still finishes,
        // toasts and starts ApplyChangesActivity.
        customize.getSupportFragmentManager().beginTransaction().remove(fontFragment).commitNow();
        settle();
        assertEquals("Apply Font", ShadowToast.getTextOfLatestToast());
        assertEquals(ApplyChangesActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void t7_offlineCustomizeShowsNoConnectionAndFetchesNoFonts() {
        network(false);
        CustomizeClass customize = openCustomize(openSettings(startLauncher()), 4);
        assertEquals(View.VISIBLE, customize.findViewById(R.id.no_internet_id).getVisibility());
        RecyclerView fonts = tab(customize, 4).findViewById(R.id.recyler_view);
        // Offline, the font list is never fetched, so it stays empty.
        assertEquals(0, fonts.getAdapter().getItemCount());
    }

    @Test
    public void t8_premiumStaysUnpaidWithoutBillingAndSaysAlreadyOwnedWhenPaid() {
        Intent intent = tap(openSettings(startLauncher()), 9);
        BillingActivity billing = Robolectric.buildActivity(BillingActivity.class, intent).setup().get();
        settle();
        // The purchase button stays disabled, and nothing is saved as bought, not even
        // "max_prime".
        assertFalse(billing.findViewById(R.id.purchase_btn).isEnabled());
        assertFalse(Constants.isItemPurchased(app()));
        assertFalse(app().getSharedPreferences("mypref", 0).contains("max_prime"));

        Constants.setItemPurchased(app(), true);
        BillingActivity owned = Robolectric.buildActivity(BillingActivity.class, intent).setup().get();
        // With the purchase already saved, the screen says so and finishes straight away.
        assertEquals("Item already owned", ShadowToast.getTextOfLatestToast());
        assertTrue(owned.isFinishing());
    }

    @Test
    public void t9_searchTogglesAreSavedTickedAndTheSearchPaneFollowsThem() {
        ActivityController<MainActivity> launcher = startLauncher();
        SettingsActivity settings = openSettings(launcher);
        // Rows 11 to 15 in order: App Search, Recent Apps, Contact Search, Recent Contacts and
        // Search Suggestions.
        assertTicks(settings, true, true, false, false, true);

        tap(settings, 11);
        assertEquals("App Search Disabled", ShadowToast.getTextOfLatestToast());
        tap(settings, 12);
        tap(settings, 14);
        tap(settings, 15);
        // Rows 11, 12, 14 and 15 flipped. Contact Search, row 13, was not tapped and stays off.
        assertTicks(settings, false, false, false, true, false);
        assertFalse(Constants.isAppSearchEnabled(app()));
        assertFalse(Constants.isRecentAppSearchEnabled(app()));
        assertTrue(Constants.isContactRecentSearchEnabled(app()));
        assertFalse(Constants.isSearchSugEnabled(app()));

        settings.onBackPressed();
        applyChanges();
        GlobalSearchFrag search = find(launcher.get().getSupportFragmentManager(), GlobalSearchFrag.class);
        // search_edit is static on GlobalSearchFrag, so the field is set without going through the
        // fragment instance.
        GlobalSearchFrag.search_edit.setText("Cam");
        settle();
        assertEquals(View.GONE, search.apps_search_container.getVisibility());
        // App search and suggestions are off, so a query leaves both containers hidden.
        assertEquals(View.GONE, search.search_string_container.getVisibility());
    }

    @Test
    public void t9_contactSearchAsksForReadContactsAndTurnsOnOnlyWhenGranted() {
        SettingsActivity settings = openSettings(startLauncher());
        tap(settings, 13);
        // Without the permission, tapping Contact Search asks for READ_CONTACTS and leaves the
        // setting off until an answer comes.
        assertEquals(Manifest.permission.READ_CONTACTS, shadowOf(settings).getLastRequestedPermission().requestedPermissions[0]);
        assertFalse(Constants.isContactSearchEnabled(app()));

        String[] asked = {Manifest.permission.READ_CONTACTS};
        settings.onRequestPermissionsResult(112, asked, new int[]{PackageManager.PERMISSION_DENIED});
        // A denied answer keeps it off.
        assertFalse(Constants.isContactSearchEnabled(app()));
        shadowOf(app()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // A granted answer, with the permission actually held, turns it on.
        settings.onRequestPermissionsResult(112, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(Constants.isContactSearchEnabled(app()));
        assertTicks(settings, true, true, true, false, true);

        // Granted already: the toggle turns it off and on without asking.
        tap(settings, 13);
        assertFalse(Constants.isContactSearchEnabled(app()));
        tap(settings, 13);
        assertTrue(Constants.isContactSearchEnabled(app()));
    }

    @Test
    public void t10_setDefaultOpensTheChooserWhenThisIsDefaultElseTheHomeSettings() {
        // A second app that handles HOME, so a choice of launcher exists.
        installApp("com.other.launcher", "com.other.launcher.Home", "Other", 1L, Intent.CATEGORY_HOME, Intent.CATEGORY_DEFAULT);
        PackageManager pm = app().getPackageManager();
        // This launcher is made the preferred home activity.
        prefer(pm, new ComponentName(app(), MainActivity.class));
        SettingsActivity settings = openSettings(startLauncher());

        Intent home = tap(settings, 10);
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        // While this launcher is default, the tap starts the home chooser, and
        // FakeLauncherActivity is left in its default enabled state.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT,
                pm.getComponentEnabledSetting(new ComponentName(app(), FakeLauncherActivity.class)));

        pm.clearPackagePreferredActivities(app().getPackageName());
        prefer(pm, new ComponentName("com.other.launcher", "com.other.launcher.Home"));
        Intent details = tap(settings, 10);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        // When another launcher is default, the tap opens that launcher's app-details settings.
        assertEquals("package:com.other.launcher", details.getDataString());

        installApp("com.android.settings", "com.android.settings.HomeSettings", "Settings", 1L);
        IntentFilter homeSettings = new IntentFilter(Settings.ACTION_HOME_SETTINGS);
        homeSettings.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(pm).addIntentFilterForActivity(new ComponentName("com.android.settings", "com.android.settings.HomeSettings"), homeSettings);
        // Once an activity handles ACTION_HOME_SETTINGS, the tap opens the home settings instead
        // of app details.
        assertEquals(Settings.ACTION_HOME_SETTINGS, tap(settings, 10).getAction());
    }

    @Test
    @Config(shadows = CountingInterstitialAd.class)
    public void t11_customizeAsksAnAdForUnpaidUsersAndWorksWithoutOne() {
        // The counter is static, so it is reset before counting.
        CountingInterstitialAd.loads = 0;
        CustomizeClass customize = openCustomize(openSettings(startLauncher()), 0);
        // Opening Customize as an unpaid user asks for exactly one interstitial ad.
        assertEquals(1, CountingInterstitialAd.loads);
        assertFalse(customize.isFinishing());
        ((TabLayout) customize.findViewById(R.id.tab_layout)).getTabAt(3).select();
        settle();
        assertEquals("Icon Pack", ((TextView) customize.findViewById(R.id.tab_text)).getText().toString());
        // The screen keeps working and its tabs load without an ad having been shown.
        assertTrue(texts(tab(customize, 3)).contains("System Default"));
    }

    // ---- helpers ----

    /** Counts the interstitial ads asked for and passes each request on to the ad service. */
    @Implements(InterstitialAd.class)
    public static class CountingInterstitialAd {
        /**
         * Ad load requests since the last reset; static, since the shadowed method is static and
         * the test reads it directly.
         */
        static int loads;

        @Implementation
        protected static void load(Context context, String adUnitId, AdRequest adRequest, InterstitialAdLoadCallback callback) {
            loads++;
            // The real static load runs through the reflector, so the request still goes on after
            // being counted.
            reflector(AdLoader.class).load(context, adUnitId, adRequest, callback);
        }
    }

    @ForType(InterstitialAd.class)
    interface AdLoader {
        @Static
        @Direct
        void load(Context context, String adUnitId, AdRequest adRequest, InterstitialAdLoadCallback callback);
    }

    /** The host's network: WIFI (connected or not) and MOBILE (not), each with its type name. */
    private static void network(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        for (int type : new int[]{ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            // Only WIFI, and only when connected, is marked CONNECTED. MOBILE is always
            // disconnected.
            boolean on = connected && type == ConnectivityManager.TYPE_WIFI;
            NetworkInfo info = ShadowNetworkInfo.newInstance(on ? NetworkInfo.DetailedState.CONNECTED
                    : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, on);
            // The type name is written straight into the NetworkInfo field by reflection.
            ReflectionHelpers.setField(info, "mTypeName", type == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
            shadowOf(cm).setNetworkInfo(type, info);
            if (on) {
                // Only a connected network becomes the active network.
                shadowOf(cm).setActiveNetworkInfo(info);
            }
        }
    }

    private static SettingsActivity openSettings(ActivityController<MainActivity> launcher) {
        // The settings icon on the launcher starts SettingsActivity, which is then built from that
        // very intent.
        launcher.get().findViewById(R.id.imageViewSetting).performClick();
        Intent intent = nextStarted();
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
    }

    /** The laid-out row at position of a settings-style list (SettingsActivity, ChooseAnimation). */
    private static View row(Activity screen, int position) {
        RecyclerView list = screen.findViewById(R.id.settings_recycler);
        // Scroll first, then idle 50 ms so the row is laid out. Without this,
        // findViewHolderForAdapterPosition gives null for rows far down the list.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps a row and returns the activity it started, if any. */
    private static Intent tap(Activity screen, int position) {
        row(screen, position).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Null when the tap started nothing, as for the toggle rows.
        return nextStarted();
    }

    private static void assertTicks(SettingsActivity settings, boolean... on) {
        for (int i = 0; i < on.length; i++) {
            // Rows start at 11, so on[0] is App Search. The message names the failing row.
            assertEquals("row " + (11 + i), on[i], ((ImageView) row(settings, 11 + i).findViewById(R.id.arrow_image)).getDrawable() != null);
        }
    }

    private static CustomizeClass openCustomize(SettingsActivity settings, int tab) {
        // The settings row index doubles as the Customize page index, since rows 0 to 4 open those
        // pages in order.
        Intent intent = tap(settings, tab);
        CustomizeClass customize = Robolectric.buildActivity(CustomizeClass.class, intent).setup().get();
        settle();
        return customize;
    }

    private static View tab(CustomizeClass customize, int tab) {
        // Pages are found by the tag "f" plus their index. A page that has not been created yet
        // gives null here.
        return customize.getSupportFragmentManager().findFragmentByTag("f" + tab).getView();
    }

    /**
     * Searches depth-first through child fragment managers. Only fragments with a view can match,
     * and only those are searched inside.
     */
    private static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment) && fragment.getView() != null) {
                return type.cast(fragment);
            }
            T inner = fragment.getView() == null ? null : find(fragment.getChildFragmentManager(), type);
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    private static Object transformer(ViewPager pager) {
        // ViewPager has no public getter for its transformer, so the field is read by reflection.
        return ReflectionHelpers.getField(pager, "mPageTransformer");
    }
}

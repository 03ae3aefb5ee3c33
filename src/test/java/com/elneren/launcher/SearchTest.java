/*
 * Tests the search pane above the launcher's pager. startSearch starts the launcher and takes the
 * "top_view" pane. type sets the query, waits past the pane's delay and settles. The assertions
 * then read result-container visibility, the texts of the result lists, and the lists saved under
 * RECENT_APPS, RECENT_CONTACTS and SEARCHES_STRING. contactsOn sets the contact switches and
 * permission and registers FakeContacts under the contacts authority. Saved entries join parts
 * with "//": package and activity for apps, query and tag for searches.
 */
package com.elneren.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Contacts;
import android.view.View;
import android.widget.EditText;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** The search pane above the pager (GlobalSearchFrag, RecentSearchFragment): jobs S1 to S4 and their rules. */
public class SearchTest extends LauncherTestCase {

    // ---- S1 ----

    @Test
    public void s1_typingListsMatchingAppsAndTappingOneLaunchesAndRecordsIt() {
        installPhoneApps();
        View pane = startSearch();
        type(pane, "cam");
        assertEquals(Collections.singletonList("Camera"), shownApps(pane));

        drainStarted();
        // The label sits inside the row, so its parent takes the tap.
        tap((View) withText(pane.findViewById(R.id.apps_recyler_view), "Camera").getParent());
        assertEquals(new ComponentName("com.android.camera2", "com.android.camera.CameraActivity"),
                nextStarted().getComponent());
        // The launch is saved as package, "//", then activity class.
        assertEquals(Collections.singletonList("com.android.camera2//com.android.camera.CameraActivity"),
                stored("RECENT_APPS"));
    }

    @Test
    public void s1_prefixMatchesComeBeforeContainsMatchesWhichOnlyFillUpToFour() {
        installPhoneApps();
        installApp("com.example.arcade", "com.example.arcade.Main", "Arcade", 7000L);
        View pane = startSearch();
        type(pane, "ca");
        // Calendar and Camera start with "ca"; Arcade only contains it and comes after them.
        assertEquals(Arrays.asList("Calendar", "Camera", "Arcade"), shownApps(pane));

        installApp("com.example.cab", "com.example.cab.Main", "Cab", 8000L);
        installApp("com.example.cards", "com.example.cards.Main", "Cards", 9000L);
        pane = startSearch();
        type(pane, "ca");
        // Four prefix matches: no contains matches are added.
        assertEquals(Arrays.asList("Cab", "Calendar", "Camera", "Cards"), shownApps(pane));

        // Only spaces: the results go.
        type(pane, "   ");
        assertEquals(View.GONE, pane.findViewById(R.id.apps_search_container).getVisibility());
    }

    /**
     * The search runs on a timer thread. This test destroys the launcher before that thread fires
     * and checks that nothing is thrown on any thread.
     */
    @Test
    public void s1_aLauncherClosedRightAfterTypingDoesNotCrashTheSearch() throws InterruptedException {
        installPhoneApps();
        ActivityController<MainActivity> launcher = startLauncher();
        View pane = pane(launcher.get(), "top_view");
        List<Throwable> crashes = new ArrayList<>();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // The default handler catches exceptions from every thread, including the timer thread,
        // and collects them instead of failing elsewhere.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            ((EditText) pane.findViewById(R.id.search_edit)).setText("c");
            // Torn down while the search for "c" is still waiting on its timer.
            launcher.pause().stop().destroy();
            // Longer than the 150 ms search delay, so the timer fires after destroy.
            Thread.sleep(400);
        } finally {
            // Restored in finally so later tests do not collect into this list.
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
        assertEquals(Collections.emptyList(), crashes);
        // The closed launcher's screens took their receivers with them.
        assertTrue(((Map<?, ?>) ReflectionHelpers.getField(LocalBroadcastManager.getInstance(app()), "mReceivers")).isEmpty());
    }

    // ---- S2 ----

    @Test
    public void s2_contactSearchShowsMatchingContactsAndTappingOneOpensAndRecordsIt() {
        installPhoneApps();
        // Both contact switches on and READ_CONTACTS granted; the rows come from FakeContacts.
        contactsOn(true, true);
        View pane = startSearch();
        type(pane, "ann");
        View contacts = pane.findViewById(R.id.contact_search_container);
        assertEquals(View.VISIBLE, contacts.getVisibility());
        assertEquals(Collections.singletonList("Anna Berg"), texts(pane.findViewById(R.id.contacts_recyler_view)));

        drainStarted();
        ((View) withText(contacts, "Anna Berg").getParent()).performClick();
        settle();
        Intent opened = nextStarted();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        // The contact is opened by its _ID, 7 for Anna Berg, appended to the Contacts content URI.
        assertEquals(Uri.withAppendedPath(Contacts.CONTENT_URI, "7"), opened.getData());
        // Only the contact id is saved, not the name.
        assertEquals(Collections.singletonList("7"), stored("RECENT_CONTACTS"));

        // Contact search turned off: the shown contacts go at the next contacts broadcast.
        Constants.setContactSearchEnabled(app(), false);
        // The contacts list is refreshed by this broadcast, not by the setting change itself.
        Constants.sendMessageGlobalSearch(app());
        settle();
        assertEquals(Collections.emptyList(), texts(pane.findViewById(R.id.contacts_recyler_view)));
    }

    @Test
    public void s2_contactsShowOnlyWithTheSettingOnAndThePermissionGranted() {
        installPhoneApps();
        contactsOn(true, false);
        View pane = startSearch();
        type(pane, "ann");
        assertEquals(View.GONE, pane.findViewById(R.id.contact_search_container).getVisibility());
        // Without the permission the setting is turned off.
        assertFalse(Constants.isContactSearchEnabled(app()));

        // Granting later is not enough: the setting is already off, so contacts stay hidden.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_CONTACTS);
        pane = startSearch();
        type(pane, "ann");
        assertEquals(View.GONE, pane.findViewById(R.id.contact_search_container).getVisibility());
    }

    // ---- S3 ----

    @Test
    public void s3_mapsPlayStoreAndGoogleButtonsOpenTheQueryThere() {
        installPhoneApps();
        View pane = startSearch();
        type(pane, "pizza place");
        drainStarted();
        // The space in the query is URL-encoded as %20 in each target URL.
        assertEquals("http://maps.google.co.in/maps?q=pizza%20place", clickAndOpened(pane, R.id.button_1));
        assertEquals("market://search?q=pizza%20place", clickAndOpened(pane, R.id.button_2));
        assertEquals("http://www.google.com/search?q=pizza%20place", clickAndOpened(pane, R.id.button_3));
        // Each button saves query, "//", then its tag, in click order.
        assertEquals(Arrays.asList("pizza place//TAG_MAP", "pizza place//TAG_PLAY", "pizza place//TAG_GOOGLE"),
                stored("SEARCHES_STRING"));
    }

    @Test
    public void s3_withoutAStoreAppPlayStoreOpensTheWebStore() {
        installPhoneApps();
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(
                new ComponentName("com.android.chrome", "com.google.android.apps.chrome.Main"), web);
        View pane = startSearch();
        shadowOf(app()).checkActivities(true);
        type(pane, "chess");
        drainStarted();
        assertEquals("https://play.google.com/store/apps/search?q=chess", clickAndOpened(pane, R.id.button_2));
    }

    // ---- S4 ----

    @Test
    public void s4_anEmptyQueryShowsRecentAppsAndRecentContacts() {
        installPhoneApps();
        // Saved oldest first: Camera, then Clock.
        new ArrayHelper(app()).saveArray("RECENT_APPS", new ArrayList<>(Arrays.asList(
                "com.android.camera2//com.android.camera.CameraActivity",
                "com.android.deskclock//com.android.deskclock.DeskClock")));
        new ArrayHelper(app()).saveArray("RECENT_CONTACTS", new ArrayList<>(Collections.singletonList("8")));
        contactsOn(true, true);
        View pane = startSearch();
        // Newest first.
        assertEquals(Arrays.asList("Clock", "Camera"), texts(pane.findViewById(R.id.recent_apps_lay)));
        // Id 8 is looked up through FakeContacts and shown as John Smith.
        assertEquals(Collections.singletonList("John Smith"), texts(pane.findViewById(R.id.recent_contacts_lay)));

        type(pane, "cl");
        // Any query hides the recent lists, and clearing it brings them back and hides the app
        // results.
        assertEquals(View.GONE, pane.findViewById(R.id.recent_search_container).getVisibility());
        type(pane, "");
        assertEquals(View.VISIBLE, pane.findViewById(R.id.recent_search_container).getVisibility());
        assertEquals(View.GONE, pane.findViewById(R.id.apps_search_container).getVisibility());
    }

    @Test
    public void s4_recentContactsOnlyWithTheirSettingAndRecentAppsOnlyWithTheirs() {
        installPhoneApps();
        new ArrayHelper(app()).saveArray("RECENT_APPS", new ArrayList<>(Collections.singletonList(
                "com.android.camera2//com.android.camera.CameraActivity")));
        new ArrayHelper(app()).saveArray("RECENT_CONTACTS", new ArrayList<>(Collections.singletonList("8")));
        contactsOn(true, true);
        // Switched off after contactsOn turned recent contacts on, so only this setting hides
        // them.
        Constants.setContactRecentSearchEnabled(app(), false);
        Constants.setAppSearchRecentEnabled(app(), false);
        View pane = startSearch();
        assertEquals(View.GONE, pane.findViewById(R.id.recent_contact_container).getVisibility());
        assertEquals(View.GONE, pane.findViewById(R.id.recent_apps_container).getVisibility());
    }

    // ---- helpers ----

    /** Starts the launcher and returns the search pane's view. */
    private static View startSearch() {
        return pane(startLauncher().get(), "top_view");
    }

    /** Contact search and recent contacts set on, the contacts provider registered, and READ_CONTACTS as given. */
    private static void contactsOn(boolean settings, boolean permission) {
        // The same flag drives both contact search and recent contacts.
        Constants.setContactSearchEnabled(app(), settings);
        Constants.setContactRecentSearchEnabled(app(), settings);
        if (permission) {
            shadowOf(app()).grantPermissions(Manifest.permission.READ_CONTACTS);
        }
        // Provider calls made under ContactsContract.AUTHORITY now reach FakeContacts.
        Robolectric.setupContentProvider(FakeContacts.class, ContactsContract.AUTHORITY);
    }

    /** Types the text; the pane searches 150 ms after the last change, on a timer thread. */
    private static void type(View pane, String text) {
        ((EditText) pane.findViewById(R.id.search_edit)).setText(text);
        try {
            // 400 ms is well past the 150 ms delay, so the search has run before settle delivers
            // its results.
            Thread.sleep(400);
        } catch (InterruptedException e) {
            // Restores the interrupt flag that catching the exception cleared.
            Thread.currentThread().interrupt();
        }
        settle();
    }

    private static List<String> shownApps(View pane) {
        // Fails first if the app results are hidden, so an empty list means no matches, not a
        // hidden pane.
        assertEquals(View.VISIBLE, pane.findViewById(R.id.apps_search_container).getVisibility());
        return texts(pane.findViewById(R.id.apps_recyler_view));
    }

    private static String clickAndOpened(View pane, int button) {
        pane.findViewById(button).performClick();
        settle();
        Intent opened = nextStarted();
        assertNotNull(opened);
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        // Returns the data string only after checking that a VIEW intent was started.
        return opened.getDataString();
    }

    /** The contacts provider: two contacts, filtered by "_id = ?" when an id is asked for. */
    public static class FakeContacts extends ContentProvider {
        /**
         * Columns follow the cursor's order: _ID, display name, photo thumbnail, times contacted,
         * starred and lookup key.
         */
        private static final Object[][] ROWS = {
                {7L, "Anna Berg", null, 3, 0, "anna"},
                {8L, "John Smith", null, 9, 1, "john"}};

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[] {Contacts._ID, Contacts.DISPLAY_NAME,
                    Contacts.PHOTO_THUMBNAIL_URI, Contacts.TIMES_CONTACTED, Contacts.STARRED, Contacts.LOOKUP_KEY});
            for (Object[] row : ROWS) {
                // The selection text is ignored. With args, only the row whose _ID as text equals
                // args[0] is kept, so "8" gives John Smith alone. Without args, both rows are
                // returned.
                if (args == null || args[0].equals(String.valueOf(row[0]))) {
                    cursor.addRow(row);
                }
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}

/*
 * Exercises the launcher's hidden-apps and locked-apps screens under Robolectric. Package lists
 * are saved through ArrayHelper, and screens are built either directly or from the intent the
 * launcher started. The tests then read the screen's rows, the saved lists and the started
 * intents. Once secureLockScreen has made the keyguard secure, a screen first asks for the device
 * credential. credentialAsked takes that request, and the test answers it through receiveResult
 * with RESULT_OK or RESULT_CANCELED to move the screen on.
 */
package com.elneren.launcher;

import static com.elneren.launcher.DrawerTest.MAIL;
import static com.elneren.launcher.DrawerTest.choose;
import static com.elneren.launcher.DrawerTest.installDrawerApps;
import static com.elneren.launcher.DrawerTest.row;
import static com.elneren.launcher.DrawerTest.shownApps;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** Hidden and locked apps: jobs L1 and L2. */
public class LockTest extends LauncherTestCase {

    /**
     * Both the device and the keyguard must report secure. Tests that skip this expect the screens
     * to open without asking for the credential.
     */
    static void secureLockScreen() {
        KeyguardManager keyguard = app().getSystemService(KeyguardManager.class);
        shadowOf(keyguard).setIsDeviceSecure(true);
        shadowOf(keyguard).setIsKeyguardSecure(true);
    }

    /**
     * Saves through the app's own ArrayHelper, the store the screens read. Duplicates are kept, so
     * saving MAIL twice gives a two-entry list, as the last test relies on.
     */
    static void store(String key, String... packages) {
        new ArrayHelper(app()).saveArray(key, new ArrayList<>(asList(packages)));
    }

    /**
     * Passes the package under "package_name", the extra the launcher puts on the AppLockerPass
     * intent when a locked app is tapped.
     */
    static <T extends Activity> T open(Class<T> screen, String pkg) {
        return Robolectric.buildActivity(screen, new Intent(app(), screen).putExtra("package_name", pkg)).setup().get();
    }

    /** The credential request the screen made; it is also taken off the list of started activities. */
    static IntentForResult credentialAsked(Activity screen) {
        // Takes the oldest for-result start not yet read; the assertion requires that it be the
        // credential confirmation.
        IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(KeyguardManager.ACTION_CONFIRM_DEVICE_CREDENTIAL, asked.intent.getAction());
        // Clears the remaining starts, so the next nextStarted only sees what answering the
        // credential causes, such as the launch of Mail after RESULT_OK.
        drainStarted();
        return asked;
    }

    static ViewGroup rows(Activity screen) {
        return screen.findViewById(R.id.flow_lay);
    }

    /** Taps the ✕ of the screen's first row twice, the second time before the row has slid out. */
    static void crossTwice(Activity screen) {
        // Child 2 of the row is taken to be the ✕; this depends on the row layout keeping it at
        // that index.
        View cross = ((ViewGroup) rows(screen).getChildAt(0)).getChildAt(2);
        cross.performClick();
        // The second click arrives while the row is still sliding out; settle then lets the slide
        // and the removal finish.
        cross.performClick();
        settle();
    }

    @Test
    public void l1_hiddenAppsScreenUnhidesAndBackPutsTheAppBackInTheDrawer() {
        installDrawerApps();
        store("hidden_apps_list", MAIL);
        MainActivity launcher = startLauncher().get();
        // Mail is in hidden_apps_list, so the drawer leaves it out.
        assertFalse(shownApps(launcher).contains("Mail"));

        // Cleared so that nextStarted after the menu choice returns the Hidden Apps screen's
        // intent.
        drainStarted();
        tap(launcher.findViewById(R.id.options_image));
        choose("Hidden Apps");
        // Without a secure lock screen, the screen lists its rows at once.
        HiddenAppsActivity screen = Robolectric.buildActivity(HiddenAppsActivity.class, nextStarted()).setup().get();
        assertEquals(asList("Mail"), texts(rows(screen)));
        // A second tap while the row slides out unhides nothing more.
        crossTwice(screen);
        assertTrue(stored("hidden_apps_list").isEmpty());
        assertEquals(0, rows(screen).getChildCount());
        // With no row left, the screen shows textView2.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.textView2).getVisibility());

        screen.onBackPressed();
        // The drawer only changes once applyChanges has run after Back.
        applyChanges();
        // Mail is back in its sorted place; lowercase "atlas" comes first.
        assertEquals(asList("atlas", "Launcher", "Mail", "Zebra"), shownApps(launcher));
    }

    @Test
    public void l1_hiddenAppsScreenSitsBehindTheCredentialWhenTheLockScreenIsSecure() {
        installDrawerApps();
        store("hidden_apps_list", MAIL);
        secureLockScreen();

        // No intent is needed; the secure keyguard alone makes the screen ask before listing
        // anything.
        HiddenAppsActivity screen = Robolectric.buildActivity(HiddenAppsActivity.class).setup().get();
        IntentForResult asked = credentialAsked(screen);
        // Nothing is listed while the credential is still pending.
        assertEquals(0, rows(screen).getChildCount());
        shadowOf(screen).receiveResult(asked.intent, Activity.RESULT_OK, null);
        assertEquals(asList("Mail"), texts(rows(screen)));

        // A second screen checks the refusal path: a cancelled credential leaves it empty and
        // finishes it.
        HiddenAppsActivity refused = Robolectric.buildActivity(HiddenAppsActivity.class).setup().get();
        shadowOf(refused).receiveResult(credentialAsked(refused).intent, Activity.RESULT_CANCELED, null);
        assertEquals(0, rows(refused).getChildCount());
        assertTrue(refused.isFinishing());
    }

    @Test
    public void l2_launchingALockedAppAsksTheCredentialThenLaunchesIt() {
        installDrawerApps();
        store("APP_LOCKER", MAIL);
        secureLockScreen();
        MainActivity launcher = startLauncher().get();
        drainStarted();

        // Tapping a locked app does not launch it. It starts AppLockerPass with the package
        // instead.
        tap(row(launcher, "Mail"));
        Intent pass = nextStarted();
        assertEquals(AppLockerPass.class.getName(), pass.getComponent().getClassName());
        assertEquals(MAIL, pass.getStringExtra("package_name"));
        AppLockerPass screen = Robolectric.buildActivity(AppLockerPass.class, pass).setup().get();
        IntentForResult asked = credentialAsked(screen);
        shadowOf(screen).receiveResult(asked.intent, Activity.RESULT_OK, null);
        // After RESULT_OK the pass screen launches the package's Main activity and finishes.
        assertEquals(new ComponentName(MAIL, MAIL + ".Main"), nextStarted().getComponent());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void l2_lockedAppOpensAtOnceWithoutASecureLockScreenAndNotAtAllWhenRefused() {
        installDrawerApps();
        // With no secure lock screen, AppLockerPass launches the app at once, even though nothing
        // is saved under APP_LOCKER here.
        AppLockerPass open = open(AppLockerPass.class, MAIL);
        assertEquals(new ComponentName(MAIL, MAIL + ".Main"), nextStarted().getComponent());
        assertTrue(open.isFinishing());

        secureLockScreen();
        AppLockerPass refused = open(AppLockerPass.class, MAIL);
        shadowOf(refused).receiveResult(credentialAsked(refused).intent, Activity.RESULT_CANCELED, null);
        // A refused credential starts nothing, and the screen still finishes.
        assertNull(nextStarted());
        assertTrue(refused.isFinishing());
    }

    @Test
    public void l2_lockedAppsScreenListsTheLockedAppsAndCrossUnlocksOne() {
        installDrawerApps();
        store("APP_LOCKER", MAIL, "com.example.zebra");

        LockedAppsActivity screen = Robolectric.buildActivity(LockedAppsActivity.class).setup().get();
        assertEquals(asList("Mail", "Zebra"), texts(rows(screen)));
        // A second tap while the row slides out unlocks no other app.
        crossTwice(screen);
        // Only the first row, Mail, is unlocked; the second tap does not reach Zebra.
        assertEquals(asList("com.example.zebra"), stored("APP_LOCKER"));
        assertEquals(asList("Zebra"), texts(rows(screen)));
    }

    @Test
    public void l2_lockedAppsScreenAndUnlockAskTheCredentialWhenSecure() {
        installDrawerApps();
        // Locking twice stores the package twice.
        store("APP_LOCKER", MAIL, MAIL);
        secureLockScreen();

        LockedAppsActivity screen = Robolectric.buildActivity(LockedAppsActivity.class).setup().get();
        IntentForResult asked = credentialAsked(screen);
        assertEquals(0, rows(screen).getChildCount());
        shadowOf(screen).receiveResult(asked.intent, Activity.RESULT_OK, null);
        // Each saved entry gets its own row, so a package saved twice is listed twice.
        assertEquals(asList("Mail", "Mail"), texts(rows(screen)));

        UnLockAppActivity unlock = open(UnLockAppActivity.class, MAIL);
        shadowOf(unlock).receiveResult(credentialAsked(unlock).intent, Activity.RESULT_OK, null);
        // One unlock removes every copy of the package: two MAIL entries become an empty list.
        assertTrue(stored("APP_LOCKER").isEmpty());
        assertTrue(unlock.isFinishing());
    }
}

/*
 * Starts another installed app from a package name and an activity name. A package found in
 * Constants.getLockedList is never opened directly: AppLockerPass is started with that package
 * name instead. Otherwise an explicit launcher intent for the named activity is tried first. If
 * that fails, the package manager's default launch intent is used, and failures on that path are
 * swallowed. openHiddenApps hands off to whereToGo, which on Android 6 and later only queries the
 * fingerprint and keyguard services.
 */
package com.elneren.launcher;

import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;

public class LaunchApp {
    public static void openHiddenApps(Context context) {
        whereToGo(context, "open_hidden_apps");

    }

    public static void launcheActivity(Context context, String package_name, String main_activity_name) {
        // AppLockerPass receives only the package name, not the activity name.
        if (Constants.getLockedList(context).contains(package_name)) {
            Intent intent = new Intent(context, AppLockerPass.class);
            intent.putExtra("package_name", package_name);
            context.startActivity(intent);
        } else {
            // main_activity_name must not be null; an empty name goes straight to the default
            // launch intent.
            if (!main_activity_name.equalsIgnoreCase("")) {
                try {

                    ComponentName cn = new ComponentName(package_name, main_activity_name);
                    Intent i = new Intent(Intent.ACTION_MAIN);
                    i.addCategory(Intent.CATEGORY_LAUNCHER);
                    // NEW_TASK lets this start from a non-Activity context, and the component set
                    // below makes the intent explicit.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    i.setComponent(cn);
                    context.startActivity(i);
                } catch (Exception e) {
                    // Fall back to the package's default launch intent
                    try {
                        // getLaunchIntentForPackage returns null for a package with no launcher
                        // entry, so startActivity fails there and the catch below leaves nothing
                        // opened.
                        Intent LaunchIntent = context.getPackageManager().getLaunchIntentForPackage(package_name);
                        context.startActivity(LaunchIntent);
                    } catch (Exception ignored) {

                    }

                }

            } else {
                try {
                    Intent LaunchIntent = context.getPackageManager().getLaunchIntentForPackage(package_name);
                    context.startActivity(LaunchIntent);
                } catch (Exception ignored) {

                }
            }

        }
    }

    private static void whereToGo(Context context, String task_to_do) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            final KeyguardManager keyguardmanager = (KeyguardManager) context.getSystemService(
                    Context.KEYGUARD_SERVICE);
            FingerprintManager fingerprintmanager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
            if (fingerprintmanager == null) {

                return;

            } else if (fingerprintmanager.isHardwareDetected() && fingerprintmanager.hasEnrolledFingerprints()) {

                keyguardmanager.isKeyguardSecure();
            }
        }
    }

}
